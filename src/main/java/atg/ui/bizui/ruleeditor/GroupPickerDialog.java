package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.PropertyBasedRuleNode;
import atg.targeting.rules.RuleNode;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.common.DevButton;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This dialog allows the user to pick one or more groups, and
 * to choose whether a user needs to be part of "any" of the chosen
 * groups, or "all" of the chosen groups.
 */
public abstract class GroupPickerDialog
  extends JDialog
  implements ActionListener
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/GroupPickerDialog.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Member variables
  //-------------------------------------
  /**
   * The list of groups to choose from
   */
  JList mGroupsList;

  /**
   * The "any" radio button
   */
  RERadioButton mAnyButton;

  /**
   * The "all" radio button
   */
  RERadioButton mAllButton;

  /**
   * Press when done and changes should be kept
   */
  JButton mOkButton;

  /**
   * Press if done and changes should be discarded.
   */
  JButton mCancelButton;

  /**
   * The full list of groups to pick from
   */
  Item[] mGroups;

  /**
   * The initially selected groups. This is set to a sub-tree of
   * a rule tree that can be used to determine the list of selected
   * groups and the "any" versus "all".
   */
  RuleTree mPickedGroupsRuleTree;

  /**
   * Set to true if ok was pressed
   */
  boolean mOkPressed;

  //-------------------------------------
  // Public API
  //-------------------------------------
  /**
   * Returns the full list of groups to pick from
   */
  public Item[] getGroups()
  {
    return (mGroups);
  }

  /**
   * Sets the full list of groups to pick from
   */
  public void setGroups (Item[] pGroups)
  {
    mGroups = pGroups;
  }

  /**
   * Returns the initially selected groups. This is set to a sub-tree of
   * a rule tree that can be used to determine the list of selected groups
   * and the "any" versus "all" choice.
   */
  public RuleTree getPickedGroupsRuleTree()
  {
    return (mPickedGroupsRuleTree);
  }

  /**
   * Sets the initially selected groups. This is set to a sub-tree of
   * a rule tree that can be used to determine the list of selected groups
   * and the "any" versus "all" choice.
   */
  public void setPickedGroupsRuleTree (RuleTree pPickedGroupsRuleTree)
  {
    mPickedGroupsRuleTree = pPickedGroupsRuleTree;
  }

  /**
   * Returns true if ok was pressed
   */
  public boolean isOkPressed()
  {
    return (mOkPressed);
  }

  //-------------------------------------
  // Constructors
  //-------------------------------------
  public GroupPickerDialog (Frame pParentFrame,
                            String pDialogTitle)
  {
    // The dialog is modal, so show() in openDialog blocks until OK or Cancel disposes it, and
    // isOkPressed can be read right after.
    super (pParentFrame, pDialogTitle, true);
  }

  //-------------------------------------
  // GUI stuff
  //-------------------------------------
  void openDialog()
  {
    // Subclasses must set the groups and picked tree before opening, because component creation
    // reads both.
    createComponents();
    layoutComponents();
    pack();
    UIUtilities.positionDialog (this);
    show();
  }

  void createComponents()
  {
    // Create the main list component
    mGroupsList = new JList (this.getGroups());

    Utils.selectListItemsFromItems (mGroupsList, getPickedItems());
    mGroupsList.setVisibleRowCount (10);
    mGroupsList.setFont (FontUtilities.getDefaultFont());

    // Create the "any/all" radio buttons
    ButtonGroup radioButtonGroup = new ButtonGroup();
    mAnyButton = new RERadioButton();
    mAnyButton.addActionListener (this);
    radioButtonGroup.add (mAnyButton);
    // Any is the default; only an and-tree as the picked tree preselects all.
    mAnyButton.setSelected (!isAll());
    mAllButton = new RERadioButton();
    mAllButton.addActionListener (this);
    radioButtonGroup.add (mAllButton);
    mAllButton.setSelected (isAll());

    // Create the ok button
    mOkButton = new DevButton (RuleStrings.OK, 2);
    mOkButton.addActionListener (this);

    // Create the cancel button
    mCancelButton = new DevButton (RuleStrings.CANCEL, 2);
    mCancelButton.addActionListener (this);
  }

  void layoutComponents()
  {
    JPanel topPanel = new JPanel();
    this.setContentPane (topPanel);

    JScrollPane groupsScroll =
      new JScrollPane
        (mGroupsList,
         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
         JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

    // Put the two radio buttons and their labels into the input dialog.
    JPanel anyAllPanel = new JPanel();
    GridBagLayout anyAllLayout =
      new GridBagLayout();
    anyAllPanel.setLayout (anyAllLayout);
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    anyAllLayout.setConstraints (mAnyButton, c);
    anyAllPanel.add (mAnyButton);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = Utils.getLeftInsets();
    RELabel label = new RELabel (this.getAnyLabel());
    anyAllLayout.setConstraints (label, c);
    anyAllPanel.add (label);
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 1;
    c.insets = Utils.getTopInsets();
    anyAllLayout.setConstraints (mAllButton, c);
    anyAllPanel.add (mAllButton);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    c.insets = Utils.getLeftTopInsets();
    label = new RELabel (this.getAllLabel());
    anyAllLayout.setConstraints (label, c);
    anyAllPanel.add (label);

    GridBagLayout layout = new GridBagLayout();
    topPanel.setLayout (layout);
    c = new GridBagConstraints();

    //  groups scroll
    c.gridx = 0;
    c.gridy = 0;
    // The list spans three rows so the OK and Cancel buttons stack beside it, and the any/all
    // panel sits below at row 3.
    c.gridheight = 3;
    c.fill = GridBagConstraints.BOTH;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.insets = Utils.getAllInsets();
    layout.setConstraints (groupsScroll, c);
    topPanel.add (groupsScroll);

    // ok button
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets (5, 5, 5, 5);
    layout.setConstraints (mOkButton, c);
    topPanel.add (mOkButton);

    // cancel button
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets (0, 5, 5, 5);
    layout.setConstraints (mCancelButton, c);
    topPanel.add (mCancelButton);

    //  Any/All radio buttons
    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 3;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = Utils.getAllInsets();
    layout.setConstraints (anyAllPanel, c);
    topPanel.add (anyAllPanel);
  }

  //-------------------------------------
  // Implementation details
  //-------------------------------------
  /**
   * Picks the set of groups that are initially selected in the
   * group list, based on the picked groups rule tree.
   */
  Item[] getPickedItems()
  {
    return
      getPickedItems (this.getPickedGroupsRuleTree(), this.getGroups());
  }

  /**
   * Picks the set of groups from the given rule tree that are in
   * the given group list.
   */
  static Item[] getPickedItems (RuleTree pPickedGroupsRuleTree,
                                Item[] pGroups)
  {
    // Pick out the groups that were explicitly in the old tree.
    RuleTree t = pPickedGroupsRuleTree;

    // If there is no tree then nothing is picked.
    if (t == null)
      return (new Item[0]);

    // Compute the property names for each of the group nodes.
    int numGroups = t.getNumNodes();
    // Slots for non-comparison nodes, or comparisons with no nodes, stay null and match no group.
    String[] groupPropertyNames = new String[numGroups];
    for (int i = 0; i < numGroups; i++)
    {
      // Each item is a "comparison" node.
      RuleTree tree;
      RuleNode node = t.getNode (i);
      if (node instanceof ComparisonRuleTree)
        tree = (RuleTree)node;
      else
        continue;

      // Get the property name from the first item in the tree.
      if (tree.getNumNodes() > 0)
      {
        RuleNode targetNode = tree.getNode (0);
        // Only the first node of each comparison names the group; the constant compared against is
        // ignored.
        groupPropertyNames[i] = getPropertyNameFromRuleNode (targetNode);
      }
    }

    // Convert the array of property names to a new array of items.
    // Only items which are in the current list of groups are picked.
    return (Utils.getItemsFromItemValues (pGroups, groupPropertyNames));
  }

  /**
   * Returns the property name associated with a rule tree node, to be
   * matched against the items for the list.
   */
  protected static String getPropertyNameFromRuleNode (RuleNode pNode)
  {
    if (pNode instanceof PropertyBasedRuleNode)
      return (((PropertyBasedRuleNode)pNode).getPropertyName());
    else
      return (null);
  }

  /**
   * Returns true if the rule tree indicates that this picker should use
   * the "all" option.
   */
  boolean isAll()
  {
    // Any tree other than an and-tree, including null, means "any".
    return (this.getPickedGroupsRuleTree() instanceof AndRuleTree);
  }

  /**
   * Returns the label used to label the "any" radio button.
   */
  protected abstract String getAnyLabel();

  /**
   * Returns the label used to label the "all" radio button.
   */
  protected abstract String getAllLabel();

  //-------------------------------------
  // Event handling
  //-------------------------------------
  /**
   * Handle ok and cancel button pushes.
   */
  public void actionPerformed (ActionEvent pEvent)
  {
    Object source = pEvent.getSource();

    if (source == mOkButton)
      this.notifyOkButtonPressed();
    else if (source == mCancelButton)
      this.notifyCancelButtonPressed();
  }

  /**
   * Rebuilds the "Groups" subtree.
   */
  void notifyOkButtonPressed()
  {
    // Save the any/or all state.
    mPickedGroupsRuleTree = mAllButton.isSelected() ?
                            new AndRuleTree() :
                            new AnyRuleTree();
    mPickedGroupsRuleTree.setTag ("Groups");

    // Get the set of selected items and add them to the new groups list.
    Item[] pickedGroups = Utils.getSelectedItems (mGroupsList);
    for (int i = 0; pickedGroups != null && i < pickedGroups.length; i++)
    {
      // Each picked group becomes "property == true", matching the form getPickedItems reads back.
      RuleTree comparison = new ComparisonRuleTree (1);
      // The property name is stored as the item value.
      String groupPropertyName = (String)pickedGroups[i].getValue();
      comparison.addNode (createRuleNodeFromProperty (groupPropertyName));
      comparison.addNode (new ConstantRuleNode (Boolean.TRUE));
      mPickedGroupsRuleTree.addNode (comparison);
    }

    mOkPressed = true;
    dispose();
  }

  /**
   * Rule node is specific to implementation, and can be created from some string.
   * @param pPropertyName - name of the property for which rule node has to be created
   * @return - rule node which represent given property
   */
  protected RuleNode createRuleNodeFromProperty(String pPropertyName) {
    // Subclasses may override this to build a different node type for the same property name.
    return new TargetRuleNode(pPropertyName);
  }

  /**
   * Does nothing except remember that cancel was pressed.
   */
  void notifyCancelButtonPressed()
  {
    // Cancel leaves mPickedGroupsRuleTree as it was set.
    mOkPressed = false;
    dispose();
  }
}
