package atg.ui.bizui.dcteditor;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.targeting.rules.PropertyBasedRuleNode;
import atg.targeting.rules.RuleTree;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
 * An enumeration for group names in an any or and rule tree.
 */

abstract class GroupEnumeration implements Enumeration {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/GroupEnumeration.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // ivars
  DynamicContentModel mModel;
  RuleTree mRuleTree;
  int mLength, mNextIndex;

  // Caches
  DynamicPropertyDescriptor[] mGroupDescriptors;
  String[] mGroupNames;

  //-------------------------------------
  /**
   * Make an enumeration for the names of property-based groups mentioned in an
   * AnyRuleTree or an AndRuleTree.
   */
  GroupEnumeration(DynamicContentModel pContentModel, RuleTree pRuleTree) {
    mModel = pContentModel;
    mRuleTree = pRuleTree;
    mLength = pRuleTree.getNumNodes();
    mNextIndex = 0;
  }

  /**
   * Return the details of the next item in this enumeration as a String.
   */
  public 
  Object nextElement()
    throws NoSuchElementException
  {
    DynamicPropertyDescriptor group;
    String name;

    // A null descriptor means the group name could not be resolved in the group context, so the
    // unknown-group message is used.
    if ((group = getGroupDescriptor(mNextIndex)) != null) {
      // Prefer the display name of the descriptor. If there is none, use the
      // name.
      if ((name = group.getDisplayName()) != null && name.length() != 0) {
        // use the display name
      } else {
        // The display name is preferred; the plain property name is the fallback when it is null
        // or empty.
        name = group.getName();
      }
    } else {
      Object[] args = { getGroupName(mNextIndex) };
      name = MessageFormat.format(Strings.UNKNOWN_GROUP_ID, args);
    }

    mNextIndex++;
    return name;
  }

  /**
   * Return true if this enumeration has more elements, false if it has none.
   */
  public 
  boolean hasMoreElements()
  {
    return (mNextIndex < mLength);
  }

  //-------------------------------------
  // other methods
  //-------------------------------------
  /**
   * Return the group context in which the group names should be resolved.
   */
  abstract DynamicBeanInfo getGroupContext();

  /**
   * Extract all of the group names from the rule tree, and get all of their
   * property descriptors in one pass.
   */
  void populateGroups()
  {
    // Names and descriptors are built together, so either null check in the getters triggers the
    // same single pass.
    mGroupNames       = new String[mLength];
    mGroupDescriptors = new DynamicPropertyDescriptor[mLength];

    // Get the group context in which the group names are resolved; it is
    // supplied by the subclass.
    DynamicBeanInfo dbi = getGroupContext();

    // Each node must be a RuleTree whose first node is a PropertyBasedRuleNode naming the group;
    // any other shape ends in NoSuchElementException.
    for (int n = 0; n < mLength; n++) {
      // Grab the n'th comparison tree.
      RuleTree comparison = (RuleTree)mRuleTree.getNode(n);

      // Grab the group name out of the first node.
      PropertyBasedRuleNode rn = (PropertyBasedRuleNode)comparison.getNode(0);
      String groupName = rn.getPropertyName();
      // A null group context throws here, and the whole pass is reported as
      // NoSuchElementException.
      DynamicPropertyDescriptor groupDescriptor = dbi.getPropertyDescriptor(groupName);

      mGroupNames[n] = groupName;
      mGroupDescriptors[n] = groupDescriptor;
    }
  }

  /**
   * Get the (index)'th group out of the rule tree. (Get its group name.)
   */
  protected
  String getGroupName(int index)
    throws NoSuchElementException
  {
    // Try to populate the list, caching the group list.
    try {
      if (mGroupNames == null) {
        populateGroups();
      }

      // A failure part way through leaves the arrays allocated but partly filled, so later indexes
      // return null instead of retrying.
      return mGroupNames[index];
    } catch (Exception e) {
      // Catch all. Including one possible array index out of bounds.
      throw new NoSuchElementException();
    }
  }

  /**
   * Get the (index)'th group out of the rule tree. (Get its descriptor.)
   */
  protected
  DynamicPropertyDescriptor getGroupDescriptor(int index)
    throws NoSuchElementException
  {
    // Try to populate the list, caching the group list.
    try {
      if (mGroupDescriptors == null) {
        populateGroups();
      }

      return mGroupDescriptors[index];
    } catch (Exception e) {
      // Catch all. Including one possible array index out of bounds.
      throw new NoSuchElementException();
    }
  }
}
