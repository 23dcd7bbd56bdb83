package atg.ui.bizui.ruleeditor;

import atg.targeting.rules.RuleSet;
import atg.ui.common.DevApp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;

//--------------------------------------------------------------------------------
// class RuleSetPanel
//
/**
   An enabling panel to be placed alongside a RuleSet detail panel.
   Handles the move up, move down, and delete buttons.
 **/
//--------------------------------------------------------------------------------

public class RuleSetPanel extends JPanel
  implements Constants, ActionListener
{
  //----------------------------------------
  /**
     Physical version
   **/
  //----------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RuleSetPanel.java#3 $$Change: 1174377 $";


  //----------------------------------------
  /**
     Delete icon
   **/
  //----------------------------------------
  static Icon DELETE_ICON = 
    DevApp.getResourceIcon("deleteIcon");

    
  //----------------------------------------
  /**
     Targeting model we edit
   **/
  //----------------------------------------
  AnalyzedTargeterModel mTargeterModel;


  //----------------------------------------
  /**
     Return the targeter model being viewed.
   **/
  //----------------------------------------
  public AnalyzedTargeterModel getTargeterModel ()
  {
    return mTargeterModel;

  } // end of getTargeterModel()


  //----------------------------------------
  /**
     Set the targeter model to view.
   **/
  //----------------------------------------
  public void setTargeterModel (AnalyzedTargeterModel pTargeterModel)
  {
    mTargeterModel = pTargeterModel;
    setupFromTargeterModel();

  } // end of setTargeterModel()


  //----------------------------------------
  /**
     The complete view state of the editor, which lets us know the
     relevant rule set to edit.
  **/
  //----------------------------------------
  AnalyzedRuleSelection mRuleSelection;

  
  //----------------------------------------
  /**
     Return the rule selection of this view.
  **/
  //----------------------------------------
  public AnalyzedRuleSelection getRuleSelection ()
  {
    return mRuleSelection;
    
  } // end of getRuleSelection()
  
  
  //----------------------------------------
  /**
     Set the rule selection of this view and update the view.
  **/
  //----------------------------------------
  public void setRuleSelection (AnalyzedRuleSelection pRuleSelection)
  {
    mRuleSelection = pRuleSelection;
    // Assigning a selection always recomputes which move buttons are enabled.
    setupFromRuleSelection();
    
  } // end of setRuleSelection()

  
  //----------------------------------------
  /**
     True when the schedule property value is empty, false when some
     kind of schedule is present.
   **/
  //----------------------------------------
  boolean mScheduleIsEmpty = true;


  //----------------------------------------
  /**
     Move the rule set up and down in the current targeter.
   **/
  //----------------------------------------
  RETextButton mMoveUpButton;
  /**
   * Shares the comment above with mMoveUpButton.
   */
  RETextButton mMoveDownButton;


  //----------------------------------------
  /**
     Remove the current rule set from the targeter model.
   **/
  //----------------------------------------
  RETextButton mDeleteButton;


  //----------------------------------------
  /**
     True to suppress action responses in order to change control
     state at will.
   **/
  //----------------------------------------
  boolean mSettingUpComponents;


  //----------------------------------------
  /**
     Construct this panel with no model or selection set.
   **/
  //----------------------------------------
  public RuleSetPanel ()
  {
    // The buttons are built before any model or selection is set. Every handler needs both to be
    // set before a button is pressed.
    init();
    
  } // end of RuleSetPanel()
  

  //----------------------------------------
  /**
     Initialize this component by creating and layout its contained
     Swing components.
  **/
  //----------------------------------------
  void init ()
  {
    // Components must exist before layout, because layoutComponents places the three buttons.
    createComponents();
    layoutComponents();
    
    Utils.revalidate(this);
    
  } // end of init()
  

  //----------------------------------------
  /**
     Create the Swing components on this panel.
   **/
  //----------------------------------------
  void createComponents ()
  {
    mMoveUpButton = new RETextButton(RuleStrings.MOVE_UP);
    mMoveUpButton.addActionListener(this);

    mMoveDownButton = new RETextButton(RuleStrings.MOVE_DOWN);
    mMoveDownButton.addActionListener(this);

    mDeleteButton = new RETextButton(DELETE_ICON);
    mDeleteButton.addActionListener(this);
    
  } // end of createComponents()
  

  //----------------------------------------
  /**
     Layout the Swing components of this component.
   **/
  //----------------------------------------
  void layoutComponents ()
  {
    JPanel topPanel;
    
    // The buttons sit left to right in the order move up, move down, delete.
    topPanel =
      Utils.layoutHorizontalWithDelete(null, new Component[] {mMoveUpButton,
                                                              mMoveDownButton,
                                                              mDeleteButton});
    
    Utils.layoutVertical(this, false, true, new Component[] {topPanel});
    
  } // end of layoutComponents()
  

  //----------------------------------------
  /**
     Handle action events from the panel's components.
   **/
  //----------------------------------------
  public void actionPerformed (ActionEvent pEvent)
  {
    Object source = pEvent.getSource();
    
    // Events fired while setup code sets button state are ignored, so setEnabled changes never
    // move or delete anything.
    if (mSettingUpComponents) {
      return;
    }
    
    if (source == mMoveUpButton) {
      notifyMoveUpButtonPressed();

    } else if (source == mMoveDownButton) {
      notifyMoveDownButtonPressed();
      
    } else if (source == mDeleteButton) {
      notifyDeleteButtonPressed();
    }
    
  } // end of actionPerformed()
  

  //----------------------------------------
  /**
     Handle the move up button by moving the rule set indicated by
     the selection one position earlier in the list of rule sets.
   **/
  //----------------------------------------
  void notifyMoveUpButtonPressed ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // The selection is cleared first; the set and its index are still read from the selection
    // afterwards.
    selection.getSelectionModel().clearSelection("internal");
    // Moves the set one place earlier; at index 2 it goes to 1. Move Up is enabled only when the
    // index is above 0, so -1 is not passed from an enabled button.
    tmodel.getTargeterModel().moveRuleSet(selection.getSelectedRuleSet(),
                                          selection.getSelectedRuleSetIndex() - 1);
    // The moved set is selected again, so it stays selected at its new position.
    selection.getSelectionModel().selectRuleSet(selection.getSelectedRuleSet());
    
  } // end of notifyMoveUpButtonPressed()
  
  
  //----------------------------------------
  /**
     Handle the move down button by moving the rule set indicated by
     the selection one position later in the list of rule sets.
   **/
  //----------------------------------------
  void notifyMoveDownButtonPressed ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    selection.getSelectionModel().clearSelection("internal");
    // Moves the set one place later. With 4 sets, index 3 is last and Move Down is disabled there,
    // so the new index stays below the count.
    tmodel.getTargeterModel().moveRuleSet(selection.getSelectedRuleSet(),
                                          selection.getSelectedRuleSetIndex() + 1);
    selection.getSelectionModel().selectRuleSet(selection.getSelectedRuleSet());
    
  } // end of notifyMoveDownButtonPressed()
  

  //----------------------------------------
  /**
     Handle the delete button by deleting the selected rule set from
     the targeter.  Also try to select the nearest sensible rule set.
   **/
  //----------------------------------------
  public void notifyDeleteButtonPressed ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    int numRuleSets;
    
    selection.getSelectionModel().clearSelection("internal");
    tmodel.getTargeterModel().removeRuleSet(selection.getSelectedRuleSet());

    //----------
    // Now try to select the next best appropriate rule set, depending
    // on how many may be left.
    
    int nextIndex = selection.getSelectedRuleSetIndex();

    // Normalize the number of rule sets to at least zero so we can
    // check boundary conditions.
    
    numRuleSets =
      (tmodel.getTargeterModel().getRuleSets() == null) ? 0 :
        (tmodel.getTargeterModel().getRuleSets()).length;
      
    // nextIndex is read after the removal; it still holds the removed set's old position, which
    // now belongs to the set that followed it. When the last set was removed, that position equals
    // the new count, so it steps back one. With 3 sets, deleting index 2 leaves 2 and selects
    // index 1. Deleting index 0 leaves 2 and selects the former second set. Deleting the only set
    // gives -1, and nothing is selected.
    if (nextIndex >= numRuleSets) {
      nextIndex--;
    }

    // If there is a sensible choice for selecting the next index,
    // then do that, and otherwise we should leave the selection
    // alone (cleared).
    
    if (nextIndex >= 0) {
      // The index is in range as long as the old index was no larger than the remaining count. In
      // that case nextIndex >= 0 also means at least one rule set is left, so getRuleSets() is
      // non-null here.
      RuleSet nextRuleSet = tmodel.getTargeterModel().getRuleSets()[nextIndex];
      selection.getSelectionModel().selectRuleSet(nextRuleSet);
    }
    
  } // end of notifyDeleteButtonPressed()
  
  
  //----------------------------------------
  /**
     Update the GUI display using the current targeter model as a source.
   **/
  //----------------------------------------
  public void setupFromTargeterModel ()
  {
    // The previous flag value is saved so nested setup calls restore it instead of forcing it back
    // to false.
    boolean oldSettingUpComponents = mSettingUpComponents;
    
    mSettingUpComponents = true;
    
    try {
      getTargeterModel();
      
    } finally {
      // The flag is restored in finally, so it is reset even if the setup throws.
      mSettingUpComponents = oldSettingUpComponents;
    }
    
  }  // end of setupFromTargeterModel()
  

  //----------------------------------------
  /**
     Update the GUI display from the current state of the selection.
   **/
  //----------------------------------------
  public void setupFromRuleSelection ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    boolean oldSettingUpComponents = mSettingUpComponents;
    
    mSettingUpComponents = true;
    
    try {
      // Move Up is enabled only when the selected set is not the first.
      boolean enableMoveUp = (selection.getSelectedRuleSetIndex() > 0);
      // This expects getRuleSets() to be non-null. With 4 sets, Move Down is enabled for indexes 0
      // to 2.
      boolean enableMoveDown =
        selection.getSelectedRuleSetIndex() <
        ((tmodel.getTargeterModel().getRuleSets()).length- 1);
      
      // When the whole panel is disabled, both move buttons stay disabled wherever the selection
      // is. The delete button's state is not changed here.
      boolean panelEnabled = isEnabled();
      enableMoveUp = enableMoveUp & panelEnabled;
      enableMoveDown = enableMoveDown & panelEnabled;

      mMoveUpButton.setEnabled(enableMoveUp);
      mMoveDownButton.setEnabled(enableMoveDown);
      
    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
    
  }  // end of setupFromRuleSelection()
  

} // end of class RuleSetPanel
//--------------------------------------------------------------------------------
