package atg.ui.bizui.ruleeditor;

import atg.ui.common.DevApp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JPanel;

//--------------------------------------------------------------------------------
// class RuleMacroPanel
//
/**
   An enabling panel to be placed alongside a rule macro detail panel.
   Handles the delete button (for the rule macro inclusion).
 **/
//--------------------------------------------------------------------------------

public class RuleMacroPanel extends JPanel
  implements Constants, ActionListener
{
  //----------------------------------------
  /**
     Physical version
   **/
  //----------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RuleMacroPanel.java#3 $$Change: 1174377 $";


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
    // Assigning a model always refreshes the view from it.
    setupFromTargeterModel();

  } // end of setTargeterModel()


  //----------------------------------------
  /**
     The complete view state of the editor, which lets us know the
     relevant rule item we will edit.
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
    // Assigning a selection always refreshes the view from it.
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
     Remove the current rule macro inclusion from the targeter model.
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
  public RuleMacroPanel ()
  {
    // The buttons are built here, before any model or selection is set; pressing delete before
    // both setters have been called throws a NullPointerException.
    init();
    
  } // end of RuleMacroPanel()
  

  //----------------------------------------
  /**
     Initialize this component by creating and layout its contained
     Swing components.
  **/
  //----------------------------------------
  void init ()
  {
    // Components must exist before layout, because layoutComponents places mDeleteButton into the
    // row.
    createComponents();
    layoutComponents();
    
    // Recomputes this panel's layout now that its children have been added.
    Utils.revalidate(this);
    
  } // end of init()
  

  //----------------------------------------
  /**
     Create the Swing components on this panel.
   **/
  //----------------------------------------
  void createComponents ()
  {
    mDeleteButton = new RETextButton(DELETE_ICON);
    // The panel listens to its own button; actionPerformed tells sources apart by identity.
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
    
    // The delete button is the only component in the row.
    topPanel =
      Utils.layoutHorizontalWithDelete(null, new Component[] {mDeleteButton});
    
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
    
    // Events fired while the view sets control state from code are ignored, so those changes never
    // edit the model.
    if (mSettingUpComponents) {
      return;
    }
    
    if (source == mDeleteButton) {
      notifyDeleteButtonPressed();
    }
    
  } // end of actionPerformed()
  

  //----------------------------------------
  /**
     Handle the delete button by deleting the selected ref from the
     targeter.
   **/
  //----------------------------------------
  public void notifyDeleteButtonPressed ()
  {
    AnalyzedRuleSelection selection = getRuleSelection();
    AnalyzedTargeterModel tmodel = getTargeterModel();

    // The selection is cleared before the include is removed, so it never refers to a removed
    // entry. The rule set and reference are still read from the selection afterwards, so it must
    // keep returning them once its model is cleared.
    selection.getSelectionModel().clearSelection("internal");
    tmodel.getTargeterModel().removeInclude(selection.getSelectedRuleSet(),
                                            selection.getSelectedRuleSetReference());
    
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
    getRuleSelection();
    getTargeterModel();

    boolean oldSettingUpComponents = mSettingUpComponents;
    
    mSettingUpComponents = true;
    
    mSettingUpComponents = oldSettingUpComponents;
    
  }  // end of setupFromRuleSelection()
  

} // end of class RuleMacroPanel
//--------------------------------------------------------------------------------
