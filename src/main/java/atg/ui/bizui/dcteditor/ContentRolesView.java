/*
 * Specializes GroupsView for the roles constraint of a content source, naming roles through
 * ContentRoleEnumeration and labelling matched items as people. It overrides the display text for
 * one role and for several roles. The several-role text depends on the rule tree type:
 * any/includes trees and and-trees each get their own pattern. Any other tree type raises
 * DCTNotEditableException with this view's people-roles tag.
 */
package atg.ui.bizui.dcteditor;

import atg.core.util.StringUtils;
import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.IncludesItemRuleTree;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

import java.text.MessageFormat;

public class ContentRolesView extends GroupsView {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentRolesView.java#3 $$Change: 1174377 $";

  private static String INDENT = "   ";
  
  // ----------------------------------------
  // CONSTRUCTORS:
  // ----------------------------------------
  
  protected ContentRolesView() {
    super();
  }

  
  // ----------------------------------------
  // PROTECTED METHODS:
  // ----------------------------------------
  
  
  /**
   * @see GroupsView#getGroupNames
   */
  GroupEnumeration getGroupNames(DynamicContentModel pModel, RuleTree pRoles) {
    return new ContentRoleEnumeration(pModel, pRoles);
  }


  /**
   * @see GroupsView#selectGroups
   */
  void selectGroups(DCTSelectionModel pSelection, RuleSet pRuleSet, RuleTree pRoles) {
    pSelection.selectContentSourceRoles(pRuleSet, pRoles);
  }


  /**
   * @see GroupsView#getItemsLabel
   */
  String getItemsLabel() {
    return atg.ui.bizui.dcteditor.Strings.PEOPLE;
  }


  

  // single node:
  private static MessageFormat WITH_THIS_ROLE =
    new MessageFormat(INDENT + atg.ui.bizui.dcteditor.Strings.WITH_THIS_ROLE);
  
  protected String getSingleItemString() {
    // determine role:
    GroupEnumeration e = getGroupNames(mContentModel, mGroupsRule);
    // A freshly built enumeration starts at index zero, so this takes the first role's display
    // name.
    String name = (String)e.nextElement();
    Object[] args = new Object[2];
    args[0] = getItemsLabel();
    args[1] = name;
    
    return WITH_THIS_ROLE.format(args);
  }  
  
  
  // multiple nodes:
  private static MessageFormat WITH_ANY_ROLE = new MessageFormat(INDENT + Strings.WITH_ANY_ROLE);
  private static MessageFormat WITH_ALL_ROLES = new MessageFormat(INDENT +Strings.WITH_ALL_ROLES);

  protected String getMultiItemString() throws DCTNotEditableException {
    MessageFormat formatter = null;

    // AnyRuleTree and IncludesItemRuleTree share the any-role wording, while AndRuleTree gets the
    // all-roles wording.
    if (mGroupsRule instanceof AnyRuleTree ||
        mGroupsRule instanceof IncludesItemRuleTree) {
      
      formatter = WITH_ANY_ROLE;
    }
    else if (mGroupsRule instanceof AndRuleTree) {
      formatter = WITH_ALL_ROLES;
    }
    else {
      // No other tree type can be shown as a role list, so it is reported with this view's tag and
      // the rule tree itself.
      DCTNotEditableException.throwException(getNotEditableExceptionTag(),
                                             "Wrong type: " + mGroupsRule.getClass().getName(),
                                             mGroupsRule);
    }

    // Pattern arguments: 0 is the people label, 1 the role count and 2 the joined role names. For
    // example, two roles give a count of 2 and both names joined by the list separator.
    Object[] args = new Object[3];

    args[0] = getItemsLabel();
    args[1] = new Integer(mGroupsRule.getNumNodes());                   // set count

    // construct list of roles:
    GroupEnumeration e = getGroupNames(mContentModel, mGroupsRule);
    // makeList walks the whole enumeration, joining each role display name with
    // Strings.LIST_SEPARATOR.
    String roleList = StringUtils.makeList(e, atg.ui.bizui.dcteditor.Strings.LIST_SEPARATOR);
    args[2] = roleList;

    return formatter.format(args);
    
  }
  
  /**
   * @see GroupsView#getNotEditableExceptionTag
   */
  String getNotEditableExceptionTag() {
    // Tag that getMultiItemString above passes to DCTNotEditableException when roles cannot be
    // shown.
    return "cannotDisplayPeopleRoles";       // User Roles cannot be displayed
  }
  
  
}
