package atg.ui.bizui.dcteditor;

import atg.beans.DynamicBeanInfo;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.ruleeditor.Item;
import atg.ui.bizui.ruleeditor.TargetingRolePicker;

import java.util.NoSuchElementException;

/**
 * Group enumeration whose names come from the roles picked in the rule tree rather than from group
 * lookup.
 */
class ContentRoleEnumeration extends GroupEnumeration {
  // ----------------------------------------
  // CLASS VARIABLE DEFINITIONS:
  // ----------------------------------------

  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ContentRoleEnumeration.java#3 $$Change: 1174377 $";
  
  ContentRoleEnumeration(DynamicContentModel pContentModel, RuleTree pRuleTree) {
    super(pContentModel, pRuleTree);

    // Role names are filled eagerly, so the length and index are ready before the first
    // nextElement call.
    populateRoles();
  }


  /**
   * Returns the next element
   * @exception NoSuchElementException if no more elements 
   */
  public Object nextElement() throws NoSuchElementException {
    // obtain role name, then increment
    
    String name = getGroupName(mNextIndex);

    // The index advances after the name is read, so calls walk the roles in order from 0.
    mNextIndex++;
    return name;
  }

  // ----------------------------------------
  // class methods
  // ----------------------------------------

  //-------------------------------
  void populateRoles()
  {
    // Display values of the picked roles become the names; an empty pick yields a length of 0.
    Item[] items = TargetingRolePicker.getRolePickedItems(mRuleTree, true);
    mGroupNames = new String[items.length];
    for (int n = 0; n < items.length; n++) {
      mGroupNames[n] = items[n].getDisplayValue();
    }

    mNextIndex = 0;
    mLength = mGroupNames.length;
  }


    
  /**
   * Obtains the name of the nth role referenced by the rule tree
   */
  protected String getRoleName(int index) throws NoSuchElementException {
    try {
      // Any failure, including an index out of range, is reported as NoSuchElementException as the
      // enumeration contract expects.
      if (mGroupNames == null) populateRoles();
      return mGroupNames[index];
    }
    catch (Exception e) {
      throw new NoSuchElementException();
    }
  }
  


  /**
   * Obtains the dynamic bean info for the descriptor of whatever kind of group we're enumerating
   */
  DynamicBeanInfo getGroupContext() {
    // Roles belong to profiles, so the context is the profile item descriptor from the source map
    // model, not the content descriptor.
    return mModel.getSourceMapModel().getProfileItemDescriptor();    
  }
  
  
}
