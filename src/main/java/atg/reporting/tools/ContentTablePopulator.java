package atg.reporting.tools;

import atg.beans.DynamicPropertyDescriptor;
import atg.nucleus.GenericService;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryView;
import atg.repository.nucleus.RepositoryGroupContainer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * A component used to manage the content table.
 *
 * The content table is created from this component, and both the content
 * table and the contentToContentGroup table are populated from the items
 * of the associated repository.
 *
 * The content group names are read from the contentGroup table by
 * buildGroupVector() so that each item can be associated with the
 * content groups it is a member of.
 *
 * The DatabaseType passed to the create table call is handed on to the
 * Table objects built by this component.
 */
public class ContentTablePopulator extends GenericService
{

  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/reporting/tools/ContentTablePopulator.java#3 $$Change: 1174377 $";


  /*
   * Define Properties
   */

  /**
   *	A RepositoryGroupContainer component.
   */
  protected RepositoryGroupContainer mGroupContainer;

  /**
   * Sets mGroupContainer.
   * @param pGroupContainer A RepositoryGroupContainer component.
   */
  public void setGroupContainer( RepositoryGroupContainer pGroupContainer ){
    mGroupContainer = pGroupContainer;
  }

  /**
   * Returns mGroupContainer.
   */
  public RepositoryGroupContainer getGroupContainer(){
    return mGroupContainer;
  }

  /**
   *	A ContentTable component.
   */
  protected ContentTable mContentTable;

  /**
   * Sets mContentTable.
   * @param pTable A ContentTable component.
   */
  public void setContentTable( ContentTable pTable ){
    mContentTable = pTable;
  }

  /**
   * Returns mContentTable.
   */
  public ContentTable getContentTable(){
    return mContentTable;
  }

  /**
   *	Content Group Table name.
   */
  protected String mContentGroupTableName;

  /**
   * Sets mContentGroupTableName.
   * @param pTableName A Table Name.
   */
  public void setContentGroupTableName( String pTableName ){
    mContentGroupTableName = pTableName;
  }

  /**
   * Returns mContentGroupTableName.
   */
  public String getContentGroupTableName(){
    return mContentGroupTableName;
  }

  /**
   *	Content To Content Group Table name.
   */
  protected String mContentToContentGroupTableName;

  /**
   * Sets mContentToContentGroupTableName.
   * @param pTableName A Table Name.
   */
  public void setContentToContentGroupTableName( String pTableName ){
    mContentToContentGroupTableName = pTableName;
  }

  /**
   * Returns mContentToContentGroupTableName.
   */
  public String getContentToContentGroupTableName(){
    return mContentToContentGroupTableName;
  }

  /**
   *	A Repository component.
   */
  protected Repository mRepository;

  /**
   * Sets mRepository.
   * @param pRepository A Repository component.
   */
  public void setRepository( Repository pRepository ){
    mRepository = pRepository;
  }

  /**
   * Returns mRepository.
   */
  public Repository getRepository(){
    return mRepository;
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
   * protected variables
   */

   protected DatabaseType mDatabaseType;

  /*
   * Constructor.
   */
  /**
   * Constructor.
   *
   * Prints a message if debugging is turned on.
   */
  public ContentTablePopulator(){

    if( isLoggingDebug() )
      logDebug( "Constructing ContentTablePopulator" );

  }

  /*
   * Public methods.
   */

  /**
   * <p>This method builds the ContentTable.  It obtains the item descriptor of
   * the repository's default view and asks it for a list of property names.
   * <p>All properties are considered traits; only the first property called
   * "name" is added.
   */
  public void createTable( String pTableName,
                           DatabaseType pDatabaseType,
                           String pMultivaluedTraitTablePrefix )
    throws SQLException,
           RepositoryException
  {

    // Stored for later use by dumpContentTraits and buildGroupVector, so a createTable call must
    // come first or they build their tables with a null type.
    mDatabaseType = pDatabaseType;

    Connection tConnection = null;
    // Start off with a connection
    tConnection = mConnectionSource.getConnection();
    try {
    // Get the default view name from the repository that this component
    //references.
    String viewName = mRepository.getDefaultViewName();
    if( isLoggingDebug() )
      logDebug( "Content Table ViewName is " + viewName );
    // Now retrieve the view from that Repository
    RepositoryView defaultView = mRepository.getView( viewName );
    // Create new ContentTable object.
    mContentTable = new ContentTable( pTableName, pDatabaseType, pMultivaluedTraitTablePrefix );
    // Get the Item Descriptor from the view retrieved above
    RepositoryItemDescriptor itemDescriptor =
    defaultView.getItemDescriptor();
    // Get a list of property names associated with this item descriptor
    String[] propertyNames = itemDescriptor.getPropertyNames();
    // With no property names the method returns before dropping or building the table; the
    // connection is still returned to the source.
    if( propertyNames == null ){
      if( isLoggingDebug() )
        logDebug( "The property names are null." );
      return;
    }
    // How many property names did we get?
    int propertyNamesLength = propertyNames.length;
    if( propertyNamesLength < 1 ){
      if( isLoggingDebug() )
        logDebug( "There are no property names." );
      return;
    }
    int nameCounter=0;
    for( int j=0; j<propertyNamesLength; j++ ){
      if( isLoggingDebug() )
        logDebug( "PropertyName[ " + j + " ]: " + propertyNames[j] );

      // "name" is added as a trait only once, even if it occurs
      // several times in propertyNames.
      if( propertyNames[j].equals("name")){
        // Only the first "name" property becomes a trait; later duplicates are skipped. Other
        // repeated names are all added.
        if( nameCounter == 0 ){
          DynamicPropertyDescriptor descriptor =
          itemDescriptor.getPropertyDescriptor(propertyNames[j]);
          ContentTrait trait =
            new ContentTrait( propertyNames[j], descriptor.getPropertyType() );
          if( isLoggingDebug() )
            logDebug(descriptor.getPropertyType().getName());
          mContentTable.addContentTrait( trait );
          nameCounter++;
        }
      } else {
        // Get a propertyDescriptor from the ItemDescriptor
        DynamicPropertyDescriptor descriptor =
          itemDescriptor.getPropertyDescriptor(propertyNames[j]);
        ContentTrait trait =
          new ContentTrait( propertyNames[j], descriptor.getPropertyType() );
        if( isLoggingDebug() )
          logDebug(descriptor.getPropertyType().getName());
        mContentTable.addContentTrait( trait );

      }
    }
    // Prepare to create actual data table
    // Drop the data table if it's there
    try{
      mContentTable.dropTable( tConnection );
    }catch( SQLException sqle ){
      //Ignore this - its just not there.
    }
    // Create the actual data table
    mContentTable.buildTable( tConnection );
    } finally {
    // return the connection
    mConnectionSource.returnConnection( tConnection );
    }
  }

  /**
   * <p>This method builds the ContentTable.
   * The list of property names is explicitly passed.
   */
  public void createTable( String pTableName,
                           DatabaseType pDatabaseType,
                           String pMultivaluedTraitTablePrefix,
                           String[] pContentTraitNames )
    throws SQLException,
           RepositoryException
  {

    mDatabaseType = pDatabaseType;

    Connection tConn = null;

    tConn = mConnectionSource.getConnection();
    try {

    String tViewName = mRepository.getDefaultViewName();

    RepositoryView tDefaultView = mRepository.getView( tViewName );

    // Create new ContentTable object.
    mContentTable =
      new ContentTable( pTableName, pDatabaseType, pMultivaluedTraitTablePrefix );

    RepositoryItemDescriptor tItemDescriptor =
      tDefaultView.getItemDescriptor();

    // Every given name must be a property of the default view's item descriptor.
    for( int j=0; j<pContentTraitNames.length; j++ ){
      // Get a propertyDescriptor from the ItemDescriptor
      DynamicPropertyDescriptor tDescriptor =
        tItemDescriptor.getPropertyDescriptor( pContentTraitNames[j] );

      ContentTrait tTrait =
        new ContentTrait( pContentTraitNames[j], tDescriptor.getPropertyType() );

      mContentTable.addContentTrait( tTrait );
    }

    // Unlike the other form, a failed drop here is not caught, so the table must already exist.
    mContentTable.dropTable( tConn );
    mContentTable.buildTable( tConn );

    } finally {
    mConnectionSource.returnConnection( tConn );
    }
  }

  /**
   * <p>This method populates two tables:  the contentToContentGroup table and
   * the content table.  The value of the appropriate trait fields comes from
   * the content items in the repository.
   *
   * <ul>contentToContentGroup table
   *   <li>start by selecting the name of each content group from the contentGroup table.
   *   <li>For each item in the contentTable, find out what content groups it's a member of.
   *   <li>place one row in the contentToContentGroup table for each content group the item is a member of.
   * </ul>
   *
   * <ul>content table
   *   <li>start by querying all items of the repository's default view
   *   <li>place one row in the contentTable for each item.
   * </ul>
   */
   public void dumpContentTraits()
   throws SQLException,
           RepositoryException
   {
     // Get a vector of all content group names in order of their contentGroupId's.
      Vector tGroupVector = buildGroupVector();
      // Unlike the two-argument form, this method goes on when there are no groups, filling the
      // content table and writing no group rows.
      int tGroupVectorLength = tGroupVector.size();
      if( isLoggingDebug() )
        logDebug( "ContentGroupVector size: " + tGroupVectorLength );

      ResultSet tResults = null;
      Statement tStatement = null;
      Connection tConnection = null;
      Connection tctcgtConnection = null;
      boolean fQuit;
      try{
        // Now we need to initialize a new ContentToContentGroup table object
        ContentToContentGroupTable tContentToContentGroupTable =
          new ContentToContentGroupTable( mContentToContentGroupTableName,
                                          mDatabaseType );
        // Start off the beginning with connections
        tConnection = mConnectionSource.getConnection();
        // Group rows are inserted on their own connection. ContentToContentGroupTable.insert
        // commits or rolls back on the connection it is given, which ends whatever transaction is
        // open on it.
        tctcgtConnection = mConnectionSource.getConnection();
        // Get the default view of the repository that this component
        // references.
        RepositoryView tView = mRepository.getView(
                                  mRepository.getDefaultViewName() );
        // Query for all items in the repository
        // Create a QueryBuilder
        QueryBuilder tQueryBuilder = tView.getQueryBuilder();
        // get the query
        Query tQuery = tQueryBuilder.createUnconstrainedQuery();

        RepositoryItem[] tItems = null;
        fQuit = false;/*nothing to process, yet*/
        int tStartIndex=0;
        int tBufferSize=32;
        int tItemIdIndex=0;
        while( !fQuit ){
          // The end index is exclusive, so each call asks for at most 32 items: 0 to 32, then 32
          // to 64, and so on.
          tItems = tView.executeQuery( tQuery, tStartIndex, tStartIndex+tBufferSize );

          // With this one resultset, I need to do two things:
          // 1. add a row in the contentTable for each item.
          // 2. figure out what group ids that item is a member of and add a row in the
          //    contentToContentGroup table for each group this item is a member of.
          //
          // Count the number of items processed so far.
          // This number is used as the item_id for both contentTable and contentToContentGroupTable

          if (tItems == null) break; //we're finished, bail out

          // itemId only indexes this batch; tItemIdIndex is the running id written to both tables,
          // so it keeps counting across batches. For example, the first item of the second batch
          // gets id 32.
          for (int itemId = 0; itemId < tItems.length; itemId++) {

            // Insert a row in the contentTable for this item
            mContentTable.insertContentItem( tConnection, tItems[itemId], tItemIdIndex );

            // Insert a row in the contentToContentGroup table for each group this item belongs to
            for (int groupId = 0; groupId < tGroupVectorLength ; groupId++) {
              // inside the contentToContentGroup loop
              // for each content group
              // 1. get the groupname from the ContentGroup vector
              // 2. query the repositoryGroupContainer to return that group.
              // 3. asks the group if the item is a member using the isGroupMember() method
              // 4. if the item is a member of the group,
              //    insert a row into the contentToContentGroup table
              String groupName = (String)tGroupVector.elementAt(groupId);
              // The group is looked up again for every item and group pair, so the cost grows with
              // items times groups.
              RepositoryItemGroup tRepositoryItemGroup =
                mGroupContainer.getGroup(mRepository.getRepositoryName(), groupName);
              boolean tIsAGroupMember = tRepositoryItemGroup.isGroupMember( tItems[itemId] );
              if (tIsAGroupMember) {
                // Use itemId and groupId to insert a row in the
                // contentToContentGroup table.
                tContentToContentGroupTable.insert(
                  tctcgtConnection, tItemIdIndex, groupId );
              }
            }
            tItemIdIndex++;
          }
          if (isLoggingDebug()){
            logDebug(tStartIndex + " " + tItems.length);
          }
          // did the last executeQuery return less than buffer size?  If so, then we are done.
          if (tItems.length < tBufferSize) fQuit=true;
          // The next window starts right after this one, so no item is fetched twice as long as
          // the query order stays the same between calls.
          tStartIndex+=tBufferSize;
        }
      }
      catch(RepositoryException se){
        throw se;
      }
      catch(SQLException se){
        throw se;
      }
      finally{
        try{
          if( tctcgtConnection != null ){
            mConnectionSource.returnConnection( tctcgtConnection );
          }
          if( tConnection != null ){
            // tResults and tStatement are never assigned in this method, so these closes do
            // nothing.
            if( tResults != null ) tResults.close();
            if( tStatement != null ) tStatement.close();
            mConnectionSource.returnConnection( tConnection );
          }
        }
        catch (SQLException se){
          throw se;
        }
      }
   }

  /**
   * <p>This method populates two tables:  the contentToContentGroup table and
   * the content table.  The value of the appropriate trait fields comes from
   * the content items in the repository.
   *
   * <ul>contentToContentGroup table
   *   <li>start by selecting the name of each content group from the contentGroup table.
   *   <li>For each item in the contentTable, find out what content groups it's a member of.
   *   <li>place one row in the contentToContentGroup table for each content group the item is a member of.
   * </ul>
   *
   * <ul>content table
   *   <li>select the distinct content ids from column pContentIdColumnName
   *       of table pContentRequestTableName
   *   <li>fetch the repository items for those ids
   *   <li>place one row in the contentTable for each item.
   * </ul>
   *
   * Nothing is done if there are no content groups.
   */
  public void dumpContentTraits( String pContentRequestTableName,
                                 String pContentIdColumnName )
    throws SQLException,
           RepositoryException
  {
      // Get a vector of all content group names in order of their contentGroupId's.
      Vector tGroupVector = buildGroupVector();
      // Return if there are no groups...
      int tGroupVectorLength = tGroupVector.size();
      // With no content groups the content table is left untouched too, not just the group table.
      if( tGroupVectorLength < 1 ){
        return;
      }
      if( isLoggingDebug() )
        logDebug( "ContentGroupVector size: " + tGroupVectorLength );

      Statement tStatement = null;
      ResultSet tResultSet = null;
      boolean tSuccess = false;
      Connection tInputConnection = null;
      Connection tOutputConnection = null;
      Connection tctcgtConnection = null;
      try{
        // Set up the connections
        tInputConnection = mConnectionSource.getConnection();
        // Input, content output and group output use three separate connections. The input result
        // set stays open while the other two are written and committed.
        tOutputConnection = mConnectionSource.getConnection();
        tctcgtConnection = mConnectionSource.getConnection();
        // Get the data
        tStatement = tInputConnection.createStatement();
        tResultSet = tStatement.executeQuery(
          mContentTable.getDistinctContentIdsString( pContentIdColumnName, pContentRequestTableName ) );

        int tBufferSize = 512;
        String[] tContentIds = new String[ tBufferSize ];
        int i;
        boolean tQuitFlag = false;
        int tItemIdIndex=0;

        // Now we need to initialize a new ContentToContentGroup table object
        ContentToContentGroupTable tContentToContentGroupTable =
          new ContentToContentGroupTable( mContentToContentGroupTableName,
                                          mDatabaseType );

        while( tQuitFlag != true ){
          // Fills up to 512 ids per pass. The loop exits with i equal to tBufferSize when the
          // buffer is full, or with i at the first unread slot when the result set runs out.
          for( i=0; i<tBufferSize; i++ ){
            if( tResultSet.next() == false ){
              break;
            }
            tContentIds[i] = tResultSet.getString( 1 );
          }
          // A partly filled buffer is the last one; shrink it to the ids read.
          if( i < tBufferSize ){
            tQuitFlag = true;
            String[] tTemp = new String[i];
            for( int j=0; j<i; j++ ){
              tTemp[j] = tContentIds[j];
            }
            tContentIds = tTemp;
          }
          // A full buffer of exactly 512 followed by an empty result set leads to one more pass
          // with a zero-length array.
          RepositoryItem[] tItems =
            mRepository.getItems( tContentIds );
          for (int itemId = 0; itemId < tItems.length; itemId++) {

            // Insert a row in the contentTable for this item
            mContentTable.insertContentItem( tOutputConnection, tItems[itemId], tItemIdIndex  );

            // Insert a row in the contentToContentGroup table for each group this item belongs to
            for (int groupId = 0; groupId < tGroupVectorLength ; groupId++) {
              // inside the contentToContentGroup loop
              // for each content group
              // 1. get the groupname from the ContentGroup vector
              // 2. query the repositoryGroupContainer to return that group.
              // 3. asks the group if the item is a member using the isGroupMember() method
              // 4. if the item is a member of the group,
              //    insert a row into the contentToContentGroup table
              String groupName = (String)tGroupVector.elementAt(groupId);
              RepositoryItemGroup tRepositoryItemGroup =
                mGroupContainer.getGroup(
                  mRepository.getRepositoryName(), groupName);
              boolean tIsAGroupMember = tRepositoryItemGroup.isGroupMember( tItems[itemId] );
              if (tIsAGroupMember) {
                // Use itemId and groupId to insert a row in the
                // contentToContentGroup table.
                tContentToContentGroupTable.insert(
                  tctcgtConnection, tItemIdIndex, groupId );
              }
            }

            tItemIdIndex++;
          }
        }
      }
      catch( SQLException sqle ){
        throw sqle;
      }
      finally{
        try{
          if( tctcgtConnection != null ){
            mConnectionSource.returnConnection( tctcgtConnection );
          }
          if( tInputConnection != null ){
            if( tResultSet != null ) tResultSet.close();
            if( tStatement != null ) tStatement.close();
            mConnectionSource.returnConnection( tInputConnection );
          }
          if( tOutputConnection != null ){
            mConnectionSource.returnConnection( tOutputConnection );
          }
        }
        catch (SQLException se){
          throw se;
        }
      }
  }

  /**
   * Reads the content group names from the content group table, each placed
   * at the index given by its group id.
   */
  protected Vector buildGroupVector() throws SQLException{
    Statement tcgtStatement = null;
    ResultSet tcgtResultSet = null;
    Connection tcgtConnection = null;
    // An initial capacity only; trimToSize shrinks the storage once all rows are read.
    Vector tVectorOfGroups = new Vector(9);
    boolean success = false;
    try{
      tcgtConnection = mConnectionSource.getConnection();
      ContentGroupTable tContentGroupTable = new ContentGroupTable(
                                mContentGroupTableName, mDatabaseType );
      tcgtStatement = tcgtConnection.createStatement();
      tcgtResultSet = tcgtStatement.executeQuery(
                          tContentGroupTable.getSelectGroupsString() );
      while( tcgtResultSet.next() ){
        if( isLoggingDebug() )
          logDebug( "Adding Content Group " + tcgtResultSet.getString( 2 ) );
        // insertElementAt places each name at the index given by its group id. The ids must run
        // from 0 and arrive in an order where each id is at most the current size, otherwise this
        // throws. For example, ids 0,1,2 work, but a first row with id 1 fails.
        tVectorOfGroups.insertElementAt( tcgtResultSet.getString( 2 ),
                                         tcgtResultSet.getInt( 1 ) );
      }
      success = true;
    }
    catch( SQLException e ){
      throw e;
    }
    finally{
      try{
        if( tcgtConnection != null ){
          if( tcgtResultSet != null ) tcgtResultSet.close();
          if( tcgtStatement != null ) tcgtStatement.close();
          // Commits after a successful read and rolls back after a failed one, so the connection
          // is returned with no open transaction.
          if( success ){
            tcgtConnection.commit();
          } else
          {
            tcgtConnection.rollback();
          }
          mConnectionSource.returnConnection( tcgtConnection );
        }
      } catch( SQLException e ){
        throw e;
      }
    }
    tVectorOfGroups.trimToSize();
    return tVectorOfGroups;
  }
}
