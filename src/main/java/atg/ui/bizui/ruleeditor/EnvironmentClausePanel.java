package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.dcteditor.RuleTags;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.common.DevApp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The GUI that appears when an environment rule or condition is selected.
 */
public class EnvironmentClausePanel
  extends JPanel
  implements Constants, RuleTags, ActionListener, ItemListener
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/EnvironmentClausePanel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /**
   * Card panel card id used when no object is selected.
   */
  static final String CARD_OFF = "off";

  /**
   * Card panel card id used when an object is selected.
   */
  static final String CARD_ON = "on";

  //-------------------------------------
  /**
   * Delete button icon
   */
  static Icon DELETE_ICON = DevApp.getResourceIcon
    ("deleteIcon");

  //-------------------------------------
  // Member variables
  //-------------------------------------
  /**
   * The presentation model that wraps the targeter bean and the rule selection.
   */
  AnalyzedTargeterModel mTargeterModel;

  /**
   * The set of interdependent selections made from this rule.
   */
  AnalyzedRuleSelection mRuleSelection;

  /**
   * Flag used while setup code runs to disable all of our event handling.
   */
  boolean mSettingUpComponents;

  /**
   * The most recently seen list of attributes. This is used to determine
   * whether the list of attributes of the selected object has changed. If it
   * has changed then we update the attributes list. If it hasn't changed we
   * leave things alone so that we don't change any choice that the user may
   * have made.
   */
  Attribute[] mAttributes;

  //-------------------------------------
  // Components
  //-------------------------------------
  /**
   * Deletes the selected condition.
   */
  RETextButton mDeleteButton;

  /**
   * The object to use for this condition.
   */
  REComboBox mObjectComboBox;

  /**
   * Used to either blank or populate the comparison panel.
   */
  RECardPanel mComparisonCardPanel;

  /**
   * Used to pick a comparison for an attribute of an environment object.
   */
  EnvironmentAttributeComparisonPanel mComparisonPanel;

  /**
   * Press this button to create a new condition "anded" to the existing one.
   */
  RETextButton mAndButton;

  /**
   * Press this button to create a new condition "ored" to the existing one.
   */
  RETextButton mOrButton;

  //-------------------------------------
  // Constructors
  //-------------------------------------
  /**
   * Creates a new panel set up with the system objects of the given
   * targeter model.
   */
  public EnvironmentClausePanel (AnalyzedTargeterModel pModel)
  {
    // Components must exist before setupFromTargeterModel fills the combo box and comparison
    // panel, so init runs first.
    init();
    setupFromTargeterModel (pModel);
  }

  void init()
  {
    createComponents();
    layoutComponents();
    Utils.revalidate (this);
  }

  //-------------------------------------
  // Accessors
  //-------------------------------------
  /**
   * Returns the presentation model that wraps the targeter bean and the rule
   * selection.
   */
  public AnalyzedTargeterModel getTargeterModel()
  {
    return (mTargeterModel);
  }

  /**
   * Sets the presentation model that wraps the targeter bean and the rule
   * selection.
   */
  public void setTargeterModel (AnalyzedTargeterModel pTargeterModel)
  {
    mTargeterModel = pTargeterModel;
  }

  /**
   * Returns the set of interdependent selections made from this rule.
   */
  public AnalyzedRuleSelection getRuleSelection()
  {
    return (mRuleSelection);
  }

  /**
   * Sets the set of interdependent selections made from this rule.
   */
  public void setRuleSelection (AnalyzedRuleSelection pRuleSelection)
  {
    // Every new selection immediately resyncs the widgets; callers must set the targeter model
    // before this, since setup reads it.
    mRuleSelection = pRuleSelection;
    setupFromRuleSelection();
  }

  //-------------------------------------
  // GUI stuff
  //-------------------------------------
  void createComponents()
  {
    mDeleteButton = new RETextButton (DELETE_ICON);
    mDeleteButton.addActionListener (this);

    mObjectComboBox = Utils.createREComboBox();
    mObjectComboBox.addItemListener (this);

    mComparisonCardPanel = new RECardPanel();
    mComparisonPanel = new EnvironmentAttributeComparisonPanel();
    mComparisonPanel.addActionListener (this);

    mAndButton = new RETextButton (RuleStrings.AND_BUTTON);
    mAndButton.addActionListener (this);
    mOrButton = new RETextButton (RuleStrings.OR_BUTTON);
    mOrButton.addActionListener (this);
  }

  void layoutComponents()
  {
    mObjectComboBox.setFixedSize (RuleStrings.ENVIRONMENT_OBJECT_COMBO_BOX_WIDTH,
                                  RuleStrings.ENVIRONMENT_OBJECT_COMBO_BOX_HEIGHT);

    JPanel topPanel =
      Utils.layoutHorizontalWithDelete
      (null,
       new Component[] {Utils.horizontalSpace(),
                        mObjectComboBox,
                        mDeleteButton});

    mComparisonCardPanel.addCards
      (new JComponent[] {new JPanel(),
                         mComparisonPanel},
       new String[] {CARD_OFF, CARD_ON});

    JPanel comparisonTopPanel =
      Utils.layoutHorizontal
       (null,
        false, false,
        new Component[] {Utils.horizontalSpace(),
                         mComparisonCardPanel});

    JPanel andOrPanel = Utils.layoutHorizontal (null, false, false,
                                            new Component[] {mAndButton, mOrButton});

    JPanel comparisonPanel =
      Utils.layoutVertical
        (null,
         false, true,
         new Component[] {comparisonTopPanel,
                          andOrPanel});

    Utils.layoutVertical
      (this,
       false, true,
       new Component[] {topPanel,
                        comparisonPanel});
  }

  //-------------------------------------
  // Event handling
  //-------------------------------------
  public void actionPerformed (ActionEvent pEvent)
  {
    Object source = pEvent.getSource();

    // Programmatic updates during setup would otherwise be reported back as user edits and rewrite
    // the rule.
    if (mSettingUpComponents)
      return;
    if (source == mAndButton)
      notifyAndButtonPressed();
    else if (source == mOrButton)
      notifyOrButtonPressed();
    else if (source == mDeleteButton)
      notifyDeleteButtonPressed();
    else if (source == mComparisonPanel)
      notifyComparisonPanelChanged();
  }

  public void itemStateChanged (ItemEvent pEvent)
  {
    if (mSettingUpComponents)
      return;
    // Combo boxes fire DESELECTED for the old item as well; only the newly selected item triggers
    // a change, so one user pick causes one condition replacement.
    if (pEvent.getStateChange() != ItemEvent.SELECTED)
      return;

    Object source = pEvent.getSource();

    if (source == mObjectComboBox)
      notifyObjectComboBoxChanged();
  }

  void notifyAndButtonPressed()
  {
    AnalyzedRuleSelection selection = this.getRuleSelection();
    AnalyzedTargeterModel tmodel = this.getTargeterModel();

    // Conditions joined by "or" cannot take an "and" sibling, so an any-tree is first converted to
    // an and-tree and swapped into the clause before the new condition is added to it.
    RuleTree conditions = selection.getEnvironmentClauseConditions();
    if (conditions instanceof AnyRuleTree)
    {
      conditions = ((AnyRuleTree)conditions).createAndRuleTree();
      // The replacement tree must carry the same tag as the clause it replaces.
      conditions.setTag ("Environment");
      tmodel.getTargeterModel().replaceClause
        (selection.getSelectedRuleSet(),
         selection.getSelectedRule(),
         selection.getSelectedClause(),
         conditions);
    }

    RuleTree condition = RuleUtils.createNewEnvironmentCondition();
    tmodel.getTargeterModel().addCondition
      (selection.getSelectedRuleSet(),
       selection.getSelectedRule(),
       conditions,
       condition);

    // Selecting the newly added blank condition moves the editor onto it, so the user fills it in
    // next.
    selection.getSelectionModel().selectEnvironmentCondition
      (selection.getSelectedRuleSet(),
       condition);
  }

  void notifyOrButtonPressed()
  {
    AnalyzedRuleSelection selection = this.getRuleSelection();
    AnalyzedTargeterModel tmodel = this.getTargeterModel();

    RuleTree conditions = selection.getEnvironmentClauseConditions();
    // Mirror of the "and" case: an and-tree is turned into an any-tree before an "or" condition is
    // appended.
    if (conditions instanceof AndRuleTree)
    {
      conditions = ((AndRuleTree)conditions).createAnyRuleTree();
      conditions.setTag ("Environment");
      tmodel.getTargeterModel().replaceClause
        (selection.getSelectedRuleSet(),
         selection.getSelectedRule(),
         selection.getSelectedClause(),
         conditions);
    }

    RuleTree condition = RuleUtils.createNewEnvironmentCondition();
    tmodel.getTargeterModel().addCondition
      (selection.getSelectedRuleSet(),
       selection.getSelectedRule(),
       conditions,
       condition);

    selection.getSelectionModel().selectEnvironmentCondition
      (selection.getSelectedRuleSet(),
       condition);
  }

  public void notifyDeleteButtonPressed()
  {
    AnalyzedRuleSelection selection = this.getRuleSelection();
    AnalyzedTargeterModel tmodel = this.getTargeterModel();

    if (selection.isEnvironmentConditionSelected())
    {
      // The neighbour is computed before the removal, while the node still sits in its tree.
      RuleTree nextSelection =
        (RuleTree)Utils.getNextRuleNodeAfterDelete
          (selection.getSelectedRuleTree());

      // No neighbour means this was the only condition, so the whole clause goes and the selection
      // falls back to the owning rule.
      if (nextSelection == null)
      {
        // Selection is cleared first so listeners do not react to a selection that points at a
        // node being removed.
        selection.getSelectionModel().clearSelection
          ("internal");

        // The getters still return the old rule set, rule and clause here, so the removal is
        // driven by the selection that was just cleared.
        tmodel.getTargeterModel().removeClause
          (selection.getSelectedRuleSet(),
           selection.getSelectedRule(),
           selection.getSelectedClause());

        selection.getSelectionModel().selectRule
          (selection.getSelectedRuleSet(),
           selection.getSelectedRule());
      }
      else
      {
        // Clear the selection while we move nodes around.
        selection.getSelectionModel().clearSelection
          ("internal");

        tmodel.getTargeterModel().removeCondition
          (selection.getSelectedRuleSet(),
           selection.getSelectedRule(),
           selection.getEnvironmentClauseConditions(),
           selection.getSelectedRuleTree());

        // Now update the selection.
        selection.getSelectionModel().selectEnvironmentCondition
          (selection.getSelectedRuleSet(),
           nextSelection);
      }
    }
    else if (selection.isEnvironmentClauseSelected())
    {
      selection.getSelectionModel().clearSelection
        ("internal");

      tmodel.getTargeterModel().removeClause
        (selection.getSelectedRuleSet(),
         selection.getSelectedRule(),
         selection.getSelectedClause());

      selection.getSelectionModel().selectRule
        (selection.getSelectedRuleSet(),
         selection.getSelectedRule());
    }
  }

  void deleteIncompleteCondition()
  {
    AnalyzedRuleSelection selection = this.getRuleSelection();
    // The returned model is discarded; only the selection's incomplete state decides whether to
    // delete.
    this.getTargeterModel();

    // A condition left without a complete comparison is removed via the normal delete path.
    if (selection.isIncompleteState())
      this.notifyDeleteButtonPressed();
  }

  void notifyComparisonPanelChanged()
  {
    this.recomputeConditionRuleTree();
  }

  void notifyObjectComboBoxChanged()
  {
    String objectName = null;
    SystemObject obj = mObjectComboBox.getSelectedSystemObject();
    if (obj != null)
      objectName = obj.getName();

    // A null object name yields a condition with no object, which setupFromRuleSelection shows
    // with the comparison card switched off.
    RuleTree condition =
      RuleUtils.createNewEnvironmentCondition (objectName, null);
    this.replaceCondition (condition);
  }

  void recomputeConditionRuleTree()
  {
    this.replaceCondition (mComparisonPanel.getComparisonTree());
  }

  void replaceCondition (RuleTree pCondition)
  {
    AnalyzedRuleSelection selection = this.getRuleSelection();
    AnalyzedTargeterModel tmodel = this.getTargeterModel();

    // If the comparison panel edited the selected tree in place, the same object comes back; it is
    // updated rather than replaced, and reselected so listeners see the change.
    if (pCondition == selection.getSelectedRuleTree())
    {
      tmodel.getTargeterModel().updateCondition
        (selection.getSelectedRuleSet(),
         selection.getSelectedRule(),
         selection.getEnvironmentClauseConditions(),
         selection.getSelectedRuleTree());
      // The "internal" source marks these reselections as coming from this panel itself.
      selection.getSelectionModel().selectEnvironmentCondition
        ("internal",
         selection.getSelectedRuleSet(),
         selection.getSelectedRuleTree());
    }
    else
    {
      // A different tree replaces the old node, and the selection moves to the new tree so later
      // edits target it.
      tmodel.getTargeterModel().replaceCondition
        (selection.getSelectedRuleSet(),
         selection.getSelectedRule(),
         selection.getEnvironmentClauseConditions(),
         selection.getSelectedRuleTree(), pCondition);
      selection.getSelectionModel().selectEnvironmentCondition
        ("internal",
         selection.getSelectedRuleSet(),
         pCondition);
    }
  }

  /**
   * Configures the combo box and the comparison panel with the system
   * objects from the given targeter model. This method will not react
   * to any selection changes in the combo box so if the object needs
   * to change then it must be done explicitly with a call to
   * setupFromRuleSelection().
   */
  public void setupFromTargeterModel (AnalyzedTargeterModel pModel)
  {
    // The previous flag value is restored rather than cleared, so a call nested inside another
    // setup does not re-enable event handling early.
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try
    {
      SystemObject[] objects = pModel.getSystemObjects();
      // A null object list gives an empty combo box instead of failing.
      Item[] items = new Item[objects == null ? 0 : objects.length];
      for (int i = 0; objects != null && i < objects.length; i++)
      {
        String name =
          MessageFormat.format (RuleStrings.OBJECT_WITH_ATTRIBUTES,
                            objects[i].getDisplayName());
        items[i] = new Item (objects[i], name);
      }
      mObjectComboBox.setItems (items);

      mComparisonPanel.setSystemObjects (pModel.getSystemObjects());
    }
    finally
    {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  /**
   * Updates the components in this panel to match the current
   * selection from the rule editor panel. This will need to be called
   * whenever the rule selection is made. This method will not react to
   * any selection changes in the combo box.
   */
  public void setupFromRuleSelection()
  {
    AnalyzedRuleSelection selection = this.getRuleSelection();
    AnalyzedTargeterModel tmodel = this.getTargeterModel();

    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try
    {
      // See if it is defining the attribute of a known object.
      // If not then show the blank object.
      RuleTree comparison = selection.getSelectedRuleTree();
      // Only a property node at index 0 names an object; any other node, or no selected tree,
      // leaves the object name null.
      Object firstNode = comparison == null ? null : comparison.getNode (0);
      String objectName = firstNode instanceof PropertyRuleNode ?
        ((PropertyRuleNode)firstNode).getObjectName() : null;
      mObjectComboBox.selectSystemObjectName
        (objectName, RuleStrings.CHOOSE_AN_OBJECT);

      // Switch the comparison panel on when we have an object to show
      // and off when we have nothing to compare against.
      mComparisonCardPanel.setSelectedCard
        (objectName == null ? CARD_OFF : CARD_ON);

      // If the attributes have changed out from under us then update our
      // list of attributes.
      SystemObject obj = Utils.getSystemObjectByName
        (tmodel.getSystemObjects(), objectName);
      Attribute[] attributes =
        obj == null ? new Attribute[0] : obj.getAttributes();
      // This is a reference comparison: the attribute list is reset only when the object returns a
      // different array, keeping the user's attribute choice otherwise. With no object a fresh
      // empty array is made each time, so the list is reset on every call.
      if (mAttributes != attributes)
      {
        mAttributes = attributes;
        mComparisonPanel.setAttributes (obj == null ?
                                        new Attribute[0] :
                                        obj.getAttributes());
      }
      mComparisonPanel.setObjectName (objectName);
      mComparisonPanel.setComparisonTree (selection.getSelectedRuleTree());

      // "And" is offered only for a complete, selected condition, and only when fewer than two
      // conditions exist or they are already anded; mixing operators would require converting the
      // tree. A disabled parent disables both buttons.
      mAndButton.setEnabled (getParent().isEnabled() &&
                             selection.isCompleteEnvironmentCondition() &&
                             selection.isEnvironmentConditionSelected() &&
                             (selection.getEnvironmentConditionCount() < 2 ||
                              selection.getEnvironmentConditionsAreAnded()));
      // Same rule as the "and" button, with ored conditions.
      mOrButton.setEnabled (getParent().isEnabled() &&
                            selection.isCompleteEnvironmentCondition() &&
                            selection.isEnvironmentConditionSelected() &&
                            (selection.getEnvironmentConditionCount() < 2 ||
                             selection.getEnvironmentConditionsAreOred()));
    }
    finally
    {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }
}
