package atg.reporting.tools;

import atg.nucleus.GenericService;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A Component used to manage the content to content group join table.
 */
public class ContentToContentGroupTablePopulator extends GenericService
{

  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ContentToContentGroupTablePopulator.java#3 $$Change: 1174377 $";

  /*
   * Define Properties
   */

  /**
   *   A ContentToContentGroupTable component.
   */
  protected ContentToContentGroupTable mContentToContentGroupTable;

  /**
   * Sets mContentToContentGroupTable.
   * @param pTable A ContentToContentGroupTable component.
   */
  public void setContentToContentGroupTable( ContentToContentGroupTable pTable ){
    mContentToContentGroupTable = pTable;
  }

  /**
   * Returns mContentToContentGroupTable.
   */
  public ContentToContentGroupTable getContentToContentGroupTable(){
    return mContentToContentGroupTable;
  }

  /**
   *	A JDBCConnectionSource component.
   */
  protected JDBCConnectionSource mConnectionSource;

  /**
   * Sets mConnectionSource.
   * @param pSource A JDBCConnectionSource component.
   */
  public void setConnectionSource( JDBCConnectionSource pSource ){
    mConnectionSource = pSource;
  }

  /**
   * Returns mConnectionSource.
   */
  public JDBCConnectionSource getConnectionSource(){
    return mConnectionSource;
  }

  /*
   * Constructor
   */

  /**
   *  Constructor.
   *
   * If debugging is turned on, a message is printed.
   */
  public ContentToContentGroupTablePopulator(){

    if( isLoggingDebug() )
      logDebug( "Constructing ContentToContentGroupTablePopulator" );

  }

  /*
   * Public Methods
   */

  /**
   *  This method drops and recreates the content to content group table.
   */
  public void createTable( String pTableName,
                           DatabaseType pDatabaseType )
    throws SQLException
  {
    // The connection is returned whether the drop and build succeed or fail.
    Connection tConnection = null;
    // Start off with a connection
    tConnection = mConnectionSource.getConnection();
    try {
      // Create new ContentToContentGroupTable object.
      mContentToContentGroupTable =
        new ContentToContentGroupTable( pTableName, pDatabaseType );
      // Drop the data table
      mContentToContentGroupTable.dropTable( tConnection );
      // Create the actual data table
      mContentToContentGroupTable.buildTable( tConnection );
    } finally {
      // return the connection
      mConnectionSource.returnConnection( tConnection );
    }
  }
}
