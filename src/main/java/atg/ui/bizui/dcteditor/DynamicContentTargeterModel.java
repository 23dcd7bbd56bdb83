package atg.ui.bizui.dcteditor;

import atg.core.util.StringList;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.repository.SortDirectives;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleSetBuilder;
import atg.targeting.rules.RulesFileParseException;
import atg.ui.common.DevApp;
import atg.ui.common.model.ProjectModel;
import atg.ui.targeting.targeters.registry.ContentTargeterRegistryTreeObject;
import java.io.StringReader;

/**
 * The model of a content targeter: its rule sets (the "rulesets" list of a dynamic content
 * targeter, or the single "rules" string of a rule based targeter), repository and view, sort
 * order and impression limit, read from and written back to the targeter's configuration.
 */
public class DynamicContentTargeterModel extends DynamicContentModelImpl {
  /** Labels shared by all targeter models. */
  protected static ItemLabels sLabels;

  /**
   * Read from the resources once per model.
   */
  private final String VARIETY = DevApp.getResourceString("propertiesTargeterType");

  /** The configuration backing the model, or null. */
  private ConfigurationState mTargeterConfig;
  /** Whether the rules are kept as one "rules" string rather than a "rulesets" list. */
  private boolean mSingleRuleString;
  private String mSortBy;
  private int mImpressionLimit;

  /** A model with no targeter. */
  public DynamicContentTargeterModel() {}

  /** A model of a targeter configuration. */
  public DynamicContentTargeterModel(ProjectModel pProject, SourceMapModel pSourceModel, ConfigurationState pConfig)
      throws DCTModelException {
    super(pProject, pSourceModel);
    setTargeter(pConfig);
  }

  /** A model of the targeter at a component path. */
  public DynamicContentTargeterModel(ProjectModel pProject, SourceMapModel pSourceModel, String pTargeterPath)
      throws DCTModelException, atg.security.SecurityException {
    super(pProject, pSourceModel);
    setComponentPath(pTargeterPath);
    setTargeter(getConfigurationState(pTargeterPath));
  }

  /** A model of a targeter found in the targeter registry. */
  public DynamicContentTargeterModel(ProjectModel pProject, SourceMapModel pSourceModel, ContentTargeterRegistryTreeObject pTargeter)
      throws DCTModelException, atg.security.SecurityException {
    super(pProject, pSourceModel);
    setComponentPath(pTargeter.getComponentPath());
    setTargeter(getConfigurationState(pTargeter.getComponentPath()));
  }

  /** A display name for this kind of component. */
  public String getComponentVariety() { return VARIETY; }

  /** Targeters may have several rule sets separated by rule breaks. */
  public boolean allowsRuleBreaks() { return !mSingleRuleString; }

  /** Targeters may include rule macros. */
  public boolean allowsRuleMacros() { return true; }

  /** Targeter rules may test people and the environment as well as content. */
  public boolean isContentOnlyModel() { return false; }

  /** The labels for the items a targeter shows. */
  public ItemLabels labels() {
    // Built on first use and then shared by every targeter model.
    if (sLabels == null) {
      ItemLabels l = new ItemLabels();
      l.show = Strings.SHOW;
      l.showAll = Strings.SHOW_ALL_ITEMS;
      l.showIncomplete = Strings.SHOW_INCOMPLETE;
      l.hide = Strings.HIDE;
      l.hideAll = Strings.HIDE_ALL_ITEMS;
      l.hideIncomplete = Strings.HIDE_INCOMPLETE;
      l.item = Strings.ITEM;
      l.items = Strings.ITEMS;
      l.chooseItems = Strings.CHOOSE_ITEMS;
      l.thisItem = Strings.THIS_ITEM;
      l.theseItems = Strings.THESE_ITEMS;
      l.itemsWhose = Strings.ITEMS_WHOSE;
      l.unknownItemId = Strings.UNKNOWN_ITEM_ID;
      sLabels = l;
    }
    return sLabels;
  }

  /**
   * Loads the model from a targeter configuration.
   * @throws DCTModelException if a required property is missing or the rules do not parse
   */
  public void setTargeter(ConfigurationState pConfig) throws DCTModelException {
    mTargeterConfig = pConfig;
    ConfigurationRef repos = ConfigUtils.getReference(pConfig, "repository");
    ConfigurationConstant view = ConfigUtils.getConstant(pConfig, "repositoryViewName");
    try {
      String[] rules = null;
      // A "rulesets" property wins when both are present. The single string form is used only when
      // "rules" alone is set, and updateConfiguration writes back the same form.
      mSingleRuleString = pConfig.getProperty("rulesets") == null && pConfig.getProperty("rules") != null;
      if (mSingleRuleString) {
        String r = (String) ConfigUtils.getConstant(pConfig, "rules").getConstantValue();
        // A blank rules string gives no rule sets.
        if (r != null && r.trim().length() > 0) rules = new String[] { r };
      } else if (pConfig.getProperty("rulesets") != null) {
        Object v = ConfigUtils.getConstant(pConfig, "rulesets").getConstantValue();
        // The list may be stored as a StringList, an array or one non-blank string. Any other
        // value gives no rule sets.
        if (v instanceof StringList) rules = ((StringList) v).getStrings();
        else if (v instanceof String[]) rules = (String[]) v;
        else if (v instanceof String && ((String) v).trim().length() > 0) rules = new String[] { (String) v };
      }
      mRepositoryPath = repos.getRefName();
      mRepositoryViewName = (String) view.getConstantValue();
      mSortBy = (String) constantValue(pConfig, "sortBy");
      Object limit = constantValue(pConfig, "impressionLimit");
      // A number or a numeric string is accepted. A blank or missing value means 0 (no limit). Any
      // other string fails with NumberFormatException, which is wrapped below.
      mImpressionLimit = (limit instanceof Number) ? ((Number) limit).intValue()
          : (limit instanceof String && ((String) limit).trim().length() > 0) ? Integer.parseInt(((String) limit).trim()) : 0;
      // Site override rules count only when set as constants.
      mHasSiteOverrideRules = constantValue(pConfig, "overriddenRulesets") != null || constantValue(pConfig, "siteRulesets") != null;

      RuleSetBuilder builder = new RuleSetBuilder();
      if (rules == null || rules.length == 0) {
        // No rules leave mRuleSets null rather than an empty array, and callers must allow for
        // that.
        mRuleSets = null;
      } else {
        mRuleSets = new RuleSet[rules.length];
        // One rule set that does not parse aborts the whole load.
        for (int n = 0; n < rules.length; n++) mRuleSets[n] = builder.parseRuleSet(new StringReader(rules[n]));
      }
      setComponentDescription(pConfig.getDescription());
      // A fresh load is not dirty. Cached rule info is cleared before listeners hear of the
      // change, so views rebuilding on the event see the new rules.
      setDirty(false);
      clearRuleInfoCache();
      fireModelChanged();
    } catch (ClassCastException | NumberFormatException e) {
      throw new DCTModelException(e);
    } catch (RulesFileParseException e) {
      throw new DCTModelException(e);
    }
  }

  /** The constant value of a property, or null when it is not set as a constant. */
  static Object constantValue(ConfigurationState pConfig, String pName) {
    ConfigurationProperty p = pConfig.getProperty(pName);
    // A property set as anything but a constant, such as a reference, counts as unset.
    return (p instanceof ConfigurationConstant) ? ((ConfigurationConstant) p).getConstantValue() : null;
  }

  /** The configuration backing the model. */
  public ConfigurationState getTargeter() { return mTargeterConfig; }

  /** The sort order text ("property ascending, ..."), or null. */
  public String getSortBy() { return mSortBy; }

  /** Sets the sort order text (null or empty: no sorting). */
  public void setSortBy(String pSortBy) {
    // Blank text is the same as no sorting. The text is stored trimmed.
    String s = (pSortBy == null || pSortBy.trim().length() == 0) ? null : pSortBy.trim();
    // An unchanged value sets no dirty flag and fires no event.
    if (s == null ? mSortBy == null : s.equals(mSortBy)) return;
    mSortBy = s;
    setDirty(true);
    firePropertyChanged("sortBy");
  }

  /** The sort order as directives (empty when the targeter does not sort or the text does not parse). */
  public SortDirectives getSortDirectives() {
    if (mSortBy == null) return new SortDirectives();
    try {
      Object o = new RuleSetBuilder().parseSortby(new StringReader(mSortBy));
      // A parse result other than SortDirectives also yields no sorting.
      return (o instanceof SortDirectives) ? (SortDirectives) o : new SortDirectives();
    } catch (RulesFileParseException e) {
      return new SortDirectives();
    }
  }

  /** How many times an item is shown to a person at most (0: no limit). */
  public int getImpressionLimit() { return mImpressionLimit; }

  /** Sets the impression limit (0: no limit). */
  public void setImpressionLimit(int pLimit) {
    if (pLimit == mImpressionLimit) return;
    mImpressionLimit = pLimit;
    setDirty(true);
    firePropertyChanged("impressionLimit");
  }

  /** Writes the rules, description, sort order and impression limit into the configuration. */
  public ConfigurationState updateConfiguration() {
    if (mTargeterConfig == null) return null;
    // No rule sets are written as an empty list or an empty rules string.
    String[] rules = new String[(mRuleSets == null) ? 0 : mRuleSets.length];
    for (int n = 0; n < rules.length; n++) rules[n] = mRuleSets[n].toString();
    // In the single string form only the first rule set is written.
    if (mSingleRuleString) mTargeterConfig.setProperty("rules", new ConfigurationConstant(rules.length == 0 ? "" : rules[0]));
    else mTargeterConfig.setProperty("rulesets", new ConfigurationConstant(new StringList(rules)));
    if (mSortBy != null) mTargeterConfig.setProperty("sortBy", new ConfigurationConstant(mSortBy));
    else if (mTargeterConfig.getProperty("sortBy") != null) mTargeterConfig.setProperty("sortBy", new ConfigurationConstant(null));
    // A limit of 0 is written only over an existing property, for the same reason.
    if (mImpressionLimit != 0 || mTargeterConfig.getProperty("impressionLimit") != null)
      mTargeterConfig.setProperty("impressionLimit", new ConfigurationConstant(Integer.valueOf(mImpressionLimit)));
    mTargeterConfig.setDescription(getComponentDescription());
    return mTargeterConfig;
  }

  /** Reloads the model from its configuration, dropping unsaved changes. */
  public ConfigurationState revertConfiguration() throws DCTModelException {
    if (mTargeterConfig == null) return null;
    // Reloading fires a model change, and listening views rebuild.
    setTargeter(mTargeterConfig);
    return mTargeterConfig;
  }

  /** Whether the model differs from its configuration. */
  public boolean isModified() {
    if (mTargeterConfig == null) return false;
    if (!descriptionMatches(mTargeterConfig)) return true;
    Object sort = constantValue(mTargeterConfig, "sortBy");
    if (sort == null ? mSortBy != null : !sort.equals(mSortBy)) return true;
    Object limit = constantValue(mTargeterConfig, "impressionLimit");
    int l = (limit instanceof Number) ? ((Number) limit).intValue() : 0;
    if (l != mImpressionLimit) return true;
    Object rules = mSingleRuleString ? constantValue(mTargeterConfig, "rules") : constantValue(mTargeterConfig, "rulesets");
    String[] stored = (rules instanceof StringList) ? ((StringList) rules).getStrings()
        : (rules instanceof String[]) ? (String[]) rules
        : (rules instanceof String && ((String) rules).trim().length() > 0) ? new String[] { (String) rules } : new String[0];
    int count = (mRuleSets == null) ? 0 : mRuleSets.length;
    // A different number of rule sets is a change without parsing anything.
    if (stored.length != count) return true;
    // compared in the rules' own text form, so hand-written (one-line) rules match their parse
    try {
      RuleSetBuilder builder = new RuleSetBuilder();
      for (int n = 0; n < count; n++)
        if (!builder.parseRuleSet(new StringReader(stored[n])).toString().equals(mRuleSets[n].toString())) return true;
    } catch (RulesFileParseException e) {
      // Stored text that no longer parses counts as modified.
      return true;
    }
    return false;
  }
}
