// Stand-in for the platform's search configuration repository: property names of search rule items.
package atg.repository.search.config.admin;

/** Names of the properties of search rule items. */
public class SearchConfigurationPropertyManager {
  String mSearchRuleRuleTypePropertyName = "ruleType";
  String mSearchRuleRulePropertyName = "rule";
  String mSearchRuleActionPropertyName = "action";
  String mSearchRuleEnabledPropertyName = "enabled";

  /** Returns the name of the rule type property. */
  public String getSearchRuleRuleTypePropertyName() { return mSearchRuleRuleTypePropertyName; }
  /** Sets the name of the rule type property. */
  public void setSearchRuleRuleTypePropertyName(String pName) { mSearchRuleRuleTypePropertyName = pName; }
  /** Returns the name of the rule (query text) property. */
  public String getSearchRuleRulePropertyName() { return mSearchRuleRulePropertyName; }
  /** Sets the name of the rule property. */
  public void setSearchRuleRulePropertyName(String pName) { mSearchRuleRulePropertyName = pName; }
  /** Returns the name of the action property. */
  public String getSearchRuleActionPropertyName() { return mSearchRuleActionPropertyName; }
  /** Sets the name of the action property. */
  public void setSearchRuleActionPropertyName(String pName) { mSearchRuleActionPropertyName = pName; }
  /** Returns the name of the enabled property. */
  public String getSearchRuleEnabledPropertyName() { return mSearchRuleEnabledPropertyName; }
  /** Sets the name of the enabled property. */
  public void setSearchRuleEnabledPropertyName(String pName) { mSearchRuleEnabledPropertyName = pName; }
}
