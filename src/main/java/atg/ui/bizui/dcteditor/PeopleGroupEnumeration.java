package atg.ui.bizui.dcteditor;

import atg.beans.DynamicBeanInfo;
import atg.targeting.rules.RuleTree;

/**
 * Enumeration of PeopleGroup rule names.
 */
class PeopleGroupEnumeration extends GroupEnumeration
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PeopleGroupEnumeration.java#3 $$Change: 1174377 $";

  //-------------------------------------------------------------
  // Construction
  //-------------------------------------------------------------

  /**
   * Construct an enumeration of the group descriptions for
   * a targeting rule.
   * @param pContentModel The model of the content of the DCT to
   *      which the rule belongs.
   * @param pRuleTree The rule tree used to populate this enumeration
   */
  PeopleGroupEnumeration (DynamicContentModel pContentModel,
                                  RuleTree pRuleTree) 
  {
    super(pContentModel, pRuleTree);
  }

  /**
   * Return the profile item descriptor of the source map model.
   */
  DynamicBeanInfo getGroupContext () 
  {
    // Groups of people are resolved against the profile item descriptor of the source map model.
    return (mModel.getSourceMapModel().getProfileItemDescriptor());
  }
}
