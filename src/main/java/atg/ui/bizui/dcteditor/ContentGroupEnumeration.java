package atg.ui.bizui.dcteditor;

import atg.beans.DynamicBeanInfo;
import atg.targeting.rules.RuleTree;

/**
 * Group enumeration over the content item descriptor, so group names are resolved against content
 * items.
 */
class ContentGroupEnumeration extends GroupEnumeration {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentGroupEnumeration.java#3 $$Change: 1174377 $";
  
  ContentGroupEnumeration(DynamicContentModel pContentModel, RuleTree pRuleTree) {
    super(pContentModel, pRuleTree);
  }


  /**
   * Obtains the dynamic bean info for the descripter of whatever kind of group we're enumerating
   */
  DynamicBeanInfo getGroupContext() {
    return mModel.getContentItemDescriptor();
  }
  
  
}
