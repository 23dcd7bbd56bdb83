/*
 * Keeps one repository item per email batch server, keyed by the server's unique id and holding a
 * last-updated timestamp, so servers can record themselves and see which others are alive.
 * updateServerInfo opens a transaction and hands off to updateOrCreateServerInfo. That method
 * creates the item the first time a server id is seen and updates its timestamp afterward.
 * getAllBatchServers reads every item through the unconstrained, sorted query in getBatchServers,
 * converts each to a TemplateEmailBatchServerInfo, and can drop servers whose timestamp is older
 * than the expiration window. The repository, view name, transaction manager and both property
 * names must be set before these calls, since each one uses them directly.
 */
package atg.userprofiling.email;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.service.dynamo.LangLicense;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.transaction.TransactionManager;

/**
 * This class is repository interface for the serving repository item.
 * It persists the mail server info in the batch serving repository item
 *
 * This component has several properties that must be set:
 *<code>uniqServerIdPropertyName</code> set this to the name of the
 * uniqueServerId property of the repository item that holds<br>
 * the batch server info.<br>
 *<code>lastUpdatedPropertyName</code> set this to the name of the
 * lastUpdate property of the repository item that holds<br>
 * the last updated date for this server.<br>
 * <code>repository</code> set this to the email repository that will
 * persist the server items.<br>
 * <code>msecUntilServerExpiration</code> set to the number of milliseconds
 * between the lastUpdated time and the current time after which<br>
 * the server is considered dead. This defaults to 600000, or 10 minutes
 */
public class TemplateEmailBatchServerPersister
    extends GenericService
{
  //---------------------------------------------------------------------------
  // Class version string

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/TemplateEmailBatchServerPersister.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------

  static final String MY_RESOURCE_NAME = "atg.userprofiling.ProfileResources";
  /**
   * Shared by all instances to look up the localized text for the exceptions thrown below, using
   * the licensed default locale.
   */
  static ResourceBundle sResourceBundle =
    LayeredResourceBundle.getBundle( MY_RESOURCE_NAME, LangLicense.getLicensedDefault() );

  /**
   * Expiration window in milliseconds. The default is 1000 * 60 * 10 = 600000, ten minutes. A
   * server last updated exactly this long ago still counts as active.
   */
  long mMsecUntilServerExpiration = 1000 * 60 * 10;
  public void setMsecUntilServerExpiration( long pMsecUntilServerExpiration ) {
    mMsecUntilServerExpiration = pMsecUntilServerExpiration;
  }
  public long getMsecUntilServerExpiration() {
    return mMsecUntilServerExpiration;
  }
  /**
   * Seconds-based view of the same field: setting 300 stores 300000 ms.
   */
  public void setSecUntilServerExpiration( long pSecUntilServerExpiration ) {
    setMsecUntilServerExpiration( pSecUntilServerExpiration * 1000l );
  }
  /**
   * Integer division truncates, so a window of 1500 ms reads back as 1 second.
   */
  public long getSecUntilServerExpiration() {
    return getMsecUntilServerExpiration() / 1000l;
  }

  protected TransactionManager mTransactionManager = null;
  public void setTransactionManager( TransactionManager pTransactionManager ) {
    mTransactionManager = pTransactionManager;
  }
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * Must be set before any persisting or query method runs, because it is used without a null
   * check.
   */
  protected MutableRepository mRepository = null;
  public void setRepository( MutableRepository pRepository ) {
    mRepository = pRepository;
  }
  public MutableRepository getRepository() {
    return mRepository;
  }

  protected String mRepositoryViewName = null;
  /**
   * Only the first non-null value sticks, and later calls are ignored once the field is set. A
   * null passed first leaves the field open to a later call. This keeps the name consistent with
   * the view cached by getRepositoryView.
   */
  public void setRepositoryViewName( String pRepositoryViewName ) {
    if( mRepositoryViewName == null )
      mRepositoryViewName = pRepositoryViewName;
  }
  public String getRepositoryViewName() {
    return mRepositoryViewName;
  }

  protected RepositoryView mRepositoryView = null;
  /**
   * Fetches the view lazily on the first call and caches it. The repository and view name must
   * already be set, and once the view is cached, later changes to either are not reflected.
   */
  public RepositoryView getRepositoryView() throws RepositoryException {
    if( mRepositoryView == null )
      mRepositoryView = mRepository.getView( mRepositoryViewName );
    return mRepositoryView;
  }

  /**
   * Name of the item property that holds the server id. It is written when an item is created and
   * read back when items are converted to info objects.
   */
  String mUniqServerIdPropertyName = null;
  public void setUniqServerIdPropertyName( String pUniqServerIdPropertyName ) {
    mUniqServerIdPropertyName = pUniqServerIdPropertyName;
  }
  public String getUniqServerIdPropertyName() {
    return mUniqServerIdPropertyName;
  }

  /**
   * Name of the timestamp property. It is written on every update, and its value is compared
   * against the expiration window when filtering.
   */
  String mLastUpdatedPropertyName = null;
  public void setLastUpdatedPropertyName( String pLastUpdatedPropertyName ) {
    mLastUpdatedPropertyName = pLastUpdatedPropertyName;
  }
  public String getLastUpdatedPropertyName() {
    return mLastUpdatedPropertyName;
  }

  /**
   * Each setSortBy call appends to this one list, so configuring it twice yields two sort keys.
   * Every getBatchServers query uses the whole list.
   */
  SortDirectives mSortDirectives = new SortDirectives();
  String mSortBy;
  public String getSortBy() {
    return mSortBy;
  }
  public void setSortBy( String pSortBy ) {
    mSortBy = pSortBy;
    // Direction code 1 is passed for every key. The named property must exist on the view's item
    // type for the query to run.
    SortDirective sortDirective = new SortDirective( pSortBy, 1 );
    mSortDirectives.addDirective( sortDirective );

    if( isLoggingDebug() )
      logDebug( "sortDirective = " + sortDirective );
  }

  /**
   * Given a TemplateEmailBatchServerInfo instance, this method persists it by updating or
   * creating the appropriate repository item.
   **/
  public boolean updateServerInfo( TemplateEmailBatchServerInfo pServerInfo )
    throws TemplateEmailException
  {
    // Declared outside the try so that the finally block ends the transaction only if the
    // demarcation object was created.
    TransactionDemarcation td = null;
    if( isLoggingDebug() )
      logDebug( "Persisting server info " + pServerInfo.getUniqServerId() );
    try {
      td = new TransactionDemarcation();
      try {
        // Begins a demarcation in mode 3 on the configured manager. The write below runs inside
        // it, and end() in the finally block closes it even when the write throws.
        td.begin( mTransactionManager, 3 );
        updateOrCreateServerInfo( pServerInfo );
      }
      catch( TransactionDemarcationException tde ) {
        // Only a failure to begin is wrapped here. A TemplateEmailException from the write passes
        // straight through after the finally block runs.
        throw new TemplateEmailException(
          ResourceUtils.getMsgResource( "emailTransactionBeginFailed", MY_RESOURCE_NAME, sResourceBundle ),
          tde );
      }
    }
    finally {
      try {
        if( td != null )
          td.end();
      }
      catch( TransactionDemarcationException tde ) {
        // Because this is thrown from finally, a failure to end the transaction replaces any
        // exception already propagating from the try block.
        throw new TemplateEmailException(
          ResourceUtils.getMsgResource( "emailTransactionEndFailed", MY_RESOURCE_NAME, sResourceBundle ),
          tde );
      }
    }
    // Always true when it returns; failures surface only as TemplateEmailException.
    return true;
  }

  /**
   * Synchronized on this persister, so two threads in one process reporting the same server cannot
   * both see no item and both try to create it.
   */
  private synchronized MutableRepositoryItem updateOrCreateServerInfo( TemplateEmailBatchServerInfo pServerInfo )
    throws TemplateEmailException
  {
    MutableRepositoryItem item = null;
    String theId = null;
    try {
      boolean bCreated = false;
      // Get the item from the repository
      try {
        // Looks up, locked for update, the item whose repository id equals the server id.
        item = mRepository.getItemForUpdate( pServerInfo.getUniqServerId(), mRepositoryViewName );
      }
      catch( RepositoryException e ) {
        if( isLoggingDebug() )
          logDebug( "Failed to get itemForUpdate", e );
        // A lookup error is treated the same as a missing item, so control falls through to
        // creating a new one.
        item = null;
      }

      // If the item is null then we have to create it
      if( item == null ) {
        // Create the repository item
        if( isLoggingDebug() )
          logDebug( "Attempting to create repository item for server: "
		                    + pServerInfo.getUniqServerId() );
        // A new item gets the server id both as its repository id and as a property.
        item = mRepository.createItem( pServerInfo.getUniqServerId(), mRepositoryViewName );
        item.setPropertyValue( getUniqServerIdPropertyName(), pServerInfo.getUniqServerId() );
        // Remembers which path was taken, because a new item must go through addItem while an
        // existing one goes through updateItem.
        bCreated = true;
      }

      // Set the remaining properties
      item.setPropertyValue( getLastUpdatedPropertyName(), pServerInfo.getLastUpdated() );

      // Update or add the item
      if( bCreated )
        item = (MutableRepositoryItem) mRepository.addItem( item );
      else
        mRepository.updateItem( item );

      if( isLoggingDebug() ) {
        if( bCreated )
          logDebug( "Created repository item for " + pServerInfo.getUniqServerId() );
        else
          logDebug( "Updated repository item for " + pServerInfo.getUniqServerId() );
      }

      // For a new server this is the item returned by addItem; for an existing one it is the
      // fetched item.
      return item;
    }
    catch( RepositoryException re ) {
      Object[] args = { theId };
      throw new TemplateEmailException(
        ResourceUtils.getMsgResource( "emailCantPersistMailing", MY_RESOURCE_NAME, sResourceBundle, args ),
        re );
    }
  }

  /**
   * Deletes the item with the given repository id inside its own transaction. Items are created
   * with the server id as their repository id, so passing a server id removes that server's
   * record.
   */
  public void removeById( String pRepositoryId ) throws TemplateEmailException {
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      td.begin( mTransactionManager, 3 );
      mRepository.removeItem( pRepositoryId, getRepositoryViewName() );
    }
    catch( RepositoryException re ) {
      // Passes the id as the message argument, so the error names the item that could not be
      // removed.
      Object[] args = { pRepositoryId };
      throw new TemplateEmailException(
        ResourceUtils.getMsgResource( "emailCantRemoveMailing", MY_RESOURCE_NAME, sResourceBundle, args ),
        re );
    }
    catch( TransactionDemarcationException tde ) {
      throw new TemplateEmailException(
        ResourceUtils.getMsgResource( "emailTransactionBeginFailed", MY_RESOURCE_NAME, sResourceBundle ),
        tde );
    }
    finally {
      try {
        td.end();
      }
      catch( TransactionDemarcationException tde ) {
        throw new TemplateEmailException(
          ResourceUtils.getMsgResource( "emailTransactionEndFailed", MY_RESOURCE_NAME, sResourceBundle ),
          tde );
      }
    }
  }

  /**
   * This method returns the info of all batch servers, optionally leaving
   * out the servers that have expired.
   **/
  public TemplateEmailBatchServerInfo[] getAllBatchServers( boolean pFilterInactiveServers )
    throws TemplateEmailException
  {
    // Runs the sorted query in its own transaction before this method opens the one used for
    // conversion.
    RepositoryItem[] batchServers = getBatchServers();
    TemplateEmailBatchServerInfo[] batchServersInfo = null;

    // A null query result yields null rather than an empty array, so callers must check for it.
    if( batchServers == null ) {
      return null;
    }
    TransactionDemarcation td = new TransactionDemarcation();

    try {
      td.begin( mTransactionManager, 3 );
      // Keeps the query's sort order, since the info at index i comes from item i.
      batchServersInfo = new TemplateEmailBatchServerInfo[ batchServers.length ];
        if( isLoggingDebug() ) {
          logDebug( this.getClass().getName() + ": there are " +
                    batchServersInfo.length + " batch servers." );
        }
      for( int i=0; i < batchServers.length; i++ ) {
        TemplateEmailBatchServerInfo newInfo =
          createBatchServerInfoFromRepositoryItem( batchServers[i] );
        batchServersInfo[i] = newInfo;
      } // for
    }
    catch( TransactionDemarcationException tde ) {
      throw new TemplateEmailException(
        ResourceUtils.getMsgResource( "emailTransactionBeginFailed", MY_RESOURCE_NAME, sResourceBundle ),
        tde );
    }
    finally {
      try {
        td.end();
      }
      catch( TransactionDemarcationException tde ) {
        throw new TemplateEmailException(
          ResourceUtils.getMsgResource( "emailTransactionEndFailed", MY_RESOURCE_NAME, sResourceBundle ),
          tde );
      }
    }
    // Filtering happens after the transaction has ended and works only on the info objects built
    // above.
    if( pFilterInactiveServers && batchServersInfo != null ) {
      ArrayList listActiveServers = new ArrayList();
      // Read once so that every server is judged against the same instant.
      long lNow = System.currentTimeMillis();
      for( int i=0; i < batchServersInfo.length; i++ ) {
        // Example with the default 600000 ms window: a server updated 540000 ms ago is kept, and
        // one updated 660000 ms ago is dropped.
        if( ( lNow - batchServersInfo[i].getLastUpdated().getTime() ) <= getMsecUntilServerExpiration() )
          listActiveServers.add( batchServersInfo[i] );
        else if( isLoggingDebug() ) {
          logDebug( "Filtered out " + batchServersInfo[i].getUniqServerId() );
          logDebug( "getLastUpdated = " + batchServersInfo[i].getLastUpdated() );
        }
      }
      // Replaces the full array with one sized to the surviving servers, which keep their original
      // relative order.
      batchServersInfo = new TemplateEmailBatchServerInfo[ listActiveServers.size() ];
      listActiveServers.toArray( batchServersInfo );
    }
    return batchServersInfo;
 }

  /**
   * Creates a new TemplateEmailBatchServerInfo instance with the
   * values of the known props set.
   **/
  protected TemplateEmailBatchServerInfo createBatchServerInfoFromRepositoryItem( RepositoryItem pItem ) {
    // Copies only the id and timestamp properties. The casts require the id property to hold a
    // String and the timestamp property to hold a Timestamp.
    TemplateEmailBatchServerInfo infoNew = new TemplateEmailBatchServerInfo();

    infoNew.setUniqServerId(
      (String)pItem.getPropertyValue( getUniqServerIdPropertyName() ) );
    infoNew.setLastUpdated(
      (Timestamp)pItem.getPropertyValue( getLastUpdatedPropertyName() ) );
    return infoNew;
  }

  /**
   * Runs an unconstrained query against the repository view, sorted by the
   * configured sort directives, and returns the repository items
   * that represent the batch servers.
   **/
  RepositoryItem[] getBatchServers() throws TemplateEmailException {
    RepositoryItem[] sQueryResults = null;
    TransactionDemarcation td = new TransactionDemarcation();

    try {
      td.begin( mTransactionManager, 3 );
      try {
        // Calling getRepositoryView here also fills mRepositoryView, which the executeQuery call
        // below uses directly.
        QueryBuilder qBuilder = getRepositoryView().getQueryBuilder();
        // A view with no query builder cannot be searched, so this case is reported with the
        // view's name.
        if( qBuilder == null ) {
          Object[] args = { getRepositoryView().getViewName() };
          throw new TemplateEmailException(
            ResourceUtils.getMsgResource( "emailNoQueryBuilder", MY_RESOURCE_NAME, sResourceBundle, args ) );
        }
        // An unconstrained query returns every item in the view, ordered by all the accumulated
        // sort directives.
        Query allQuery = qBuilder.createUnconstrainedQuery();
        sQueryResults = mRepositoryView.executeQuery( allQuery, mSortDirectives );
      }
      catch( RepositoryException re ) {
        Object[] args = { null };
        throw new TemplateEmailException(
          ResourceUtils.getMsgResource( "emailCantFindMailings", MY_RESOURCE_NAME, sResourceBundle, args ), re );
      }
    }
    catch( TransactionDemarcationException tde ) {
      throw new TemplateEmailException(
        ResourceUtils.getMsgResource( "emailTransactionBeginFailed", MY_RESOURCE_NAME, sResourceBundle ),
        tde );
    }
    finally {
      try {
        td.end();
      }
      catch( TransactionDemarcationException tde ) {
        throw new TemplateEmailException(
          ResourceUtils.getMsgResource( "emailTransactionEndFailed", MY_RESOURCE_NAME, sResourceBundle ),
          tde );
      }
    }
    // Whatever executeQuery produced is returned, including null, which getAllBatchServers passes
    // on as null.
    return sQueryResults;
  }
}
