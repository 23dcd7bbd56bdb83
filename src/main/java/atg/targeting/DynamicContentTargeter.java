package atg.targeting;

import atg.beans.DynamicBeans;
import atg.core.util.ResourceUtils;
import atg.core.util.StringList;
import atg.multisite.SiteContextManager;
import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericService;
import atg.nucleus.IgnorableServiceException;
import atg.nucleus.ServiceException;
import atg.nucleus.SimpleConfigurationState;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;
import atg.repository.SortDirectives;
import atg.service.dynamo.LangLicense;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.targeting.overrides.MultisiteOverrideContainer;
import atg.targeting.overrides.TargetingObjectsFactory;
import atg.targeting.rules.RuleNodeDisplayContext;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RuleSetException;
import atg.targeting.rules.RulesFileParseException;

import java.beans.IntrospectionException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The DynamicContentTargeter is a Targeter
 * (i.e. implements <code>atg.targeting.Targeter</code>)
 * that builds rule based targeters from ruleset strings
 * against a Repository.
 * It also keeps track of content shown and can limit how much of a given
 * item can be shown to any given context.

 <PRE>
 *@see atg.repository.Repository
 *@see atg.nucleus.GenericService
 </PRE>
 */
public class DynamicContentTargeter extends GenericService
    implements
                Targeter
                , RepositoryTargeter
                , ContentHistoryManager
                , PCCEditableComponent
                , TargetingObjectsFactory<RuleBasedRepositoryTargeter>
{
    //------------------------------------
    // class constants
    //------------------------------------

    /**
     * <b>ClassVersionID</b> <br>
     * Identifies the class version and revision for version control systems.
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/targeting/DynamicContentTargeter.java#3 $$Change: 1174377 $";

    static final String MY_RESOURCE_NAME =
        "atg.targeting.TargetingResources";
    
    /**
     * Loaded once when the class loads, using the licensed default locale.
     */
    static ResourceBundle sResourceBundle =
        ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

    //------------------------------------
    // Static Initializer
    //------------------------------------
    static {
        // If bean typer has not been registered
        // for this bean, then do it now.
        if (DynamicBeans.getBeanTyper (RepositoryTargeter.class) == null) {
            DynamicBeans.registerBeanTyper
		(RepositoryTargeter.class
		 , new RepositoryTargeterBeanTyper ());
        }
    } // end of static initializer

    //------------------------------------
    // member variables
    //------------------------------------

    // General bean properties
    /**
     The repository where targeting items are stored.
     */
    protected Repository mRepository;

    protected String mRepositoryViewName;

    /**
     An array of ruleset strings that are used to build RuleSets and later build Targeting Items.
     */
    protected StringList mRulesets;

    protected StringList mRuleStrings;

    // Items that control how targeting objects are sorted
    /**
     The sort order that targeters should apply to items in the repository.  This is a String simply because
     it has to be translated into a SortDirectives before it can be used.
     */
    protected String mSortBy;

    protected SortDirectives mSortDirectives;

    /**
     an array of targeters that are built from the RuleSet and used to target to items
     */
    protected RuleBasedRepositoryTargeter[] mTargeters;

    /**
     The number of times a given item can be shown to another item context.
     */
    protected int mImpressionLimit = -1;

    /**
     This flag indicates whether the impression limit should apply only to a given context of the repository
     or across all contexts.  The default is to be limited only to the given context.
     */
    protected boolean mImpressionLimitPerTargeter = true;

    protected String mDescription;

    /**
     * The Nucleus path used to resolve the ContentHistory.
     */
    protected String mContentHistoryPath;

    /** the logger this instance will use. */
    ApplicationLogging mLogger;

    /** the rulesets that override the default rulesets */
    protected Map<String, String> mOverriddenRulesets;

    /** the targeters created from the overriden rulesets. */
    protected MultisiteOverrideContainer<RuleBasedRepositoryTargeter> mOverriddenTargeters;
    
    //------------------------------------
    // property: Repository
    //------------------------------------

    /**
     Set the repository where targeting items are stored.  This rebuilds any
     dependent targeters.
     @beaninfo expert: false
     units: None
     */
    public void setRepository (Repository pRepository)
	throws TargetingException
    {
	// The value is stored only when it differs, so setting an equal repository does not rebuild
	// the targeters.
	if (mRepository == null || ! mRepository.equals (pRepository)) {
	    mRepository = pRepository;
	    // Update the targeters that depend on the repository
	    updateTargeters (false);
	}
    }

    /**
     Return the repository where targeting items are stored.
     @return The Repository which is used by this Targeter
     */
    public Repository getRepository () { return mRepository; }

    //------------------------------------
    // property: RepositoryViewName
    //------------------------------------

    public void setRepositoryViewName (String pRepositoryViewName)
	throws TargetingException
    {
	if (mRepositoryViewName == null
	    || ! mRepositoryViewName.equals (pRepositoryViewName)) {
	    mRepositoryViewName = pRepositoryViewName;
	    // Update the targeters that depend on the repository
	    updateTargeters (false);
	}
    }

    public String getRepositoryViewName () { return mRepositoryViewName; }

    public RepositoryView getRepositoryView ()
	 throws RepositoryException
    {
        return (TargeterUtils.getRepositoryView (mRepository,
						 mRepositoryViewName));
    }

    //------------------------------------
    // property: rulesets
    //------------------------------------

    /**
     * Sets the strings that specify the rulesets.
     * @param pRulesets the string representations of the RuleSets
     * @beaninfo attribute: default "null"
     */
    public void setRulesets (StringList pRulesets)
	throws TargetingException
    {
	if (mRulesets == null || ! mRulesets.equals (pRulesets)) {
	    mRulesets = pRulesets;
	    // Update the targeters based on the new rulesets
	    updateTargeters (false);
	}
    }

    /**
     * @return The Rulesets that this targeter is targeting off of
     */
    public StringList getRulesets () { return mRulesets; }

    //------------------------------------
    // ruleStrings
    //------------------------------------

    public void setRuleStrings (StringList pRuleStrings) {
	// Unlike the ruleset setters, this does not trigger a targeter rebuild.
	mRuleStrings = pRuleStrings;
    }

    /**
     * @return The rule strings of this targeter
     */
    public StringList getRuleStrings () { return mRuleStrings; }

    /**
     * @beaninfo hidden: true
     *           indexedReadable: true:
     *           indexedWritable: true
     **/
    public String[] getDisplayRuleStrings ()
    {
      return getDisplayRuleStrings (null);
    }

    /**
     * @beaninfo hidden: true
     *           indexedReadable: true:
     *           indexedWritable: true
     **/
    public String[] getDisplayRuleStringsUsingCurrentRequest ()
    {
      DynamoHttpServletRequest request;

      // Any failure to get the request or build the strings is logged, and null is returned in
      // place of an array.
      try {
        request = ServletUtil.getCurrentRequest ();
        return getDisplayRuleStrings (request);
      }
      catch (Exception e) {
        if (isLoggingError())
          logError (e);
      }
      return (null);
    }

    /**
     * @beaninfo hidden: true
     *           indexedReadable: true:
     *           indexedWritable: true
     **/
    public String[] getDisplayRuleStrings (DynamoHttpServletRequest pRequest)
    {
      try {
        // The field is read once into a local so a concurrent stop cannot null it out partway
        // through the loop.
        RuleBasedRepositoryTargeter[] targeters = mTargeters;
        if (targeters == null)
          return (new String[] {});

        RepositoryView view = null;
        try {
          // A missing view only costs property display names, so the rules are still shown without
          // it.
          view = getRepositoryView();
        }
        catch (RepositoryException X) {
          // Move on if we couldn't get one.
        }

        ArrayList<String> displayStrings = new ArrayList<String>(targeters.length);
        for (RuleBasedRepositoryTargeter targeter : targeters) {
          RuleSet ruleSet = targeter.getRuleSet();
          if (ruleSet == null)
            displayStrings.add("No rule set.");
          else {
            // Use the ruleset's display rules string method
            // and pass the context (for resolving property
            // display names).
            displayStrings.add(ruleSet.getDisplayRulesString
                               (new RuleNodeDisplayContext (view, null, pRequest)));
          }
        }
        return displayStrings.toArray(new String[displayStrings.size()]);
      }
      catch (RuntimeException e) {
        logError (e);
        throw e;
      }
    }
    
    /**
     *@return the number of rulesets that are currently specified
     *@hidden true
     */
    public int getNumRulesets ()
    {
      if (mRulesets != null)
        return mRulesets.size();
      else
        return 0;
    }

    //------------------------------------
    // property: SortBy
    //------------------------------------

    /**
     * Sets the property SortBy.  The format is
     * "propertyName (ascending | descending) [, propertyName (ascending | descending)]+" and are delimited
     * by commas.
     */
    public void setSortBy (String pSortBy) throws TargetingException
    {
	// The directives are built before any field changes, so a bad sort string throws and leaves
	// both the string and the directives as they were.
	if (mSortBy == null || ! mSortBy.equals (pSortBy)) {
	    // Update the sort directives
	    mSortDirectives = buildSortDirectives (pSortBy);
	    mSortBy = pSortBy;
	    updateTargeters (false);
	}
    }

    /**
     * Return the sort order that targeters should apply to items in the repository.
     */
    public String getSortBy () { return mSortBy; }

    //------------------------------------
    // property: impressionLimit
    //------------------------------------

    /** Set the limit on how many times an item should be shown to another item.
     * @beaninfo units: None
     */
    public void setImpressionLimit (int pImpressionLimit)
    { mImpressionLimit = pImpressionLimit; }

    public int getImpressionLimit ()
    { return mImpressionLimit; }

    //------------------------------------
    // property: contentHistoryPath
    //------------------------------------

    /**
     * @beaninfo units: None
     */
    public void setContentHistoryPath (String pContentHistoryPath)
    { mContentHistoryPath = pContentHistoryPath; }

    public String getContentHistoryPath ()
    { return mContentHistoryPath; }

    //------------------------------------
    // property: impressionLimitPerTargeter
    //------------------------------------

    /** This toggle indicates whether the impression limit should be maximum per item context, or
     * for the entire repository.
     * @beaninfo units: None
     */
    public void setImpressionLimitPerTargeter (boolean pImpressionLimitPerTargeter)
    { mImpressionLimitPerTargeter = pImpressionLimitPerTargeter; }
    
    public boolean isImpressionLimitPerTargeter () { return mImpressionLimitPerTargeter; }

    //------------------------------------
    // property: Description
    //------------------------------------

    public void setDescription (String pDescription)
    {
      System.out.println ("Setting description to " + pDescription);
	mDescription = pDescription; }

    public String getDescription () { return mDescription; }

    //------------------------------------
    // property: Logger
    //------------------------------------

    public void setLogger (ApplicationLogging pLogger) {
        mLogger = pLogger;
    }

    public ApplicationLogging getLogger () { return mLogger; }
    
    //------------------------------------
    // property: siteRulesets
    //------------------------------------

    /**
     * Sets a map of ruleset strings to site Id strings.
     * A site ruleset string is a string that specifies a rule set 
     * which should override the default ruleset when the ACC user is 
     * in specified site. 
     *
     * @param pSiteReulsets A map of ruleset strings to site Id strings
     *
     * @exception TargetingException
     **/
    @Deprecated
    public void setSiteRulesets (Map<String, String> pSiteReulsets) throws TargetingException {
        setOverriddenRulesets(pSiteReulsets);
    }
    
    /**
     * Gets the map of ruleset strings to site Id strings.
     *
     * @return a map of string rule sets to site Id strings
     **/
    @Deprecated
    public Map<String, String> getSiteRulesets () {
        return getOverriddenRulesets();
    }

    /**
     * <p>Sets a map of ruleset strings to Id strings. A overridden ruleset 
     * string is a string that specifies a rule set used when certain
     * conditions are met. For example, you can add a map of site Id string
     * to rulesets to override the default rulesets. As a result of this
     * set, a new targeter is created and associated with these override
     * rulesets that is used when a certain condition is true.
     * <p>
     * For example, when the ACC user is in a certain site.
     * 
     *
     * @param pOverriddenRulesets A map of ruleset strings to object idstrings
     *
     * @exception TargetingException
     **/
    public void setOverriddenRulesets(Map<String, String> pOverriddenRulesets)
	throws TargetingException
    {
        if (mOverriddenRulesets == null ||
            !(mOverriddenRulesets.equals(pOverriddenRulesets)))
        {
            mOverriddenRulesets = pOverriddenRulesets;
            updateTargeters (false);
        }
    }

    /**
     * Gets the map of ruleset strings to Id strings. @see setOverriddenRulesets.
     *
     * @return a map of string rule sets to ID strings
     **/
    public Map<String, String> getOverriddenRulesets() {
        return mOverriddenRulesets;
    }

    //------------------------------------
    // Targeter methods
    //------------------------------------

    /** This is where the magic happens.  The method attempts to return a targeted item of content which has not yet exceeded
     * its impression limit, if one is present.  If all items have exceeded their impression count then null is returned.
     * @beaninfo units: None
     */
    public Object[] target (NameResolver pNameResolver)
	throws TargetingException
    {
	Object[] results = null;
        Targeter[] targeters = mTargeters;
        String siteId = SiteContextManager.getCurrentSiteId();
        RuleBasedRepositoryTargeter[] siteTargeters =
            lookForOverriddenTargetersBySiteId(siteId);
        // Site overrides replace the default targeters entirely. When any override exists for the
        // current site the defaults are not consulted, even if every override returns null.
        if (siteTargeters != null) {
          vlogDebug("Using site override for site {0}.",
                    new Object[] { siteId });
          // The first targeter whose filtered result is not null wins, so ruleset order sets
          // priority.
          for (int n = 0; n < siteTargeters.length; n++)
            if ((results = filter(pNameResolver,
                                  siteTargeters[n].target(pNameResolver))) !=
                null)
              return results;
        }
        else if (targeters != null)
            for (int n = 0; n < targeters.length; n++)
              if ((results = filter(pNameResolver,
                                    targeters[n].target(pNameResolver))) !=
                  null)
                return results;
        return null;
    }

    /** This is where the magic happens.  The method returns an array containing navigation
     * items whose content is targeted to the context and has not yet been shown that often.
     * The N value limits the number of these items returned.
     * If all items have been shown to the appropriate number of times then null is returned.
     * @param pNameResolver The Context that is used to target
     * @param pMaxNumber The maximum number of items that can be found
     * @return an array containing the targeted Item(s)
     * @beaninfo units: None
     */
    public Object[] target (NameResolver pNameResolver, int pMaxNumber)
	throws TargetingException
    {
	Object[] results = null;
	Targeter[] targeters = mTargeters;
        String siteId = SiteContextManager.getCurrentSiteId();
        RuleBasedRepositoryTargeter[] siteTargeters =
            lookForOverriddenTargetersBySiteId(siteId);
	// With no impression limit the count is handed to each targeter directly. With a limit, each
	// targeter returns its full result, which is then filtered and cut to pMaxNumber, so items
	// over the limit do not use up slots.
	if (mImpressionLimit == -1) {
          if (siteTargeters != null) {
            vlogDebug("Using site override for site {0}.",
                      new Object[] { siteId });
            for (int n = 0; n < siteTargeters.length; n++)
              if ((results = siteTargeters[n].target(pNameResolver, pMaxNumber))
                  != null)
                return results;
          }
          else if (targeters != null) {
            for (int n = 0; n < targeters.length; n++)
              if ((results = targeters[n].target(pNameResolver, pMaxNumber))
                  != null)
                return results;
          }
          return null;
        }
	else {
          // For example, a targeter returning 10 items with 3 over the limit and pMaxNumber 5
          // yields the first 5 of the remaining 7.
          if (siteTargeters != null) {
            for (int n = 0; n < siteTargeters.length; n++)
              if ((results = filter(pNameResolver,
                                    siteTargeters[n].target(pNameResolver))) !=
                  null)
                return atMost(pMaxNumber, results);
          }
          else if (targeters != null)
            for (int n = 0; n < targeters.length; n++)
              if ((results = filter(pNameResolver,
                                    targeters[n].target(pNameResolver))) !=
                  null)
                return atMost(pMaxNumber, results);
        }
        return null;
    }

    public Object[] target (NameResolver pNameResolver, int pStartIndex, int pMaxNumber)
	throws TargetingException
    {
	Object[] results = null;
	Targeter[] targeters = mTargeters;
        String siteId = SiteContextManager.getCurrentSiteId();
        RuleBasedRepositoryTargeter[] siteTargeters =
            lookForOverriddenTargetersBySiteId(siteId);
        if (siteTargeters != null) {
          vlogDebug("Using site override for site {0}.",
                              new Object[] { siteId });
          // The start index is applied by the targeter before filtering, so items removed by the
          // impression limit are not replaced from later positions.
          for (int n = 0; n < siteTargeters.length; n++)
            if ((results = siteTargeters[n].target(pNameResolver, pStartIndex, pMaxNumber)) != null) {
              // Check the impression here.
              results = filter(pNameResolver, results);
              return atMost(pMaxNumber, results);
            }
        }
        else
          if (targeters != null)
            for (int n = 0; n < targeters.length; n++)
              if ((results = targeters[n].target(pNameResolver, pStartIndex, pMaxNumber)) != null) {
                // Check the impression here.
                results = filter(pNameResolver, results);
                return atMost(pMaxNumber, results);
              }
        return null;
    }

    //----------------------------------------
    /** @param pSiteId the site ID for which to return
     * the special targeters.
     * @return An array of targeters (which either will contain each
     * and every targeter for the given site or which will be null).
     * @exception TargetingException
     **/
    private RuleBasedRepositoryTargeter[]
	lookForOverriddenTargetersBySiteId (String pSiteId)
	throws TargetingException
    {
        if (mOverriddenTargeters == null)
          return null;

      vlogDebug("Checking for site override rule for site {0}.",
                new Object[] { pSiteId });

      List<RuleBasedRepositoryTargeter> l = 
          mOverriddenTargeters.findTargetingObjectsBySiteId(pSiteId);
        // An empty list is turned into null so callers can test a single condition to fall back to
        // the default targeters.
        return l.isEmpty() ?
            null : 
            l.toArray(new RuleBasedRepositoryTargeter[l.size()]);
    } // end of lookForOverriddenTargetersBySiteId ()

        //------------------------------------
    // ContentHistoryManager methods
    //------------------------------------

    /** The registerContentShown method notifies the targeter that content has been shown by
     * using the supplied context.
     * @param pNameResolver - The NameResolver that should be searched for an item
     * @param pItem - The item represented by the RepositoryItem
     * @beaninfo units: None
     */
    @Override
  public void registerContentShown (NameResolver pNameResolver,
                                      RepositoryItem pItem)
    {
      ContentHistory history;
      if ((history = getContentHistory(pNameResolver)) != null)
        history.registerContentShown(getContentHistoryContext(), pItem);
    }

    /** This method tells whether the given item has been shown to this contextual item.
     * @param pNameResolver - The NameResolver that should be searched for an item
     * @param pItem - The item represented by the RepositoryItem
     */
    @Override
  public boolean isContentShown (NameResolver pNameResolver,
                                   RepositoryItem pItem)
    {
      ContentHistory history;
      if ((history = getContentHistory(pNameResolver)) != null)
        return history.isContentShown(getContentHistoryContext(), pItem);
      else
        return (false);
    }

    /** This method tells how many times the given item has been shown to this contextual item.
     * @param pNameResolver - The NameResolver that should be searched for an item
     * @param pItem - The item represented by the RepositoryItem
     * @beaninfo units: None
     */
    @Override
  public int countContentShown (NameResolver pNameResolver,
                                  RepositoryItem pItem)
    {
      ContentHistory history;
      if ((history = getContentHistory(pNameResolver)) != null)
        return history.countContentShown(getContentHistoryContext(), pItem);
      else
        return (0);
    }

    //------------------------------------
    // Service methods
    //------------------------------------

    /**
     * Start the service.  This <b>must</b> be called before using the
     * service.  This method turns around and calls <code>start()</code>.
     * @exception ServiceException Is thrown if we catch a TargetingException
     * while calling <code>start()</code>.  This catching is done so this class
     * can be used as a service.
     */
    @Override
    public void doStartService () throws ServiceException
    {
      try {
        if (isLoggingDebug ())
          logDebug ("Starting " + getName ());
        start ();
        if (isLoggingDebug ())
          logDebug (getName () + " started");
      } // end of try
        catch (TargetingRepositoryException tre) {
          throw new IgnorableServiceException (tre.toString (), tre);
        } catch (TargetingException te) {
          throw new ServiceException (te.toString (), te);
        } // end of try-catch

    } // end of doStartService ()

    /**
     * Stop the service.  This <b>must</b> be called at the end of
     * this service's lifecycle.  This references <code>stop()</code>.
     */
    @Override
    public void doStopService ()
    {

        // Just call stop ().
        if (isLoggingDebug ())
          logDebug ("Stopping " + getName ());
        stop ();
        if (isLoggingDebug ())
          logDebug (getName () + " stopped");

    } // end of doStopService ()

    //------------------------------------
    // Lifecycle methods
    //------------------------------------

    /**
     * Build the targeters from the configured rulesets.  This <b>must</b>
     * be called before using the targeter.
     * @exception TargetingException Is thrown if there is a problem
     * with the Ruleset that was provided.
     * It is recommended that this method be called using a
     * startService method call from a service container.
     */
    public void start () throws TargetingException
    {
        updateTargeters (true);
    }

    /**
     * Discard the built targeters.
     * It is recommended that this method be called using a
     * stopService method call from a service container.
     */
    public void stop ()
    { 
      // Only the default targeters are dropped. Override targeters stay, and updateTargeters keeps
      // rebuilding them on later property changes.
      zapTargeters();
    }

    //------------------------------------
    // protected methods
    //------------------------------------

    /**
     * Resolves the ContentHistory found at the content history path.
     * @param pNameResolver the resolver used to look up the ContentHistory
     * @return the ContentHistory, or null if none is found
     */
    public ContentHistory getContentHistory (NameResolver pNameResolver)
    {
        // Null is returned when the path is unset, the resolver is null, or the resolved object is
        // not a ContentHistory. Callers then treat the item as never shown, with a count of 0.
        Object obj;
        if (mContentHistoryPath != null &&
            pNameResolver != null &&
            (obj = pNameResolver.resolveName (mContentHistoryPath)) != null &&
            obj instanceof ContentHistory)
            return (ContentHistory)obj;
        else
            return (null);
    } // end of getContentHistory ()

    /**
     * @return Either @this@ or @null@ depending on whether
     * impression limit is global or local.
     */
    public Object getContentHistoryContext ()
    {
      // Returning this keeps a separate history per targeter. Returning null makes the count
      // shared by every targeter that uses the same content history.
      if (mImpressionLimitPerTargeter)
        return this;
      else
        return null;
    } // end of getContentHistoryContext ()

    /**
     * Called to update any targeters that are built from the
     * rulesets that have been set as properties on this
     * targeter.
     * If a problem occurs reading the bean properties,
     * that problem will be thrown.
     * @exception atg.targeting.TargetingException
     **/
    protected void updateTargeters (boolean pCreate)
      throws TargetingException
    {
      // Existing default targeters are rebuilt on any property change, but they are first created
      // only when pCreate is true, which happens at start. Setters called before start therefore
      // only record values.
      if (mTargeters != null || pCreate)
        mTargeters = buildTargeters (mRepository, mRepositoryViewName,
                                     mRulesets, mSortDirectives);
      // Also try to update the overridden targeters.
      if (mOverriddenTargeters != null || pCreate) {
        if (mOverriddenTargeters !=  null)
          mOverriddenTargeters.clear();
        else
          mOverriddenTargeters = new MultisiteOverrideContainer<RuleBasedRepositoryTargeter>();
        // Now we need to create the targeters based on the overriden
        // rulesets (and their respective property names and
        // values).
        mOverriddenTargeters.update(mOverriddenRulesets, this);
      }
    } // end of updateTargeters ()

    protected void zapTargeters() {
      mTargeters = null;
    }

    /**
     * Returns the targeters built from the default rulesets.
     *
     * @return Targeter[]
     **/
    public Targeter[] getTargeters()
    {
      return mTargeters;
    } // end of getTargeters()

    /**
     * Returns the overriding targeters associated with the given site.
     *
     * @return Targeter[] or null
     **/
    public Targeter[] findSiteTargeters(String pSiteId) {
      if (mOverriddenTargeters == null)
        return null;
      List<RuleBasedRepositoryTargeter> l = 
          mOverriddenTargeters.findTargetingObjectsBySiteId(pSiteId);
      return l.isEmpty() ? null : l.toArray (new Targeter[l.size()]);
    }

    /**
     Take the array of objects and filter them according to whether
     each object can be used without violating the impression limit.
     Called after targeting, so as to take out those
     objects for which the impression is higher than the limit.
     Returns null if no object is left.
     */
    protected Object[] filter (NameResolver pNameResolver, Object[] pItems)
    {
      // A limit of -1 means no limit, so items pass through untouched. An item is kept while its
      // shown count is at most the limit, so with a limit of 2 an item already shown twice still
      // passes and is dropped only at a count of 3.
      if (pItems == null || mImpressionLimit == -1)
        return pItems;
      else {
        Vector v;
        int n, count;
        RepositoryItem item;
        v = new Vector (pItems.length);
        for (n = 0; n < pItems.length; n++) {
          item = (RepositoryItem)pItems[n];
          if (countContentShown (pNameResolver, item) <= mImpressionLimit)
            v.addElement (item);
        } // end of for ()
        // Returns null rather than an empty array when every item is over the limit, so the
        // calling target loops move on to the next targeter.
        if ((count = v.size()) == 0)
          // Nothing found.
          return null;
        else
          if (count == pItems.length)
            // Nothing filtered out.
            return pItems;
          // We created a new array.  Must copy items from
          // the vector to the array.
          Object[] result = new Object[count];
        v.copyInto (result);
        return result;
      } // end of if-else ()
    }

    protected Object[] atMost (int pMaxNumber, Object[] pItems)
    {
      // A pMaxNumber of -1 means no cap. Arrays already within the cap are returned as is.
      if (pItems == null || pMaxNumber == -1 || pItems.length <= pMaxNumber)
        return pItems;
      else {
        Object[] result = new Object[pMaxNumber];
        System.arraycopy (pItems, 0, result, 0, pMaxNumber);
        return result;
      } // end of if-else ()
    }

    /**
     @param pRepositoryViewName - The name of the repository view that the RuleSet's will be translated
     into to perform the targeting.
     @exception TargetingException
     */
    public RuleBasedRepositoryTargeter[] buildTargeters
	(Repository pRepository
	 , String pRepositoryViewName
         , StringList pRulesets
         , SortDirectives pSortDirectives)
        throws TargetingException
    {
      // A null or empty ruleset list gives an empty array, not null, so updateTargeters will keep
      // rebuilding on later property changes.
      if (pRulesets == null)
        return new RuleBasedRepositoryTargeter[0];
      String[] strings = pRulesets.getStrings ();
      if (strings == null || strings.length == 0)
        return new RuleBasedRepositoryTargeter[0];

      RuleSetBuilder builder = new RuleSetBuilder ();
      RuleSet ruleset;
      RuleSetService rules;
      RuleBasedRepositoryTargeter targeter;
      RuleBasedRepositoryTargeter[] targeters;
      int n;

      try {
        targeters = new RuleBasedRepositoryTargeter [strings.length];
        // Now build the RuleSets from the strings that have been provided
        // as bean properties.
        for (n = 0; n < strings.length; n++) {
          // Rulesets are parsed with the configured logger when one is set, and with this object
          // otherwise.
          ruleset = builder.parseRuleSet (new StringReader (strings [n]), mLogger == null ? this : mLogger);
          // Apply the sort directives, if any.
          if (pSortDirectives != null)
            ruleset.setSortby (pSortDirectives);

          // Make a RuleSetService.
          rules = new RuleSetService ();
          // The rule service and the targeter both log through this object, so they follow its
          // logger delegation.
          rules.setLogger (this);
          rules.setRuleSet (ruleset);

          // These have to be started up before they can be used.
          rules.start ();

          // Now build the targeters.
          targeter = new RuleBasedRepositoryTargeter ();
          targeter.setLogger (this);
          targeter.setRepository (pRepository);
          targeter.setRepositoryViewName (pRepositoryViewName);
          targeter.setRuleSetService (rules);
          // Any parse or rule failure aborts the whole build, and the previous targeters stay in
          // place because the field is assigned only by the caller.
          targeter.start ();

          // Nothing went wrong.  Add the new item.
          targeters [n] = targeter;
        } // end of for ()

        return targeters;
      } // end of try
      catch (RuleSetException rse) {
        throw new TargetingException (rse.toString (), rse);
      } catch (RulesFileParseException rfpe) {
        throw new TargetingException (rfpe.toString (), rfpe);
      } // end of try-catch

    } // end of buildTargeters ()

  /**
   * Convert rule sets into targeting objects.
   *
   * @param pRuleSets
   *
   * @return RuleBasedRepositoryTargeter[]
   * @exception TargetingException
   **/
  @Override
  public RuleBasedRepositoryTargeter[] convertRuleSetsToTargetingObjects ( 
      String[] pRuleSets) 
    throws TargetingException 
  {
    // Used by the override container, so override targeters share the current repository, view and
    // sort directives.
    return buildTargeters (mRepository, mRepositoryViewName,
                           new StringList (pRuleSets), mSortDirectives);
  } // end of convertRuleSetsToTargetingObjects ()

    /**
     @param pSortBy in the format of: propertyName (ascending | descending) [, propertyName (ascending | descending)]+
     * @beaninfo units: None
     */
    public static SortDirectives buildSortDirectives (String pSortBy)
	throws TargetingException
    {
        // A null sort string means no sort directives, and the ruleset sort is then left alone.
        if (pSortBy == null)
            return null;
        try {
            // Break out the into pairs of property name and entry.
            RuleSetBuilder builder = new RuleSetBuilder ();
            // The parser result is cast, so a sort string that parses to some other type is
            // reported as a bad sort type.
            return (SortDirectives)builder.parseSortby (new StringReader (pSortBy));
        } catch (ClassCastException cce) {
          throw new TargetingException
	      (ResourceUtils.getMsgResource ("targeterBadSortType"
					     , MY_RESOURCE_NAME
					     , sResourceBundle));
        } catch (atg.targeting.rules.RulesFileParseException rfpe) {
          throw new TargetingException (rfpe.toString (), rfpe);
        } // end of try-catch
    }

    //------------------------------------
    // logging
    //------------------------------------

    public boolean isLoggingInfo () {
        // Every logging method goes to mLogger when one is set and to the service's own logging
        // otherwise, so the on and off switches apply to whichever is in use.
        if (mLogger != null)
            return mLogger.isLoggingInfo ();
        else
            return super.isLoggingInfo ();
    } // end of isLoggingInfo ()

    public void setLoggingInfo (boolean pLogging) {
        if (mLogger != null)
            mLogger.setLoggingInfo (pLogging);
        else 
            super.setLoggingInfo (pLogging);
    } // end of setLoggingInfo ()

    public boolean isLoggingWarning () {
        if (mLogger != null)
            return mLogger.isLoggingWarning ();
        else
            return super.isLoggingWarning ();
    } // end of isLoggingWarning ()

    public void setLoggingWarning (boolean pLogging) {
        if (mLogger != null)
            mLogger.setLoggingWarning (pLogging);
        else
            super.setLoggingWarning (pLogging);
    } // end of setLoggingWarning ()

    public boolean isLoggingError () {
        if (mLogger != null)
            return mLogger.isLoggingError ();
        else
            return super.isLoggingError ();
    } // end of isLoggingError ()

    public void setLoggingError (boolean pLogging) {
        if (mLogger != null)
            mLogger.setLoggingError (pLogging);
        else
            super.setLoggingError (pLogging);
    } // end of setLoggingError ()

    public boolean isLoggingDebug () {
        if (mLogger != null)
            return mLogger.isLoggingDebug ();
        else
            return super.isLoggingDebug ();
    } // end of isLoggingDebug ()

    public void setLoggingDebug (boolean pLogging) {
        if (mLogger != null)
            mLogger.setLoggingDebug (pLogging);
        else
            super.setLoggingDebug (pLogging);
    } // end of setLoggingDebug ()

    public void logInfo (String pMessage) {
        if (mLogger != null)
            mLogger.logInfo (pMessage);
        else
            super.logInfo (pMessage);
    } // end of logInfo ()

    public void logInfo (Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logInfo (pThrowable);
        else
            super.logInfo (pThrowable);
    } // end of logInfo ()

    public void logInfo (String pMessage, Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logInfo (pMessage, pThrowable);
        else
            super.logInfo (pMessage, pThrowable);
    } // end of logInfo ()

    public void logWarning (String pMessage) {
        if (mLogger != null)
            mLogger.logWarning (pMessage);
        else
            super.logWarning (pMessage);
    } // end of logWarning ()

    public void logWarning (Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logWarning (pThrowable);
        else
            super.logWarning (pThrowable);
    } // end of logWarning ()

    public void logWarning (String pMessage, Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logWarning (pMessage, pThrowable);
        else
            super.logWarning (pMessage, pThrowable);
    } // end of logWarning ()

    public void logError (String pMessage) {
        if (mLogger != null)
            mLogger.logError (pMessage);
        else
            super.logError (pMessage);
    } // end of logError ()

    public void logError (Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logError (pThrowable);
        else
            super.logError (pThrowable);
    } // end of logError ()

    public void logError (String pMessage, Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logError (pMessage, pThrowable);
        else
            super.logError (pMessage, pThrowable);
    } // end of logError ()

    public void logDebug (String pMessage) {
        if (mLogger != null)
            mLogger.logDebug (pMessage);
        else
            super.logDebug (pMessage);
    } // end of logDebug ()

    public void logDebug (Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logDebug (pThrowable);
        else
            super.logDebug (pThrowable);
    } // end of logDebug ()

    public void logDebug (String pMessage, Throwable pThrowable) {
        if (mLogger != null)
            mLogger.logDebug (pMessage, pThrowable);
        else
            super.logDebug (pMessage, pThrowable);
    } // end of logDebug ()

    //------------------------------------
    // configuration
    //------------------------------------

    public static ConfigurationState createTargeterConfiguration
	()
	throws IntrospectionException
    {
        // Exposes this class's bean properties to Nucleus configuration.
        return new SimpleConfigurationState (DynamicContentTargeter.class);
    }

} // end of class
