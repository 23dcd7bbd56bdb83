/*
 * Specializes GroupsView for the groups constraint of a content source. It names the groups in a
 * rule tree through ContentGroupEnumeration and reports a click to the selection model as a
 * content-source groups selection. It also supplies the items label and the tag used when the
 * groups cannot be displayed.
 */
package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

public class ContentGroupsView extends GroupsView {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentGroupsView.java#3 $$Change: 1174377 $";

  // ----------------------------------------
  // CONSTRUCTORS:
  // ----------------------------------------
  
  protected ContentGroupsView() {
    super();
  }

  
  // ----------------------------------------
  // PROTECTED METHODS:
  // ----------------------------------------
  
  
  /**
   * @see GroupsView#getGroupNames
   */
  GroupEnumeration getGroupNames(DynamicContentModel pModel, RuleTree pGroups) {
    return new ContentGroupEnumeration(pModel, pGroups);
  }


  /**
   * @see GroupsView#selectGroups
   */
  void selectGroups(DCTSelectionModel pSelection, RuleSet pRuleSet, RuleTree pGroups) {
    pSelection.selectContentSourceGroups(pRuleSet, pGroups);
  }


  /**
   * @see GroupsView#getItemsLabel
   */
  String getItemsLabel() {
    // The label is read from the content model, so mContentModel must be set before this is
    // called.
    return mContentModel.labels().items;
  }


  /**
   * @see GroupsView#getNotEditableExceptionTag
   */
  String getNotEditableExceptionTag() {
    return "cannotDisplayContentGroups";     // content groups cannot be displayed
  }
  
  
}
