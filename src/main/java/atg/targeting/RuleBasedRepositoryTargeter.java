package atg.targeting;

import atg.beans.DynamicBeans;
import atg.core.util.ResourceUtils;
import atg.naming.NameResolver;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.ContextFilteringRules;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirectives;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleNodeDisplayContext;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetException;
import atg.targeting.rules.SiteRuleTree;
import atg.targeting.rules.SortDirectivesReference;

import java.util.ResourceBundle;

/**
 * A Targeter that targets repository items by evaluating rules.
 * An instance of this Targeter will translate the rules of a <code>RuleSet</code>,
 * obtained from its <code>RuleSetService</code>, into a repository query.
 * A repository query is an object, <code>atg.repository.Query</code>, which is
 * executed against this Targeter's repository view.  The repository view returns
 * an array of repository items which match the query.
 *
 * <p>
 * If the <code>RuleSet</code> has a site filter, its context filtering rules are
 * added to the query.  If the <code>RuleSet</code> has sort directives (or a
 * reference to them), the query results are sorted accordingly.
 *
 * @see atg.targeting.rules.SiteRuleTree
 */
public class RuleBasedRepositoryTargeter
  extends GenericService
  implements Targeter, RepositoryTargeter
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleBasedRepositoryTargeter.java#3 $$Change: 1174377 $";

  /** Path name to resource bundle */
  static final String MY_RESOURCE_NAME = "atg.targeting.TargetingResources";

  /** Resource bundle */
  private static ResourceBundle sResourceBundle = ResourceBundle.getBundle
    (MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  static {
    // register bean typer for repository targeter
    if (DynamicBeans.getBeanTyper(RepositoryTargeter.class) == null)
      DynamicBeans.registerBeanTyper(RepositoryTargeter.class,
                                     new RepositoryTargeterBeanTyper());
  }
    
  //-------------------------------------
  // property: repository
  //-------------------------------------

  Repository mRepository = null;

  /**
   * Returns this <code>RuleBasedRepositoryTargeter</code>'s repository.
   * @beanme
   * @see #getRepositoryViewName
   **/
  @Override
  public Repository getRepository () {
    return mRepository;
  }

  /**
   * Sets this <code>RuleBasedRepositoryTargeter</code>'s repository.
   * @beanme
   * @see #getRepositoryViewName
   **/
  public void setRepository (Repository pRepository) {
    // Replacing the repository clears the cached view, so the next getRepositoryView() looks the
    // view up again in the new repository instead of returning one from the old one.
    mRepository = pRepository;
    // Reset repository view.
    mRepositoryView = null;
  }


  //-------------------------------------
  // property: repositoryViewName
  //-------------------------------------

  String mRepositoryViewName = null;

  /**
   * Returns this <code>RuleBasedRepositoryTargeter</code>'s repository view name.
   * @see #getRepositoryView
   * @see #getRepository
   * @beanme
   **/
  public String getRepositoryViewName () {
    return mRepositoryViewName;
  }

  /**
   * Sets this <code>RuleBasedRepositoryTargeter</code>'s repository view name.
   * @see #getRepositoryView
   * @see #getRepository
   * @beanme
   **/
  public void setRepositoryViewName(String pRepositoryViewName) {
    // Clearing the cached view here has the same purpose as in setRepository: a later
    // getRepositoryView() resolves the view under the new name.
    mRepositoryViewName = pRepositoryViewName;
    // Reset repository view.
    mRepositoryView = null;
  }

  //-------------------------------------
  // property: repositoryView
  //-------------------------------------

  RepositoryView mRepositoryView = null;

  /**
   * Returns this <code>RuleBasedRepositoryTargeter</code>'s repository view.
   *
   * @exception RepositoryException if an error occurs while getting the view
   * from the repository.
   * @beanme
   **/
  @Override
  public RepositoryView getRepositoryView ()
      throws RepositoryException {
    // The view is looked up lazily and cached until the repository or view name changes. If the
    // lookup returns null, nothing is cached and every call tries again.
    if (mRepositoryView == null) {
      mRepositoryView = TargeterUtils.getRepositoryView (getRepository(), 
                                                         getRepositoryViewName());
    }
      
    return mRepositoryView;
  }


  //-------------------------------------
  // property: ruleSetService
  //-------------------------------------

  protected RuleSetService mRuleSetService = null;

  /**
   * Returns this <code>RuleBasedRepositoryTargeter</code>'s RuleSetService.
   *
   * @beanme
   **/
  public RuleSetService getRuleSetService () {
    return mRuleSetService;
  }

  /**
   * Sets this <code>RuleBasedRepositoryTargeter</code>'s RuleSetService.
   * @beanme
   **/
  public void setRuleSetService (RuleSetService pRuleSetService) {
    mRuleSetService = pRuleSetService;
  }

  /**
   * Returns the RulesTargeter rules as a string suitable for display.
   *
   * @see RuleSet#getDisplayRulesString(RuleNodeDisplayContext)
   *
   * @beaninfo hidden: true
   */

  public String getDisplayRulesString()
  {
    // The cast picks the DynamoHttpServletRequest overload, so the display context is built with
    // no request.
    return getDisplayRulesString((DynamoHttpServletRequest)null);
  }

  /**
   * Returns the RulesTargeter rules as a string suitable for display.
   *
   * @see RuleSet#getDisplayRulesString(RuleNodeDisplayContext)
   *
   * @beaninfo hidden: true
   */
  public String getDisplayRulesStringUsingCurrentRequest ()
  {
    return getDisplayRulesString(ServletUtil.getCurrentRequest());

  }


  /**
   * Returns the RulesTargeter rules as a string suitable for display.
   *
   * @see RuleSet#getDisplayRulesString(RuleNodeDisplayContext)
   *
   * @beaninfo hidden: true
   */
  public String getDisplayRulesString(DynamoHttpServletRequest pRequest)
  {
    // this could be a configuration error.
    if (mRuleSetService == null) return null;

    // no rule set means there is nothing to display
    RuleSet ruleSet = getRuleSet();
    if (ruleSet == null) return null;

    // A missing or failing repository view does not stop display. The rules are still rendered,
    // with a null view in the display context.
    RepositoryView repositoryView = null;
    try {
      repositoryView = getRepositoryView();
    }
    catch (RepositoryException e) {
      // ignore; display the rules without a repository view
    }

    return ruleSet.getDisplayRulesString(new RuleNodeDisplayContext(repositoryView, null, pRequest));
  }



  //-------------------------------------
  // property: convertConstantTypes
  //-------------------------------------

  protected boolean mConvertConstantTypes = true;

  /**
   * Returns true if constant parameters are converted according to the type of items
   * property or resolver.resolveName discovered name.
   *
   * @beanme
   **/
  public boolean getConvertConstantTypes () {
    return mConvertConstantTypes ;
  }

  /**
   * Sets true if constant parameters are converted according to the type of items
   * property or resolver.resolveName discovered name.
   *
   * @beanme
   **/
  public void setConvertConstantTypes (boolean pConvertConstantTypes) {
    mConvertConstantTypes = pConvertConstantTypes;
  }


  //-------------------------------------
  // property: logger
  //-------------------------------------

  protected ApplicationLogging mLogger = null;

  /**
   * Returns this <code>RuleBasedRepositoryTargeter</code>'s logger.
   *
   * @beanme
   **/
  public ApplicationLogging getLogger () {
    return mLogger;
  }

  /**
   * Sets this <code>RuleBasedRepositoryTargeter</code>'s logger.
   *
   * @beanme
   **/
  public void setLogger (ApplicationLogging pLogger) {
    mLogger = pLogger;
  }


  //-------------------------------------
  // property: ruleSet
  //-------------------------------------

  /**
   * Returns this <code>RuleBasedRepositoryTargeter</code>'s ruleset.
   *
   * @beaninfo hidden: true
   **/
  public RuleSet getRuleSet () {
    if (mRuleSetService == null) {
      return null;
    }
    try {
      return mRuleSetService.getRuleSet();
    }
    catch (RuleSetException e) {
      // A RuleSetException from the service is logged and turned into null, so callers see the
      // same result as having no rule set or no service.
      if (isLoggingError())
        logError(e);
      return null;
    }
  }

  
  //-------------------------------------
  /**
   * Start operations.  Before starting, be sure to set required properties.
   *
   * @exception TargetingException If an error occurs during startup.
   **/
  public void start() 
    throws TargetingException
  {
    // Startup fails when either the repository or the rule set service is missing, so target() can
    // use mRuleSetService without a null check once the service has started.
    if (mRepository == null)
      throw new TargetingRepositoryException
        (ResourceUtils.getMsgResource("targeterNoRepository",
                                      MY_RESOURCE_NAME, sResourceBundle));
    // Sanity check
    if (mRuleSetService == null)
      throw new TargetingException
        (ResourceUtils.getMsgResource("targeterNoRuleSetService",
                                      MY_RESOURCE_NAME, sResourceBundle));

    // The rule set is fetched here only for debug logging. With debug off, a rule set that cannot
    // be loaded does not fail startup and only shows up later in target().
    if (isLoggingDebug()) {
      try {
        RuleSet ruleSet = mRuleSetService.getRuleSet();
        logDebug("ruleset:" + (ruleSet == null ? " null" : "\n" + ruleSet.toString("  ")));
      } catch (RuleSetException e) {
        throw new TargetingException (e.toString(), e);
      }
    }
  }

  
  /**
   * Returns an array of objects corresponding to this Targeter's target
   * criteria, as evaluated in the context of <code>pNameResolver</code>.
   *
   * @param pNameResolver The NameResolver in whose context the RuleSet
   * rules will be evaluated.
   * @exception TargetingException if an exception occurs while targeting.
   *
   * @see #target(NameResolver,int,int)
   */
  @Override
  public Object[] target(NameResolver pNameResolver) 
    throws TargetingException
  {
    // Start index 0 with max -1 asks for every matching item.
    return target(pNameResolver, 0, -1);
  }
  

  //---------------------------------
  /**
   * Returns an array of objects corresponding to this Targeter's target
   * criteria, as evaluated in the context of <code>pNameResolver</code>.
   *
   * @param pNameResolver The NameResolver in whose context the RuleSet
   * rules will be evaluated.
   * @param pMaxNumber The maximum number of targets to return.
   * A value of -1 indicates all possible targets should be returned.
   * @exception TargetingException if an exception occurs while targeting.
   *
   * @see #target(NameResolver,int,int)
   */
  @Override
  public Object[] target(NameResolver pNameResolver, int pMaxNumber) 
    throws TargetingException
  {
    // A max of -1 returns all targets from index 0.
    return target(pNameResolver, 0, pMaxNumber);
  }
  
  //---------------------------------
  /**
   * Returns an array of objects corresponding to this Targeter's target
   * criteria, as evaluated in the context of <code>pNameResolver</code>.
   * Returns null if the rules produce no query.
   *
   * @param pNameResolver The NameResolver in whose context the RuleSet
   * rules will be evaluated.
   * @param pStartIndex The 0 based index at which to begin returning
   * objects in the list of all possible targets.
   * @param pMaxNumber The maximum number of targets to return.
   * A value of -1 indicates all possible targets should be returned.
   * @exception TargetingException if an exception occurs while targeting.
   *
   * @see #target(NameResolver)
   * @see #target(NameResolver,int)
   */
  @Override
  public Object[] target(NameResolver pNameResolver, int pStartIndex, int pMaxNumber) 
    throws TargetingException
  {
    // The view and its query builder are checked first, so a misconfigured repository fails before
    // any rules are read or evaluated.
    RepositoryView view = null;
    try {
      view = getRepositoryView();
    }
    catch (RepositoryException e) {
      // Only the message text is kept here; the RepositoryException is not attached as a cause.
      throw new TargetingException (e.toString());
    }
    if (view == null)
      throw new TargetingException
        (ResourceUtils.getMsgResource("targeterNoRepositoryView",
                                      MY_RESOURCE_NAME, sResourceBundle));
    QueryBuilder queryBuilder = view.getQueryBuilder();
    if (queryBuilder == null)
      throw new TargetingException
        (ResourceUtils.getMsgResource("targeterNoQuerySupport",
                                      MY_RESOURCE_NAME, sResourceBundle));

    // Get query from ruleset via getRules().createQuery();

    SortDirectives sortby     = null;
    SiteRuleTree siteFilter      = null;
    ContextFilteringRules siteQueryFilter = null;

    RuleNode rules = null;
    try {
      // A null rule set and a null rule tree are both errors, unlike getRuleSet(), which quietly
      // returns null.
      RuleSet ruleSet = mRuleSetService.getRuleSet();
      if (ruleSet == null)
        throw new TargetingException
          (ResourceUtils.getMsgResource("targeterNullRuleSet",
                                        MY_RESOURCE_NAME, sResourceBundle));
      
      rules = ruleSet.getRules();
      if (rules == null)
        throw new TargetingException
          (ResourceUtils.getMsgResource("targeterNullRules",
                                        MY_RESOURCE_NAME, sResourceBundle));
      
      siteFilter = ruleSet.getSiteFilter();
      
      if (isLoggingDebug())
        logDebug("unevaluated rules:\n" + rules.toString("  "));
      
      // the sort order is either given directly or as a reference to resolve
      Object sortbyObject = ruleSet.getSortby();
      // The sort order is either a SortDirectives object or a SortDirectivesReference resolved
      // against the caller's resolver, so it can vary per request. Any other type fails the cast
      // with a ClassCastException, which is not caught here.
      if (sortbyObject != null) {
        if (sortbyObject instanceof SortDirectives) {
          sortby = (SortDirectives)sortbyObject;
        }
        else {
          SortDirectivesReference ref = (SortDirectivesReference) sortbyObject;
          sortby = ref.resolveReference(pNameResolver);
        }
      }
    }
    catch (RuleSetException e) {
      throw new TargetingException (e.toString());
    }

    Query query = null;
    RepositoryItem[] targets = null;

    //
    // create the query
    //
    
    try {
      // With conversion on, the view's item descriptor is passed in so that constants in the rules
      // can be converted to the types of the item properties.
      if (mConvertConstantTypes) {
        query = rules.createQueryWithConversion(pNameResolver,
                                                view.getItemDescriptor(),
                                                queryBuilder);
      }
      else {
        query = rules.createQuery(pNameResolver, queryBuilder);
      }

      /* if query is null here, the query targeter should
         return no targets
      */
      if (query == null) {
        // A null query means the rules cannot match anything. The method then returns null rather
        // than an empty array and never runs a query.
        if (isLoggingDebug())
          logDebug("null returned by createQuery; returning no targets");
        return (null);
      }

      //
      // site filters must now be added
      //
      if (siteFilter != null) {
        // Site filtering is applied after the rules are turned into a query, so the membership
        // filters wrap the whole rule query. A site filter that has no context filtering rules
        // leaves the query unchanged.
        siteQueryFilter = siteFilter.getContextFilteringRules ();
        if (siteQueryFilter != null) {
          query = view.getQueryBuilder().addContextMembershipFilters(query, siteQueryFilter);
        }
      }
      
      //
      // execute the query
      //
      
      if (isLoggingDebug())
        logDebug("executing query: " + query
                 + ", startIndex: " + pStartIndex+", maxNumber: " + pMaxNumber
                 + ", siteFilter:" + (siteQueryFilter == null ? " null" : "\n"+siteQueryFilter.toString("  "))
                 + ", sortby:" + (sortby == null ? " null" : "\n" +sortby.toString("  ")));
      
      // The end index is exclusive: start 10 with max 5 asks for indexes 10 to 14. This sum is not
      // checked for overflow.
      if (pMaxNumber != -1) {
        if (sortby == null)
          targets = view.executeQuery(query, pStartIndex, pStartIndex+pMaxNumber, null);
        else
          targets = view.executeQuery(query, pStartIndex, pStartIndex+pMaxNumber, sortby);
      } else if (pStartIndex != 0) {
        // With no maximum but a nonzero start, every result from the start index onward is
        // returned.
        if (sortby == null)
          targets = view.executeQuery(query, pStartIndex, null);
        else
          targets = view.executeQuery(query, pStartIndex, sortby);
      } else {
        // Start 0 with no maximum is the plain, unbounded query.
        if (sortby == null)
          targets = view.executeQuery(query);
        else
          targets = view.executeQuery(query, sortby);
      }
      
      // The view's result is returned as it is, so targets may be null as well as empty.
      if (isLoggingDebug())
        logDebug("query returned " + (targets == null ? "null" : targets.length + " elements"));
      
      return targets;
    }
    catch (RuleException e) {
      // RuleException covers failures while building the query and RepositoryException covers
      // failures while running it. Each gets its own message key and is kept as the cause.
      Object params[] = { e.toString() };
      throw new TargetingException
        (ResourceUtils.getMsgResource("targeterCreateQueryError",
                                      MY_RESOURCE_NAME, sResourceBundle, params),
         e);
    }
    catch (RepositoryException e) {
      Object params[] = { e.toString() };
      throw new TargetingException
        (ResourceUtils.getMsgResource("targeterExecuteQueryError",
                                      MY_RESOURCE_NAME, sResourceBundle, params),
         e);
    }
  }

  //-------------------------------------
  /**
   * Calls the start() method.
   *
   * @exception ServiceException if an error occurs while starting the service.
   **/
  @Override
  public void doStartService() 
      throws ServiceException 
  {
    try {
      if (isLoggingDebug())
        logDebug("Starting up " + getName());

      start();

      if (isLoggingDebug())
        logDebug(getName() + " started");
    }      
    catch (TargetingException e) {
      // Configuration errors from start() are rethrown as ServiceException, so the service does
      // not start.
      throw new ServiceException(e.toString(), e);
    }
  }


  //-------------------------------------
  // property: LoggingInfo
  //-------------------------------------
  /**
   * Returns true if logInfo is enabled.
   **/
  @Override
  public boolean isLoggingInfo () {
    // When a logger is set, every logging flag and log call below goes to it instead of this
    // service's own logging state.
    if (mLogger != null)
      return mLogger.isLoggingInfo();
    
    return super.isLoggingInfo();
  }
  
  /**
   * If set to true, the Service will log messages at the Information level.
   **/
  @Override
  public void setLoggingInfo (boolean pLogging) {
    if (mLogger != null)
      mLogger.setLoggingInfo(pLogging);
    else
      super.setLoggingInfo(pLogging);
  }
  

  //-------------------------------------
  // property: LoggingWarning
  //-------------------------------------
  /**
   * Returns true if logWarning is enabled.
   **/
  @Override
  public boolean isLoggingWarning () {
    if (mLogger != null)
      return mLogger.isLoggingWarning();

    return super.isLoggingWarning();
  }
  
  /**
   * If set to true, the Service will log messages at the Warning level.
   **/
  @Override
  public void setLoggingWarning (boolean pLogging) {
    if (mLogger != null)
      mLogger.setLoggingWarning(pLogging);
    else
      super.setLoggingWarning(pLogging);
  }
  

  //-------------------------------------
  // property: LoggingError
  //-------------------------------------
  /**
   * Returns true if logError is enabled.
   **/
  @Override
  public boolean isLoggingError () {
    if (mLogger != null)
      return mLogger.isLoggingError();

    return super.isLoggingError();
  }
  
  /**
   * If set to true, the Service will log messages at the Error level.
   **/
  @Override
  public void setLoggingError (boolean pLogging) {
    if (mLogger != null)
      mLogger.setLoggingError(pLogging);
    else
      super.setLoggingError(pLogging);
  }
  

  //-------------------------------------
  // property: LoggingDebug
  //-------------------------------------
  /**
   * Returns true if logDebug is enabled.
   **/
  @Override
  public boolean isLoggingDebug () {
    if (mLogger != null)
      return mLogger.isLoggingDebug();

    return super.isLoggingDebug();
  }
  
  /**
   * If set to true, the Service will log messages at the Debug level.
   **/
  @Override
  public void setLoggingDebug (boolean pLogging) {
    if (mLogger != null)
      mLogger.setLoggingDebug(pLogging);
    else
      super.setLoggingDebug(pLogging);
  }
  

  //-------------------------------------
  /**
   * Logs an informational message.
   **/
  @Override
  public void logInfo (String pMessage) {
    if (mLogger != null)
      mLogger.logInfo(pMessage);
    else
      super.logInfo(pMessage);
  }

  /**
   * Logs an informational exception.
   **/
  @Override
  public void logInfo (Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logInfo(pThrowable);
    else
      super.logInfo(pThrowable);
  }

  /**
   * Logs an informational message and an exception.
   **/
  @Override
  public void logInfo (String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logInfo(pMessage, pThrowable);
    else
      super.logInfo(pMessage, pThrowable);
  }
  

  //-------------------------------------
  /**
   * Logs a warning message.
   **/
  @Override
  public void logWarning (String pMessage) {
    if (mLogger != null)
      mLogger.logWarning(pMessage);
    else
      super.logWarning(pMessage);
  }

  /**
   * Logs a warning exception.
   **/
  @Override
  public void logWarning (Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logWarning(pThrowable);
    else
      super.logWarning(pThrowable);
  }
  
  /**
   * Logs a warning message and an exception.
   **/
  @Override
  public void logWarning (String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logWarning(pMessage, pThrowable);
    else
      super.logWarning(pMessage, pThrowable);
  }
  

  //-------------------------------------
  /**
   * Logs an error message.
   **/
  @Override
  public void logError (String pMessage) {
    if (mLogger != null)
      mLogger.logError(pMessage);
    else
      super.logError(pMessage);
  }
  
  /**
   * Logs an error exception.
   **/
  @Override
  public void logError (Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logError(pThrowable);
    else
      super.logError(pThrowable);
  }

  /**
   * Logs an error message and an exception.
   **/
  @Override
  public void logError (String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logError(pMessage, pThrowable);
    else
      super.logError(pMessage, pThrowable);
  }
  

  //-------------------------------------
  /**
   * Logs a debug message.
   **/  
  @Override
  public void logDebug (String pMessage) {
    if (mLogger != null)
      mLogger.logDebug(pMessage);
    else
      super.logDebug(pMessage);
  }
  
  /**
   * Logs a debug exception.
   **/
  @Override
  public void logDebug (Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logDebug(pThrowable);
    else
      super.logDebug(pThrowable);
  }

  /**
   * Logs a debug message and an exception.
   **/
  @Override
  public void logDebug (String pMessage, Throwable pThrowable) {
    if (mLogger != null)
      mLogger.logDebug(pMessage, pThrowable);
    else
      super.logDebug(pMessage, pThrowable);
  }


}
