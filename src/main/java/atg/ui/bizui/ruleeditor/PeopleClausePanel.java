package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.dcteditor.RuleTags;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.common.DevApp;
import atg.ui.common.UIUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

// ---------------------------------------------------------------------------------------
/**
 *   This class is a panel that displays information about a clause 
 *   that identifies the people that should receive a marketing 
 *   experience.
 *   <p>There are several buttons at top: <BR>
 *   <CODE>[All People][In Groups][Whose][Delete]</CODE>
 *   <P>Below the buttons one of these components is shown:
 *   <UL>
 *   <LI>Choose Groups List (when the In Groups button is selected)
 *   <LI>People Conditions (when the Whose button is selected)
 *   </UL>
 */
//---------------------------------------------------------------------------------------
public class PeopleClausePanel
 extends JPanel 
 implements Constants, RuleTags, ActionListener
 
{
  // ---------------------------------------------------------------------------
  // Static Variables
  
  /** Class Version String **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/PeopleClausePanel.java#3 $$Change: 1174377 $";

  // --------------------------------------
  // RECardPanel constansts
  static Icon DELETE_ICON = DevApp.getResourceIcon("deleteIcon");
  /**
   * The card names are the keys passed to addCards and setSelectedCard, so each must match the
   * order of the panels they are paired with in layoutComponents.
   */
  static final String PEOPLETYPE_CARD_EMPTY = "empty";
  static final String PEOPLETYPE_CARD_GROUPS = "groups";
  static final String PEOPLETYPE_CARD_CONDITION = "condition";
  
  // ---------------------------------------------------------------------------
  // Instance Variables
  
  /**
     The underlying rule model being viewed and edited.
   **/
  AnalyzedTargeterModel mTargeterModel;
  /**
   * The model is read by every handler without a null check, so it must be set before any button
   * can fire.
   */
  public AnalyzedTargeterModel getTargeterModel() { return mTargeterModel; }
  public void setTargeterModel(AnalyzedTargeterModel pTargeterModel) { mTargeterModel = pTargeterModel; }
  
  
  /**
     The current person's rule selection being edited.
   **/
  AnalyzedRuleSelection mRuleSelection;
  public AnalyzedRuleSelection getRuleSelection() { return mRuleSelection; }
  /**
   * Setting the selection immediately refreshes buttons and cards, so the model must already be
   * set when this is called.
   */
  public void setRuleSelection(AnalyzedRuleSelection pRuleSelection) { 
    mRuleSelection =  pRuleSelection; 
    setupFromRuleSelection();
  }


  
  /**
     Set to true if components are being created and laid out.
   **/
  boolean mSettingUpComponents;

  // --------------------------------------
  // components shown at top of panel

  RETextButton mDeleteButton;
  
  RETextButton mAllButton;

  RETextButton mWhoseButton;
  
  RECardPanel mConditionTypeCardPanel;
  
  // --------------------------------------
  // Items in the People Selection
  
  /** Source for people by selected profile groups **/
  RuleSource mGroupsSource;
  
  // --------------------------------------
  // Items in Whose Condition Selection

  PeopleAttributeComparisonPanel mComparisonPanel;

  RETextButton mAndButton;
  
  RETextButton mOrButton;
  
  // ---------------------------------------------------------------------------
  // Constructors
  
  //-----------------------------------
  /**
     Constructor.
   **/
  public PeopleClausePanel(AnalyzedTargeterModel pModel)
  {
    // init must run before setupFromTargeterModel, because the latter writes into
    // mComparisonPanel, which only exists after createComponents.
    super();
    init();
    setupFromTargeterModel(pModel);
  }
   
  // ---------------------------------------------------------------------------
  // Component Creation
  
  //-----------------------------------
  /**
     Create and lay out the components of this panel.
   **/
  void init()
  {
    // ---------------------------------------------
    // Create and layout the Components
    
    createComponents();
    layoutComponents();
    
    // Revalidating after layout makes the freshly added components take their sizes before the
    // panel is first shown.
    Utils.revalidate(this);
  }
  
  //-----------------------------------
  /**
     Create all the components needed by this panel.
   **/
  void createComponents()
  {
    // --------------------------------------

    mGroupsSource =
      new RuleSource(RuleStrings.PEOPLE_IN_GROUPS,
        RuleStrings.CHOOSE_GROUPS, 
        this);
        
    // -----------------------------------------------------------
    // source buttons
    
    mDeleteButton = new RETextButton(DELETE_ICON);
    // Every button reports to this panel; actionPerformed tells them apart by identity of the
    // event source.
    mDeleteButton.addActionListener(this);
    
    mAllButton = new RETextButton(RuleStrings.ALL_PEOPLE);
    mAllButton.addActionListener(this);

    mWhoseButton = new RETextButton(RuleStrings.PEOPLE_WHOSE);
    mWhoseButton.addActionListener(this);

    mConditionTypeCardPanel = new RECardPanel();

    // --------------------------------------
    mComparisonPanel = new PeopleAttributeComparisonPanel();
    // The comparison panel fires an action event on each edit, which is routed to
    // notifyComparisonPanelChanged.
    mComparisonPanel.addActionListener(this);

    mAndButton = new RETextButton(RuleStrings.AND_WHOSE); 
    mAndButton.addActionListener(this);

    mOrButton = new RETextButton(RuleStrings.OR_WHOSE); 
    mOrButton.addActionListener(this);
  }
  
  //---------------------------------------------------------------------------------------
  /**
     Layout all the components needed by this panel.
     Components are laid out vertically as follows:
     <PRE>
       People Source Panel (All People/People In Groups/People Whose):
       <CODE>[All People][In Groups][Whose][Delete]</CODE>
       
       Items Selection Panel (choose Groups List or Condition panel)
     </PRE>
   **/
  //---------------------------------------------------------------------------------------
  void layoutComponents()
  {
    // ----------------------------------------------------------------------------------------------------
    // The topmost row of buttons shown to the user
    
    JPanel topPanel = 
      Utils.layoutHorizontalWithDelete
        (
          null, 
          new Component [] {
            mAllButton, 
            mGroupsSource.getTopLevelButton(),
            mWhoseButton,
            mDeleteButton
          }
        );
        
    // ----------------------------------------------------------------------------------------------------
    // create the card panel that shows the attribute choices panel

    JPanel chooseGroupsPanel = mGroupsSource.layoutListPanel();
    
    // --------------------------------------

    JPanel comparisonTopPanel = 
      Utils.layoutHorizontal(null, false, false, 
        new Component[] {
          Utils.horizontalSpace(),
          mComparisonPanel});
  
    // The And and Or buttons share a row under the comparison editor; their enabled state is set
    // in setupFromRuleSelection.
    JPanel andOrPanel = 
      Utils.layoutHorizontal(null, false, false, 
        new Component[] {
          mAndButton,
          mOrButton
        });
  
    JPanel comparisonPanel = 
      Utils.layoutVertical(null, false, true, 
        new Component[] {
          comparisonTopPanel,
          andOrPanel
        });

    // --------------------------------------

    mConditionTypeCardPanel.addCards(
      new JComponent[] {new JPanel(), chooseGroupsPanel, comparisonPanel},
      new String[] {PEOPLETYPE_CARD_EMPTY, PEOPLETYPE_CARD_GROUPS, PEOPLETYPE_CARD_CONDITION});

    // --------------------------------------
    
    Utils.layoutVertical
      (
        this,
        false, true,
        new Component[] {
          topPanel, 
          mConditionTypeCardPanel
        }
      );
  }
  
  // ---------------------------------------------------------------------------
  // Event Handling
  
  //-----------------------------------
  /**
     Handle button pressed and text changed events.
   **/
  //-----------------------------------
  public void actionPerformed(ActionEvent pEvent)
  {
    // Sources are compared by reference, so the buttons held here must be the same instances that
    // were given listeners.
    Object source = pEvent.getSource();
 
    // -----------------------------------------------------
    // don't handle events during setup process
    
    if (mSettingUpComponents) return;


    // -----------------------------------------------------
    // Source buttons at top of panel    
    
    if (source == mAllButton)
      notifyAllButtonPressed();
    else
    if (source == mGroupsSource.getTopLevelButton())
      notifyGroupsButtonPressed();
    else
    if (source == mWhoseButton)
      notifyWhoseButtonPressed();

    // -----------------------------------------------------
    // notify buttons
    
    else
    if (source == mGroupsSource.getChooseButton())
      notifyChooseGroupsButtonPressed();
    else
    if (source == mAndButton)
      notifyAndButtonPressed();
    else
    if (source == mOrButton)
      notifyOrButtonPressed();

    // -----------------------------------------------------
    // notify delete button
    
    else
    if (source == mDeleteButton)
      notifyDeleteButtonPressed();

    // -----------------------------------------------------
    // the comparison panel changed
    
    else
    if (source == mComparisonPanel)
      notifyComparisonPanelChanged();
  }

  // -------------------------------------------------------------------------------------

  /** 
    Notify the people panel that an All Button was pressed. 
  **/
  void notifyAllButtonPressed()
  {    
    // ---------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    // Stored in a local only to reach the inner targeter model used for the edit below.
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // ---------------------------------------------
    // this may have been done already
    
    if (selection.isAllPeople()) return;

    // ---------------------------------------------
    // clear the current selection
      
    selection.getSelectionModel().clearSelection("internal");

    // ---------------------------------------------
    // replace the clause with an all people clause
    
    RuleTree clause = RuleUtils.createPeopleClause();
    // The clause is swapped whole, so any groups or conditions it held are discarded.
    tmodel.getTargeterModel().replaceClause
      (
        selection.getSelectedRuleSet(), 
        selection.getSelectedRule(), 
        selection.getSelectedClause(), 
        clause
      );      

    // The new clause is selected after the swap; selecting before would point at the node that was
    // just removed.
    selection.getSelectionModel().selectPeopleClause
      (
        selection.getSelectedRuleSet(), 
        clause
      );      
  }

  
  // ---------------------------------------------------------------------------
  /**
   *    Ensure that the sources and conditions rule nodes exist.
   *    If they don't exist then add them to this clause.
   */
  void ensureSourcesAndConditions()
  {
    // ---------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    // Returns early when either node exists, so a clause holding only one of them is left as it
    // is.
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // ---------------------------------------------
    // if missing a sources node then add a rule tree node to hold the groups for this clause
 
    if (selection.getPeopleClauseSources() != null ||
        selection.getPeopleClauseConditions() != null) 
        return;
    
    // -----------------------------
    // add a new sources node
        
    AnyRuleTree sources = RuleUtils.createSources(selection.getSelectedClause());
    // Sources go in before conditions, giving the clause the same sources-then-conditions order
    // built by the And and Or handlers.
    selection.getSelectedClause().addNode(sources);

    // ---------------------------------------------
    // add a new conditions node
    
    RuleTree conditions = RuleUtils.createConditions(selection.getSelectedClause());
    selection.getSelectedClause().addNode(conditions);
    
    // Re-analysis makes the selection's cached sources and conditions nodes reflect the two nodes
    // just added.
    selection.analyzeRuleSelection();
  }

  
  /** 
    * Notify the people panel that the In Groups... Button was pressed. 
    */
  //-----------------------------------
  void notifyGroupsButtonPressed()
  {    
    // ---------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // ---------------------------------------------
    // this may have been done already
    
    if (selection.isGroupsPeopleSourceSelected()) return;
    
    // ---------------------------------------------
    // if the groups items hasn't been used yet then delete the whose condition if it is 
    // still incomplete

    deleteIncompleteConditionOrSource();
        
    // ---------------------------------------------
    // if missing a sources node then add a rule tree node to hold the groups for this clause
    
    ensureSourcesAndConditions();

    // Tracks whether a fresh groups node was made, so the picker opens only for a new empty
    // source.
    boolean created = false;
    RuleTree sel = selection.getGroupsPeopleSource();
    if (sel == null)
    {
      created = true;
      
      // -----------------------------
      // add a new group rule tree node to this clause
      
      sel = RuleUtils.createSourceGroups(selection.getSelectedClause(), false);
      
      // -----------------------------------------------
      // add the groups node to the targeter model
      
      tmodel.getTargeterModel().addSourceGroups
        (
          selection.getSelectedRuleSet(),
          selection.getPeopleClauseSources(), 
          sel
        );
      // Re-analysis lets getGroupsPeopleSource return the node just added, which the picker dialog
      // reads.
      selection.analyzeRuleSelection();
    }
      
    selection.getSelectionModel().selectPeopleSourceGroups
      (
        "internal", 
        selection.getSelectedRuleSet(), 
        sel
      );

    // ---------------------------------------------
    // let the user choose the groups for a newly created source
    
    if (created)
      notifyChooseGroupsButtonPressed();    
  }

  // -------------------------------------------------------------------------------------

  /** 
    Notify the people panel that the Whose button was pressed. 
   **/
  //-----------------------------------
  void notifyWhoseButtonPressed()
  {    
    // ---------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // ---------------------------------------------
    // this may have been done already
    
    if (selection.isPeopleConditionSelected()) return;
    
    // ---------------------------------------------
    // if missing a sources node then add a rule tree node to hold the groups for this clause
    
    ensureSourcesAndConditions();
    
    // ---------------------------------------------
    // if the whose condition hasn't been used yet then delete the groups items if it is 
    // still incomplete
    
    deleteIncompleteConditionOrSource();

    // ---------------------------------------------
    // if this clause doesn't have any "whose" conditions
    
    RuleTree lastCondition = selection.getLastPeopleCondition();
    // An existing condition is reused rather than adding a second one each time Whose is pressed.
    if (lastCondition == null)
    {
      // -----------------------------
      // create a new people condition
      
      lastCondition = RuleUtils.createNewPeopleCondition(
        tmodel.getSourceMapModel().getSourceMapProfileName());
      
      // -----------------------------------------------
      // add the node to the targeter model
      
      tmodel.getTargeterModel().addCondition
        (
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          selection.getPeopleClauseConditions(), 
          lastCondition
        );
    }

    selection.getSelectionModel().selectPeopleCondition(
        "internal", 
        selection.getSelectedRuleSet(), 
        lastCondition);
  }

  // -------------------------------------------------------------------------------------

  /** 
    Notify the people panel that the Choose Groups Button was pressed. 
   **/
  //-----------------------------------
  void notifyChooseGroupsButtonPressed()
  {    
    // ---------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // ---------------------------------------------
    // bring up a dialog of the current selected groups and allow the user
    // to change the groups that these people should belong to

    RuleTree groups = runChooseGroupsDialog();
    // Null means the dialog was cancelled, so the model is left unchanged.
    if (groups != null)
    {
      // -----------------------------------------------
      // change the groups node in the targeter model
                  
      tmodel.getTargeterModel().replaceSourceGroups
        (
          selection.getSelectedRuleSet(),
          selection.getPeopleClauseSources(),
          selection.getGroupsPeopleSource(), 
          groups);

      // -----------------------------------------------
      // select the new rule node
                  
      selection.getSelectionModel().selectPeopleSourceGroups
        (
          "internal", 
          selection.getSelectedRuleSet(), 
          groups
        );
      
    }
  }

  //-----------------------------------
  /** 
      Run the group picker dialog and return a RuleTree
      for all groups selected by the user in the dialog.
      Returns null if the dialog was cancelled.
   **/
  //-----------------------------------
  RuleTree runChooseGroupsDialog()
  {
    // --------------------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // --------------------------------------------------------
    
    PeopleGroupPickerDialog dialog = new PeopleGroupPickerDialog(
        UIUtilities.getFrameAncestor(this));

    // ---------------------------------------------
    
    dialog.setProfileName(tmodel.getSourceMapModel().getSourceMapProfileName());
    dialog.setGroups(tmodel.getProfileGroups());
    // The dialog starts from the currently picked groups, which may be null for a new source.
    dialog.setPickedGroupsRuleTree(selection.getGroupsPeopleSource());
    
    dialog.openDialog();

    // --------------------------------------------------------
    // if the user pressed Cancel, return null so no changes are made
    
    return dialog.isOkPressed() ? dialog.getPickedGroupsRuleTree() : null;
  }

  // -------------------------------------------------------------------------------------

  /** 
    Notify the panel that the And Whose button was pressed. 
  **/
  void notifyAndButtonPressed()
  {
     // --------------------------------------------------------

    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    RuleTree conditions = selection.getPeopleClauseConditions();

    // ---------------------------------------------
    // if we already have an AND, use that, otherwise create a new one
    
    if (conditions instanceof AnyRuleTree)
    {
      // The sources node is copied so the new clause does not share it with the clause being
      // replaced.
      AnyRuleTree sources = (AnyRuleTree)selection.getPeopleClauseSources().copy();
      // When the conditions are an OR group, it is converted to an AND group and the whole clause
      // rebuilt around it.
      conditions = ((AnyRuleTree)conditions).createAndRuleTree();
      AndRuleTree clause = new AndRuleTree();
      clause.setTag("People");
      clause.addNode(sources);
      clause.addNode(conditions);

      // After replacement, the local conditions variable points at the node inside the new clause,
      // where the next condition is added.
      tmodel.getTargeterModel().replaceClause
        (
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          selection.getSelectedClause(), 
          clause
        );
    }
     
    // --------------------------------------------------------
    
    RuleTree condition = RuleUtils.createNewPeopleCondition(
        tmodel.getSourceMapModel().getSourceMapProfileName());
    
    // The new condition is empty; it is selected so the user fills it in.
    tmodel.getTargeterModel().addCondition
      (
        selection.getSelectedRuleSet(),
        selection.getSelectedRule(),
        conditions, 
        condition
      );

    selection.getSelectionModel().selectPeopleCondition(
        selection.getSelectedRuleSet(), condition);
  }

  // -------------------------------------------------------------------------------------

  /*
   * Notify the panel that the Or Whose button was pressed.
   */
  void notifyOrButtonPressed()
  {
    // --------------------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    RuleTree conditions = selection.getPeopleClauseConditions();
    
    // ---------------------------------------------
    // if we already have an OR, use that, otherwise create a new one
    
    if (conditions instanceof AndRuleTree)
    {
      // Mirror of the And handler: an AND group of conditions is converted into an OR group inside
      // a rebuilt clause.
      AnyRuleTree sources = (AnyRuleTree)selection.getPeopleClauseSources().copy();
      conditions = ((AndRuleTree)conditions).createAnyRuleTree();
      
      AndRuleTree clause = new AndRuleTree();
      clause.setTag("People");
      clause.addNode(sources);
      clause.addNode(conditions);

      tmodel.getTargeterModel().replaceClause
        (
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          selection.getSelectedClause(), 
          clause
        );
    }
     
    // --------------------------------------------------------
    
    RuleTree condition = RuleUtils.createNewPeopleCondition(
        tmodel.getSourceMapModel().getSourceMapProfileName());
    
    tmodel.getTargeterModel().addCondition(
        selection.getSelectedRuleSet(),
        selection.getSelectedRule(),
        conditions, 
        condition);

    selection.getSelectionModel().selectPeopleCondition(
        selection.getSelectedRuleSet(), condition);
  }

  // -------------------------------------------------------------------------------------

  /** 
    Notify the panel that the Delete button was pressed. 
  **/
  public void notifyDeleteButtonPressed()
  {
     // --------------------------------------------------------

    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    if (selection.isGroupsPeopleSourceSelected())
    {
      // Deleting the only groups source when there are no conditions would leave an empty clause,
      // so the clause itself goes.
      if (selection.getPeopleConditionCount() == 0 && selection.getPeopleSourceCount() == 1)
      {
        // ---------------------------------------------
        // remove the whole clause
        
        selection.getSelectionModel().clearSelection("internal");
        
        // Selection is cleared first so no listener refers to the clause while it is removed.
        tmodel.getTargeterModel().removeClause
          (
            selection.getSelectedRuleSet(), 
            selection.getSelectedRule(),
            selection.getSelectedClause()
          );    
          
        selection.getSelectionModel().selectRule(
            selection.getSelectedRuleSet(), selection.getSelectedRule());
      }
      else
      {
        // ---------------------------------------------
        // otherwise remove the groups node from the model
        
        selection.getSelectionModel().clearSelection("internal");
        
        // Rechecked after clearSelection, which may have changed what the selection reports.
        if (selection.isGroupsPeopleSourceSelected())
          tmodel.getTargeterModel().removeSourceGroups
            (
              selection.getSelectedRuleSet(),
              selection.getPeopleClauseSources(), 
              selection.getGroupsPeopleSource()
            );
        
        // ---------------------------------------------
        // now select the base clause
        
        selection.getSelectionModel().selectPeopleClause(
      		selection.getSelectedRuleSet(),
      		selection.getSelectedClause());
      }
    }
    else
    if (selection.isPeopleConditionSelected())
    {
      // The node to select next is found before the removal, while the deleted node is still in
      // the tree.
      RuleTree nextSelection = (RuleTree)Utils.getNextRuleNodeAfterDelete(selection.getSelectedRuleTree());

      // ---------------------------------------------
      // remove the entire clause if this is it
            
      if (selection.getPeopleConditionCount() == 1 && selection.getPeopleSourceCount() == 0)
      {
        selection.getSelectionModel().clearSelection("internal");
        
        tmodel.getTargeterModel().removeClause
          (
            selection.getSelectedRuleSet(), 
            selection.getSelectedRule(),
            selection.getSelectedClause()
          );    
      
        selection.getSelectionModel().selectRule(
            selection.getSelectedRuleSet(), selection.getSelectedRule());
      }
      else
      {
        // ---------------------------------------------
        // remove condition selected
        // if there is a next selected item select it else select the next rule node
        
        selection.getSelectionModel().clearSelection("internal");
        
        tmodel.getTargeterModel().removeCondition
          (
            selection.getSelectedRuleSet(), 
            selection.getSelectedRule(),
            selection.getPeopleClauseConditions(), 
            selection.getSelectedRuleTree()
          );    
            
        if (nextSelection != null)
          selection.getSelectionModel().selectPeopleCondition(
              selection.getSelectedRuleSet(),
              nextSelection);
        else
          selection.getSelectionModel().selectPeopleClause(
              selection.getSelectedRuleSet(),
              selection.getSelectedClause());
      }
    }
    else
    if (selection.isPeopleClauseSelected())
    {
      // ---------------------------------------------
      // remove the whole clause
      
      selection.getSelectionModel().clearSelection("internal");
      
      tmodel.getTargeterModel().removeClause
        (
          selection.getSelectedRuleSet(), 
          selection.getSelectedRule(),
          selection.getSelectedClause()
        );
      
      selection.getSelectionModel().selectRule(
          selection.getSelectedRuleSet(), selection.getSelectedRule());
    }
  }

  // -------------------------------------------------------------------------------------
  /**
   *    Delete an incomplete condition if it is still present.
   *    If the selected state is still incomplete then simulate the 
   *    delete button being clicked.
   */
  void deleteIncompleteCondition()
  {
    // --------------------------------------------------------
    // if this is incomplete, then act as if the user had pressed the delete button

    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // Incomplete state is cleaned up through the same path as a user delete, which may remove the
    // whole clause.
    if (selection.isIncompleteState())
      notifyDeleteButtonPressed();
  }
  
  // -------------------------------------------------------------------------------------
  /**
   *    Delete an incomplete group source or whose condition if it is still present.
   */
  //-----------------------------------
  void deleteIncompleteConditionOrSource()
  {
     // --------------------------------------------------------

    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // Unlike deleteIncompleteCondition, this removes only the node and never the clause, so the
    // caller can add a replacement to it.
    if (selection.isIncompleteState())
    {
      // --------------------------------------------------------
      // if this is an incomplete person attribute condition
      
      if (selection.isPeopleConditionSelected())
      {
        selection.getSelectionModel().clearSelection("internal");
            
        tmodel.getTargeterModel().removeCondition
          (
            selection.getSelectedRuleSet(), 
            selection.getSelectedRule(),
            selection.getPeopleClauseConditions(), 
            selection.getSelectedRuleTree()
          );    
      }
      else 
      // --------------------------------------------------------
      // if this is a groups people source and there are no groups selected at all, 
      // then we need to delete this groups people source

      if (selection.isGroupsPeopleSourceSelected())
      {
        selection.getSelectionModel().clearSelection("internal");
        
        tmodel.getTargeterModel().removeSourceGroups
          (
            selection.getSelectedRuleSet(),
            selection.getPeopleClauseSources(), 
            selection.getGroupsPeopleSource()
          );
      }
    }
  }

  // -------------------------------------------------------------------------------------

  /** 
      Notify the panel that the Comparison Panel has changed.
      The comparison panel contains information about a user attribute,
      comparison operand (>, <, =), and values (can be a simple value or
      list of values).
   **/
  void notifyComparisonPanelChanged()
  {
    // --------------------------------------------------------

    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // --------------------------------------------------------

    RuleTree condition = 
      mComparisonPanel.getComparisonTree();
      
    // ---------------------------------------------
    // update the model
    
    if (condition == selection.getSelectedRuleTree())
    {
      tmodel.getTargeterModel().updateCondition
        (
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          selection.getPeopleClauseConditions(), 
          selection.getSelectedRuleTree()
        );
          
      selection.getSelectionModel().selectPeopleCondition(
        "internal", 
        selection.getSelectedRuleSet(), 
        selection.getSelectedRuleTree());
    }
    else
    {
      tmodel.getTargeterModel().replaceCondition
        (
          selection.getSelectedRuleSet(),
          selection.getSelectedRule(),
          selection.getPeopleClauseConditions(), 
          selection.getSelectedRuleTree(), 
          condition
        );
    
      selection.getSelectionModel().selectPeopleCondition(
          "internal", 
          selection.getSelectedRuleSet(), 
          condition);
    }
  }


  // ---------------------------------------------------------------------------
  // Setup
  
  //-----------------------------------
  /**
     Setup this panel from the current targeter model.
   **/
  public void setupFromTargeterModel(AnalyzedTargeterModel pModel)
  {
    // -------------------------
    // update setup flag between SETTING_UP
    
    boolean oldSettingUpComponents = mSettingUpComponents;
    // The flag suppresses action events that the setters below may fire; the old value is restored
    // so nested setups keep it set.
    mSettingUpComponents = true;

    // ------------------------------------
    // transfer model object names
    try
    {
      mComparisonPanel.setSystemObjects(pModel.getSystemObjects());
      mComparisonPanel.setAttributes(pModel.getProfileAttributes());
      mComparisonPanel.setObjectName(pModel.getSourceMapModel().getSourceMapProfileName());
    }
    finally
    {
      // ------------------------------------
      // restore old value
      
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  //-----------------------------------
  /**
   * Setup this person panel from the given rule selection.
   */
  public void setupFromRuleSelection()
  {
    // --------------------------------------------------------
    
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    
    // ------------------------------------
    // update setup flag between SETTING_UP
    
    boolean oldSettingUpComponents = mSettingUpComponents;
    // Programmatic setSelected and setText calls would otherwise re-enter actionPerformed and edit
    // the model.
    mSettingUpComponents = true;

    // ------------------------------------
    // set up people source panel
    // 
    // Example:
    // _[All People]  
    // _All People [In Profile Groups] [Choose Profile Groups]  
    // _[All People]  [Whose]
    // _All People [In Profile Groups] [Whose]  AND [CHV] 
    
    try
    {
      // -------------------------------------------------------
      // Set up all the button labels at tope

      mAllButton.setSelected(selection.isAllPeople());
      mGroupsSource.getTopLevelButton().setSelected(selection.isGroupsPeopleSourceSelected());
      mWhoseButton.setSelected(selection.isPeopleConditionSelected());
      // With a groups source present the button reads as a continuation, otherwise as the full
      // phrase.
      mWhoseButton.setText(selection.getPeopleSourceCount() > 0 ? RuleStrings.WHOSE : RuleStrings.PEOPLE_WHOSE);

      // With neither groups nor a condition selected, an empty panel is shown below the buttons.
      String conditionTypeCardPanelValue = PEOPLETYPE_CARD_EMPTY;
      if (selection.isGroupsPeopleSourceSelected())
      {
        conditionTypeCardPanelValue = PEOPLETYPE_CARD_GROUPS;

        // Picked groups are matched against the profile groups of the model to fill the list
        // panel.
        Item [] pickedGroups = GroupPickerDialog.getPickedItems(
            selection.getGroupsPeopleSource(),
            tmodel.getProfileGroups());
    
        // ---------------------------------------------
        // layout the groups panel
        
        mGroupsSource.initListPanel(pickedGroups);
      }
      else
      if (selection.isPeopleConditionSelected())
      {
        conditionTypeCardPanelValue = PEOPLETYPE_CARD_CONDITION;

        // ---------------------------------------------
        // set up selected Whose conditions
        
        mComparisonPanel.setComparisonTree(selection.getSelectedRuleTree());
        
        // ---------------------------------------------
        // can only add And/Or if there already isn't another item 
        // or if the other items are explicitly the same type
        
        mAndButton.setEnabled(getParent().isEnabled() && selection.isCompletePeopleCondition() &&
          (selection.getPeopleConditionCount() < 2 || selection.getPeopleConditionsAreAnded()));
        mOrButton.setEnabled(getParent().isEnabled() && selection.isCompletePeopleCondition() &&
          (selection.getPeopleConditionCount() < 2 || selection.getPeopleConditionsAreOred()));
      }
      
      mConditionTypeCardPanel.setSelectedCard(conditionTypeCardPanelValue);
    }
    finally
    {
      // ------------------------------------
      // restore old value
      
      mSettingUpComponents = oldSettingUpComponents;
    }
  }
  
}
