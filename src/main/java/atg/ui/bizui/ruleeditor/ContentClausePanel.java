/*
 * Edits the content clause of a targeting rule. A row of toggle buttons chooses all content, a
 * source kind (groups, roles, folders or specific items) or the attribute conditions, and a card
 * panel below shows the list or comparison editor for the selected part. actionPerformed sends
 * each button press to a notify method. That method changes the rule tree through the targeter
 * model and then moves the selection model to the new or remaining node. setTargeterModel and
 * setRuleSelection copy model state back into the widgets, and while they run the
 * mSettingUpComponents flag makes actionPerformed ignore events. Subclasses can change labels,
 * which optional source buttons exist, and which group picker is used.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.AndRuleTree;
import atg.targeting.rules.AnyRuleTree;
import atg.targeting.rules.InFoldersRuleTree;
import atg.targeting.rules.MatchIdRuleTree;
import atg.targeting.rules.RuleTree;
import atg.ui.bizui.dcteditor.RuleTags;
import atg.ui.bizui.dcteditor.RuleUtils;
import atg.ui.common.DevApp;
import atg.ui.common.UIUtilities;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * ContentClausePanel is a panel associated with the content of a clause
 * (a content tag and its subtree). It consists of two sections, the panel for
 * specifying the source(s), and the panel specifying the conditions of the content.
**/
public class ContentClausePanel
  extends JPanel
  implements Constants, RuleTags, ActionListener
//------------------------------------------------------------------------------------------
{
  //======================================================================
  // Class Variables
  //======================================================================

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentClausePanel.java#3 $$Change: 1174377 $";

  /**
  * Standard delete icon. */
  static Icon DELETE_ICON = DevApp.getResourceIcon("deleteIcon");

  /**
  * Card names for the condition type card panel.
  */
  static final String CONTENTTYPE_CARD_EMPTY      = "empty";
  /**
   * Each card name is paired with one card by position in the addCards call in layoutComponents.
   * setupFromRuleSelection picks one of them for the current selection and uses the empty card
   * when nothing more specific is selected.
   */
  static final String CONTENTTYPE_CARD_GROUPS     = "groups";
  static final String CONTENTTYPE_CARD_ROLES      = "roles";
  static final String CONTENTTYPE_CARD_FOLDERS    = "folders";
  static final String CONTENTTYPE_CARD_ITEMS      = "items";
  /**
   * Shown when a content condition is selected; this card holds the attribute comparison editor
   * together with the AND and OR buttons.
   */
  static final String CONTENTTYPE_CARD_CONDITION  = "condition";

  //======================================================================
  // Instance Variables
  //======================================================================

  /** The targeter being edited. */
  AnalyzedTargeterModel mTargeterModel;
  /** The rule selection. */
  AnalyzedRuleSelection mRuleSelection;

  /** Flag indicating whether we're in the process of setting up the components */
  boolean mSettingUpComponents;

  /**
  * The delete (X) button. */
  RETextButton mDeleteButton;

  /**
  * The All button */
  RETextButton mAllButton;
  /**
  * The Item whose button */
  RETextButton mWhoseButton;
  /**
  * The panel switcher. */
  RECardPanel mConditionTypeCardPanel;
  /**
  * The comparison panel for conditions. */
  AttributeComparisonPanel mComparisonPanel;
  /**
  * The 'and' button. */
  RETextButton mAndButton;
  /**
  * The 'or' button. */
  RETextButton mOrButton;

  // Sources
  
  RuleSource mGroupsSource;
  /**
   * The roles, folders and items sources are built with the no-argument constructor and are only
   * initialized when their shouldUse...Button hook returns true. actionPerformed and
   * setupFromRuleSelection null-check the buttons of these three sources before using them. The
   * groups source is always built with labels and a listener.
   */
  RuleSource mRolesSource;
  RuleSource mFoldersSource;
  RuleSource mItemsSource;

  //======================================================================
  // Public Methods
  //======================================================================

  /**
  * Returns the AnalyzedTargeterModel for this panel.
  * @return The targeter model.
  **/
  public AnalyzedTargeterModel getTargeterModel()
  {
    return mTargeterModel;
  }

  /**
  * Sets the AnalyzedTargeterModel for this panel.
  * @param pTargeterModel The targeter model.
  **/
  public void setTargeterModel( AnalyzedTargeterModel pTargeterModel )
  {
    // Setting the model immediately pushes its system objects and content attributes into the
    // comparison panel, so the argument must not be null; setupFromTargeterModel reads from it
    // without a check.
    mTargeterModel = pTargeterModel;
    setupFromTargeterModel();
  }

  /**
  * Returns the RepositoryClient for this panel.
  * @return The RepositoryClient.
  **/
  public RepositoryClient getRepositoryClient( )
  {
    // Returns null until a targeter model has been set. The folder and item dialogs and
    // setupFromRuleSelection call methods on the result directly, so they depend on the model
    // already being present.
    if (mTargeterModel != null)
    {
      return mTargeterModel.getTargeterModel().getRepositoryClient();
    }
    return null;
  }

  /**
  * Returns the AnalyzedRuleSelection for this panel.
  * @return The rule selection.
  **/
  public AnalyzedRuleSelection getRuleSelection()
  {
    return mRuleSelection;
  }

  /**
  * Sets the AnalyzedRuleSelection for this panel.
  * @param pRuleSelection The rule selection.
  **/
  public void setRuleSelection( AnalyzedRuleSelection pRuleSelection )
  {
    // Setting the selection immediately syncs every button and the visible card. The targeter
    // model should be set first, because setupFromRuleSelection reads content groups and the
    // repository client through it.
    mRuleSelection = pRuleSelection;
    setupFromRuleSelection();
  }

  /**
  * Construct.
  **/
  public ContentClausePanel()
  {
    // All widgets are built here before any model or selection exists; nothing in init reads
    // either model.
    init();
  }

  /**
  * Create and lay out the UI components. */
  void init()
  {
    // The components must be created before layout, because layoutComponents takes the top-level
    // buttons and list panels from the RuleSource objects that createComponents builds.
    createComponents();
    layoutComponents();
    Utils.revalidate( this );
  }

  /**
  * Create the UI components. */
  void createComponents()
  {
    // Groups

    mGroupsSource = new RuleSource( getItemsInGroupsString(), getChooseGroupsString(), this );

    // Roles

    mRolesSource = new RuleSource();
    // The shouldUse hooks are called from the constructor, so an override runs before any subclass
    // field initializers have run and should return a constant. By default the roles source is
    // left uninitialized, because shouldUseRolesButton returns false.
    if ( shouldUseRolesButton() )
      mRolesSource.init( RuleStrings.PEOPLE_WHOSE_ROLES, RuleStrings.CHOOSE_ROLES, this );
    
    mDeleteButton = new RETextButton( DELETE_ICON );
    // The panel listens to its own buttons, and actionPerformed tells them apart by object
    // identity.
    mDeleteButton.addActionListener( this );

    mAllButton = new RETextButton( getAllItemsString() );
    mAllButton.addActionListener( this );

    // Folder Content

    mFoldersSource = new RuleSource();
    if ( shouldUseFoldersButton() )
      mFoldersSource.init( getItemsInFoldersString(), getChooseFoldersString(), this );

    // Item Content

    mItemsSource = new RuleSource();
    if ( shouldUseItemsButton() )
      mItemsSource.init( getTheseItemsString(), getChooseItemsString(), this );

    // Whose

    mWhoseButton = new RETextButton( getItemsWhoseString() );
    mWhoseButton.addActionListener( this );

    // Card Panel

    mConditionTypeCardPanel = new RECardPanel();

    // Comparison Panel

    mComparisonPanel = new AttributeComparisonPanel();
    // The comparison panel reports edits as action events with itself as the source, and
    // actionPerformed routes these to notifyComparisonPanelChanged.
    mComparisonPanel.addActionListener( this );

    // AND

    mAndButton = new RETextButton( getAndWhoseString() );
    mAndButton.addActionListener( this );

    // OR

    mOrButton = new RETextButton( getOrWhoseString() );
    mOrButton.addActionListener( this );
  }

  /**
  * Lay out the UI components. */
  void layoutComponents()
  {
    // All

    JPanel topPanel =
      Utils.layoutHorizontalWithDelete
      (
        null,
        new Component[]
        {
          // Source section

          mAllButton,
          mGroupsSource.getTopLevelButton(),
          mRolesSource.getTopLevelButton(),
          mFoldersSource.getTopLevelButton(),
          mItemsSource.getTopLevelButton(),

          // Whose sector

          mWhoseButton,

          // Delete button

          mDeleteButton
        }
      );

    // Choose Groups

    JPanel chooseGroupsPanel = mGroupsSource.layoutListPanel();

    // Choose Roles

    JPanel chooseRolesPanel = mRolesSource.layoutListPanel();

    // Choose Folders Panel

    JPanel chooseFoldersPanel = mFoldersSource.layoutListPanel();

    // Choose Items Panel

    JPanel chooseItemsPanel = mItemsSource.layoutListPanel();

    // Comparison Panel in side panel

    JPanel comparisonTopPanel =
      Utils.layoutHorizontal
      (
        null, false, false,
        new Component[] { Utils.horizontalSpace(), mComparisonPanel }
      );

    // AND/OR buttons

    JPanel andOrPanel =
      Utils.layoutHorizontal
      (
        null, false, false, new Component[] { mAndButton, mOrButton }
      );

    // Comparison side panel

    JPanel comparisonPanel =
      Utils.layoutVertical
      (
        null,
        false,
        true,
        new Component[]
        {
          comparisonTopPanel,
          andOrPanel
        }
      );

    // The two arrays are parallel: the blank JPanel at index 0 goes with the empty card and
    // comparisonPanel at index 5 goes with the condition card. Reordering one array without the
    // other would make setSelectedCard show the wrong editor.
    mConditionTypeCardPanel.
      addCards
      (
        new JComponent[]{ new JPanel(),       chooseGroupsPanel,  chooseRolesPanel,  chooseFoldersPanel,  chooseItemsPanel,  comparisonPanel},
        new String    [] {CONTENTTYPE_CARD_EMPTY, CONTENTTYPE_CARD_GROUPS, CONTENTTYPE_CARD_ROLES, CONTENTTYPE_CARD_FOLDERS, CONTENTTYPE_CARD_ITEMS, CONTENTTYPE_CARD_CONDITION}
      );

    // Assemble all
    Utils.layoutVertical
      (
        this, false, true, new Component[]{topPanel, mConditionTypeCardPanel}
      );
  }

  /**
  * ActionListener interface. Apply the relevant command. 
  * @param pEvent The Event.
  **/

  public void actionPerformed(ActionEvent pEvent) 
  {
    Object source = pEvent.getSource();

    // Events raised while setupFromRuleSelection or setupFromTargeterModel push model state into
    // the widgets are dropped here. This keeps the act of reflecting a selection from editing the
    // rule tree again.
    if ( mSettingUpComponents ) return;

    // The source is compared by identity in a fixed order, and the first match wins. Every branch
    // tests a distinct component, so at most one handler runs for each event.
    if ( source == mAllButton ) 
      notifyAllButtonPressed();

    else if ( source == mGroupsSource.getTopLevelButton() ) 
      notifyGroupsButtonPressed();

    else if ( mRolesSource.getTopLevelButton() != null && source == mRolesSource.getTopLevelButton() ) 
      notifyRolesButtonPressed();

    else if ( mFoldersSource.getTopLevelButton() != null && source == mFoldersSource.getTopLevelButton() ) 
      notifyFoldersButtonPressed();

    else if ( mItemsSource.getTopLevelButton() != null && source == mItemsSource.getTopLevelButton() ) 
      notifyItemsButtonPressed();

    else if ( source == mWhoseButton ) 
      notifyWhoseButtonPressed();

    else if ( source == mGroupsSource.getChooseButton() ) 
      notifyChooseGroupsButtonPressed();

    else if ( mRolesSource.getChooseButton() != null && source == mRolesSource.getChooseButton() ) 
      notifyChooseRolesButtonPressed();

    else if ( mFoldersSource.getChooseButton() != null && source == mFoldersSource.getChooseButton() ) 
      notifyChooseFoldersButtonPressed();

    else if ( mItemsSource.getChooseButton() != null && source == mItemsSource.getChooseButton() ) 
      notifyChooseItemsButtonPressed();

    else if ( source == mAndButton ) 
      notifyAndButtonPressed();

    else if ( source == mOrButton ) 
      notifyOrButtonPressed();

    else if ( source == mDeleteButton ) 
      notifyDeleteButtonPressed();

    else if ( source == mComparisonPanel ) 
      notifyComparisonPanelChanged();
  }

  /**
  * The roles source button was pressed. */
  void notifyRolesButtonPressed () 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // Pressing the source that is already selected does nothing, so repeated clicks neither add a
    // second roles source nor reopen the picker.
    if ( selection.isRolesContentSourceSelected() ) return;

    // Any incomplete source or condition left selected from an earlier action is removed first.
    // After that, the sources and conditions subtrees are created if the clause does not have them
    // yet.
    deleteIncompleteConditionOrSource();
    ensureSourcesAndConditions();

    boolean created = false;

    // An existing roles source is reused and simply selected; only a newly created one opens the
    // picker.
    RuleTree sel = selection.getRolesContentSource();

    if ( sel == null )
    {
      created = true;
      sel = RuleUtils.createSourceRoles( selection.getSelectedClause(), false );
      tmodel.getTargeterModel().addSourceRoles( selection.getSelectedRuleSet(), selection.getContentClauseSources(), sel );
      // The selection is re-analyzed so that its accessors see the roles source just added before
      // it gets selected below.
      selection.analyzeRuleSelection();
    }

    selection.getSelectionModel().selectContentSourceRoles( "internal", selection.getSelectedRuleSet(), sel );

    // A new roles source starts empty, so the picker opens at once. If the picker is cancelled,
    // the empty source stays as created and stays selected.
    if ( created ) notifyChooseRolesButtonPressed();
  }

  /**
  * The all button was pressed.
  **/
  void notifyAllButtonPressed () 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // When the clause is already all content, there is nothing to replace.
    if ( selection.isAllContent() ) return;

    // The selection is cleared before the replacement so that nothing remains selected on a node
    // that is about to leave the tree.
    selection.getSelectionModel().clearSelection( "internal" );

    RuleTree clause = RuleUtils.createContentClause();
    // Replacing the selected clause with a fresh content clause discards all of its sources and
    // conditions in one model call.
    tmodel.getTargeterModel().replaceClause( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getSelectedClause(), clause );

    // The new clause is selected so that setupFromRuleSelection redraws the buttons from it.
    selection.getSelectionModel().selectContentClause( selection.getSelectedRuleSet(), clause );
  }

  /**
  * Make sure that sources and conditions exist. If not, create them. */
  void ensureSourcesAndConditions()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // Both subtrees are added only when neither one exists; a clause that already has one of them
    // is left unchanged. Sources are added before conditions, which is the same child order the
    // AND and OR handlers use when they rebuild a clause.
    if  ( selection.getContentClauseSources() == null && selection.getContentClauseConditions() == null )
    {
      AnyRuleTree sources = RuleUtils.createSources( selection.getSelectedClause() );
      selection.getSelectedClause().addNode( sources );

      RuleTree conditions = RuleUtils.createConditions( selection.getSelectedClause() );
      selection.getSelectedClause().addNode( conditions );

      // The selection is re-analyzed so that getContentClauseSources and
      // getContentClauseConditions return the nodes just added, because the source and condition
      // handlers pass those nodes to the model.
      selection.analyzeRuleSelection();
    }
  }

  /**
  * The groups button was pressed. */
  void notifyGroupsButtonPressed()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // When the groups source is already selected, the picker is not reopened and no duplicate
    // source is created.
    if ( selection.isGroupsContentSourceSelected() ) return;

    deleteIncompleteConditionOrSource();
    ensureSourcesAndConditions();

    boolean created = false;

    // An existing groups source is reused. Only a newly created one, added under the sources
    // subtree, makes the group picker open straight away.
    RuleTree sel = selection.getGroupsContentSource();

    if ( sel == null )
    {
      created = true;
      sel = RuleUtils.createSourceGroups( selection.getSelectedClause(), false );
      tmodel.getTargeterModel().addSourceGroups( selection.getSelectedRuleSet(), selection.getContentClauseSources(), sel );
    }

    // The groups source is selected before the picker opens, so getGroupsContentSource inside the
    // dialog code returns this node.
    selection.getSelectionModel().selectContentSourceGroups( "internal", selection.getSelectedRuleSet(), sel );

    if ( created ) notifyChooseGroupsButtonPressed();
  }

  /**
  * The folders button was pressed. */
  void notifyFoldersButtonPressed () 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // Same flow as groups: the method returns early if the source is already selected, otherwise
    // it clears incomplete parts and makes sure the subtrees exist.
    if ( selection.isFoldersContentSourceSelected() ) return;

    deleteIncompleteConditionOrSource();
    ensureSourcesAndConditions();

    boolean created = false;

    InFoldersRuleTree sel = selection.getFoldersContentSource();

    if ( sel == null )
    {
      created = true;
      // A new folders source starts with an empty folder id list, and the chooser that opens next
      // fills it in.
      sel = RuleUtils.createSourceFolders( selection.getSelectedClause(), new String [] {} );
      tmodel.getTargeterModel().addSourceFolders( selection.getSelectedRuleSet(), selection.getContentClauseSources(), sel );
    }

    selection.getSelectionModel().selectContentSourceFolders( "internal", selection.getSelectedRuleSet(), sel );

    if ( created ) notifyChooseFoldersButtonPressed();
  }

  /**
  * The item button was pressed. */
  void notifyItemsButtonPressed () 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // Same flow as folders, for a source that matches specific repository item ids.
    if ( selection.isItemsContentSourceSelected() ) return;

    deleteIncompleteConditionOrSource();
    ensureSourcesAndConditions();

    boolean created = false;

    MatchIdRuleTree sel = selection.getItemsContentSource();

    if ( sel == null )
    {
      created = true;
      // A new id source starts with no ids, so the item chooser opens straight away to fill it in.
      sel = RuleUtils.createSourceIds( selection.getSelectedClause(), new String [] {} );
      tmodel.getTargeterModel().addSourceIds( selection.getSelectedRuleSet(), selection.getContentClauseSources(), sel );
    }

    selection.getSelectionModel().selectContentSourceIds( "internal", selection.getSelectedRuleSet(), sel );

    if ( created ) notifyChooseItemsButtonPressed();
  }

  /**
  * The whose button was pressed.
  **/
  void notifyWhoseButtonPressed () 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // When a condition is already selected, pressing the whose button again changes nothing.
    if ( selection.isContentConditionSelected() ) return;

    deleteIncompleteConditionOrSource();
    ensureSourcesAndConditions();

    // The whose button moves to the last existing condition. Only a clause with no conditions gets
    // a new blank condition, which goes into the conditions subtree.
    RuleTree lastCondition = selection.getLastContentCondition();
    if ( lastCondition == null )
    {
      lastCondition = RuleUtils.createNewCondition();
      tmodel.getTargeterModel().addCondition( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getContentClauseConditions(), lastCondition );
    }
    selection.getSelectionModel().selectContentCondition( "internal", selection.getSelectedRuleSet(), lastCondition );
  }

  /**
  * The choose groups button was pressed.
  **/
  void notifyChooseGroupsButtonPressed() 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // A null result means the dialog was cancelled, and in that case the model and the selection
    // are left as they are.
    RuleTree groups = runChooseGroupsDialog();
    if ( groups != null )
    {
      // The picked tree replaces the current groups source as a whole instead of being merged into
      // it, and the new tree is then selected.
      tmodel.getTargeterModel().replaceSourceGroups( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getGroupsContentSource(), groups );
      selection.getSelectionModel().selectContentSourceGroups( "internal", selection.getSelectedRuleSet(), groups );
    }
  } 

  /**
  * Show group picker dialog.
  **/
  RuleTree runChooseGroupsDialog ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    // The dialog comes from the overridable factory method. It is given the model's content groups
    // and the current groups source, so the groups already picked are preset when it opens.
    GroupPickerDialog dialog = createGroupPickerDialog( UIUtilities.getFrameAncestor( this ) );
    dialog.setGroups( tmodel.getContentGroups() );
    dialog.setPickedGroupsRuleTree( selection.getGroupsContentSource() );
    dialog.openDialog();
    // The picked tree is returned only when OK was pressed; any other way of closing the dialog
    // returns null, which callers treat as a cancel.
    return dialog.isOkPressed() ? dialog.getPickedGroupsRuleTree() : null; 
  }

  /**
  * The choose roles button was pressed.
  **/
  void notifyChooseRolesButtonPressed()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    RuleTree roles = runRolesPicker();
    if ( roles != null )
    {
      tmodel.getTargeterModel().replaceSourceRoles( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getRolesContentSource(), roles );
      selection.getSelectionModel().selectContentSourceRoles( "internal", selection.getSelectedRuleSet(), roles );
    }
  }
  
  /**
   * Displays the roles picker and returns the new roles rule tree in the picker dialog.
   * 
   * @return the roles rule tree
   */
  RuleTree runRolesPicker() 
  {
    RuleTree pickerRuleTree = null;
    // The picker starts from the current roles source. When it returns null, the method returns
    // null, and notifyChooseRolesButtonPressed then leaves the model unchanged.
    TargetingRolePicker picker = TargetingRolePicker.pickPrincipal(this, 
                                                                   DevApp.getGlobalApp().getProjectModel(), 
                                                                   getRuleSelection().getRolesContentSource(), 
                                                                   true);
    if (picker != null)
      pickerRuleTree = picker.getSelectedRolesTree();
    return pickerRuleTree;
  }

  /**
  * The choose folders button was pressed.
  **/
  void notifyChooseFoldersButtonPressed () 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // The current source is captured before the dialog opens, so the model can replace exactly
    // that node afterwards.
    InFoldersRuleTree source = selection.getFoldersContentSource();
    String[] selectedItems = runChooseFoldersDialog();
    if ( selectedItems != null )
    {
      // A new folders source is built from the returned ids and swapped in, and the old source is
      // not edited. Any null entries in the id array are passed on as they are.
      InFoldersRuleTree newSource = RuleUtils.createSourceFolders( selection.getSelectedClause(), selectedItems );
      tmodel.getTargeterModel().replaceSourceFolders( selection.getSelectedRuleSet(), selection.getContentClauseSources(), source, newSource );
      selection.getSelectionModel().selectContentSourceFolders( "internal", selection.getSelectedRuleSet(), newSource );
    }
  } 

  /**
  * Show folder picker dialog. 
  **/
  String[] runChooseFoldersDialog ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    ContentPickerDialog dialog = new ContentFolderPickerDialog( UIUtilities.getFrameAncestor( this ), tmodel.getTargeterModel().getProject(), tmodel.getTargeterModel().getRepositoryPath() );

    InFoldersRuleTree source = selection.getFoldersContentSource();
    // The stored folder ids are turned into folder nodes so that the dialog opens with them
    // already selected. When the source yields no id array, the dialog starts with no preset
    // selection.
    String [] ids = RuleUtils.getSourceFolders( source );
    if ( ids != null )
    {
      // nodes is sized by the id count and filled from the returned folders by position. For
      // example, 3 ids that resolve to 2 folders give [f0, f1, null], and a null folder array
      // leaves every slot null.
      RepositoryDisplayNode[] nodes = new RepositoryDisplayNode[ids.length];
      RepositoryFolderNode[] fnodes = getRepositoryClient().getRepositoryFolders( tmodel.getTargeterModel().getRepositoryPath(), ids );
      for ( int i = 0; fnodes != null && i < fnodes.length; ++i )
        nodes[i] = fnodes[i];
      dialog.setSelectedItems( nodes );
    }

    dialog.openDialog();
    if ( dialog.isOkPressed() )
    {
      RepositoryDisplayNode [] nodes = dialog.getSelectedItems();
      // An OK press with no selection array returns null, which is treated the same as a cancel.
      if ( nodes == null ) return null;
      String [] retIds = new String[nodes.length];
      // Each entry that is not a RepositoryItemNode leaves null at its index. The returned array
      // therefore always has the same length as the selection but may hold null ids.
      for ( int i = 0; i < nodes.length; ++i )
        if ( nodes[i] instanceof RepositoryItemNode )
          retIds[i] = ((RepositoryItemNode)nodes[i]).getRepositoryId();
      return retIds;
    }
    else
      return null;
  }

  /**
  * The choose items button was pressed.
  **/
  void notifyChooseItemsButtonPressed () 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    MatchIdRuleTree source = selection.getItemsContentSource();
    String[] selectedItems = runChooseItemsDialog();
    if ( selectedItems != null )
    {
      MatchIdRuleTree newSource = RuleUtils.createSourceIds( selection.getSelectedClause(), selectedItems );
      tmodel.getTargeterModel().replaceSourceIds( selection.getSelectedRuleSet(), selection.getContentClauseSources(), source, newSource );
      selection.getSelectionModel().selectContentSourceIds( "internal", selection.getSelectedRuleSet(), newSource );
    }
  } 

  /**
  * Show item picker dialog.
  **/
  String[] runChooseItemsDialog ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();
    // The item picker also receives the repository view name, which is used below, together with
    // the path, to look up each stored id.
    ContentPickerDialog dialog = new ContentItemPickerDialog( UIUtilities.getFrameAncestor( this ), tmodel.getTargeterModel().getProject(), tmodel.getTargeterModel().getRepositoryPath(), tmodel.getTargeterModel().getRepositoryViewName() );

    MatchIdRuleTree source = selection.getItemsContentSource();

    // Ids that no longer resolve to an item are skipped, so the preset selection can be shorter
    // than the source. For example, 3 ids with one missing item preset 2 nodes, and when none
    // resolve the dialog is given null.
    String [] ids = RuleUtils.getSourceIds( source );
    RepositoryDisplayNode[] nodes = null;
    if ( ids != null )
    {
      List nodeList = new ArrayList();
      for ( int i = 0; i < ids.length; ++i )
      {
        RepositoryItemState state = getRepositoryClient().getRepositoryItem( tmodel.getTargeterModel().getRepositoryPath(), ids[i], tmodel.getTargeterModel().getRepositoryViewName() );
        if ( state != null )
          nodeList.add(new RepositoryItemNode( state ));
      }

      if ( nodeList.size() > 0 )
      {
        nodes = new RepositoryDisplayNode[nodeList.size()];
        nodeList.toArray( nodes );
      }
      dialog.setSelectedItems( nodes );
    }

    dialog.openDialog();

    if ( dialog.isOkPressed() )
    {
      // Same conversion as the folder dialog: the result keeps the selection length, and any entry
      // that is not a RepositoryItemNode becomes null.
      nodes = dialog.getSelectedItems();
      if ( nodes == null ) return null;
      String [] retIds = new String[nodes.length];
      for ( int i = 0; i < nodes.length; ++i )
        if ( nodes[i] instanceof RepositoryItemNode )
          retIds[i] = ((RepositoryItemNode)nodes[i]).getRepositoryId();
      return retIds;
    }
    else
      return null;
  } 

  /**
  * The and button was pressed.
  **/
  void notifyAndButtonPressed() 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    RuleTree conditions = selection.getContentClauseConditions();
    // When the existing conditions are OR-ed (an AnyRuleTree), the whole clause is rebuilt around
    // an AND-ed version of them. The sources are copied because they move into the new clause.
    if ( conditions instanceof AnyRuleTree )
    {
      AnyRuleTree sources = (AnyRuleTree)selection.getContentClauseSources().copy();
      conditions = ((AnyRuleTree)conditions).createAndRuleTree();
      AndRuleTree clause = new AndRuleTree();
      // The rebuilt clause gets the content tag and keeps the sources-then-conditions child order
      // that ensureSourcesAndConditions produces.
      clause.setTag( "Content" );
      clause.addNode( sources );
      clause.addNode( conditions );
      tmodel.getTargeterModel().replaceClause( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getSelectedClause(), clause );
    }
    // A blank condition is appended to whichever conditions tree is now current, either the
    // converted one or the original AND tree, and is selected for editing.
    RuleTree condition = RuleUtils.createNewCondition();
    tmodel.getTargeterModel().addCondition( selection.getSelectedRuleSet(), selection.getSelectedRule(), conditions, condition );
    selection.getSelectionModel().selectContentCondition( selection.getSelectedRuleSet(), condition );
  }

  /**
  * The or button was pressed.
  **/
  void notifyOrButtonPressed() 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    RuleTree conditions = selection.getContentClauseConditions();
    // This mirrors the AND handler: AND-ed conditions are converted to an any tree inside a
    // rebuilt clause before the new blank condition is appended.
    if ( conditions instanceof AndRuleTree )
    {
      AnyRuleTree sources = (AnyRuleTree)selection.getContentClauseSources().copy();
      conditions = ((AndRuleTree)conditions).createAnyRuleTree();
      AndRuleTree clause = new AndRuleTree();
      clause.setTag( "Content" );
      clause.addNode( sources );
      clause.addNode( conditions );
      tmodel.getTargeterModel().replaceClause( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getSelectedClause(), clause );
    }
    RuleTree condition = RuleUtils.createNewCondition();
    tmodel.getTargeterModel().addCondition( selection.getSelectedRuleSet(), selection.getSelectedRule(), conditions, condition );
    selection.getSelectionModel().selectContentCondition( selection.getSelectedRuleSet(), condition );
  }

  /**
  * The delete button was pressed.
  **/
  public void notifyDeleteButtonPressed () 
  {
    // The public entry passes true, so deleting while only the clause is selected removes the
    // whole rule.
    notifyDeleteButtonPressed( true );
  }

  /**
   * When pShouldDeleteRule is false, the rule is never removed. Instead, the clause falls back to
   * all content when the counts show nothing meaningful is left, or when only the clause itself is
   * selected.
   */
  void notifyDeleteButtonPressed ( boolean pShouldDeleteRule ) 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // Groups and roles share one branch, so each removal is guarded again inside it. The selection
    // is cleared before removal and the clause is selected afterwards.
    if ( selection.isGroupsContentSourceSelected() || selection.isRolesContentSourceSelected() )
    {
      selection.getSelectionModel().clearSelection( "internal" );
      if ( selection.isGroupsContentSourceSelected())
        tmodel.getTargeterModel().removeSourceGroups( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getGroupsContentSource() );
      if ( selection.isRolesContentSourceSelected())
        tmodel.getTargeterModel().removeSourceRoles( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getRolesContentSource() );
      selection.getSelectionModel().selectContentClause( selection.getSelectedRuleSet(), selection.getSelectedClause() );
      // In the non-rule-deleting mode, the clause is reset to all content when the selection
      // reports no conditions and exactly one source.
      if ( ! pShouldDeleteRule && selection.getContentConditionCount() == 0 && selection.getContentSourceCount() == 1 )
        notifyAllButtonPressed();
    }
    else if ( selection.isFoldersContentSourceSelected() )
    {
      selection.getSelectionModel().clearSelection( "internal" );
      tmodel.getTargeterModel().removeSourceFolders( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getFoldersContentSource() );
      selection.getSelectionModel().selectContentClause( selection.getSelectedRuleSet(), selection.getSelectedClause() );
      if ( ! pShouldDeleteRule && selection.getContentConditionCount() == 0 && selection.getContentSourceCount() == 1 )
        notifyAllButtonPressed();
    }
    else if ( selection.isItemsContentSourceSelected() )
    {
      selection.getSelectionModel().clearSelection( "internal" );
      tmodel.getTargeterModel().removeSourceIds( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getItemsContentSource() );
      selection.getSelectionModel().selectContentClause( selection.getSelectedRuleSet(), selection.getSelectedClause() );
      if ( ! pShouldDeleteRule && selection.getContentConditionCount() == 0 && selection.getContentSourceCount() == 1 )
        notifyAllButtonPressed();
    }
    else if ( selection.isContentConditionSelected() )
    {
      // The neighbour to select is looked up before removal, while the condition is still in the
      // tree. If there is none, the clause is selected instead.
      RuleTree nextSelection = (RuleTree)Utils.getNextRuleNodeAfterDelete( selection.getSelectedRuleTree());
      selection.getSelectionModel().clearSelection( "internal" );
      tmodel.getTargeterModel().removeCondition( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getContentClauseConditions(), selection.getSelectedRuleTree() );
      if ( nextSelection != null )
        selection.getSelectionModel().selectContentCondition( selection.getSelectedRuleSet(), nextSelection );
      else
        selection.getSelectionModel().selectContentClause( selection.getSelectedRuleSet(), selection.getSelectedClause() );
      // In the non-rule-deleting mode, the clause is reset to all content when the selection
      // reports one condition and no sources.
      if ( ! pShouldDeleteRule && selection.getContentConditionCount() == 1 && selection.getContentSourceCount() == 0 )
        notifyAllButtonPressed();
    }
    else if ( selection.isContentClauseSelected() && pShouldDeleteRule)
    {
      selection.getSelectionModel().clearSelection( "internal" );
      // The selection is cleared first so that it does not point into the rule being removed.
      tmodel.getTargeterModel().removeRule( selection.getSelectedRuleSet(), selection.getSelectedRule() );
    }
    else if ( selection.isContentClauseSelected() && ! pShouldDeleteRule )
    {
      // When only the clause is selected and rule removal is not wanted, the clause is reset to
      // all content instead of being deleted.
      notifyAllButtonPressed();
    }
  }

  /**
  * Delete any incomplete condition or source. */
  void deleteIncompleteConditionOrSource()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // Nothing happens unless the selection reports an incomplete state. Then whichever single part
    // is selected gets removed, with conditions checked before sources. No new selection is made,
    // and the callers select something right afterwards.
    if ( selection.isIncompleteState() )
    {
      if ( selection.isContentConditionSelected() )
      {
        selection.getSelectionModel().clearSelection( "internal" );
        tmodel.getTargeterModel().removeCondition( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getContentClauseConditions(), selection.getSelectedRuleTree() );
      }
      else if ( selection.isGroupsContentSourceSelected() )
      {
        selection.getSelectionModel().clearSelection( "internal" );
        tmodel.getTargeterModel().removeSourceGroups( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getGroupsContentSource() );
      }
      else if ( selection.isRolesContentSourceSelected() )
      {
        selection.getSelectionModel().clearSelection( "internal" );
        tmodel.getTargeterModel().removeSourceRoles( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getRolesContentSource() );
      }
      else if ( selection.isFoldersContentSourceSelected() )
      {
        selection.getSelectionModel().clearSelection( "internal" );
        tmodel.getTargeterModel().removeSourceFolders( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getFoldersContentSource() );
      }
      else if ( selection.isItemsContentSourceSelected() )
      {
        selection.getSelectionModel().clearSelection( "internal" );
        tmodel.getTargeterModel().removeSourceIds( selection.getSelectedRuleSet(), selection.getContentClauseSources(), selection.getItemsContentSource() );
      }
    }
  }

  /**
   * Unlike deleteIncompleteConditionOrSource, this goes through the delete-button logic, so
   * passing false can reset a near-empty clause to all content instead of removing the rule.
   */
  void deleteIncompleteCondition( boolean pShouldDeleteRule )
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    if ( ! selection.isIncompleteState()) return;
    notifyDeleteButtonPressed( pShouldDeleteRule );
  }


  /**
  * Delete any incomplete condition. */
  void deleteIncompleteCondition()
  {
    // The default passes true, so an incomplete part that leaves only the clause selected still
    // leads to the rule being removed.
    deleteIncompleteCondition( true );
  }
  
  /**
  * notification from attribute comparison panel.
  **/
  void notifyComparisonPanelChanged() 
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // The comparison panel either edited the selected condition in place (it returns the same
    // object) or built a new tree. An in-place edit is reported with updateCondition; otherwise
    // the old condition is replaced, and the new one is selected.
    RuleTree condition = mComparisonPanel.getComparisonTree();
    if ( condition == selection.getSelectedRuleTree() )
    {
      tmodel.getTargeterModel().updateCondition( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getContentClauseConditions(), selection.getSelectedRuleTree() );
      selection.getSelectionModel().selectContentCondition( "internal", selection.getSelectedRuleSet(), selection.getSelectedRuleTree() );
    }
    else
    {
      tmodel.getTargeterModel().replaceCondition( selection.getSelectedRuleSet(), selection.getSelectedRule(), selection.getContentClauseConditions(), selection.getSelectedRuleTree(), condition );
      selection.getSelectionModel().selectContentCondition( "internal", selection.getSelectedRuleSet(), condition );
    }
  }


//------------------------------------------------------------------------------------------

  protected boolean                   mUseSystemObjects = true;


//----------------------------------------------------------------------------------------------------------------------------------------------------------------

  public void setupFromTargeterModel    
  ()
  {
    // The flag is saved and restored instead of being cleared, so a call nested inside another
    // setup keeps events suppressed until the outer call finishes, even if an exception is thrown.
    boolean  oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;
    try
    {
      AnalyzedTargeterModel tmodel = getTargeterModel();
      // System objects are pushed only while mUseSystemObjects is true, which is its initial
      // value; content attributes are always set.
      if (mUseSystemObjects)
      {
        mComparisonPanel.setSystemObjects( tmodel.getSystemObjects() );
      }
      mComparisonPanel.setAttributes( tmodel.getContentAttributes() );
    }
    finally
    {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  public void setupFromRuleSelection
  ()
  {
    // Get models and other quick stuff
    AnalyzedRuleSelection       selection = getRuleSelection();
    AnalyzedTargeterModel       tmodel = getTargeterModel();
    // The same save-and-restore of the flag as in setupFromTargeterModel: while it is set, every
    // setSelected, setText and list update below is ignored by actionPerformed.
    boolean                     oldSettingUpComponents = mSettingUpComponents;

    mSettingUpComponents = true;

    try
    {

      // Quick
      
      mAllButton.setSelected( selection.isAllContent() );
      // The groups button always exists, while the other optional source buttons are set only when
      // their source was initialized.
      mGroupsSource.getTopLevelButton().setSelected( selection.isGroupsContentSourceSelected() );
      if ( mRolesSource.getTopLevelButton() != null ) mRolesSource.getTopLevelButton().setSelected( selection.isRolesContentSourceSelected() );
      if ( mFoldersSource.getTopLevelButton() != null ) mFoldersSource.getTopLevelButton().setSelected( selection.isFoldersContentSourceSelected() );
      if ( mItemsSource.getTopLevelButton() != null ) mItemsSource.getTopLevelButton().setSelected( selection.isItemsContentSourceSelected() );
      mWhoseButton.setSelected( selection.isContentConditionSelected());
      // The label uses the short whose text once at least one source exists, and the items-whose
      // text otherwise.
      mWhoseButton.setText( selection.getContentSourceCount() > 0 ? getWhoseString() : getItemsWhoseString() );

      // Card switcher
      
      String  conditionTypeCardPanelValue = CONTENTTYPE_CARD_EMPTY;

      // Choice Panel
      
      if ( selection.isGroupsContentSourceSelected() )
      {
        // The picked groups are resolved against the model's content groups so that the list shows
        // the current choices.
        conditionTypeCardPanelValue = CONTENTTYPE_CARD_GROUPS;
        Item[] pickedGroups = GroupPickerDialog.getPickedItems( selection.getGroupsContentSource(), tmodel.getContentGroups() );
        mGroupsSource.initListPanel(pickedGroups);
      }
      else if ( selection.isRolesContentSourceSelected() )
      {
        conditionTypeCardPanelValue = CONTENTTYPE_CARD_ROLES;
        Item[] pickedRoles = TargetingRolePicker.getRolePickedItems( selection.getRolesContentSource(), true );
        mRolesSource.initListPanel(pickedRoles);
      }
      else if ( selection.isFoldersContentSourceSelected() )
      {
        conditionTypeCardPanelValue = CONTENTTYPE_CARD_FOLDERS;
        InFoldersRuleTree source = selection.getFoldersContentSource();
        String [] ids = RuleUtils.getSourceFolders( source );
        // The folder list panel is hidden when the source has no folder ids. When it has ids, the
        // nodes are filled by position, and unresolved ids leave null slots, as in the folder
        // dialog.
        mFoldersSource.getChooseListPanel().setVisible( ids != null && ids.length > 0 );
        if ( ids != null )
        {
          RepositoryDisplayNode[] nodes = new RepositoryDisplayNode[ids.length];
          RepositoryFolderNode[] fnodes = getRepositoryClient().getRepositoryFolders( tmodel.getTargeterModel().getRepositoryPath(), ids );
          for ( int i = 0; fnodes != null && i < fnodes.length; ++i )
            nodes[i] = fnodes[i];
          mFoldersSource.getChooseList().setListData(nodes);
        }
        // The list is refreshed even when the source yields no id array, so the panel reflects
        // whatever list data it holds.
        mFoldersSource.refreshList();
      }
      else if ( selection.isItemsContentSourceSelected() )
      {
        conditionTypeCardPanelValue = CONTENTTYPE_CARD_ITEMS;
        MatchIdRuleTree source = selection.getItemsContentSource();
        String [] ids = RuleUtils.getSourceIds( source );
        // Here ids that do not resolve are dropped, and when none resolve the list receives an
        // empty array rather than null.
        mItemsSource.getChooseListPanel().setVisible( ids != null && ids.length > 0 );
        if ( ids != null )
        {
          RepositoryDisplayNode[] nodes = null;
          List nodeList = new ArrayList();
          for ( int i = 0; i < ids.length; ++i )
          {
            RepositoryItemState state = getRepositoryClient().getRepositoryItem( tmodel.getTargeterModel().getRepositoryPath(), ids[i], tmodel.getTargeterModel().getRepositoryViewName() );
            if ( state != null )
              nodeList.add(new RepositoryItemNode( state ));
          }

          nodes = new RepositoryDisplayNode[nodeList.size()];
          nodeList.toArray( nodes );
          mItemsSource.getChooseList().setListData(nodes);
        }
        mItemsSource.refreshList();
      }
      else if ( selection.isContentConditionSelected() )
      {
        conditionTypeCardPanelValue = CONTENTTYPE_CARD_CONDITION;
        mComparisonPanel.setComparisonTree( selection.getSelectedRuleTree() );

        // AND is enabled only for a complete condition in an enabled parent, and only while there
        // is at most one condition or the existing ones are already AND-ed. For example, 3 OR-ed
        // conditions disable AND but leave OR enabled. getParent must be non-null here.
        mAndButton.setEnabled
          (
            getParent().isEnabled() &&
            selection.isCompleteContentCondition() &&
            (selection.getContentConditionCount() < 2 || selection.getContentConditionsAreAnded())
          );
  
        // This is the mirror of the AND rule: with 2 or more AND-ed conditions the OR button is
        // disabled.
        mOrButton.setEnabled
          (
            getParent().isEnabled() &&
            selection.isCompleteContentCondition() &&
            (selection.getContentConditionCount() < 2 || selection.getContentConditionsAreOred())
          );

      }
      // Any other selection, such as the bare clause or all content, keeps the empty card.
      mConditionTypeCardPanel.   setSelectedCard( conditionTypeCardPanelValue );
    }
    finally
    {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

 /**
  * Should the content picker have folder content visible. */
  protected boolean shouldUseFoldersButton()
  {
    // Called from the constructor; returning false leaves the folders source uninitialized.
    return true;
  }

  /**
  * Should the content picker have items content visible. */
  protected boolean shouldUseItemsButton()
  {
    // Called from the constructor; returning false leaves the items source uninitialized.
    return true;
  }

  /**
  * Should the content picker have roles content visible. */
  protected boolean shouldUseRolesButton()
  {
    // By default there is no roles source, so its buttons and its card stay unused unless a
    // subclass returns true.
    return false;
  }

  //======================================================================
  // Protected methods
  //======================================================================

  /**
  * Gets the locales-specific string for the mAllButton.
  */
  protected String getAllItemsString() 
  {
    // Read once in createComponents, so changing the returned text later has no effect on an
    // existing panel.
    return RuleStrings.ALL_ITEMS;
  }

  /**
  * Gets the locales-specific string for the groups source button.
  */
  protected String getItemsInGroupsString() 
  {
    // Used as the top-level label of the groups source, which is always created.
    return RuleStrings.ITEMS_IN_GROUPS;
  }

  /**
  * Gets the locales-specific string for the folders source button.
  */
  protected String getItemsInFoldersString() 
  {
    // Read only when shouldUseFoldersButton returns true.
    return RuleStrings.ITEMS_IN_FOLDERS;
  }

  /**
  * Gets the locales-specific string for the items source button.
  */
  protected String getTheseItemsString() 
  {
    // Read only when shouldUseItemsButton returns true.
    return RuleStrings.THESE_ITEMS;
  }

  /**
  * Gets the locales-specific string for the mWhoseButton when sources exist.
  */
  protected String getWhoseString() 
  {
    // setupFromRuleSelection uses this for the whose button once the source count is above zero.
    return RuleStrings.WHOSE;
  }

  /**
  * Gets the locales-specific string for the mWhoseButton.
  */
  protected String getItemsWhoseString() 
  {
    // This is both the initial whose label and the label shown while the clause has no sources.
    return RuleStrings.ITEMS_WHOSE;
  }

  /**
  * Gets the locales-specific string for the choose groups button.
  */
  protected String getChooseGroupsString() 
  {
    // Label for the button that opens the group picker through createGroupPickerDialog.
    return RuleStrings.CHOOSE_GROUPS;
  }

  /**
  * Gets the locales-specific string for the choose folders button.
  */
  protected String getChooseFoldersString() 
  {
    // Label for the button that opens the content folder picker.
    return RuleStrings.CHOOSE_FOLDERS;
  }

  /**
  * Gets the locales-specific string for the choose items button.
  */
  protected String getChooseItemsString() 
  {
    // Label for the button that opens the content item picker.
    return RuleStrings.CHOOSE_ITEMS;
  }

  /**
  * Gets the locales-specific string for the AND button.
  */
  protected String getAndWhoseString() 
  {
    // Label for the button that appends a new AND-ed condition.
    return RuleStrings.AND_WHOSE;
  }

  /**
  * Gets the locales-specific string for the OR button.
  */
  protected String getOrWhoseString() 
  {
    // Label for the button that appends a new OR-ed condition.
    return RuleStrings.OR_WHOSE;
  }

  /** 
  * Create group picker dialog. 
  **/
  protected GroupPickerDialog createGroupPickerDialog( Frame pParentFrame )
  {
    // runChooseGroupsDialog calls this factory each time the chooser opens, so every press gets a
    // new dialog built on the given frame.
    return new ContentGroupPickerDialog( pParentFrame );
  }
}
