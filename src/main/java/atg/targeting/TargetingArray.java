package atg.targeting;

import atg.core.util.ResourceUtils;
import atg.droplet.ForEach;
import atg.naming.NameContextElement;
import atg.naming.NameResolver;
import atg.nucleus.ServiceException;
import atg.nucleus.naming.ComponentName;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.content.ContentRepositoryItem;
import atg.service.dynamo.LangLicense;
import atg.service.event.EventDistributor;
import atg.service.filter.ItemFilter;
import atg.service.filter.ItemHistory;
import atg.service.perfmonitor.PerfStackMismatchException;
import atg.service.perfmonitor.PerformanceMonitor;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import atg.servlet.ServletUtil;
import atg.userprofiling.dms.DPSMessageSource;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * TargetingArray Servlet bean receives an instance
 * of a Targeter as the "targeter" request parameter. It uses the
 * TargetingSourceMap instance specified by the "sourceMap" parameter. If the
 * map is not specified in the request parameters, the targeting results are
 * resolved using a default targeting source map.
 * <p>
 * The results may be filtered by an ItemFilter given as the optional
 * "filter" parameter, and the number of elements returned may be limited
 * by the maxNumber property. If there are results, the "output" parameter
 * is rendered with "elements" and "size" set; otherwise "empty" is rendered.
 */

public class TargetingArray extends DynamoServlet {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/TargetingArray.java#3 $$Change: 1174377 $";
    /**
     * Localized resource support
     **/
    static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";
    /**
     * Loaded once per class with the licensed default locale, shared by all messages this bean
     * throws.
     */
    private static ResourceBundle
      sResourceBundle     = ResourceBundle.getBundle (MY_RESOURCE_NAME,
                          LangLicense.getLicensedDefault());

  //-------------------------
  // Constants
  //

  public static final String PERFORM_TARGETING = "Perform Targeting";
  public static final String TARGETER = "targeter";
  public static final String SOURCE_MAP = "sourceMap";
  public static final String FILTER = "filter";
  public static final String OUTPUT = "output";
  public static final String EMPTY = "empty";
  public static final String ELEMENTS = "elements";
  public static final String SIZE = "size";

  /**
   * Resolved by doStartService, which overwrites any configured transactionManager.
   */
  private static final ComponentName TRANSACTION_MANAGER_PATH =
    ComponentName.getComponentName("/atg/dynamo/transaction/TransactionManager");


  //---------------------------------------
  // Properties

  //-----------------------
  // Property: distributor
  EventDistributor mDistributor;
  public void setDistributor (EventDistributor pValue) { mDistributor = pValue; }
  public EventDistributor getDistributor () { return mDistributor; }

  //-----------------------
  // Property: messageSource
  DPSMessageSource mMessageSource;
  public void setMessageSource (DPSMessageSource pMessageSource) { mMessageSource = pMessageSource; }
  public DPSMessageSource getMessageSource () { return mMessageSource; }

  //----------
  // Property: profilePath
  String mProfileName;
  ComponentName mProfileComponentName;
  public void setProfilePath (String pValue) {
    mProfileName = pValue;
    // The component name is derived eagerly so each lookup need not reparse the path.
    mProfileComponentName = ComponentName.getComponentName (pValue);
  }
  public String getProfilePath () { return mProfileName; }

  ComponentName getProfileComponentName()
  { return mProfileComponentName; }


  //----------
  // Property: defaultSourceMap
  TargetingSourceMap mDefaultSourceMap = null;

  /**
   * The default targeting source map to use when the TargetingArray
   * finds no source map was specified in the request parameters
   * as "sourceMap".
   */
  public TargetingSourceMap getDefaultSourceMap()
  { return mDefaultSourceMap; }

  public void setDefaultSourceMap(TargetingSourceMap pSourceMap)
  { mDefaultSourceMap = pSourceMap; }


  //----------
  // Property: maxNumber
  int mMaxNumber = -1;

  /**
   * The maximum number of items to be fetched. If unset or set to
   * a value zero or less, TargetingArray will fetch all possible items.
   */
  public int getMaxNumber()
  { return mMaxNumber; }

  public void setMaxNumber (int pMaxNumber) {
    // Zero and negatives are normalised to -1, the value meaning no limit.
    if (pMaxNumber <= 0)
      mMaxNumber = -1;
    else
      mMaxNumber = pMaxNumber;
  }


  //----------
  // Property: transactionManager
  TransactionManager mTransactionManager;
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }
  public TransactionManager getTransactionManager() { return mTransactionManager; }

  //----------
  // Property: ensureTransaction
  boolean mEnsureTransaction = true;
  public void setEnsureTransaction(boolean pEnsureTransaction) {
    mEnsureTransaction = pEnsureTransaction;
  }
  public boolean isEnsureTransaction() { return mEnsureTransaction; }

  //----------------
  // Service methods and Property methods

  public void doStartService()
     throws ServiceException {
     Object obj = resolveName(TRANSACTION_MANAGER_PATH);
     setTransactionManager((TransactionManager)obj);
   }

  //---------------------------------------
  // utility methods
  //---------------------------------------

  /**
   * Get the targeter to be used from the dynamo request parameter
   * specified by the name in the string constant TARGETER.
   */
  protected Targeter getTargeter(DynamoHttpServletRequest pRequest)
       throws TargetingException {
    Object targeterParam = pRequest.getObjectParameter (TARGETER);
    if (targeterParam == null)
      throw new TargetingException (
        ResourceUtils.getMsgResource ("targetingArrayNoTargeter", MY_RESOURCE_NAME,
                                      sResourceBundle));

    if (!(targeterParam instanceof Targeter)) {
      Object params[] = {targeterParam.toString()};
      throw new TargetingException (
        ResourceUtils.getMsgResource ("targetingArrayIllegalTargeter", MY_RESOURCE_NAME,
                                      sResourceBundle, params));
    }
    return (Targeter) targeterParam;
  }


  /**
   * Get the item filter to be used from the dynamo request parameter
   * specified by the name in the string constant FILTER.
   */
  protected ItemFilter getFilter(DynamoHttpServletRequest pRequest)
       throws TargetingException {
    Object filtParam = pRequest.getObjectParameter (FILTER);
    // An absent filter is allowed and returns null; only a value of the wrong type is an error.
    if (filtParam != null && !(filtParam instanceof ItemFilter)) {
      Object params[] = {filtParam.toString()};
        throw new TargetingException (
           ResourceUtils.getMsgResource("targetingArrayIllegalFilter",MY_RESOURCE_NAME,
                                         sResourceBundle,params));
    }
    return (ItemFilter) filtParam;
  }

  /**
   * Get the targeting source map to be used from the dynamo request parameter
   * specified by the name in the string constant SOURCE_MAP. If none was
   * specified, and defaultSourceMap is set, return that. If defaultSourceMap is also
   * not set, raise an error.
   */
  protected TargetingSourceMap getSourceMap(DynamoHttpServletRequest pRequest)
       throws TargetingException {
    Object mapParam = pRequest.getObjectParameter (SOURCE_MAP);
    // An explicit sourceMap parameter always takes precedence over the default map.
    if (mapParam == null) {
      if (mDefaultSourceMap == null) {
         throw new TargetingException(
           ResourceUtils.getMsgResource("targetingArrayNoSourceMap",MY_RESOURCE_NAME,sResourceBundle));
      }
      else {
	 return mDefaultSourceMap;
      }
    }
    else if (!(mapParam instanceof TargetingSourceMap)) {
        Object params[] = {mapParam.toString()};
        throw new TargetingException(
          ResourceUtils.getMsgResource("targetingArrayIllegalSourceMap", MY_RESOURCE_NAME, sResourceBundle,params));
    }	
    return (TargetingSourceMap) mapParam;
  }

  //---------------------------------------
  // targeting methods
  //---------------------------------------

  /**
   * Perform the targeting operation. See the method
   * <a href="Targeter.html#target(atg.naming.NameResolver)">Targeter.target(NameResolver)</a>
   * for further details.
   * @param pRequest the dynamo request from which the targeter is obtained.
   */
  public Object[] getTargetArray (DynamoHttpServletRequest pRequest)
    throws TargetingException  {
    // Start index 0 and limit -1 request every available item.
    return getTargetArray (pRequest, 0, -1);
  }

  /**
   * Perform the targeting operation. See the method
   * <a href="Targeter.html#target(atg.naming.NameResolver,int)">
   * Targeter.target(NameResolver,int)</a>
   * for further details.
   * @param pRequest the dynamo request from which the targeter is obtained.
   *
   * @param pMaxNumber the maximum number of items to retrieve
   * regardless of what the Targeter thinks is appropriate.
   */
  public Object[] getTargetArray (DynamoHttpServletRequest pRequest, int pMaxNumber)
    throws TargetingException  {
    return getTargetArray (pRequest, 0, pMaxNumber);
  }

  /**
   * Perform the targeting operation. See the method
   * <a href="Targeter.html#target(atg.naming.NameResolver,int,int)">
   * Targeter.target(NameResolver,int,int)</a>
   * for further details.
   * <p>The targeting source map will be resolved to a name resolver to
   * supply to the Targeter. If a filter is given, the results are
   * passed through it.
   * @param pRequest the dynamo request from which the targeter is obtained.
   *
   * @param pStartIndex the index of the first item to retrieve.
   *
   * @param pMaxNumber the maximum number of items to retrieve
   * regardless of what the Targeter thinks is appropriate.
   */
  public Object[] getTargetArray (DynamoHttpServletRequest pRequest, int pStartIndex, int pMaxNumber)
    throws TargetingException  {
    Targeter targeter = getTargeter (pRequest);
    TargetingSourceMap map = getSourceMap (pRequest);
    NameResolver resolver = map.getNameResolver (pRequest);
    ItemFilter filter = getFilter (pRequest);
    String targeterName = null;

    if (targeter instanceof NameContextElement)
      targeterName = ((NameContextElement) targeter).getName();

    Object items[];
    try
    {
      // The operation is closed in the finally block so the monitor stack stays balanced even when
      // targeting throws.
      PerformanceMonitor.startOperation(PERFORM_TARGETING, targeterName);
      items = targeter.target (resolver, pStartIndex, pMaxNumber);

      // filter the targeting results if there is something to filter
      if (filter != null && items != null && items.length > 0)
        items = filter.filterItems (items, resolver);
    }
    finally
    {
      // A mismatched monitor stack is only logged, so it never masks the targeting outcome.
      try { PerformanceMonitor.endOperation(PERFORM_TARGETING, targeterName); }
      catch (PerfStackMismatchException e) { logDebug(e); }
    }
    return items;
  }

  /**
   * fire a viewItemEvent.  Convenience version of
   * {@link #fireViewItemEvent(DynamoHttpServletRequest,Object,Targeter,RepositoryItem,boolean,boolean,boolean)}
   */
  public void fireViewItemEvent(DynamoHttpServletRequest pRequest,
                                Object pTarget,
                                Targeter pTargeter,
                                RepositoryItem pProfile,
                                boolean pFireContentTypeEvent,
                                boolean pFireContentEvent)
      throws ServletException
  {
    // The view item event is fired whenever either content event is requested.
    fireViewItemEvent(pRequest, pTarget, pTargeter, pProfile,
                      pFireContentTypeEvent, pFireContentEvent, pFireContentEvent || pFireContentTypeEvent);
  }

  /** fire a viewItemEvent. */
  public void fireViewItemEvent(DynamoHttpServletRequest pRequest,
                                Object pTarget,
                                Targeter pTargeter,
                                RepositoryItem pProfile,
                                boolean pFireContentTypeEvent,
                                boolean pFireContentEvent,
                                boolean pFireViewItemEvent)
      throws ServletException
  {
    if (! pFireContentEvent && ! pFireContentTypeEvent && ! pFireViewItemEvent)
      return;

    // Fire the events if the targeted item is a repository item
    if (! (pTarget instanceof RepositoryItem))
      return;

    RepositoryItem contentItem = (RepositoryItem) pTarget;

    // The ContentItem is a ContentRepositoryItem, use it instead
    ContentRepositoryItem enhanced = null;
    if (pTarget instanceof ContentRepositoryItem)
      enhanced = (ContentRepositoryItem) pTarget;

    if ((pFireContentEvent || pFireContentTypeEvent) && (enhanced != null)) {
      EventDistributor distributor = getDistributor();
      if (distributor != null) {
        // Send a D4 style event if allowed
        boolean sendD4Events = pRequest.getNucleus().getSendD4StyleEvents();
        if (sendD4Events) {
          if (pFireContentTypeEvent) {
            if (isLoggingDebug()) {
              logDebug("Firing ContentTypeEvent");
            }
            TargetedContentTrigger.fireContentTypeEvent(distributor, pRequest,
                                                        pTargeter, enhanced, pProfile, this);
          }
          if (pFireContentEvent) {
            if (isLoggingDebug()) {
              logDebug("Firing ContentEvent");
            }
            TargetedContentTrigger.fireContentEvent(distributor, pRequest,
                                                    pTargeter, enhanced, pProfile, this);
          }
        }
      }
    }

    // The view item event is independent of the content events and needs only a repository item,
    // not a content item.
    if (! pFireViewItemEvent)
      return;

    // Target metadata
    // Send the viewItemEvent
    String r = contentItem.getRepository().getRepositoryName();
    String id = contentItem.getRepositoryId();

    String f = "";
    if (enhanced != null) {
      String[] fArray = enhanced.getAncestorFolderIds();
      if (fArray != null && fArray.length != 0) {
        // The deepest ancestor folder id is taken, and a trailing slash is appended so the folder
        // always ends in '/'; with no ancestors it becomes "/".
        f = fArray[fArray.length-1];
      }
      if (f.length() == 0 || f.charAt(f.length()-1) != '/') {
        f = f + '/';
      }
    }

    String t = "";
    try {
      // A failing descriptor lookup leaves the type as an empty string rather than aborting the
      // event.
      t = contentItem.getItemDescriptor().getItemDescriptorName();
    } catch (RepositoryException e) { }

    String p = pRequest.getRequestURI();
    if (isLoggingDebug()) {
      logDebug("Firing ViewItemEvent");
    }
    mMessageSource.fireViewItemMessage(r, t, id, f, contentItem, pTargeter,
                                       pProfile, p,
                                       pRequest.getSession().getId(),
                                       ServletUtil.getParentSessionId(pRequest));
  }

  //---------------------------------------
  // servlet related methods
  //---------------------------------------

  // This gets called by service(),
  // it starts a new Tx if needed to cover the entire operation.
  protected Transaction ensureTransaction()
  {
    // With ensureTransaction off or no manager, service runs outside any transaction this bean
    // would commit.
    if (!isEnsureTransaction())
      return null;

    try {
      TransactionManager tm = getTransactionManager();
      if (tm == null)
        return null;

      Transaction t = tm.getTransaction();
      // A new transaction is begun only when none is active; an existing one is left for its
      // owner, and null is returned so service does not commit it.
      if(t == null)
      {
        tm.begin();
        return tm.getTransaction();
      }
    }
    catch(NotSupportedException exc) {
    }
    catch(SystemException exc) {
      if(isLoggingError())
        logError(exc);
    }

    return null;
  }

  // This gets called by service()
  // It commits the tx
  protected void commitTransaction(Transaction pTransaction)
  {
    // Only transactions begun by ensureTransaction reach here; rollback and heuristic outcomes are
    // ignored.
    if (pTransaction != null) {
      try {
        TransactionManager tm = getTransactionManager();
        if (tm != null)
          tm.commit();
        else
          pTransaction.commit();
      }
      catch(RollbackException exc) {
      }
      catch(HeuristicMixedException exc) {
      }
      catch(HeuristicRollbackException exc) {
      }
      catch(SystemException exc) {
        if(isLoggingError())
          logError(exc);
      }
    }
  }

  /**
   * Service method for a DynamoHTTPServlet
   */
  public void service (DynamoHttpServletRequest pRequest,
                       DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
      Transaction tr = null;
      try {
        tr = ensureTransaction();
        Object[] oa = null;
        try {
          // The configured maxNumber limits results; -1 means no limit.
          oa = getTargetArray (pRequest, mMaxNumber);

          // Sorting follows the sortProperties and reverseOrder parameters.
          oa = (Object[]) ForEach.getSortedArray (this, oa, pRequest);

          ItemFilter filter = getFilter (pRequest);
          // Items are recorded after sorting and only when the filter keeps item history.
          if (filter instanceof ItemHistory)
            ((ItemHistory) filter).recordItems (oa);
        } catch (TargetingException ex) {
          if (isLoggingError())
            logError (ex);
        }
        if (oa == null || oa.length == 0)
          pRequest.serviceLocalParameter (EMPTY, pRequest, pResponse);
        else {
          pRequest.setParameter (ELEMENTS, oa);
          pRequest.setParameter (SIZE, new Integer (oa.length));
          pRequest.serviceLocalParameter (OUTPUT, pRequest, pResponse);
        }
      }
      finally {
        // Commit runs even when rendering throws, so a transaction begun here never stays open.
        if (tr != null)
          commitTransaction(tr);
      }
    }

}
