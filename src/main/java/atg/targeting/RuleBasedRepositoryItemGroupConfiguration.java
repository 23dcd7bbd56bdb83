package atg.targeting;

import atg.core.util.StringList;
import atg.core.util.StringUtils;
import atg.nucleus.ConfigurationState;
import atg.repository.RepositoryItemGroupConfiguration;

//--------------------------------------------------------------------------------
/** This component is used for configuration of the RuleBasedRepositoryItemGroup property.
**/
 

public class RuleBasedRepositoryItemGroupConfiguration
  extends RepositoryItemGroupConfiguration
{
  /* CLASS VERSION */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/RuleBasedRepositoryItemGroupConfiguration.java#3 $$Change: 1174377 $";
  
  /* Rule set defn. property */
  public static final String PROP_RULES = "rules";
  //--------------------------------------------------------
  // A String representing the rule set definition for this RuleBasedRepositoryItemGroup
  String mRepositoryGroupRules;
  
  /**
   * Set rules, which is a String representing the rule set definition for this RuleBasedRepositoryItemGroup
   * @param pRepositoryGroupRules String representing the rules for the group
   **/

  public void setRepositoryGroupRules(String pRepositoryGroupRules) {
    // Written under PROP_RULES by configureState, and only when it is neither null nor empty.
    mRepositoryGroupRules = pRepositoryGroupRules;
  }

  /**
   * Return String representing the rules for this repository item group.
   * @return String representing the rules for the group
   **/
  public String getRepositoryGroupRules() {
    return mRepositoryGroupRules;
  }

  /* Ability to configure a set of rule strings using a StringList */
  public static final String PROP_RULE_STRING = "ruleStrings";
  /**
   * Rule strings kept as a list and written under PROP_RULE_STRING; they are independent of the
   * single rules string and both may be set.
   */
  StringList mRepositoryGroupRuleString;
  
  /**
   * Set rules, which is a StringList representing rule set definition for this RuleBasedRepositoryItemGroup
   * @param pRepositoryGroupRuleString StringList representing the rules for the group
   **/

  public void setRepositoryGroupRuleString(StringList pRepositoryGroupRuleString) {
    mRepositoryGroupRuleString = pRepositoryGroupRuleString;
  }

  /**
   * Return StringList representing the rule set for this repository item group.
   * @return StringList representing the rules for the group
   **/
  public StringList getRepositoryGroupRuleString() {
    return mRepositoryGroupRuleString;
  }


  //--------------------------------------------------------
  // CONSTRUCTORS
  //--------------------------------------------------------

  public RuleBasedRepositoryItemGroupConfiguration() {
    super();
  }
  
  /**
   * Leaves the rule string list null, so configureState writes only the rules property.
   */
  public RuleBasedRepositoryItemGroupConfiguration(String pRepositoryGroupDescription, String pRepositoryPath, String pRepositoryViewName, Class pRepositoryGroupClass, String pRepositoryGroupRules) {

    super(pRepositoryGroupDescription, pRepositoryPath, pRepositoryViewName, pRepositoryGroupClass);

    mRepositoryGroupRules = pRepositoryGroupRules;
  }


  /** Constructor, to set a StringList of rules...
   **/
  
  public RuleBasedRepositoryItemGroupConfiguration(String pRepositoryGroupDescription, String pRepositoryPath, String pRepositoryViewName, Class pRepositoryGroupClass, String pRepositoryGroupRules, StringList pRepositoryGroupRuleString) {

    super(pRepositoryGroupDescription, pRepositoryPath, pRepositoryViewName, pRepositoryGroupClass);

    mRepositoryGroupRules = pRepositoryGroupRules;
    mRepositoryGroupRuleString = pRepositoryGroupRuleString;
  }
  
  //---------------------------------------------------------------------------

  /**
   * Set the configured state of this RuleBasedRepositoryItemGroupConfiguration.
   *
   * @param pState ConfigurationState object
   **/

  protected void configureState(ConfigurationState pState) {
    // Base properties are set first, so the rule properties are layered on top of the state the
    // superclass builds.
    super.configureState(pState);
    String ruleSet = this.getRepositoryGroupRules();
    
    // A null or empty rules string writes nothing, so any value already held for that property
    // stays in place.
    if (!StringUtils.isEmpty(ruleSet))
      this.setPropertyConstant(pState, PROP_RULES, ruleSet);
      
    StringList sList = this.getRepositoryGroupRuleString();
	  // Only a null list is skipped; an empty list is still written.
	  if(sList!=null)
        this.setPropertyConstant(pState, PROP_RULE_STRING, sList);

  }
}
