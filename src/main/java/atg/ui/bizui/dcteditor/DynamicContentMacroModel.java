package atg.ui.bizui.dcteditor;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RulesFileParseException;
import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.targeters.registry.MacroRegistryTreeObject;

import java.io.StringReader;

/**
 * Implementation of DynamicContentModel interface for a rule macro.
 */

public class DynamicContentMacroModel extends DynamicContentModelImpl {

  /**
   * Holds a source-control keyword string. Unlike the interface field of the same name, this one
   * is not final, so it can be reassigned.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/DynamicContentMacroModel.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------
  // Static Variables
  //---------------------------------------------------------------------------

  /**
   * Class labels.
   */
  protected static ItemLabels sLabels;

  //---------------------------------------------------------------------------
  // Instance Variables
  //---------------------------------------------------------------------------

  /**
   * Rule macro configuration backing this model.
   */
  private ConfigurationState mRuleMacroConfig;

  //---------------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------------

  /**
   * Default constructor.
   */
  public DynamicContentMacroModel() {
  }

  /**
   * Constructor accepting target project, source map, and configuration state
   * for the rule macro to be modeled.
   *
   * @param pProject The target project.
   * @param pSourceModel The source map.
   * @param pRuleMacroConfig Configuration state for the rule macro to model.
   * @throws DCTModelException if pRuleMacroConfig does not back a rule macro.
   */
  public DynamicContentMacroModel(ProjectModel pProject,
                                  SourceMapModel pSourceModel,
                                  ConfigurationState pRuleMacroConfig)
      throws DCTModelException
  {
    // The base constructor runs first, so setRuleMacro works on an initialised base. Any
    // DCTModelException escapes the constructor, so no half-built model is returned.
    super(pProject, pSourceModel);
    setRuleMacro(pRuleMacroConfig);
  }

  /**
   * Constructor accepting target project, source map, and path to the
   * configuration state for the rule macro to be modeled.
   *
   * @param pProject The target project.
   * @param pSourceModel The source map.
   * @param pRuleMacroPath Path to the configuration state for the rule macro
   * to be modeled.
   * @throws DCTModelException if the configuration associated with
   * pRuleMacroPath cannot be retrieved, or if the retrieved configuration does
   * not back a rule macro.
   */
  public DynamicContentMacroModel(ProjectModel pProject,
                                  SourceMapModel pSourceModel,
                                  String pRuleMacroPath)
      throws DCTModelException, atg.security.SecurityException
  {
    // The path lookup in setRuleMacro can throw SecurityException before any parsing happens.
    super(pProject, pSourceModel);
    setRuleMacro(pRuleMacroPath);
  }

  /**
   * Constructor accepting target project, source map, and a
   * MacroRegistryTreeObject.
   *
   * @param pProject The target project.
   * @param pSourceModel The source map.
   * @param pRuleMacroObject a rule registry macro object
   * @throws DCTModelException if the rules of pRuleMacroObject cannot be parsed.
   */
  public DynamicContentMacroModel(ProjectModel pProject,
                                  SourceMapModel pSourceModel,
                                  MacroRegistryTreeObject pRuleMacroObject)
      throws DCTModelException, atg.security.SecurityException
  {
    // Unlike the other constructors, this one can load more than one rule set. It builds one rule
    // set for each rules string in the registry object.
    super(pProject, pSourceModel);
    setRuleMacro(pRuleMacroObject);
  }

  //---------------------------------------------------------------------------
  // Instance Methods
  //---------------------------------------------------------------------------

  /**
   * Return a display-friendly name for this model's variety.
   *
   * @return the variety represented by this model.
   */
  private final String VARIETY = DevApp.getResourceString("propertiesMacroType");
  /**
   * The value is looked up once, when this instance is created, and is not re-read on later calls.
   */
  public String getComponentVariety() {
    return VARIETY;
  }

  /**
   * Indicates whether targeting rules can include any of the break options.
   *
   * @return false always.
   */
  public boolean allowsRuleBreaks() {
    // Fixed for every macro model whatever rules were loaded. Parsing does not filter out rules
    // that use break options.
    return false;
  }

  /**
   * Indicates whether targeting rules can include references to other rule sets
   * or macros.
   *
   * @return false always.
   */
  public boolean allowsRuleMacros() {
    // Fixed for every macro model. Rules that reference other rule sets or macros are still kept
    // if they are present in the parsed text.
    return false;
  }

  /**
   * Indicates whether the rule set can only include content related conditions.
   *
   * @return true if the rule set should only reference repository item
   * attributes.
   */
  public boolean isContentOnlyModel() {
    // Always false, so a macro's rules are not limited to repository item attributes.
    return false;
  }

  /**
   * Return class labels for this model.
   *
   * @return The labels that are relevant to this model.
   */
  public ItemLabels labels() {
    // Built once, lazily, and shared by all instances. Changing a field on the returned object
    // affects every macro model. The check is not synchronized, but every thread fills in the same
    // constant strings.
    if (sLabels == null) {
      sLabels = new ItemLabels();
      sLabels.show = Strings.SHOW;
      sLabels.showAll = Strings.SHOW_ALL_ITEMS;
      sLabels.showIncomplete = Strings.SHOW_INCOMPLETE;
      sLabels.hide = Strings.HIDE;
      sLabels.hideAll = Strings.HIDE_ALL_ITEMS;
      sLabels.hideIncomplete = Strings.HIDE_INCOMPLETE;
      sLabels.item = Strings.ITEM;
      sLabels.items = Strings.ITEMS;
      sLabels.chooseItems = Strings.CHOOSE_ITEMS;
      sLabels.thisItem = Strings.THIS_ITEM;
      sLabels.theseItems = Strings.THESE_ITEMS;
      sLabels.itemsWhose = Strings.ITEMS_WHOSE;
      sLabels.unknownItemId = Strings.UNKNOWN_ITEM_ID;
    }
    return sLabels;
  }

  /**
   * Reconfigure this model using the contents of a rule macro.
   *
   * @param pRuleMacroConfig Rule macro configuration state to model.
   * @throws DCTModelException if an error occurs parsing pRuleMacro's contents.
   */
  public void setRuleMacro(ConfigurationState pRuleMacroConfig)
      throws DCTModelException
  {
    // The field is assigned before anything is read or parsed. If a later step throws, the model
    // already points at the new configuration while the rule sets may still hold earlier values.
    mRuleMacroConfig = pRuleMacroConfig;

    // Locate the properties we need from the rule macro.
    ConfigurationConstant rulesConfig =
      (ConfigurationConstant)ConfigUtils.getConstant(mRuleMacroConfig,
                                                     "rules");
    ConfigurationRef reposConfig =
      (ConfigurationRef)ConfigUtils.getReference(mRuleMacroConfig,
                                                 "repository");
    ConfigurationConstant rviewConfig =
      (ConfigurationConstant)ConfigUtils.getConstant(mRuleMacroConfig,
                                                     "repositoryViewName");
    try {
      RuleSetBuilder builder = new RuleSetBuilder();
      // A rules value that is not a String throws ClassCastException, which is rethrown as
      // DCTModelException.
      String rules = (String) rulesConfig.getConstantValue();

      // The repository path and view name are set before parsing. A parse failure leaves them
      // updated while mRuleSets keeps its previous value.
      mRepositoryPath = reposConfig.getRefName();
      mRepositoryViewName = (String) rviewConfig.getConstantValue();

      // Parse rule set into legacy array of rule set objects.
      if (rules != null && rules.length() != 0) {
        // A configuration holds exactly one rules string, so the array has length 1. A null or
        // empty string gives null rather than an empty array.
        mRuleSets = new RuleSet[1];
        mRuleSets[0] = builder.parseRuleSet(new StringReader(rules));
      } else
        mRuleSets = null;

      setComponentDescription(mRuleMacroConfig.getDescription());

      // Dirty is cleared and the rule info cache is emptied before listeners are told. Listeners
      // then see a clean model with no cached info for replaced rule nodes.
      setDirty(false);
      clearRuleInfoCache();
      fireModelChanged();

    } catch (ClassCastException cce) {
      throw new DCTModelException(cce);
    } catch (RulesFileParseException rfe) {
      throw new DCTModelException(rfe);
    }
  }

  /**
   * Reconfigure this model using the contents of a
   * MacroRegistryTreeObject with rule macro information.
   *
   * @param pRuleMacroObject Macro to model.
   * @throws DCTModelException if an error occurs parsing pRuleMacroObject's
   * contents.
   */
  public void setRuleMacro(MacroRegistryTreeObject pRuleMacroObject)
    throws DCTModelException, atg.security.SecurityException
  {
    // The configuration is looked up first. If it throws SecurityException, none of this model's
    // fields have changed yet.
    mRuleMacroConfig = getConfigurationState(pRuleMacroObject
                                             .getComponentPath());
    String[] rules = pRuleMacroObject.getRules();
    RuleSetBuilder builder = new RuleSetBuilder();
    // The repository path and view name come from the registry object, not from the configuration
    // state.
    mRepositoryPath = pRuleMacroObject.getRepository();
    mRepositoryViewName = pRuleMacroObject.getRepositoryViewName();
    try {
      // Parse rule set into legacy array of rule set objects.
      if (rules != null && rules.length != 0) {
        // One rule set per rules string, in the same order, all parsed by the same builder. For
        // example, three strings give mRuleSets of length 3.
        mRuleSets = new RuleSet[rules.length];
        for (int n=0; n<rules.length; n++) {
          mRuleSets[n] = builder.parseRuleSet(new StringReader(rules[n]));
        }
      } else
        mRuleSets = null;

      setComponentDescription(pRuleMacroObject.getDescription());

      setDirty(false);
      clearRuleInfoCache();
      fireModelChanged();
    }
    catch (RulesFileParseException rfe) {
      throw new DCTModelException(rfe);
    }
    
  }

  /**
   * Reconfigure this model using the rule macro specified by a path. 
   *
   * @param pRuleMacroPath Path to a rule macro.
   * @throws DCTModelException if pRuleMacroPath does not specify a rule macro.
   */
  public void setRuleMacro(String pRuleMacroPath)
      throws DCTModelException, atg.security.SecurityException
  {
    // The path is resolved to a configuration state and the configuration overload does the rest.
    // Lookup failures surface as SecurityException.
    setRuleMacro(getConfigurationState(pRuleMacroPath));
  }

  /**
   * Return the rule macro backing this model.
   *
   * @return The backing rule macro.
   */
  public ConfigurationState getRuleMacro() {
    // Returns the live object that updateConfiguration writes into, not a copy.
    return mRuleMacroConfig;
  }

  //---------------------------------------------------------------------------
  // DynamicContentModelImpl methods
  //---------------------------------------------------------------------------

  /**
   * Update the configuration object backing this model.
   *
   * @return The updated configuration object.
   */
  public ConfigurationState updateConfiguration() {
    // If we didn't start with a rule macro, then
    // we can't update a configuration object.
    if (mRuleMacroConfig == null)
      return null;

    // Only mRuleSets[0] is written back. A model loaded from a registry object with three rules
    // strings saves the first one and drops the other two. Null or empty rule sets are stored as a
    // null constant, which setRuleMacro reads back as null rule sets.
    ConfigurationConstant rules;

    // This code does not support multiple rules.
    if (mRuleSets != null && mRuleSets.length != 0)
      rules = new ConfigurationConstant(mRuleSets[0].toString());
    else
      rules = new ConfigurationConstant(null);

    // Only rules and description are written. The repository path and view name are never written
    // back from here.
    mRuleMacroConfig.setProperty("rules", rules);
    mRuleMacroConfig.setDescription(getComponentDescription());

    return mRuleMacroConfig;
  }

  /**
   * Reset this model with the contents of the backing configuration object.
   *
   * @return The updated configuration object.
   * @throws DCTModelException if there is an error updating the model from
   * the configuration object.
   */
  public ConfigurationState revertConfiguration()
                 throws DCTModelException
  {
    // If we didn't start with a configuration object, then we can't revert.
    if (mRuleMacroConfig == null)
      return null;

    // Re-parses the same object that updateConfiguration writes into. After an update, reverting
    // restores the updated values, not the ones first loaded.
    setRuleMacro(mRuleMacroConfig);
    return mRuleMacroConfig;
  }

  /**
   * Indicates whether the backing configuration is different from the model
   * data.
   *
   * @return  If true, the model differs from the backing.
   */
  public boolean isModified() {
    try {
      // Any failure counts as modified: a bad cast or a DCTModelException is printed to standard
      // error and true is returned.
      ConfigurationConstant rulesConfig =
        (ConfigurationConstant)ConfigUtils.getConstant(mRuleMacroConfig,
                                                       "rules");
      String ruleString = (String) rulesConfig.getConstantValue();

      // The description is checked first, so the rule comparison is skipped once the descriptions
      // differ.
      if (! descriptionMatches(mRuleMacroConfig))
        return true;

      // Compares the model's rule sets against the stored rules string, not against another parsed
      // copy.
      if (RuleUtils.ruleSetsEqual(mRuleSets, ruleString))
        return false;
      else
        return true;
    } catch (ClassCastException cce) {
      System.err.println(cce);
      return true;
    } catch (DCTModelException dme) {
      System.err.println(dme );
      return true;
    }
  }

}
