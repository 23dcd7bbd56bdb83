/*
 * Describes a two-column table of content group ids and names, and builds the SQL to create it,
 * drop it, select from it and insert into it, with the table and column names settable before use.
 * buildTable and insert each run a single statement on a connection the caller supplies, then
 * commit if it succeeded or roll back if it failed, so each call is its own transaction.
 */
package atg.reporting.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

public class ContentGroupTable
  extends Table
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ContentGroupTable.java#3 $$Change: 1174377 $";
  
  public ContentGroupTable(String pTableName, DatabaseType pDatabaseType)
  {
    setTableName(pTableName);
    setDatabaseType(pDatabaseType);
  }
  
  protected String mContentGroupIdColumnName = "contentGroupId";
  
  public void setContentGroupIdColumnName(String pName)
  {
    this.mContentGroupIdColumnName = pName;
  }
  
  public String getContentGroupIdColumnName()
  {
    return this.mContentGroupIdColumnName;
  }
  
  protected String mContentGroupNameColumnName = "contentGroupName";
  
  public void setContentGroupNameColumnName(String pName)
  {
    this.mContentGroupNameColumnName = pName;
  }
  
  public String getContentGroupNameColumnName()
  {
    return this.mContentGroupNameColumnName;
  }
  
  /**
   * Closes the statement first, then commits or rolls back; the original SQLException still
   * reaches the caller after the rollback.
   */
  public void buildTable(Connection pConnection)
    throws SQLException
  {
    Statement tStatement = null;
    boolean tSuccess = false;
    try
    {
      tStatement = pConnection.createStatement();
      
      tStatement.executeUpdate(buildCreateTableString());
      tSuccess = true;
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      try
      {
        if (pConnection != null)
        {
          if (tStatement != null) {
            tStatement.close();
          }
          if (tSuccess) {
            pConnection.commit();
          } else {
            pConnection.rollback();
          }
        }
      }
      catch (SQLException e)
      {
        throw e;
      }
    }
  }
  
  protected String getDropTableString()
  {
    return new String("DROP TABLE " + getTableName());
  }
  
  protected String buildCreateTableString()
  {
    // Example: table "cg" with default columns gives CREATE TABLE cg, with contentGroupId as an
    // int primary key and contentGroupName as a non-null varchar(255).
    return new String("CREATE TABLE " + getTableName() + " (\n " + getContentGroupIdColumnName() + " int not null primary key," + getContentGroupNameColumnName() + " varchar(255) not null\n)");
  }
  
  protected String getSelectGroupsString()
  {
    // Rows come back sorted by group id.
    return new String("SELECT " + this.mContentGroupIdColumnName + ", " + this.mContentGroupNameColumnName + " FROM " + getTableName() + " order by " + this.mContentGroupIdColumnName);
  }
  
  public void insert(Connection pConnection, int pId, String pName)
    throws SQLException
  {
    PreparedStatement tStatement = null;
    boolean tSuccess = false;
    try
    {
      // The table and column names are joined into the SQL text, while the id and name are bound
      // as parameters; a duplicate id breaks the primary key, which throws and leads to a
      // rollback.
      tStatement = pConnection.prepareStatement("INSERT INTO " + this.mTableName + " (" + this.mContentGroupIdColumnName + ", " + this.mContentGroupNameColumnName + ") values (?,?)");
      
      tStatement.setInt(1, pId);
      tStatement.setString(2, pName);
      tStatement.executeUpdate();
      tSuccess = true;
    }
    catch (SQLException e)
    {
      throw e;
    }
    finally
    {
      try
      {
        if (pConnection != null)
        {
          if (tStatement != null) {
            tStatement.close();
          }
          if (tSuccess) {
            pConnection.commit();
          } else {
            pConnection.rollback();
          }
        }
      }
      catch (SQLException e)
      {
        throw e;
      }
    }
  }
}
