/*
 * Holds a group's rule set for editing. It loads a Nucleus ConfigurationState (given directly,
 * found by component path, or taken from a RuleComponentRegistryTreeObject) into the inherited
 * rule sets, repository path and repository view name. Each load parses rule text with
 * RuleSetBuilder, then marks the model clean, clears the rule info cache and fires a model change.
 * updateConfiguration writes the first rule set and the description back into the stored state.
 * revertConfiguration reloads from that state, and isModified compares the current rules and
 * description against it. Rule breaks and macros are disabled, and source-map lookups return
 * nothing or the given default.
 */
package atg.ui.bizui.groupeditor;

import atg.core.util.EmptyEnumeration;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RulesFileParseException;
import atg.ui.bizui.dcteditor.ConfigUtils;
import atg.ui.bizui.dcteditor.DCTModelException;
import atg.ui.bizui.dcteditor.DynamicContentModelImpl;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.bizui.dcteditor.SourceMapModel;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.common.registry.RuleComponentRegistryTreeObject;

import java.io.StringReader;
import java.util.Enumeration;

/**
 * Model of a group component, whose rule set determines which items
 * belong to the group.
 * 
 */
public abstract class GroupModel
  extends DynamicContentModelImpl 
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/groupeditor/GroupModel.java#3 $$Change: 1174377 $";

  /**
   * Assigned at the start of each setGroup, before parsing, so it holds the new state even if
   * parsing then fails. It stays null when the no-arg or two-argument constructor is used and
   * setGroup is never called.
   */
  private ConfigurationState mGroupConfig;

  /**
   * Creates a new GroupModel instance. Do not publically call.
   */
  protected GroupModel ()
  {
    super();
  }

  /**
   * Leaves the group unset; the caller must call setGroup afterwards, as the subclasses'
   * RuleComponentRegistryTreeObject constructors do.
   */
  protected GroupModel (ProjectModel pProject, SourceMapModel pSourceModel)
    throws DCTModelException
  {
    super (pProject, pSourceModel);
  }

  protected GroupModel (ProjectModel pProject, SourceMapModel pSourceModel,
                        ConfigurationState pGroupConfig)
    throws DCTModelException 
  {
    super(pProject, pSourceModel);
    setGroup(pGroupConfig);
  }

  protected GroupModel(ProjectModel pProject, SourceMapModel pSourceModel, 
                       String pGroupPath)
    throws DCTModelException, atg.security.SecurityException 
  {
    super(pProject, pSourceModel);

    setGroup(pGroupPath);
  }

  /**
   * Rule breaks are not allowed for groups.
   *
   * @return false
   */
  public boolean allowsRuleBreaks () {
    return false;
  }

  /**
   * Rule macros are not allowed for groups.
   *
   * @return false
   */
  public boolean allowsRuleMacros () {
    return false;
  }

  /**
   * Groups are content-only models.
   *
   * @return true
   */
  public boolean isContentOnlyModel () {
    return true;
  }

  // ------------------------------------
  /**
   * Set's the Model to the configuration for a specific node as a
   * ConfigurationState object.
   * 
   * @param pGroupConfig 
   */
  public void setGroup(ConfigurationState pGroupConfig)
    throws DCTModelException 
  {
    mGroupConfig = pGroupConfig;

    ConfigurationConstant rulesConfig = ConfigUtils.getConstant(mGroupConfig, "rules");
    ConfigurationRef reposConfig = ConfigUtils.getReference(mGroupConfig, "repository");
    ConfigurationConstant rviewConfig = ConfigUtils.getConstant(mGroupConfig, "repositoryViewName");
    ConfigurationConstant overrideConfig = ConfigUtils.getConstant(mGroupConfig, "overriddenRules");

    // "overriddenRules" is preferred; "siteRules" is used only when it is absent. Either one
    // matters only for whether its value is non-null.
    if (overrideConfig == null) 
      overrideConfig = ConfigUtils.getConstant(mGroupConfig, "siteRules");

    try
    {
      RuleSetBuilder rsb = new RuleSetBuilder();
      // A non-String value throws ClassCastException, which is rethrown below as
      // DCTModelException.
      String rules = (String) rulesConfig.getConstantValue();
      mRepositoryPath = reposConfig.getRefName();
      mRepositoryViewName = (String) rviewConfig.getConstantValue();

      Object siteRules = overrideConfig.getConstantValue();

      // Null or empty rule text gives a null array rather than an empty one; updateConfiguration
      // writes "" back for that case.
      if (rules == null || rules.length() == 0)
        mRuleSets = null;
      else
      {
        // A configuration yields at most one rule set, unlike the tree-object overload, which can
        // yield several.
        mRuleSets = new RuleSet[1];

        // read a ruleset from the rules string.
        mRuleSets[0] = rsb.parseRuleSet(new StringReader(rules));
      }

      // The flag is only ever set to true here; a null value leaves its previous value unchanged.
      if (siteRules != null)
        mHasSiteOverrideRules = true;

      // Reached only after every rule string has parsed; the model is then marked clean and
      // listeners are notified.
      setComponentDescription(mGroupConfig.getDescription());
      setDirty(false);
      clearRuleInfoCache();
      fireModelChanged();
    }
    catch (ClassCastException cce)
    {
      throw new DCTModelException(cce);
    }
    catch (RulesFileParseException rfe)
    {
      throw new DCTModelException(rfe);
    }
  }

  // ------------------------------------
  /**
   * Set's the model's configuration from the component and associates it
   * with the RuleComponentRegistryTreeObject representation of the
   * configuration.
   * 
   * @param pGroupObj 
   */
  public void setGroup(RuleComponentRegistryTreeObject pGroupObj) 
    throws DCTModelException, atg.security.SecurityException 
  {
    // The state is loaded for later update and revert, but the rules, repository and description
    // come from pGroupObj, not from this state.
    mGroupConfig = getConfigurationState(pGroupObj.getComponentPath());

    RuleSetBuilder rsb = new RuleSetBuilder();
    String[] rules = pGroupObj.getRules();
    mRepositoryPath = pGroupObj.getRepository();
    mRepositoryViewName = pGroupObj.getRepositoryViewName();

    // A null rules array is treated the same as an empty one.
    int len = (rules != null) ? rules.length : 0;

    try
    {
      // A single empty rule string means no rule sets.
      if (len == 0 || (len == 1 && (rules[0] == null || rules[0].length() == 0)))
        mRuleSets = null;
      else
      {
        // One RuleSet is built per string; for example, {"a", "b"} gives an array of length 2.
        mRuleSets = new RuleSet[len];

        for (int n=0; n<len; n++)
          mRuleSets[n] = rsb.parseRuleSet(new StringReader(rules[n]));
      }

      if (pGroupObj.getSiteRules() != null)
        mHasSiteOverrideRules = true;

      setComponentDescription(pGroupObj.getDescription());
      setDirty(false);
      clearRuleInfoCache();
      fireModelChanged();
    }
    catch (ClassCastException cce)
    {
      throw new DCTModelException(cce);
    }
    catch (RulesFileParseException rfe)
    {
      throw new DCTModelException(rfe);
    }
  }
  
  // ------------------------------------
  /**
   * Set's the model's configuration from the component full path.
   * 
   * @param pComponentPath Component full path
   */
  public void setGroup(String pComponentPath) 
    throws DCTModelException, atg.security.SecurityException 
  {
    // Looks up the state by component path, then parses it through the ConfigurationState
    // overload.
    ConfigurationState pGroupConfig = getConfigurationState (pComponentPath);
    
    setGroup(pGroupConfig);
  }

  // ------------------------------------
  /**
   * Returns the configuration state.
   *
   * @return configuration state.
   */
  public ConfigurationState getGroup() 
  {
    return mGroupConfig;
  }

  public ConfigurationState updateConfiguration ()
  {
    // Returns null without writing anything when no group has been loaded.
    if (mGroupConfig == null) 
      return null;

    ConfigurationConstant rules;

    // Only mRuleSets[0] is stored; with three rule sets, the second and third are not written into
    // "rules".
    if (mRuleSets == null || mRuleSets.length == 0)
      rules = new ConfigurationConstant("");
    else 
      rules = new ConfigurationConstant(mRuleSets[0].toString());

    // Changes the stored state in place and returns that same object, so a later revert rereads
    // these values.
    mGroupConfig.setProperty("rules", rules);
    mGroupConfig.setDescription (getComponentDescription());

    return mGroupConfig;
  }

  public ConfigurationState revertConfiguration ()
    throws DCTModelException
  {
    if (mGroupConfig == null) 
      return null;

    // Reparses the stored state, discarding unsaved edits to the rules and description and marking
    // the model clean.
    setGroup (mGroupConfig);

    return mGroupConfig;
  }

  public boolean isModified ()
  {
    try
    {
      // The description is checked first; the rules are compared only when the descriptions match.
      ConfigurationConstant rulesConfig = ConfigUtils.getConstant(mGroupConfig, "rules");
      String ruleString = (String) rulesConfig.getConstantValue();
    
      if (! descriptionMatches (mGroupConfig))
        return true;

      if (RuleUtils.ruleSetsEqual(mRuleSets, ruleString))
        return false;
      else
        return true;
    }
    catch (ClassCastException cce)
    {
      // Any cast or model error is printed and reported as modified, so an unreadable state is
      // treated as needing a save.
      System.err.println(cce);      
      return true;
    }
    catch (DCTModelException dme)
    {
      System.err.println(dme);      
      return true;
    }
  }

  /**
   * Each instance keeps one shared empty enumeration, returned on every call.
   */
  private Enumeration empty = new EmptyEnumeration();

  public Enumeration listSourceMapEntries() throws DCTModelException {
    return empty;
  }

  public String resolveSourceMapEntry(String pName) throws DCTModelException {
    return null;
  }

  public String resolveSourceMapEntry(String pName, String pDefault) 
    throws DCTModelException, atg.security.SecurityException 
  {
    // Groups have no source map entries, so the caller's default is returned unchanged.
    return pDefault;
  }
}
