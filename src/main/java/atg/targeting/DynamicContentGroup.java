package atg.targeting;

import atg.beans.DynamicBeans;
import atg.core.util.StringList;
import atg.core.util.StringUtils;
import atg.multisite.SiteContextManager;
import atg.naming.NameResolver;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericService;
import atg.nucleus.IgnorableServiceException;
import atg.nucleus.PropertyConfiguration;
import atg.nucleus.ServiceException;
import atg.nucleus.SimpleConfigurationState;
import atg.nucleus.logging.ApplicationLogging;
import atg.repository.Query;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemGroup;
import atg.repository.RepositoryUtils;
import atg.repository.RepositoryView;
import atg.service.dynamo.LangLicense;
import atg.targeting.overrides.MultisiteOverrideContainer;
import atg.targeting.overrides.TargetingObjectsFactory;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RuleSetException;
import atg.targeting.rules.RulesFileParseException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

//--------------------------------------------------------------------------------
/**
 *
 * An implementation of ContentGroup which performs dynamic reconfiguration
 **/

public class DynamicContentGroup
  extends GenericService
  implements RepositoryItemGroup,
             PCCEditableComponent,
             RepositoryTargeter,
             RepositoryItemGroupTargeter,
             TargetingObjectsFactory<RuleBasedRepositoryItemGroup>
{
  //-------------------------------------
  /** Class version string **/

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/DynamicContentGroup.java#3 $$Change: 1174377 $";

  static ResourceBundle sResourceBundle = ResourceBundle.getBundle(
      "atg.targeting.TargetingResources", LangLicense.getLicensedDefault());

  static {
    // register a beantyper for this class:
    if (DynamicBeans.getBeanTyper(DynamicContentGroup.class) == null) {
      // Registers only when no typer exists yet for this class, so an earlier registration is
      // kept.
      DynamicBeans.registerBeanTyper(DynamicContentGroup.class,
                                     new DynamicContentGroupBeanTyper());
    }
  }

  //-------------------------------------
  /** Our repository. If changed, we rebuild our group. **/
  protected Repository mRepository;
  
  /** Name of the repository view which we use to build our group **/
  protected String mRepositoryViewName;

  /**
   * The rules we use to configure our group. We parse this string and
   * then pass it on to a rule set service and get a rule set.
   **/
  protected String mRules;
  
  /**
   * A list of strings which define rules. We concat these strings to
   * produce a rule set definition identical to one contained in mRules.
   **/
  protected StringList mRuleStrings;

  /** This is our cached group. Whenever initially created (via
   *  doStartService) or when configuration changes, we rebuild this
   *  group and replace the old one.
   */
  protected RuleBasedRepositoryItemGroup mGroup;

  /**
   * If true, use the nucleus as our rule name resolver. (i.e. use
   * ALL services, folder names as prefixes and version tags to find
   * Nucleus components)
   **/
  protected boolean mUseNucleusNameResolver = false;


  /**
   * a source map object to store day and site info.
   **/
  protected TargetingSourceMap mTargetingSourceMap;

  /** Set delegate logger **/
  ApplicationLogging mLogger;


  /**
   * Site ID to rule text. Each entry becomes a separate group built by this component's factory
   * method.
   */
  protected Map<String, String> mOverriddenRules;
  protected MultisiteOverrideContainer<RuleBasedRepositoryItemGroup> mOverriddenContentGroups;
  
  /** For PCCEditableComponent. Create a ConfigurationState for this target type. **/
  public static ConfigurationState createGroupConfiguration ()
    throws java.beans.IntrospectionException
    { return new SimpleConfigurationState(DynamicContentGroup.class); }

  /** 
   * Retrieve our current cached group
   **/
  public RuleBasedRepositoryItemGroup getGroupDefinition() {
    if (isLoggingDebug())
      logDebug("getGroupDefinition returns " + this.mGroup);
    return mGroup;
  }

  
  /**
   * Find such group which specific for given site ID (gray box method)
   * 
   * @param pSiteId
   *            target site ID for which the group shall be returned
   * @return group found for given site or null if there is no such group
   *         defined
   */
  public RuleBasedRepositoryItemGroup getSiteGroupDefinition(String pSiteId) {
    // The container is created by the first updateGroup, so this returns null until the group has
    // been built once.
    if (mOverriddenContentGroups == null) {
      return null;
    }

    RuleBasedRepositoryItemGroup siteGroup = mOverriddenContentGroups.findTargetingObjectBySiteId(pSiteId);
    if (isLoggingDebug()) {
      logDebug("getSiteGroupDefinition for " + pSiteId + " returns " + siteGroup);
    }
    
    return siteGroup;
  }
  
  /**
   * Set the repository from which our group members will be drawn.
   * @beaninfo default: null
   *       description: The repository from which the group members will be drawn.
   **/
  public void setRepository(Repository pRepository)
    throws TargetingException
  {
    // Rebuilds only on a real change. Before the service runs, updateGroup(false) just stores the
    // value and the group is built at start.
    if( mRepository == null || !mRepository.equals(pRepository)) {
      mRepository = pRepository;
      updateGroup(false);
    }
  }
  
  /** Get the repository from which the group members are drawn. **/
  public Repository getRepository() { return mRepository; }

  /**
   * Set the view's name of the repository from which group members
   * will be drawn. 
   **/
  public void setRepositoryViewName(String pRepositoryViewName)
    throws TargetingException
  {
    // Follows the same rule as setRepository: a changed name triggers a rebuild only while
    // running.
    if( mRepositoryViewName == null || !mRepositoryViewName.equals(pRepositoryViewName)) {
      mRepositoryViewName = pRepositoryViewName;
      updateGroup(false);
    }
  }

  /** Get the name of the view from which the group members drawn. **/
  public String getRepositoryViewName() { return mRepositoryViewName; }

  /** Get the repository view from which group members are drawn **/
  public RepositoryView getRepositoryView()
    throws RepositoryException
  {
    return TargeterUtils.getRepositoryView(mRepository, mRepositoryViewName);
  }

  /**
   * Get a NameResolver for use by the RuleSet. If we have a
   * TargetingSourceMap, then use its NameResolver. 
   * If there's not one but the flag for useNucleusResolver is set, return 
   * the Nucleus as a name resolver. Otherwise, return null.
   **/
  public NameResolver getRuleNameResolver() {
    // A source map takes priority over the Nucleus flag. With neither, rules get no resolver.
    if (this.getSourceMap() != null) {
      return this.getSourceMap().getNameResolver();
    } else if (this.getUseNucleusNameResolver()) {
      return this.getNucleus();
    }
    else return null;
  }

  /**
   * Set the rule or set of rules to apply to our
   * repository. These rules will be *fully parsed* to produce a rule.
   * @beaninfo default: null
   *       description: One rule or a set of rules to be applied to our repository.
   **/
  public void setRules(String pRules)
    throws TargetingException
  {
    if ( ( mRules == null ) || !mRules.equals(pRules) ){
      if (isLoggingDebug()) logDebug("Changing rules to " + pRules);
      mRules = pRules;
      updateGroup(false);
    }
  }

  /** Retrieve the rule or string of rules in our current rule set**/
  public String getRules() { return mRules; }


  /**
   * @deprecated use {@link #getOverriddenRules} instead
   * @return gets the overridden rules
   */
  @Deprecated
  public Map<String, String> getSiteRules() {
    return getOverriddenRules();
  }

  /**
   * @deprecated use {@link #setOverriddenRules} instead
   * @param pSiteRules the overridden rules to set
   * @throws TargetingException
   */
  @Deprecated
  public void setSiteRules(Map<String, String> pSiteRules)
      throws TargetingException
  {
    setOverriddenRules(pSiteRules);
  }

  /**
   * @return site rules overridden by sitespecific rules
   */
  public Map<String, String> getOverriddenRules() {
    return mOverriddenRules;
  }

  /**
   * Sets the SiteRules to the provided value. The provided map must have
   * the format &lt;siteID&gt;&rarr;&lt;rules&gt;. Any previously provided
   * rules are discarded; the new rule-configuration block replaces the
   * old block completely:
   * <pre>
   * { GlobalSiteID : allMyRules }
   * </pre>
   * @beaninfo default: null
   *       description: For multi-site applications the overridden rules for each site.
   * @param pOverriddenRules the rule set per site ID
   */
  public void setOverriddenRules(Map<String, String> pOverriddenRules)
    throws TargetingException
  {
    // Map equality compares entries, so passing an equal map skips rebuilding every site override.
    if (mOverriddenRules == null || !mOverriddenRules.equals(pOverriddenRules)) {
      if (isLoggingDebug())
        logDebug("Changing site rules to " + pOverriddenRules);
   
      mOverriddenRules = pOverriddenRules;
      updateGroup(false);
    }
  }

  /**
   * Set our string of rules, used for PCC configuration.
   * 
   * @beaninfo description: A list of rules. These will be concatenated
   *           into a rule expression.
   **/
  public void setRuleStrings(StringList pRuleStrings)
  {
    // Only stores the list. Unlike the other setters this does not rebuild the group, and start()
    // may later replace it from the configuration file.
    mRuleStrings = pRuleStrings;
  }

  /**
   * Get our string of rules, used for PCC configuration.
   * 
   * @beaninfo description: A list of rules. These will be concatenated
   *           into a rule expression.
   **/
  public StringList getRuleStrings() { return mRuleStrings; }


  /** Set if we should use the global Nucleus as a name resolver for our rules **/
  public void setUseNucleusNameResolver(boolean pUseNucleusNameResolver)
  {
    mUseNucleusNameResolver = pUseNucleusNameResolver;
  }

  /**
   * Get use of the global Nucleus as a name resolver for our rules.
   * @beaninfo default: false
   *       description: True is the rule resolver will try to resolve rules using the global Nucleus.
   **/
  public boolean getUseNucleusNameResolver() { return mUseNucleusNameResolver; }

  /**
   * Set the TargetingSourceMap for this group object, used to resolve
   * time-dependent rules in the RuleSet.
   * @beaninfo description: Specify a TargetingSourceMap which provides time and userid context information for our rule.
   **/
  public void setSourceMap(TargetingSourceMap pTargetingSourceMap)
    { mTargetingSourceMap = pTargetingSourceMap; }

  /** Retrieve our TargetingSourceMap **/
  public TargetingSourceMap getSourceMap() { return mTargetingSourceMap; }
  
  /** Set the delegate our group will use for logging **/
  public void setLogger(ApplicationLogging pLogger) { mLogger = pLogger; }
  /** Retrieve the logger we are using **/
  public ApplicationLogging getLogger() {return mLogger;}

  //-------------------------------------
  /* Implementation of GroupDefinition */
  //-------------------------------------

  /** Calls getGroupMembers() on our internal group. **/
  public RepositoryItem[] getGroupMembers() {

    RepositoryItem[] members=null;
    String currentSiteId = SiteContextManager.getCurrentSiteId(); 
    // A site override for the current site wins over the main group. The main group is used only
    // when none matches.
    RuleBasedRepositoryItemGroup siteContentGroup = lookForOverriddenGroup(currentSiteId);
    if (siteContentGroup != null) {
      members = siteContentGroup.getGroupMembers();
      
      if (isLoggingDebug())
        logDebug("getGroupMembers got " +
                 ((members==null)?"nothing":members.length + " groups for site override on " + currentSiteId));
      
      
      // Unlike the main group below, no name resolver is set on the override group here.
      return members;
    }

    if( mGroup != null ) {
      // The resolver is set on every call, so a changed source map or Nucleus flag applies without
      // a rebuild.
      mGroup.setRuleNameResolver(getRuleNameResolver());
      members = mGroup.getGroupMembers();
      if (isLoggingDebug())
        logDebug("getGroupMembers got " +
                 ((members==null)?"nothing":members.length + " groups"));
      return members;
    } else {
      if (isLoggingDebug())
        logDebug("getGroupMembers called with null group");
	// Returns null, not an empty array, when no rules have produced a group.
	return null;
    }
  }

  /**
   * Calls getGroupCount() on our internal group. If a site override
   * group exists for the current site, that group is used instead.
   **/
  public int getGroupCount()
    throws RepositoryException {
    String currentSiteId = SiteContextManager.getCurrentSiteId(); 
    RuleBasedRepositoryItemGroup siteContentGroup = lookForOverriddenGroup(currentSiteId);
    if (siteContentGroup != null) {
      int count = siteContentGroup.getGroupCount();

      if (isLoggingDebug())
        logDebug("getGroupCount got " +
            count + "for site override on " + currentSiteId);            

      return count;
    }
    if( mGroup != null ) {
      mGroup.setRuleNameResolver(getRuleNameResolver());
      int count = mGroup.getGroupCount();
      if (isLoggingDebug())
        logDebug("getGroupCount got " + count);
      return count;
    } else {
      if (isLoggingDebug())
        logDebug("getGroupCount called with null group");
	// Returns -1 when no group exists, which is distinct from an empty group's 0.
	return -1;
    }
  }

    
  /* (non-Javadoc)
   * @see atg.repository.RepositoryItemGroup#getGroupQuery()
   */
  @Override
  public Query getGroupQuery()
      throws RepositoryException
  {
      String currentSiteId = SiteContextManager.getCurrentSiteId(); 
      RuleBasedRepositoryItemGroup siteContentGroup = lookForOverriddenGroup(currentSiteId);
      if (siteContentGroup != null) {
        vlogDebug("Using ContentGroup site override rule for site {0}", currentSiteId);
        return siteContentGroup.getGroupQuery();
      }
      if (mGroup != null) {
          mGroup.setRuleNameResolver(getRuleNameResolver());
          return mGroup.getGroupQuery();
      } else {
          // Returns null when no group has been built.
          return null;
      }
  }

  @Override
  public String getGroupName()
  {
      // The group is named after this component.
      return getName();
  }
  

  /** 
   * Return true if item is a member of our internal group. Before we
   * do this, we check if the item is in our view.
   **/
  public boolean isGroupMember(RepositoryItem pItem) {
    try {
      // The type check runs before any site override, so an item of another view is never a member
      // under any site's rules.
      if (!RepositoryUtils.isTypeOfItemDesc(pItem, getRepositoryViewName())) {
        if( isLoggingDebug() )
          logDebug("Repository item of type  " + pItem.getItemDescriptor().getRepositoryView().getViewName() +
              " does not match the group's item type: " + getRepositoryViewName() );        
          
        return false;
      }
    } 
    catch (RepositoryException e) {
      if(isLoggingDebug())
        logDebug("Unable to retrieve item descriptor for item " + pItem.getItemDisplayName());
      // Failure to read the item's type is treated as non-membership.
      return false;
    }

    String currentSiteId = SiteContextManager.getCurrentSiteId();
    RuleBasedRepositoryItemGroup siteContentGroup = lookForOverriddenGroup(currentSiteId);
    if (siteContentGroup != null) {
      boolean isMember = siteContentGroup.isGroupMember(pItem);
      if (isLoggingDebug()) {
        logDebug("isGroupMember(" + pItem + ") returning " + isMember +
            "for site override rule on " + currentSiteId);
      }
      return isMember;
    }

    if( mGroup != null ) {
      mGroup.setRuleNameResolver(getRuleNameResolver());
      boolean isMember = mGroup.isGroupMember(pItem);
      if (isLoggingDebug())
        logDebug("isGroupMember(" + pItem + ") returning " + isMember);
      return isMember;
    } else {
      if (isLoggingDebug())
        logDebug("isGroupMember(" + pItem + ") called with null group");
	return false;
    }
  }
  
  
  /**
   * Find such group which specific for needed site ID (gray box method)
   * 
   * @param pSiteId
   *            target site ID for which the group shall be returned
   * @return group found for given site or null if there is no such group
   *         defined
   */
  private RuleBasedRepositoryItemGroup lookForOverriddenGroup(String pSiteId) {
    if (mOverriddenContentGroups == null) {
      return null;
    }

    return mOverriddenContentGroups.findTargetingObjectBySiteId(pSiteId);
  }
  
  

  //-------------------------------------
  /* LifeCycle methods for starting, stopping, and restarting our
   * group. We allow group reconfiguration dynamically, so we check
   * whether our configuration has changed and recreate the group if
   * necessary. We also create our group when we are initially
   * started.
   */
  //-------------------------------------

  /**
   * DynamicGroups start themselves. However, if there are
   * configuration errors, we throw an <b>Ignorable</b>
   * ServiceException, since we should still be alive as a service.
   **/
  public void doStartService() throws ServiceException {
    try {
      if (isLoggingDebug())
        logDebug("Starting group " + getName());
      this.start();
      if (isLoggingDebug())
        logDebug(getName() + " started");
    } catch (TargetingRepositoryException e) {
      // Repository problems become ignorable so the service stays alive. Any other targeting
      // failure stops startup.
      throw new IgnorableServiceException(e.toString(), e);
    } catch (TargetingException e) {
      throw new ServiceException(e.toString(), e);
    }
  }

  /** DynamicGroups can be turned of and left for dead. **/
  public void doStopService() {
    if (isLoggingDebug())
      logDebug("Stopping group " + getName());
    // Only the main group is dropped. Site overrides stay in place until the next update.
    this.stop();
    if (isLoggingDebug())
      logDebug(getName() + " stopped");
  }

  public void start()
    throws TargetingException
  {
    //used to recover the mRules and mRuleStrings while restarting
    //the database object
    try {
      // Re-reads this component's own properties, so a restart picks up rules and ruleStrings
      // edited in the configuration.
      PropertyConfiguration props = (PropertyConfiguration)
        this.getNucleus().getConfigurationFinder()
          .findConfiguration(this.getAbsoluteName(), false, this.getAbsoluteName(), this.getLogger());
      Properties prop = props.getProperties();
      String rules = prop.getProperty("rules");
      String ruleStrings = prop.getProperty("ruleStrings");
      // Replaces rules only when they are already set. A null mRules stays null even if the file
      // has rules.
      if ((this.mRules != null) && (rules != null) && (!rules.equals(this.mRules))) {
        this.mRules = rules;
        if (this.isLoggingDebug()) this.logDebug("Changing rules to " + this.mRules);
      }

      if ((this.mRuleStrings != null) && (ruleStrings != null)) {
        // Splits on commas, honouring quotes, then trims each part: "a, b" gives ["a", "b"].
        String[] list = StringUtils.splitStringAtCharacterWithQuoting(ruleStrings,',');
        for (int i = 0; i < list.length; i++) {
          list[i] = list[i].trim();
        }
        StringList sl = new StringList(list);
        if (!sl.equals(this.mRuleStrings)) {
          this.mRuleStrings = sl;
          if (this.isLoggingDebug()) this.logDebug("Changing ruleStrings to " + this.mRuleStrings);
        }
      }
    }
    catch (Exception e) {
    }

    // Any failure reading the configuration is ignored and the group is still rebuilt from current
    // values. Passing true forces the build even when not running.
    this.updateGroup(true);
  }

  /**
   * Dispose of our internal group, if any.
   **/
  public void stop() {
    zapGroup();
  }
  
  /**
   * Build from scratch a new group object from the current rules
   * and discard the old group.
   **/
  protected void updateGroup(boolean pCreate)
    throws TargetingException
  {
    // Setters pass false, so changes made before start only store values.
    if( isRunning() || pCreate ) {
      // If buildGroup throws, mGroup keeps its previous group and site overrides are left
      // unchanged.
      mGroup = buildGroup(mRepository, mRepositoryViewName, mRules);
      
      if (mGroup != null) {
        mGroup.setRuleNameResolver(getRuleNameResolver());
      }
      
      if (mOverriddenContentGroups != null){
        // Overrides are rebuilt in full from mOverriddenRules each time, with this component as
        // the factory, so sites removed from the map disappear.
        mOverriddenContentGroups.clear();
      } else {
        mOverriddenContentGroups = new MultisiteOverrideContainer<RuleBasedRepositoryItemGroup>();
      }
      mOverriddenContentGroups.update(mOverriddenRules,this);
    }
  }

  //-------------------------------------
  /* Implementation of building group, and stopping old groups.
   * 
   */
  //-------------------------------------

  /**
   * Dispose of our internal group, if any.
   **/
  protected void zapGroup() {
    mGroup = null;
  }


  /**
   * Build from rules a new group object
   **/
  public RuleBasedRepositoryItemGroup buildGroup(Repository pRepository, String pRepositoryViewName, String pRules)
    throws TargetingException {

    // Empty rules give no group rather than an error. Callers then see null, -1 or false.
    if( pRules == null || pRules.length() == 0 ) { 
      if (isLoggingDebug()) logDebug("buildGroup bailing out because rules are empty");
      return null;
    }

	RuleSetBuilder builder = new RuleSetBuilder();
	RuleSet ruleset;
	RuleSetService rules = null;
        RuleBasedRepositoryItemGroup group = null;
    try {
      if (isLoggingDebug()) logDebug("rebuilding group, rules = " + pRules);
      // Parse messages go to the delegate logger when one is set.
      ruleset = builder.parseRuleSet(new StringReader(pRules), mLogger==null?this:mLogger);
      rules = new RuleSetService();
      rules.setLogger(this);
      rules.setRuleSet(ruleset);
      // The rule set service is started before the group that uses it.
      rules.start();

      group = new RuleBasedRepositoryItemGroup();
      // The group logs through this component, and so through the delegate logger when one is set.
      group.setLogger(this);
      group.setRepository(pRepository);
      group.setRepositoryViewName(pRepositoryViewName);
      group.setRuleSetService(rules);
      group.start();

      if (isLoggingDebug()) logDebug("done rebuilding group");
      return group;
    } catch( RuleSetException rse ) {
      // Both rule errors surface as TargetingException, which doStartService turns into a
      // non-ignorable ServiceException.
      throw new TargetingException(rse.toString(),rse);
    } catch( RulesFileParseException rfpe ) {
      throw new TargetingException(rfpe.toString(),rfpe);
    }
  }
  
  

  @Override
  public RuleBasedRepositoryItemGroup[] convertRuleSetsToTargetingObjects( String[] pRuleSets)
    throws TargetingException
    {
      if (pRuleSets == null || pRuleSets.length == 0 ) {
        // Returns an empty array, never null.
        return new RuleBasedRepositoryItemGroup[0];
      } 
      
      List<RuleBasedRepositoryItemGroup> resultGroups = new ArrayList<RuleBasedRepositoryItemGroup>(pRuleSets.length);
      for (String rules: pRuleSets)
      {
        // Each site's rules use the main repository and view. An empty rules string adds a null
        // entry, keeping positions matched to the input.
        resultGroups.add(this.buildGroup(mRepository, mRepositoryViewName,rules));
      }
      
      return resultGroups.toArray(new RuleBasedRepositoryItemGroup[resultGroups.size()]);
    }
  
 //------------------------------------------------------------
 // Implement ApplicationLogging accessors, delegating to mLogger
 //------------------------------------------------------------

  /**
   * returns true if we are logging informational messages
   */

  public boolean isLoggingInfo () {
    // When a delegate logger is set, every level check and message in this block goes to it. The
    // level setters then change the delegate, not this service.
    if( mLogger != null)
      return mLogger.isLoggingInfo();
    else
      return super.isLoggingInfo();
  }

  /**
   * turns on and off logging informational message
   */

  public void setLoggingInfo (boolean pLogging) {
    if( mLogger != null)
      mLogger.setLoggingInfo(pLogging);
    else
      super.setLoggingInfo(pLogging);
  }

  /**
   * returns true if we are logging warnings
   */

  public boolean isLoggingWarning () {
    if( mLogger != null)
      return mLogger.isLoggingWarning();
    else
      return super.isLoggingWarning();
  }

  /**
   * turns on and off logging warnings
   */

  public void setLoggingWarning (boolean pLogging) {
    if( mLogger != null)
      mLogger.setLoggingWarning(pLogging);
    else
      super.setLoggingWarning(pLogging);
  }

  /**
   * returns true if we are logging error messages
   */

  public boolean isLoggingError () {
    if( mLogger != null)
      return mLogger.isLoggingError();
    else
      return super.isLoggingError();
  }

  /**
   * turns on and off logging error messages
   */

  public void setLoggingError (boolean pLogging) {
    if( mLogger != null)
      mLogger.setLoggingError(pLogging);
    else
      super.setLoggingError(pLogging);
  }

  /**
   * returns true if we are logging debugging messages
   */

  public boolean isLoggingDebug () {
    if( mLogger != null)
      return mLogger.isLoggingDebug();
    else
      return super.isLoggingDebug();
  }

  /**
   * turns on and off logging debugging messages
   */

  public void setLoggingDebug (boolean pLogging) {
    if( mLogger != null)
      mLogger.setLoggingDebug(pLogging);
    else
      super.setLoggingDebug(pLogging);
  }


  /**
   * Write an informational message to our logging stream.
   */

  public void logInfo (String pMessage) {
    if( mLogger != null)
      mLogger.logInfo(pMessage);
    else
      super.logInfo(pMessage);
  }

  /**
   * Write a message describing an exception to the info stream.
   */

  public void logInfo (Throwable pThrowable) {
    if( mLogger != null)
      mLogger.logInfo(pThrowable);
    else
      super.logInfo(pThrowable);
  }

  /**
   * Write an informational message to our logging stream,
   * along with information about a exception
   */

  public void logInfo (
    String pMessage,
    Throwable pThrowable
  ) {
    if( mLogger != null)
      mLogger.logInfo(pMessage, pThrowable);
    else
      super.logInfo(pMessage, pThrowable);
  }

  /**
   * Write a message to the warning stream.
   */

  public void logWarning (String pMessage) {
    if( mLogger != null)
      mLogger.logWarning(pMessage);
    else
      super.logWarning(pMessage);
  }

  /**
   * Write a message describing an exception to the warning stream.
   */

  public void logWarning (Throwable pThrowable) {
    if( mLogger != null)
      mLogger.logWarning(pThrowable);
    else
      super.logWarning(pThrowable);
  }

  /**
   * Write a message describing an exception to the warning stream,
   * along with information about a Exception
   */

  public void logWarning (
    String pMessage,
    Throwable pThrowable
  ) {
    if( mLogger != null)
      mLogger.logWarning(pMessage, pThrowable);
    else
      super.logWarning(pMessage, pThrowable);
  }

  /**
   * Write an error message to our logging stream.
   */

  public void logError (String pMessage) {
    if( mLogger != null)
      mLogger.logError(pMessage);
    else
      super.logError(pMessage);
  }
  /**
   * Write a message describing an exception to the error stream.
   */

  public void logError (Throwable pThrowable) {
    if( mLogger != null)
      mLogger.logError(pThrowable);
    else
      super.logError(pThrowable);
  }

  /**
   * Write a message describing an exception to the error stream,
   * along with information about a Exception
   */

  public void logError (
    String pMessage,
    Throwable pThrowable
  ) {
    if( mLogger != null)
      mLogger.logError(pMessage, pThrowable);
    else
      super.logError(pMessage, pThrowable);
  }

  /**
   * Write a message to the debugging stream.
   */

  public void logDebug (String pMessage) {
    if( mLogger != null)
      mLogger.logDebug(pMessage);
    else
      super.logDebug(pMessage);
  }

  /**
   * Write a message describing an exception to the debugging stream.
   */

  public void logDebug (Throwable pThrowable) {
    if( mLogger != null)
      mLogger.logDebug(pThrowable);
    else
      super.logDebug(pThrowable);
  }

  /**
   * Write a message describing an exception to the debugging stream,
   * along with information about a Exception
   */

  public void logDebug (
    String pMessage,
    Throwable pThrowable
  ) {
    if( mLogger != null)
      mLogger.logDebug(pMessage, pThrowable);
    else
      super.logDebug(pMessage, pThrowable);
  }

}
