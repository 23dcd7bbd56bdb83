package atg.reporting.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Represents a persistent Profile Repository Group in a repository.
 */
public class ProfileGroupTable extends Table {

  //-------------------------------------
  /** Class version string            */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ProfileGroupTable.java#3 $$Change: 1174377 $";
   
  //-------------------------------------
  /**
   * Constructor that establishes the table name
   */
  public ProfileGroupTable(String pTableName, DatabaseType pDatabaseType) {
    setTableName(pTableName);
  setDatabaseType(pDatabaseType);
  }

  /** Name of the column that will hold the unique group identifier. */
  protected String mProfileGroupIdColumnName = "profileGroupId";
    
  /**
   * Set ProfileGroupIdColumnName
   */
  public void setProfileGroupIdColumnName(String pName) {
    mProfileGroupIdColumnName = pName;
  }
  
  /** Get ProfileGroupIdColumnName. */
  public String getProfileGroupIdColumnName() {
    return mProfileGroupIdColumnName;
  }

  /** This is the name of the column containing the group name. **/
  protected String mProfileGroupNameColumnName = "profileGroupName";
    
  public void setProfileGroupNameColumnName(String pName) {
    mProfileGroupNameColumnName = pName;
  }

  public String getProfileGroupNameColumnName() {
    return mProfileGroupNameColumnName;
  }

  //---------------------------------------------------------------------------
  // PUBLIC API
  //---------------------------------------------------------------------------

  /**
   * Build the group table.
   */
  public void buildTable(Connection pConnection) throws SQLException {
    Statement  tStatement = null;
    boolean tSuccess = false;

    try {
      tStatement = pConnection.createStatement();
      tStatement.executeUpdate(buildCreateTableString());
      tSuccess = true;
    }
    catch (SQLException e) {
    throw e;
    }
    finally {
      try {
        if (pConnection != null) {
      if (tStatement != null) {
        tStatement.close();
      }
      if (tSuccess) {
        pConnection.commit();
      }
      else {
        pConnection.rollback();
      }
    }
    }
    catch (SQLException e) {
      throw e;
    }
    }
  } 

  //---------------------------------------------------------------------------
  // UTILITY FUNCTIONS
  //---------------------------------------------------------------------------
  /**
   * Build the SQL statement that drops this table.
   */
  protected String getDropTableString() {
    return new String("DROP TABLE " + getTableName()); //$NON-NLS-1$
  }
  
  /**
   * Build the SQL CreateQuery for the creation of this table.
   */
  protected String buildCreateTableString() {
    // With the default names this gives "CREATE TABLE t (\n profileGroupId int not null primary
    // key,profileGroupName varchar(255) not null\n)". The primary key rejects a second row with
    // the same id.
    return new String ("CREATE TABLE " + getTableName() + " (\n " + 
                mProfileGroupIdColumnName + " int not null primary key," + 
                mProfileGroupNameColumnName + " varchar(255) not null\n" + 
                ")");
  }

  /**
   * Build the select statement used to select group names from this table.
   */
  protected String getSelectGroupsString() {
    return new String ("SELECT " + mProfileGroupNameColumnName + " FROM " + getTableName());
  }

    /**
     * Each call commits its own row. A failure, such as a duplicate id or a null name against the
     * not-null column, rolls back the connection's whole open transaction.
     */
    public void insert(Connection pConnection, int pId, String pName) 
  throws SQLException {

    PreparedStatement tStatement = null;
    boolean               tSuccess = false;

    try {
    // The table name comes from mTableName, and only the two values are bound as parameters.
    tStatement = pConnection.prepareStatement("INSERT INTO " + mTableName +
                    " ( " + mProfileGroupIdColumnName + ", " + mProfileGroupNameColumnName +  
                    ") values (?,?)");
      tStatement.setInt(1, pId);
      tStatement.setString(2, pName);
      tStatement.executeUpdate();
      tSuccess = true ;
    }
    catch (SQLException e) {
     throw e;
    }
    finally {
      try {
    if (pConnection != null) {
      if (tStatement != null) {
        tStatement.close() ;
      }
      if (tSuccess) {
        pConnection.commit();
      }
      else {
        pConnection.rollback();
      }
    }
      }
      catch (SQLException e) {
    throw e;
      }
    }
  }

} // end class
