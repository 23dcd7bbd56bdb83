package atg.reporting.tools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ContentToContentGroupTable is a subclass of Table.
 *
 * The ContentToContentGroupTable allows you to specify the names of your
 * contentId and contentGroupId columns.  The default values of these are:
 *
 * <PRE>
 * mContentIdColumnName=contentId
 * mContentGroupIdColumnName=contentGroupId
 * </PRE>
 */
public class ContentToContentGroupTable extends Table
{

  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ContentToContentGroupTable.java#3 $$Change: 1174377 $";

  /*
   * Constructor()
   */

  /**
   *  The create table string is built every time you call the buildTable()
   *  method.  Otherwise ContentToContentGroupTable behaves like a regular
   *  Table, providing a buildTable() and dropTable()
   *  method.
   *
   * @param pTableName A String containing the name of the table.
   * @param pDatabaseType The type of the database.
   */
  public ContentToContentGroupTable(
                String pTableName,
                DatabaseType pDatabaseType ){
    setTableName( pTableName );
    setDatabaseType( pDatabaseType );
  }

  /*
   * PROPERTIES
   *
   */

  /**
   *  A string containing the name of the column that contains
   *  the contentIds - a unique ID for each browseable item.
   */
  protected String mContentIdColumnName = "contentId";
  /**
   *  Set the name of the column that contains the contentId.
   *  <p>The default name is "contentId".
   *
   * @param pName a String containing the name of the contentIdColumn.
   */
  public void setContentIdColumnName( String pName ) {
    mContentIdColumnName = pName;
  }
  /**
   *  Get the name of the contentIdColumn.
   */
  public String getContentIdColumnName() {
    return mContentIdColumnName;
  }
  /**
   *  A String containing the name of the column that contains the contentGroupId.
   */
  protected String mContentGroupIdColumnName = "contentGroupId";
  /**
   *  Set the name of the column that contains the contentGroupId
   *
   * @param pName A string containing the name of the contentGroupId column.
   */
  public void setContentGroupIdColumnName( String pName ){
    mContentGroupIdColumnName = pName;
  }
  /**
   *  Get the name of the column that contains the contentGroupId
   */
  public String getContentGroupIdColumnName(){
    return mContentGroupIdColumnName;
  }

  /*
   * public overriding methods
   */

  /**
   *  Build the table in the database using the given connection, then
   *  commit, or roll back if the creation failed.
   *
   * @param pConnection A connection to the database.
   * @exception SQLException If there is an error while
   * attempting to create the table.
   */
  public void buildTable ( Connection pConnection ) throws SQLException {
    // The statement is closed before the commit or rollback. Any SQLException in the finally block
    // replaces the original one.
    Statement oracleStatement = null;
    boolean oracleSuccess = false;
    try{
      oracleStatement =
        pConnection.createStatement();
      oracleStatement.executeUpdate(
        buildCreateTableString() );

      oracleSuccess = true;

    } catch ( SQLException e ){
      throw e;
    } finally {
      try {
        if( pConnection != null ){

          if( oracleStatement != null ) oracleStatement.close();

          // This commit ends any transaction open on the caller's connection.
          if(oracleSuccess)
            pConnection.commit();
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

  /*
   * protected overriding methods
   */

  /**
   *  Return the String representing the command to drop the table.
   */
  protected String getDropTableString(){
    return new String( "DROP TABLE " + getTableName() );
  }

  /**
   *  Return the String representing the command to construct the table.
   *
   */
  protected String buildCreateTableString(){
    // Both columns are int not null, so ids must fit in a Java int. No key or uniqueness is
    // declared, so duplicate pairs are kept.
    return new String(
      "CREATE TABLE " +
      getTableName()+" (\n" +
      getContentIdColumnName()+" int not null, " +
      getContentGroupIdColumnName()+" int not null\n)");
  }

  /*
   * Public methods
   */

  /**
   *  This method inserts one row and commits it on the given connection.
   */
  public void insert ( Connection pConnection,
                       int pContentId,
                       int pContentGroupId )
    throws SQLException
  {
    PreparedStatement oracleStatement = null;
    boolean oracleSuccess = false;
    try{
      // Each call prepares, executes and commits a single row. A batch of n rows costs n round
      // trips and n commits.
      oracleStatement =
      pConnection.prepareStatement(
        "INSERT INTO " +
        getTableName()+"( " +
        getContentIdColumnName()+", "+
        getContentGroupIdColumnName()+") "+
        "values (?,?)" );
      oracleStatement.setInt( 1, pContentId );
      oracleStatement.setInt( 2, pContentGroupId );
      oracleStatement.executeUpdate();
      //Set oracleSuccess to true before executing a commit so
      //the commit is executed.
      oracleSuccess = true;
    } catch ( SQLException e ){
      throw e;
    } finally {
      try {
        if( pConnection != null ){

          if( oracleStatement != null ) oracleStatement.close();

          // Commit or rollback applies to everything pending on pConnection, not only this row.
          if(oracleSuccess)
            pConnection.commit();
          else
            pConnection.rollback();
        }
      }
      catch (SQLException e) {
        throw e;
      }
    }
  }
}
