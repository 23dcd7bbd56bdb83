/*
 * Edits one comparison rule through an attribute combo box, a comparison combo box and two value
 * panels. The rule is a RuleTree whose node 0 names an attribute and whose later nodes hold zero,
 * one or two values. Setting the tree pushes its contents into the widgets in order: attribute,
 * then comparison list, then value cards. User edits flow the other way, rebuilding the tree from
 * the widgets and then notifying registered ActionListeners. The shared flag mSettingUpComponents
 * marks programmatic updates, so the item and action events they cause are ignored.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.common.ToolTipComboBoxRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Provides the ability for the user to select from a list of attributes and
 * then specify comparisons and value(s) for that attribute.  For example, given
 * a set of attributes such as User.Age, User.Name, and Order.NumItems, the user
 * would select an attribute (such as "User.Name"), a comparison (such as "starts with"), 
 * and an attribute value (such as "A").
 *
 * <table border="1" width="100%"><tr><th colspan="2">AttributeComparisonPanel Property Summary</th></tr>
 * <tr><td><tt><i>RuleTree</i></tt></td><td><b><tt>ComparisonTree</tt></b></td><td>Returns and sets the comparison tree.</td></tr>
 * </table>
 *
 */
public class AttributeComparisonPanel extends JPanel
  implements Constants, ActionListener,  ItemListener
{
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AttributeComparisonPanel.java#3 $$Change: 1174377 $";
  //-------------------------------------

  //-------------------------------------
  // member variables

  boolean mSettingUpComponents;

  //-------------------------------------

  //-------------------------------------
  // Property: SystemObject [] SystemObjects
  //-------------------------------------

  SystemObject[] mSystemObjects;
  public SystemObject[] getSystemObjects() {  return mSystemObjects;  }
  public void setSystemObjects(SystemObject[] pSystemObjects) {
    mSystemObjects = pSystemObjects;
    // Passes the objects on to both value panels, with events muted while they are set.
    setupFromSystemObjects();
  }

  //-------------------------------------
  // Property: Attribute [] Attributes
  //-------------------------------------

  Attribute[] mAttributes;

  public Attribute[] getAttributes() { return mAttributes; }

  public void setAttributes(Attribute[] pAttributes) { 
    mAttributes = pAttributes;
    setupFromAttributes();
  }

  //-------------------------------------
  // Property: RuleTree ComparisonTree
  //-------------------------------------

  RuleTree mComparisonTree;
  
  public RuleTree getComparisonTree() {  return mComparisonTree; }
  
  public void setComparisonTree(RuleTree pComparisonTree) {
    mComparisonTree = pComparisonTree;
    // Expects a non-null tree whose node 0 is a TargetRuleNode, because setup reads the attribute
    // name from that node.
    setupFromComparisonTree();
  }

  //-------------------------------------
  // Event: ActionPerformed
  //-------------------------------------

  Vector mActionListeners = new Vector();

  public synchronized void addActionListener(ActionListener pLis) {
    // Duplicates are ignored, so a listener registered twice is still called only once per
    // broadcast.
    if (!mActionListeners.contains(pLis))
      mActionListeners.addElement(pLis);
  }

  public synchronized void removeActionListener(ActionListener pLis) {
    mActionListeners.removeElement(pLis);
  }

  public synchronized ActionListener[] getActionListeners() {
    ActionListener[] ret = new ActionListener[mActionListeners.size()];
    // Copying under the lock gives broadcastActionPerformed a snapshot. A listener that adds or
    // removes listeners during dispatch does not change the broadcast already under way.
    mActionListeners.copyInto(ret);
    return ret;
  }

  public void broadcastActionPerformed() {
    ActionListener[] lis = getActionListeners();
    // No event is built when nobody listens. The event carries this panel as its source and a null
    // command, so listeners must call getComparisonTree to see the result.
    if (lis.length > 0) {
      ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
      for (int i = 0; i < lis.length; i++)
        lis[i].actionPerformed(e);
    }
  }
  
  //-------------------------------------
  // user interface pieces

  static final String CARD_OFF = "off";
  static final String CARD_ON = "on";

  REComboBox mAttributeComboBox;
  REComboBox mComparisonComboBox;
  RECardPanel mComparisonValueCardPanel;
  /**
   * The start panel's value becomes tree node 1, and the end panel's value becomes node 2 when one
   * is present.
   */
  AttributeValuePanel mComparisonValuePanel; // used when the comparison has a single value, or the start value
  RECardPanel mEndComparisonValueCardPanel;
  AttributeValuePanel mEndComparisonValuePanel;
  
  //===============================================================================
  // constructors/initializers

  public AttributeComparisonPanel() {
    init();
  }

  void init() {
    createComponents();
    // Components must exist before layout, because layoutComponents places the same instances that
    // createComponents built.
    layoutComponents();
  }

  void createComponents() {
    mAttributeComboBox = Utils.createREComboBox();
    mAttributeComboBox.addItemListener(this);
    

    // Set the attributeComboBox renderer to the tooltip renderer
    mAttributeComboBox.setRenderer(new ToolTipComboBoxRenderer());
    
    mComparisonComboBox = Utils.createREComboBox();
    mComparisonComboBox.addItemListener(this);
    
    mComparisonValueCardPanel = new RECardPanel();
    mComparisonValuePanel = new AttributeValuePanel();
    mComparisonValuePanel.addActionListener(this);
    
    mEndComparisonValueCardPanel = new RECardPanel();
    mEndComparisonValuePanel = new AttributeValuePanel();
    mEndComparisonValuePanel.addActionListener(this);
    
  }
  
  void layoutComponents() {

    // layout attribute panel
    
    mAttributeComboBox.setFixedSize(
      RuleStrings.ATTRIBUTE_NAME_COMBO_BOX_WIDTH,
      RuleStrings.ATTRIBUTE_NAME_COMBO_BOX_HEIGHT);
    mComparisonComboBox.setFixedSize(
      RuleStrings.COMPARISON_COMBO_BOX_WIDTH,
      RuleStrings.COMPARISON_COMBO_BOX_HEIGHT);
    // The OFF card is an empty JPanel, which hides the value editor while keeping a place for it
    // in the row.
    mComparisonValueCardPanel.addCards(
      new JComponent[] {new JPanel(), mComparisonValuePanel},
      new String[] {CARD_OFF, CARD_ON});

    JPanel topPanel = Utils.layoutHorizontal(null, false, true, new Component[] {
      mAttributeComboBox,
      mComparisonComboBox,
      mComparisonValueCardPanel});

    JPanel bottomPanel = Utils.layoutHorizontal(null, false, true, new Component[] {
      new RELabel(RuleStrings.AND),
      Utils.horizontalSpace(),
      mEndComparisonValuePanel
    });
    
    // The whole bottom row, the AND label and the end value panel, sits inside the end card panel,
    // so switching to CARD_OFF hides the label as well.
    mEndComparisonValueCardPanel.addCards(
      new JComponent[] {new JPanel(), bottomPanel},
      new String[] {CARD_OFF, CARD_ON});
    
    Utils.layoutVertical(this, true, false, new Component[] {
      topPanel,
      mEndComparisonValueCardPanel});
    
  }

  //===============================================================================
  // events
  
  /**
   * Implementation of ActionListener.actionPerformed().
   * Listens to changes in the value panels.
   */
  public void actionPerformed(ActionEvent e) {
    // Value panels fire while setupValueCardPanels loads their nodes. Without this check, those
    // loads would rebuild the tree from half-updated widgets.
    if (mSettingUpComponents)
      return;
    
    Object src = e.getSource();
    if (src == mComparisonValuePanel)
      notifyComparisonValuePanelChanged();
      
    else if (src == mEndComparisonValuePanel)
      notifyEndComparisonValuePanelChanged();
  }
  
  public void itemStateChanged(ItemEvent e) {
    if (mSettingUpComponents)
      return;

    // A combo box fires DESELECTED for the old item and SELECTED for the new one. Handling only
    // SELECTED runs each change once.
    if (e.getStateChange() != ItemEvent.SELECTED)
      return;

    Object src = e.getSource();
    if (src == mAttributeComboBox)
      notifyAttributeComboBoxChanged();

    else if (src == mComparisonComboBox)
      notifyComparisonComboBoxChanged();
  }

  /**
   * The order matters. The comparison list must be rebuilt before setupValueCardPanels reads the
   * selected code, and the value panels must be loaded before the tree is rebuilt from them. The
   * broadcast comes last, so listeners see the finished tree.
   */
  void notifyAttributeComboBoxChanged() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      setupComparisonComboBox();
      setupValueCardPanels();
      recalculateComparisonTree();
      broadcastActionPerformed();
    }
    finally {
      // The earlier flag value is restored rather than cleared. A nested call made during an outer
      // setup therefore leaves the outer setup still muted.
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  void notifyComparisonComboBoxChanged() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      setupValueCardPanels();
      recalculateComparisonTree();
      broadcastActionPerformed();
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }
  
  void notifyComparisonValuePanelChanged() {
    // Only the value nodes change here. Node 0 and the tree's comparison stay as they are, because
    // the attribute and comparison did not change.
    recalculateComparisonTree(true);
    broadcastActionPerformed();
  }
  
  void notifyEndComparisonValuePanelChanged() {
    recalculateComparisonTree(true);
    broadcastActionPerformed();
  }

  //===============================================================================
  // setup
  
  void setupFromSystemObjects() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      mComparisonValuePanel.setSystemObjects(getSystemObjects());
      mEndComparisonValuePanel.setSystemObjects(getSystemObjects());
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  //-------------------------------------
  
  /**
   * Sets up the UI based on the given attributes
   */
  void setupFromAttributes() {
    boolean oldSettingUpComponents = mSettingUpComponents;

    mSettingUpComponents = true; // Turn this on so broadcast ignored
    try {
      // Changing the combo items can fire item events. The raised flag keeps them from rebuilding
      // the tree, which stays as it was.
      Item[] attrItems = getAttributeItems(getAttributes());
      mAttributeComboBox.setItems(attrItems);
      Utils.revalidate(this);
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  /**
   * Sets up the components based on the attribute name in the tree.
   */
  void setupFromComparisonTree() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {

      String attributeName = getSelectedAttributeName();
      // If the name is not among the current items, the second argument is handed to the combo box
      // alongside the name.
      mAttributeComboBox.selectAttributeName(attributeName, RuleStrings.CHOOSE_AN_ATTRIBUTE);
      setupComparisonComboBox();
      setupValueCardPanels();
      Utils.revalidate(this);
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }
  
  //-------------------------------------
  
  void setupComparisonComboBox() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try {
      
      Attribute attribute = mAttributeComboBox.getSelectedAttribute();
      if (attribute != null) {
        mComparisonComboBox.setItems(attribute.getComparisonItems());
        // The code is read from the tree still in place, because the tree is rebuilt only later in
        // the change sequence.
        int comparisonCode = Utils.getRuleTreeComparison(mComparisonTree);
        mComparisonComboBox.selectCode(comparisonCode, 0);
      }
      else { // null attribute, set to defaults
        // With no attribute selected, the list falls back to DEFAULT_COMPARISONS and code 0.
        mComparisonComboBox.setItems(DEFAULT_COMPARISONS);
        mComparisonComboBox.selectCode(0, 0);
      }
    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }
  
  void setupValueCardPanels() {
    
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try {
      
      // set up simple comparison panel; comparisons 11 and 12 take no value
      
      Attribute attribute = mAttributeComboBox.getSelectedAttribute();
      int comparisonCode = mComparisonComboBox.getSelectedCode();
      if (comparisonCode != 11 && comparisonCode != 12) {
        mComparisonValuePanel.setAttribute(attribute);
        mComparisonValuePanel.setComparisonCode(comparisonCode);
        
        // The value panel is loaded from the existing tree's node 1. If the tree has only the
        // attribute node, a null constant is used instead.
        RuleNode value = (mComparisonTree.getNumNodes() >= 2) ? mComparisonTree.getNode(1) : new ConstantRuleNode(null);
        mComparisonValuePanel.setValueNode(value);
        try {
          mComparisonValuePanel.recalculateRuleNode();
        }
        catch (IllegalArgumentException exc) { // probably the constant has the wrong type; set it to null
          mComparisonValuePanel.setValueNode(new ConstantRuleNode(null));
          try {mComparisonValuePanel.recalculateRuleNode();} catch (IllegalArgumentException exc2) {}
        }
      }

      // The value card shows only when an attribute is selected and the code takes a value.
      // Otherwise it is hidden, even though the panel was loaded above.
      if (attribute != null && comparisonCode != 11 && comparisonCode != 12)
        mComparisonValueCardPanel.setSelectedCard(CARD_ON);
      else
        mComparisonValueCardPanel.setSelectedCard(CARD_OFF);

      // set up the second operand; comparisons 7 and 8 take an end value
      
      String endComparisonValueCardPanelValue = CARD_OFF;
      if (comparisonCode == 7 || comparisonCode == 8) {
        endComparisonValueCardPanelValue = CARD_ON;

        mEndComparisonValuePanel.setAttribute(attribute);
        mEndComparisonValuePanel.setComparisonCode(comparisonCode);
          
        // For example, if the previous tree is [attribute, 5] and the user switches to code 7, the
        // tree has only two nodes. The end panel then starts with a null constant while the start
        // panel keeps 5.
        RuleNode value = (mComparisonTree.getNumNodes() >= 3) ? mComparisonTree.getNode(2) : new ConstantRuleNode(null);
        mEndComparisonValuePanel.setValueNode(value);
        try {
          mEndComparisonValuePanel.recalculateRuleNode();
        }
        catch (IllegalArgumentException exc) { // probably the constant has the wrong type; set it to null
          mEndComparisonValuePanel.setValueNode(new ConstantRuleNode(null));
          try {mEndComparisonValuePanel.recalculateRuleNode();} catch (IllegalArgumentException exc2) {}
        }
      }

      mEndComparisonValueCardPanel.setSelectedCard(endComparisonValueCardPanelValue);

    }
    finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  protected String getSelectedAttributeName() {
    // The cast throws ClassCastException if node 0 is another kind of RuleNode, and getNode fails
    // if the tree is empty.
    TargetRuleNode attributeNode = (TargetRuleNode)mComparisonTree.getNode(0);
    return attributeNode.getPropertyName();
  }
  
  //===============================================================================
  // helper methods

  /**
   * Returns an array of items based on the given attributes
   */
  Item[] getAttributeItems(Attribute[] pAttributes) {
    // A null attribute array gives an empty item list rather than an exception. Each item pairs
    // the Attribute object with its display name.
    int len = (pAttributes == null) ? 0 : pAttributes.length;
    Item[] ret = new Item[len];
    for (int i = 0; i < len; i++) {
      ret[i] = new Item(pAttributes[i], pAttributes[i].getDisplayName());
    }
    return ret;
  }
  
  /**
   * Takes the current UI state and recalculates the comparison tree.
   */
  void recalculateComparisonTree() {
    recalculateComparisonTree(false);
  }
  
  /**
   * Takes the current UI state and recalculates the comparison tree.
   *
   * @param pRecalculateOnlyValues if true, then only the value(s) will be recalculated.
   * Otherwise the entire tree is recalculated.
   */
  void recalculateComparisonTree(boolean pRecalculateOnlyValues) {

    int conditionCode = mComparisonComboBox.getSelectedCode();

    if (!pRecalculateOnlyValues) { // create a new tree

      // A full rebuild takes a new tree for the selected code and adds the attribute node first,
      // so the attribute is always node 0. With no attribute selected, the node is given a null
      // name.
      mComparisonTree = Utils.getComparisonRuleTree(conditionCode);

      // set the property name

      Attribute attribute = mAttributeComboBox.getSelectedAttribute();
      String attributeName = (attribute != null) ? attribute.getName() : null;
      RuleNode attrNode = createAttributeRuleNode(attributeName);
      mComparisonTree.addNode(attrNode);
    }

    // clear out the existing value nodes

    while (mComparisonTree.getNumNodes() > 1) { // remove value nodes
      // Every node after the attribute is removed, so the loop works the same on a fresh tree and
      // on an old one. The value nodes are then re-added to suit the current code.
      mComparisonTree.removeNode(1);
    }

    // create the value nodes, and don't create them if not needed

    if (conditionCode != 11 && conditionCode != 12) {

      // A panel without a value still adds a null constant, so the tree's node count always
      // matches the comparison code. Codes 11 and 12 give one node, codes 7 and 8 give three, and
      // every other code gives two.
      RuleNode valueNode = mComparisonValuePanel.getValueNode();
      if (valueNode == null)
        valueNode = new ConstantRuleNode(null);
      mComparisonTree.addNode(valueNode);

      if (conditionCode == 7 || conditionCode == 8) {
        RuleNode endValueNode = mEndComparisonValuePanel.getValueNode();
        if (endValueNode == null)
          endValueNode = new ConstantRuleNode(null);
        mComparisonTree.addNode(endValueNode);
      }
    }
  }

  /**
   * Can optionally be overridden to return a rule node that represents the
   * given attribute name.
   */
  protected RuleNode createAttributeRuleNode(String pAttributeName) {
    // This receives null when no attribute is selected. An override must return a node whose
    // property name getSelectedAttributeName can read back.
    return new TargetRuleNode(pAttributeName);
  }
  
  //-------------------------------------
  // tool tip renderer
  
  public class ToolTipRenderer extends BasicComboBoxRenderer {
    public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AttributeComparisonPanel.java#3 $$Change: 1174377 $";
      
    /**
     * The renderer returns itself for every cell, so each call must reset the colors, font, text
     * and icon rather than relying on what an earlier cell left behind.
     */
    public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
        
      if (isSelected) {
        // The selected row's text becomes the list's tooltip, so a name too wide for the
        // fixed-size combo box can still be read.
        if (list != null && value != null)
          list.setToolTipText(value.toString());
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      
      setFont(list.getFont());
      // An Icon value is shown as an image. Any other value is shown as its toString text, with
      // null shown as an empty label.
      if (value instanceof Icon) {
        setIcon((Icon)value);
      }
      else {
        setText((value == null) ? "" : value.toString());
      }
      
      return this;
    }
  }
  
}
