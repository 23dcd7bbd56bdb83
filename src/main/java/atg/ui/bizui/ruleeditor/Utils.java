package atg.ui.bizui.ruleeditor;

import atg.core.util.StringUtils;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.ConstantValue;
import atg.targeting.rules.IncludesAllRuleTree;
import atg.targeting.rules.IncludesAnyRuleTree;
import atg.targeting.rules.IncludesRuleTree;
import atg.targeting.rules.IsBetweenRuleTree;
import atg.targeting.rules.IsNullRuleTree;
import atg.targeting.rules.IsOneOfRuleTree;
import atg.targeting.rules.PatternMatchRuleTree;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.UIUtilities;
import atg.ui.repository.model.RepositoryDisplayNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.beans.PropertyEditor;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListModel;

public class Utils implements Constants
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Utils.java#3 $$Change: 1174377 $";

  /**
   * These resource strings are looked up once, when the class is loaded.
   */
  static final String ILLEGAL_ARG_WARNING_TITLE = DevApp.getResourceString("pccIllegalArgWarningTitle");
  static final String ILLEGAL_ARG_WARNING = DevApp.getResourceString("pccIllegalArgWarning");

  /**
   * Return an Insets object for nothing on the top, bottom, and right,
   * and a little indent on the left.
   **/
  public static Insets getLeftInsets() {
    // java.awt.Insets takes top, left, bottom, right, so the 5 in second position is the left
    // indent.
    return new Insets(0, 5, 0, 0);
  }

  /**
   * Return an Insets object for nothing on the top, bottom, and left,
   * and a little indent on the right.
   **/
  public static Insets getRightInsets() {
    return new Insets(0, 0, 0, 5);
  }

  /**
   * Return an Insets object for nothing on the top and bottom, and a little
   * indent on the left and right.
   **/
  public static Insets getLeftRightInsets() {
    return new Insets(0, 5, 0, 5);
  }

  /**
   * Return an Insets object for a little indent on the top and left, nothing
   * on the right and bottom.
   **/
  public static Insets getLeftTopInsets() {
    return new Insets(5, 5, 0, 0);
  }

  /**
   * Return an Insets object for a little indent on the top, nothing
   * on the left, right, and bottom.
   **/
  public static Insets getTopInsets() {
    return new Insets(5, 0, 0, 0);
  }

  /**
   * Return an Insets object for a little indent on the bottom, nothing
   * on the left, top, and right.
   **/
  public static Insets getBottomInsets() {
    return new Insets(0, 0, 5, 0);
  }

  /**
   * Return an Insets object for a little indent on the top and bottom, 
   * nothing on the left and right.
   **/
  public static Insets getTopBottom() {
    return new Insets(5, 0, 5, 0);
  }

  /**
   * Return an Insets object for a little indent on all sides.
   **/
  public static Insets getAllInsets() {
    return new Insets(5, 5, 5, 5);
  }

  /**
   * Gets the selected items in a javax.swing.JList, which are wrapped
   * in atg.ui.bizui.ruleeditor.Item objects.
   **/
  public static Item[] getSelectedItems(JList pList) {
    // System.arraycopy throws ArrayStoreException if any selected value is not an Item, so the
    // list must hold only Items.
    Object[] objs = pList.getSelectedValues();
    if (objs != null) {
      Item[] items = new Item[objs.length];
      System.arraycopy(objs, 0, items, 0, items.length);
      return items;
    } else {
      return new Item[0];
    }
  }

  /**
   * Selects javax.swing.JList items from a javax.swing.JList
   * that is composed of atg.ui.bizui.ruleeditor.Item objects with the specified codes.
   **/
  public static void selectListItemsFromCodes(JList pList, int[] pCodes) {
    // Each code selects the first matching index only. Codes with no match are skipped, and
    // repeated codes add the same index again. pCodes must be non-null, unlike pItems in
    // selectListItemsFromItems.
    Vector v = new Vector();
    for (int i = 0; i < pCodes.length; i++) {
      int code = pCodes[i];
      ListModel list = pList.getModel();
      for (int j = 0; j < list.getSize(); j++) {
        Object itemObj = list.getElementAt(j);
        if (itemObj instanceof Item) {
          Item item = (Item)itemObj;
          if (item.getCode() == code) {
            v.addElement(new Integer(j));
            break;
          }
        }
      }
    }

    int[] selected = new int[v.size()];
    for (int i = 0; i < v.size(); i++) {
      selected[i] = ((Integer)(v.elementAt(i))).intValue();
    }
    pList.setSelectedIndices(selected);
  }

  /**
   * Selects javax.swing.JList items from a javax.swing.JList
   * that is composed of Items with the specified items.
   **/
  public static void selectListItemsFromItems(JList pList, Item[] pItems) {
    Vector v = new Vector();
    // A null pItems clears the selection, because an empty index array is applied.
    for (int i = 0; pItems != null && i < pItems.length; i++) {
      Item item = pItems[i];
      ListModel list = pList.getModel();
      for (int j = 0; j < list.getSize(); j++) {
        if (list.getElementAt(j).equals(item)) {
          v.addElement(new Integer(j));
          break;
        }
      }
    }

    int[] selected = new int[v.size()];
    for (int i = 0; i < v.size(); i++) {
      selected[i] = ((Integer)(v.elementAt(i))).intValue();
    }
    pList.setSelectedIndices(selected);
  }

  /**
   * Gets the index of an item in a javax.swing.JList where the Item
   * value matches the specified item value.
   **/
  public static int getListItemIndexFromItemValue(JList pList, Object pValue) {
    ListModel list = pList.getModel();
    for (int i = 0; i < list.getSize(); i++) {
      Object val = list.getElementAt(i);
      if (val instanceof Item) {
        Item item = (Item)val;
        // Values are compared by reference, not equals, so an equal but distinct value object is
        // not found and -1 is returned.
        if (item.getValue() == pValue) {
          return i;
        }
      }
    }
    
    return -1;
  }

  /**
   * Adds an atg.ui.bizui.ruleeditor.Item to the given javax.swing.JList.
   * This depends on the list being composed of Item objects.
   **/
  public static void addItemToList(JList pList, Item pItem) {
    ListModel model = pList.getModel();
    // Rebuilds the whole list with setListData, which replaces the current model, and appends the
    // new item at the end.
    Item[] items = new Item[model.getSize() + 1];
    for (int i = 0; i < model.getSize(); i++) {
      Object val = model.getElementAt(i);
      if (val instanceof Item) {
        items[i] = (Item)val;
      }
    }
    items[items.length - 1] = pItem;
    pList.setListData(items);
  }

  /**
   * Adds an atg.ui.repository.model.RepositoryDisplayNode to the given
   * javax.swing.JList. This depends on the list being composed of
   * atg.ui.repository.model.RepositoryDisplayNode objects.
   **/
  public static void addNodeToList(JList pList, RepositoryDisplayNode pItem) {
    ListModel model = pList.getModel();
    RepositoryDisplayNode[] items = new RepositoryDisplayNode[model.getSize() + 1];
    for (int i = 0; i < model.getSize(); i++) {
      Object val = model.getElementAt(i);
      if (val instanceof RepositoryDisplayNode) {
        items[i] = (RepositoryDisplayNode)val;
      }
    }
    items[items.length - 1] = pItem;
    pList.setListData(items);
  }

  /**
   * Gets the atg.ui.bizui.ruleeditor.SystemObject with the
   * given ComponentName from the given set of SystemObjects.
   **/
  public static SystemObject getSystemObjectByComponentName(SystemObject[] pObjects, String pComponentName) {
    // Returns the first match, or null when pObjects is null or nothing matches. Elements and
    // their component names must be non-null.
    for (int i = 0; pObjects != null && i < pObjects.length; i++) {
      if (pObjects[i].getComponentName().equals(pComponentName)) {
        return pObjects[i];
      }
    }
    return null;
  }

  /**
   * Gets the atg.ui.bizui.ruleeditor.SystemObject with the
   * given Name from the given set of SystemObjects.
   **/
  public static SystemObject getSystemObjectByName(SystemObject[] pObjects, String pName) {
    for (int i = 0; pObjects != null && i < pObjects.length; i++) {
      if (pObjects[i].getName().equals(pName)) {
        return pObjects[i];
      }
    }
    return null;
  }

  /**
   * Gets the atg.ui.bizui.ruleeditor.Item objects from
   * a given list of Items whose value matches one of the given item
   * values.
   **/
  public static Item[] getItemsFromItemValues(Item[] pItems, Object[] pItemValues) {
    // Result order follows pItemValues, taking the first Item whose value equals each one. Values
    // with no matching Item are dropped, so the result can be shorter than pItemValues.
    Vector v = new Vector();
    for (int i = 0; i < pItemValues.length; i++) {
      Object itemValue = pItemValues[i];
      for (int j = 0; j < pItems.length; j++) {
        if (pItems[j].getValue().equals(itemValue)) {
          v.addElement(pItems[j]);
          break;
        }
      }
    }
    Item[] ret = new Item[v.size()];
    v.copyInto(ret);
    return ret;
  }

  /**
   * Gets a comparison rule tree from the given comparison code.
   * Returns null for an unknown code.
   **/
  public static RuleTree getComparisonRuleTree(int pComparisonType) {
    // Maps an editor comparison code to a rule tree. Codes 3/4 and 5/6 are deliberately crossed:
    // code 3 builds operator 4 and code 5 builds operator 6. getRuleTreeComparison applies the
    // inverse mapping, so any change here must be mirrored there.
    switch (pComparisonType) {
      case 1:
        return new ComparisonRuleTree(1);
      case 2:
        return new ComparisonRuleTree(2);
      case 3:
        return new ComparisonRuleTree(4);
      case 4:
        return new ComparisonRuleTree(3);
      case 5:
        return new ComparisonRuleTree(6);
      case 6:
        return new ComparisonRuleTree(5);
      case 7:
        return new IsBetweenRuleTree();
      case 8:
        return new IsBetweenRuleTree(true);
      case 9:
        return new PatternMatchRuleTree(2);
      case 10:
        return new PatternMatchRuleTree(3);
      case 11:
        return new IsNullRuleTree(true);
      case 12:
        return new IsNullRuleTree(false);
      case 13:
        return new PatternMatchRuleTree(1);
      case 14:
        return new IsOneOfRuleTree();
      case 15:
        return new IsOneOfRuleTree(true);
      case 16:
        return new IncludesRuleTree();
      case 17:
        return new IncludesRuleTree(true);
      case 18:
        return new IncludesAnyRuleTree();
      case 19:
        return new IncludesAnyRuleTree(true);
      case 20:
        return new IncludesAllRuleTree();
      case 21:
        return new IncludesAllRuleTree(true);
    }
    return null;
  }

  /**
   * Parses a given constant value based on the given atg.ui.bizui.ruleeditor.Attribute,
   * and notifies an illegal argument if attempting to parse a value that is not
   * appropriate to the given attribute type (ie. non-numeric text for numeric attribute).
   * The value is checked with java.beans.PropertyEditor.setAsText(pValue.toString()).
   **/
  public static Object parseConstantValue(Object pValue, int pComparisonType, Attribute pAttribute,
    Component pNotifyIllegalArgs) throws IllegalArgumentException
  {
    // if the attributes are of an array type
    // note: pValue is a string with ',' dividing the multiple values
    if (isArrayComparisonType(pComparisonType)) {
      // A null value for a list comparison becomes an empty array, while the single-value path
      // below returns null.
      if (pValue == null) {
        return new Object[0];
      }
      // Each part is checked on its own against the attribute's editor. The first bad part shows
      // the dialog and aborts the whole list with the exception.
      String[] strvals = splitStringAtCommas(pValue.toString());
      Object[] objs = new Object[strvals.length];
      for (int i = 0; i < strvals.length; i++) {
        objs[i] = ConstantValue.getConstantValue(parseConstantValue(strvals[i], pAttribute, pNotifyIllegalArgs));
      }
      return objs;      
    } else /*otherwise*/ {
      return parseConstantValue(pValue, pAttribute, pNotifyIllegalArgs);
    }
  }
  
  public static Object parseConstantValue(Object pValue, Attribute pAttribute,
    Component pNotifyIllegalArgs) throws IllegalArgumentException
  {
    // The property editor only validates. The value returned is always the string form of pValue,
    // never the editor's converted value.
    String stringVal = pValue == null ? null : pValue.toString();
    PropertyEditor pe = pAttribute == null ? null : pAttribute.getPropertyEditor();
    if (pe != null && stringVal != null) {
      try {
        // setAsText also leaves the attribute's property editor holding this value.
        pe.setAsText(stringVal);
      } catch (IllegalArgumentException exc) {
        // if notifyIllegalArgs is specified, then
        // we check the parse, and notify the illegal arg as necessary
        if (pNotifyIllegalArgs != null) {
          StringBuffer buf = new StringBuffer();
          buf.append(ILLEGAL_ARG_WARNING);
          buf.append("\n");
          buf.append(exc.toString());

          DevOptionPane.showMessageDialog(
              UIUtilities.getWindowAncestor(pNotifyIllegalArgs),
              buf.toString(), 
              ILLEGAL_ARG_WARNING_TITLE,
              2); 
        }
        
        // The exception is rethrown whether or not a dialog was shown, so callers must still
        // handle it. A null pNotifyIllegalArgs only suppresses the dialog.
        throw exc;
      }
    }
    return stringVal;
  }
  
  /**
   * Returns whether or not the given type of comparison requires more than
   * one constant value (comparison codes 14, 15, 18, 19, 20 and 21).
   **/
  static boolean isArrayComparisonType(int pComparisonType) {
    // Only these codes take a comma-separated list of constants. Codes 16 and 17
    // (IncludesRuleTree) are parsed as a single value.
    return pComparisonType == 14 || pComparisonType == 15 || 
           pComparisonType == 18 || pComparisonType == 19 ||
           pComparisonType == 20 || pComparisonType == 21;
  }
  /**
   * Splits a comma-separated list in which a literal comma was written as ",,". This is the
   * inverse of convertConstantValueToString for String elements. It relies on the split giving an
   * empty string between two consecutive commas.
   */
  static String[] splitStringAtCommas(String pValue) {    
    String[] vals = StringUtils.splitStringAtCharacter(pValue, ',');
    
    // we must deal with masked commas - if two commas in a row,
    // we should consider the two commas a single string
    
    Vector v = new Vector();
    for (int i = 0; i < vals.length; i++) {
      v.addElement(vals[i]);
    }
    
    // The loop starts at 1 and stops before the last element, so a leading or trailing empty
    // string is kept as a value, not merged. Example: "a,b,ca,,d,5" splits to [a, b, ca, "", d,
    // 5]. At i=3 the empty string joins its neighbours, giving [a, b, "ca,d", 5].
    for (int i = 1; i < v.size() - 1; i++) {
      String val = (String)v.elementAt(i);
      if ("".equals(val)) {
        // we have consecutive commas
        // if this empty string is not before or after
        // the beginning or end of the strings,
        // then join the strings around it
        String before = (String)v.elementAt(i - 1);
        String after = (String)v.elementAt(i + 1);
        v.setElementAt(before + "," + after, i - 1);
        v.removeElementAt(i);
        v.removeElementAt(i);
        // we need to re-execute this index 
        // since everything changed
        i--;
      }
    }

    vals = new String[v.size()];
    v.copyInto(vals);
    return vals;
  }

  /**
   * Converts the given rule tree to a comparison constant
   * (ie. equals, not equals, ...).
   * This only supports ComparisonRuleTree, IsBetweenRuleTree,
   * IsNullRuleTree, PatternMatchRuleTree, IsOneOfRuleTree,
   * IncludesRuleTree, IncludesAnyRuleTree and IncludesAllRuleTree.
   * Returns -1 if cannot determine the type.
   **/
  public static int getRuleTreeComparison(RuleTree pRuleTree) {
    if (pRuleTree instanceof ComparisonRuleTree) {
      ComparisonRuleTree rule = (ComparisonRuleTree)pRuleTree;
      // Inverse of the switch in getComparisonRuleTree. Operator 4 returns code 3 and operator 3
      // returns code 4, so a code survives a build-and-read round trip unchanged.
      switch (rule.getOperator()) {
      case 1:
        return 1;
      case 2:
        return 2;
      case 3:
        return 4;
      case 4:
        return 3;
      case 5:
        return 6;
      case 6:
        return 5;
      default:
        return -1;
      }
    } else if (pRuleTree instanceof IsBetweenRuleTree) {
      IsBetweenRuleTree rule = (IsBetweenRuleTree)pRuleTree;
      return rule.isNegated() ? 8 : 7;
    } else if (pRuleTree instanceof PatternMatchRuleTree) {
      PatternMatchRuleTree rule = (PatternMatchRuleTree)pRuleTree;
      // Pattern operators are not in code order: operator 1 maps to code 13, operator 2 to code 9
      // and operator 3 to code 10, matching cases 9, 10 and 13 of getComparisonRuleTree.
      switch (rule.getOperator()) {
      case 1:
        return 13;
      case 2:
        return 9;
      case 3:
        return 10;
      default:
        return -1;
      }
    } else if (pRuleTree instanceof IsNullRuleTree) {
      IsNullRuleTree rule = (IsNullRuleTree)pRuleTree;
      if (rule.isNegated()) {
        return 11;
      } else {
        return 12;
      }
    } else if (pRuleTree instanceof IsOneOfRuleTree) {
      IsOneOfRuleTree rule = (IsOneOfRuleTree)pRuleTree;
      return rule.isNegated() ? 15 : 14;
    } else if (pRuleTree instanceof IncludesRuleTree) {
      IncludesRuleTree rule = (IncludesRuleTree)pRuleTree;
      return rule.isNegated() ? 17 : 16;
    } else if (pRuleTree instanceof IncludesAnyRuleTree) {
      IncludesAnyRuleTree rule = (IncludesAnyRuleTree)pRuleTree;
      return rule.isNegated() ? 19 : 18;
    } else if (pRuleTree instanceof IncludesAllRuleTree) {
      IncludesAllRuleTree rule = (IncludesAllRuleTree)pRuleTree;
      return rule.isNegated() ? 21 : 20;
    }
    
    return -1;
  }

  /**
   * Returns true if the given condition rule tree is complete (ie. has
   * a comparison type, valid property node, and value nodes as needed
   * based on the type of rule tree).
   * Returns false if:
   * <ul>
   * <li>pCondition is null
   * <li>pCondition is not a valid comparison rule tree type
   * <li>pCondition does not have any children
   * <li>pCondition does not have a valid TargetRuleNode with a not null property name
   * <li>pCondition is a valid non-null condition, but does not have a valid child (isCompleteConditionValueRuleNode(RuleNode) is false)
   * <li>pCondition is a valid IsBetween condition, but does not have three valid children
   * <li>pCondition is a valid IsNull condition, but does not have a valid target
   * </ul>
   **/
  public static boolean isCompleteConditionRuleTree(RuleTree pCondition) {
    if (pCondition == null) {
      return false;
    }
    if (!(pCondition instanceof ComparisonRuleTree) && !(pCondition instanceof IsBetweenRuleTree) &&
        !(pCondition instanceof PatternMatchRuleTree) && !(pCondition instanceof IsNullRuleTree) &&
        !(pCondition instanceof IsOneOfRuleTree) && !(pCondition instanceof IncludesRuleTree) &&
        !(pCondition instanceof IncludesAnyRuleTree) && !(pCondition instanceof IncludesAllRuleTree)) 
    {
      return false;
    }
    // Node 0 is the target. Every type except IsNull also needs a complete value at node 1, and
    // IsBetween additionally needs one at node 2. Nodes beyond those are not checked.
    if (pCondition.getNumNodes() < 1) {
      return false;
    }
    
    // check the first node (always a TargetRuleNode)
    RuleNode node0 = pCondition.getNode(0);
    // Condition trees here need a TargetRuleNode first. The environment and people variants below
    // require a PropertyRuleNode with both object and property names instead.
    if (!(node0 instanceof TargetRuleNode) ||
        ((TargetRuleNode)node0).getPropertyName() == null)
    {
      return false;
    }
    
    // every type except IsNull needs value nodes
    if (!(pCondition instanceof IsNullRuleTree)) {
      if (pCondition.getNumNodes() < 2) {
        return false;
      }
      
      RuleNode node1 = pCondition.getNode(1);
      if (!isCompleteConditionValueRuleNode(node1)) {
        return false;
      }
      
      if (pCondition instanceof IsBetweenRuleTree) {
        if (pCondition.getNumNodes() < 3) {
          return false;
        }
        
        RuleNode node2 = pCondition.getNode(2);
        if (!isCompleteConditionValueRuleNode(node2)) {
          return false;
        }
      }
    }
    
    return true;
  }

  /**
   * Returns true if the given condition rule tree is complete (ie. has
   * a comparison type, valid property node, and value nodes as needed
   * based on the type of rule tree).
   * Returns false if:
   * <ul>
   * <li>pCondition is null
   * <li>pCondition is not a valid comparison rule tree type
   * <li>pCondition does not have any children
   * <li>pCondition does not have a valid PropertyRuleNode with non-null ObjectName and PropertyName
   * <li>pCondition is a valid non-null condition, but does not have a valid child (isCompleteConditionValueRuleNode(RuleNode) is false)
   * <li>pCondition is a valid IsBetween condition, but does not have three valid children
   * </ul>
   **/
  public static boolean isCompleteEnvironmentConditionRuleTree(RuleTree pCondition) {
    if (pCondition == null) {
      return false;
    }
    if (!(pCondition instanceof ComparisonRuleTree) && !(pCondition instanceof IsBetweenRuleTree) &&
        !(pCondition instanceof PatternMatchRuleTree) && !(pCondition instanceof IsNullRuleTree) &&
        !(pCondition instanceof IsOneOfRuleTree) && !(pCondition instanceof IncludesRuleTree) &&
        !(pCondition instanceof IncludesAnyRuleTree) && !(pCondition instanceof IncludesAllRuleTree)) 
    {
      return false;
    }
    if (pCondition.getNumNodes() < 1) {
      return false;
    }
    
    // check the first node (always a PropertyRuleNode)
    RuleNode node0 = pCondition.getNode(0);
    if (!(node0 instanceof PropertyRuleNode) ||
        ((PropertyRuleNode)node0).getObjectName() == null ||
        ((PropertyRuleNode)node0).getPropertyName() == null)
    {
      return false;
    }
    
    // every type except IsNull needs value nodes
    if (!(pCondition instanceof IsNullRuleTree)) {
      if (pCondition.getNumNodes() < 2) {
        return false;
      }
      
      RuleNode node1 = pCondition.getNode(1);
      if (!isCompleteConditionValueRuleNode(node1)) {
        return false;
      }
      
      if (pCondition instanceof IsBetweenRuleTree) {
        if (pCondition.getNumNodes() < 3) {
          return false;
        }
        
        RuleNode node2 = pCondition.getNode(2);
        if (!isCompleteConditionValueRuleNode(node2)) {
          return false;
        }
      }
    }
    
    return true;  
  }

  /**
   * Returns true if the given condition rule tree is complete (ie. has
   * a comparison type, valid property node, and value nodes as needed
   * based on the type of rule tree).
   * Returns false if:
   * <ul>
   * <li>pCondition is null
   * <li>pCondition is not a valid comparison rule tree type
   * <li>pCondition does not have any children
   * <li>pCondition does not have a valid PropertyRuleNode with non-null ObjectName and PropertyName
   * <li>pCondition is a valid non-null condition, but does not have a valid child (isCompleteConditionValueRuleNode(RuleNode) is false)
   * <li>pCondition is a valid IsBetween condition, but does not have three valid children
   * </ul>
   **/
  public static boolean isCompletePeopleConditionRuleTree(RuleTree pCondition) {
    if (pCondition == null) {
      return false;
    }
    if (!(pCondition instanceof ComparisonRuleTree) && !(pCondition instanceof IsBetweenRuleTree) &&
        !(pCondition instanceof PatternMatchRuleTree) && !(pCondition instanceof IsNullRuleTree) &&
        !(pCondition instanceof IsOneOfRuleTree) && !(pCondition instanceof IncludesRuleTree) &&
        !(pCondition instanceof IncludesAnyRuleTree) && !(pCondition instanceof IncludesAllRuleTree)) 
    {
      return false;
    }
    if (pCondition.getNumNodes() < 1) {
      return false;
    }
    
    // check the first node (always a PropertyRuleNode)
    RuleNode node0 = pCondition.getNode(0);
    if (!(node0 instanceof PropertyRuleNode) ||
        ((PropertyRuleNode)node0).getObjectName() == null ||
        ((PropertyRuleNode)node0).getPropertyName() == null)
    {
      return false;
    }
    
    // every type except IsNull needs value nodes
    if (!(pCondition instanceof IsNullRuleTree)) {
      if (pCondition.getNumNodes() < 2) {
        return false;
      }
      
      RuleNode node1 = pCondition.getNode(1);
      if (!isCompleteConditionValueRuleNode(node1)) {
        return false;
      }
      
      if (pCondition instanceof IsBetweenRuleTree) {
        if (pCondition.getNumNodes() < 3) {
          return false;
        }
        
        RuleNode node2 = pCondition.getNode(2);
        if (!isCompleteConditionValueRuleNode(node2)) {
          return false;
        }
      }
    }
    
    return true;  
  }

  /**
   * Returns true if the given rule node is valid for a
   * condition value node (ie. it is either a valid ConstantRuleNode
   * or a valid PropertyRuleNode).
   **/
  public static boolean isCompleteConditionValueRuleNode(RuleNode pValue) {
    if (pValue == null) {
      return false;
    }
    
    // A constant is complete only when both its ConstantValue and the wrapped value are non-null.
    // A property reference needs both names. Any other node type is rejected.
    if (pValue instanceof ConstantRuleNode) {
      ConstantRuleNode node = (ConstantRuleNode)pValue;
      if (node.getValue() == null) {
        return false;
      }
      if (node.getValue().getValue() == null) {
        return false;
      }
    } else { 
      if (pValue instanceof PropertyRuleNode) {
        PropertyRuleNode node = (PropertyRuleNode)pValue;
        if (node.getObjectName() == null) {
          return false;
        }
        if (node.getPropertyName() == null) {
          return false;
        }
      } else {
        return false;
      }
    }
    
    return true;
  }

  /**
   * Gets the index of the given rule node within its rule tree.
   **/
  public static int getRuleNodeIndex(RuleNode pNode) {
    // Siblings are matched by identity, not equals. pNode must be non-null.
    RuleTree parent = pNode.getParent(); 
    if (parent == null) {
      return -1;
    }
    for (int i = 0; i < parent.getNumNodes(); i++) {
      if (parent.getNode(i) == pNode) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Gets the rule node after the one deleted, or if it was
   * the last one in the tree, then it gets the one before.
   * Returns null if the node is a rule tree root or if there is no other
   * element.
   **/
  public static RuleNode getNextRuleNodeAfterDelete(RuleNode pNode) {
    // Must be called while pNode is still attached to its parent, because the index is looked up
    // in the current tree. Example with 3 siblings: deleting index 2 returns index 1, and deleting
    // index 0 returns index 1. For an only child, the candidate index goes 1, then -1, so null is
    // returned.
    int ix = getRuleNodeIndex(pNode);
    if (ix < 0) {
      return null;
    }

    RuleTree parent = pNode.getParent();
    
    int newix = ix + 1;
    if (newix >= parent.getNumNodes()) {
      // if the index is after, then get the element before
      newix = ix - 1;
    }

    if (newix < 0) {
      return null;
    }
    
    return parent.getNode(newix);
  }

  /**
   * Converts a given constant object value to a string. If pValue
   * is an array, any ',' inside a String element is masked as ",,".
   * For example, if we pass in an array of objects,
   * { "a", "b", "ca,d", 5 }, then we will return a string
   * "a,b,ca,,d,5".
   **/
  public static String convertConstantValueToString(Object pValue) {
    // Array elements are joined with single commas, and commas inside String elements are doubled.
    // ConstantValue wrappers are unwrapped first, and null elements become empty text. A non-array
    // value is returned as toString, or null.
    if (pValue instanceof Object[]) {
      StringBuffer buf = new StringBuffer();
      Object[] vals = (Object[])pValue;
      for (int i = 0; i < vals.length; i++) {
        if (i > 0) {
          buf.append(',');
        }
        Object obj = vals[i];
        if (obj instanceof ConstantValue) {
          obj = ((ConstantValue)obj).getValue();
        }
        if (obj instanceof String) {
          buf.append(escapeCommasInString((String)obj));
        } else {
          buf.append(obj == null ? "" : obj.toString());
        }
      }
      return buf.toString();
    } else {
      return pValue == null ? null : pValue.toString();
    }
  }
  /**
   * Doubles every comma so that splitStringAtCommas reads the string back as one element.
   */
  static String escapeCommasInString(String pString) {
    // mask the ',' by doubling all ',' characters
    // ie. take 'ab,c' and return 'ab,,c'
    String[] vals = StringUtils.splitStringAtCharacter(pString, ',');
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < vals.length; i++) {
      if (i > 0) {
        buf.append(",,");
      }
      buf.append(vals[i]);
    }
    return buf.toString();
  }

  /**
   * Invalidates, validates and repaints the top-level ancestor
   * of the given panel.
   **/
  public static void revalidate(JPanel pPanel) {
    Container c = pPanel;
    // The empty-bodied loop climbs to the top-level container, so the whole window is invalidated,
    // laid out and repainted, not just pPanel.
    for (; c.getParent() != null; c = c.getParent());
    c.invalidate();
    c.validate();
    c.repaint();
  }

  /**
   * Compares two objects using the equals method,
   * as well as checking if they are both not null and one is
   * an instance of Object[] and the other is an instance of
   * Object[], in which case the method iterates through the
   * R/Hs arrays and compares the values.
   **/
  public static boolean isEqual(Object pObject1, Object pObject2) {
    if (pObject1 == pObject2) {
      return true;
    }
    
    if (pObject1 == null || pObject2 == null) {
      return false;
    }
    
    // Nested Object[] values are compared element by element, to any depth. Primitive arrays such
    // as int[] are not Object[], so they fall through to equals and match only when they are the
    // same array.
    if (pObject1 instanceof Object[] && pObject2 instanceof Object[]) {
      return isEqual((Object[])pObject1, (Object[])pObject2);
    }
    
    return pObject1.equals(pObject2);
  }

  /**
   * Compares two Object arrays.
   **/
  public static boolean isEqual(Object[] pObject1, Object[] pObject2) {
    if (pObject1 == pObject2) {
      return true;
    }
    
    if (pObject1 == null || pObject2 == null) {
      return false;
    }
    
    // Arrays of different lengths are never equal. Equal-length arrays are compared position by
    // position, so order matters.
    if (pObject1.length != pObject2.length) {
      return false;
    }
    
    for (int i = 0; i < pObject1.length; i++) {
      if (!isEqual(pObject1[i], pObject2[i])) {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Layout components horizontally next to each other.
   * If pPanel is null, then a new JPanel is constructed.
   * This method uses the atg.ui.bizui.ruleeditor.HorizontalLayout to
   * layout the components horizontally. pFillVertical specifies whether or not
   * this method should use the entire height specified by the container in
   * laying out the components.
   **/
  public static JPanel layoutHorizontal(JPanel pPanel, boolean pAlignBottom, 
      boolean pFillVertical, Component[] pComponents) {
    if (pPanel == null) {
      pPanel = new JPanel();
    }
    pPanel.setLayout(new HorizontalLayout(pFillVertical));
    // Null entries in pComponents are skipped, so callers can pass optional components without
    // checking them. The array itself must be non-null.
    for (int i = 0; i < pComponents.length; i++) {
      Component c = pComponents[i];
      if (c != null) {
        pPanel.add(c);
      }
    }
    return pPanel;
  }

  /**
   * Layout components with a TopButtonsLayout.
   * If pPanel is null, then a new JPanel is constructed.
   **/
  public static JPanel layoutHorizontalWithDelete(JPanel pPanel, Component[] pComponents) {
    if (pPanel == null) {
      pPanel = new JPanel();
    }
    pPanel.setLayout(new TopButtonsLayout());
    for (int i = 0; i < pComponents.length; i++) {
      Component c = pComponents[i];
      if (c != null) {
        pPanel.add(c);
      }
    }
    return pPanel;
  }

  /**
   * Layout components vertically next to each other.
   * If pPanel is null, then a new JPanel is constructed.
   * This method uses the atg.ui.bizui.ruleeditor.VerticalLayout to
   * layout the components vertically. pFillHorizontal specifies whether or not
   * this method should use the entire width specified by the container in
   * laying out the components.
   **/
  public static JPanel layoutVertical(JPanel pPanel, boolean pAlignRight, 
      boolean pFillHorizontal, Component[] pComponents) {
    if (pPanel == null) {
      pPanel = new JPanel();
    }
    // VerticalLayout takes the fill flag first and the alignment flag second, the reverse of this
    // method's parameter order.
    pPanel.setLayout(new VerticalLayout(pFillHorizontal, pAlignRight));
    for (int i = 0; i < pComponents.length; i++) {
      Component c = pComponents[i];
      if (c != null) {
        pPanel.add(c);
      }
    }
    return pPanel;
  }
  
  /**
   * Returns a horizontal space that is used for padding.
   * Calls <code>horizontalSpace(5)</code>.
   **/
  public static Component horizontalSpace() {
    return horizontalSpace(5);
  }
  
  /**
   * Returns a horizontal space that is used for padding.
   * This uses javax.swing.Box.createHorizontalStrut(int).
   **/
  public static Component horizontalSpace(int pWidth) {
    return Box.createHorizontalStrut(pWidth);
  }
  
  /**
   * Returns a vertical space that is used for padding.
   * Calls <code>verticalSpace(5)</code>.
   **/
  public static Component verticalSpace() {
    return verticalSpace(5);
  }
  
  /**
   * Returns a vertical space that is used for padding.
   * This uses javax.swing.Box.createVerticalStrut(int).
   **/
  public static Component verticalSpace(int pHeight) {
    return Box.createVerticalStrut(pHeight);
  }

  static long sTotalREComboBoxTime = 0;
  static int sTotalREComboBoxCount = 0;
  
  /**
   * This method creates and returns a new instance of the
   * REComboBox class, keeping count of the instances created
   * and the total time spent creating them.
   **/

  public static REComboBox createREComboBox() {
    long startTime = System.currentTimeMillis();
    try {
      return new REComboBox();
    } finally {
      // This runs in finally, so the count and total time include constructions that threw.
      long time = System.currentTimeMillis() - startTime;
      sTotalREComboBoxCount++;
      sTotalREComboBoxTime += time;
    }
  }

  public static boolean isNumberClass(Class pClass) {
    // Boxed numbers match through Number. Of the primitives, only byte, short, int, long, float
    // and double count, so char and boolean are not numbers here.
    return Number.class.isAssignableFrom(pClass) ||
            pClass == byte.class ||
            pClass == short.class ||
            pClass == int.class ||
            pClass == long.class ||
            pClass == float.class ||
            pClass == double.class;
  }

  public static boolean isMatchingClass(Class pClass1, Class pClass2) {
    // pClass2 must be assignable to pClass1, or both must be numeric. Any two numeric classes
    // match regardless of precision, for example int with Double.
    return pClass1.isAssignableFrom(pClass2) ||
        (isNumberClass(pClass1) && isNumberClass(pClass2)); 
  }
}
