/*
 * Creates and fills a two-column table that maps a profile id string to an integer group id.
 * buildTable runs a CREATE TABLE statement built from the table and column names, and insert adds
 * one row through a prepared statement. Each of these two methods ends the transaction on the
 * connection it is given: it commits if its statement ran and rolls back otherwise. Column names
 * are read when the SQL text is built, so any setter call must come before buildTable or insert to
 * take effect.
 */
package atg.reporting.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class ProfileToProfileGroupTable extends Table {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ProfileToProfileGroupTable.java#3 $$Change: 1174377 $" ;


  //-------------------------------------
  //
  // Constructor
  //
  //-------------------------------------
   
  public ProfileToProfileGroupTable(String pTableName, DatabaseType pDatabaseType) {
    // The table name and database type are kept through inherited setters; buildCreateTableString
    // later reads the type through mDatabaseType.
    setTableName(pTableName);
    setDatabaseType(pDatabaseType);
  } // end ProfileToProfileGroupTable constructor


  //-------------------------------------
  //
  // Properties
  //
  //-------------------------------------
  protected String mProfileIdColumnName = "profileId";
  public void setProfileIdColumnName(String pName) {
    mProfileIdColumnName = pName;
  }
  public String getProfileIdColumnName() { 
    return mProfileIdColumnName; 
  }


  //-------------------------------------
  // Profile Group ID Column Name:
  //-------------------------------------
  protected String mProfileGroupIdColumnName = "profileGroupId";
  public void setProfileGroupIdColumnName(String pName) {
    mProfileGroupIdColumnName = pName;
  }
  public String getProfileGroupIdColumnName() { 
    return mProfileGroupIdColumnName; 
  }


  public void buildTable(Connection pConnection) 
    throws SQLException
  {
    Statement tStatement = null;
    boolean tSuccess = false;

    try {
      tStatement = pConnection.createStatement();
      tStatement.executeUpdate(buildCreateTableString());

      tSuccess = true;
    }
    catch (SQLException exception) {
      throw exception;
    }
    finally {
      // If closing, committing or rolling back throws here, that exception replaces any exception
      // thrown in the try block.
      try {
        if (pConnection != null) {
          if (tStatement != null) { tStatement.close(); }

          // Commit and rollback act on all uncommitted work on this connection, not only on the
          // CREATE statement.
          if (tSuccess) pConnection.commit();
          else pConnection.rollback();
        }
      }
      catch (SQLException exception) {
        throw exception;
      }
    }
  }


  protected String getDropTableString() {
    return new String("DROP TABLE " + getTableName());
  }

  protected String buildCreateTableString() {
    // Database type 0 uses varchar2 columns
    if ( mDatabaseType.getType() == 0 ) {
      // For example, with the default column names and a table named PTG this yields "CREATE TABLE
      // PTG (\nprofileId varchar2(25) not null, profileGroupId int not null\n)".
      return new String("CREATE TABLE " + getTableName() + " (\n" +
                        mProfileIdColumnName + " varchar2(25) not null, " +
                        mProfileGroupIdColumnName + " int not null\n)");
    }
    else {
      // Every type other than 0 gets the same layout with varchar(25) for the profile id.
      return new String("CREATE TABLE " + getTableName() + " (\n" +
                        mProfileIdColumnName + " varchar(25) not null, " +
                        mProfileGroupIdColumnName + " int not null\n)");
    }
  }

  /**
   *  Returns an SQL query string which, when executed in a statement, 
   *   will make a recordset containing all the distinct profileIds in the user events table. 
   */
  protected String getDistinctProfileIdsString(String pProfileIdColumnName, String pUserEventsTableName) {
    // The column name comes from the argument and not from mProfileIdColumnName, so the events
    // table may name its column differently.
    return new String("SELECT DISTINCT " + pProfileIdColumnName + " FROM " + pUserEventsTableName);
  }


  //-------------------------------------
  /**
   *  Inserts a new profile <-> profile group mapping into this table.
   */
  //-------------------------------------
  public void insert(Connection pConnection, String pProfileId, int pProfileGroupId) 
    throws SQLException
  {
    PreparedStatement tStatement = null;
    boolean tSuccess = false;

    try {
      // The names are joined into the SQL text, and only the two values are bound as parameters.
      tStatement = pConnection.prepareStatement("INSERT INTO " + getTableName() + 
                                                "( " + mProfileIdColumnName + ", " + mProfileGroupIdColumnName + ")" +
                                                " values (?,?)");

      tStatement.setString(1, pProfileId);
      tStatement.setInt(2, pProfileGroupId);

      tStatement.executeUpdate();

      // All is well!
      tSuccess = true;
    } 
    catch (SQLException exception) {
      throw exception;
    }
    finally { 

      try {
        // Cleanup:
        if (pConnection != null) {
          if (tStatement != null) { tStatement.close(); }
            // Each row is committed by itself, so inserting many rows takes one transaction per
            // row.
            if (tSuccess) pConnection.commit();
          else pConnection.rollback();
        }
      }
      catch (SQLException exception) {
        throw exception;
      }
    }
  }


}
