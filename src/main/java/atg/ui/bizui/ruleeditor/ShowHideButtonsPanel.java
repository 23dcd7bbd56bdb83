package atg.ui.bizui.ruleeditor;

import atg.ui.common.DevApp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A row of "show" and "hide" buttons. Each press is forwarded to the single ShowHideListener,
 * which creates the matching rule.
 */
public class ShowHideButtonsPanel
  extends JPanel
  implements Constants,
             ActionListener
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ShowHideButtonsPanel.java#3 $$Change: 1174377 $";
  

  //-------------------------------------
  static Icon SHOW_ICON = DevApp.getResourceIcon("showIcon");
  static Icon HIDE_ICON = DevApp.getResourceIcon("hideIcon");


  //-------------------------------------
  /**
   * The targeter model
   */
  AnalyzedTargeterModel mTargeterModel;
  
  public AnalyzedTargeterModel getTargeterModel()
  {
    return mTargeterModel;
  }
  
  public void setTargeterModel(AnalyzedTargeterModel pTargeterModel)
  {
    mTargeterModel = pTargeterModel;
    // This runs the setup step every time the setter is called, even when the same model is passed
    // again.
    setupFromTargeterModel();
  }


  //-------------------------------------
  /**
   * The rule selection being edited
   */
  AnalyzedRuleSelection mRuleSelection;

  public AnalyzedRuleSelection getRuleSelection()
  {
    return mRuleSelection;
  }

  public void setRuleSelection(AnalyzedRuleSelection pRuleSelection)
  {
    mRuleSelection = pRuleSelection;
    // This runs the setup step every time the setter is called, even when the same selection is
    // passed again.
    setupFromRuleSelection();
  }


  //-------------------------------------
  /**
   * The show/hide listener
   */
  ShowHideListener mShowHideListener;

  public ShowHideListener getShowHideListener()
  {
    return mShowHideListener;
  }


  /**
   * Only one listener is kept, and setting a new one replaces the old one. With null, button
   * presses are silently dropped.
   */
  public void setShowHideListener(ShowHideListener pShowHideListener)
  {
    mShowHideListener = pShowHideListener;
  }


  //-------------------------------------
  /**
   * Are we in the process of setting up our components?
   */
  boolean mSettingUpComponents;


  //-------------------------------------
  /**
   * The "show" button.
   */
  RETextButton mShowButton;


  //-------------------------------------
  /**
   * The "hide" button.
   */
  RETextButton mHideButton;


  //-------------------------------------
  // Constructors
  //-------------------------------------

  //-------------------------------------
  /**
   * Constructs the panel.
   */
  public ShowHideButtonsPanel()
  {
    // Initialize the panel
    init();
  }


  //-------------------------------------
  /**
   * Initializes the panel.
   */
  void init()
  {
    // Create the components
    createComponents();

    // Layout the components
    layoutComponents();

    // Validate the panel
    Utils.revalidate(this);
  }


  //-------------------------------------
  /**
   * Creates the panel's GUI components.
   */
  void createComponents()
  {
    // The panel registers itself on both buttons. actionPerformed tells them apart by comparing
    // object identity with these two fields.
    mShowButton = new RETextButton(RuleStrings.SHOW, SHOW_ICON);
    mShowButton.addActionListener(this);

    mHideButton = new RETextButton(RuleStrings.HIDE, HIDE_ICON);
    mHideButton.addActionListener(this);
  }


  //-------------------------------------
  /**
   * Lays out the panel's GUI components.
   */
  void layoutComponents()
  {
    // The trailing glue takes up any extra width, which keeps both buttons together at the start
    // of the row.
    Utils.layoutHorizontal
      (this, false, true, new Component[]
       {
         mShowButton,
         mHideButton,
         Box.createGlue()
       });
  }


  //-------------------------------------
  // ActionListener methods
  //-------------------------------------

  //-------------------------------------
  /**
   * Invoked when an action occurs
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();

    // If we're setting up our components, ignore it
    if (mSettingUpComponents)
      return;

    // Events from any source other than the two buttons fall through and are ignored.
    if (source == mShowButton)
    {
      notifyShowButtonPressed();
    }
    else if (source == mHideButton)
    {
      notifyHideButtonPressed();
    }
  }


  //-------------------------------------
  /**
   * Tells our listener (if any) that the show button was pressed.
   */
  void notifyShowButtonPressed()
  {
    // With no listener set, a press has no effect.
    if (getShowHideListener() != null)
    {
      getShowHideListener().createShowRule();
    }
  }


  //-------------------------------------
  /**
   * Tells our listener (if any) that the hide button was pressed.
   */
  void notifyHideButtonPressed()
  {
    if (getShowHideListener() != null)
    {
      getShowHideListener().createHideRule();
    }
  }


  //-------------------------------------
  /**
   * Set up the targeter model.
   */
  public void setupFromTargeterModel()
  {
    // We are now setting up our components
    boolean oldSettingUpComponents = mSettingUpComponents;
    // The previous flag value is saved and later restored rather than cleared. A setup started
    // inside another setup therefore does not end the outer one's suppression early.
    mSettingUpComponents = true;

    // Now we have finished setting up our components
    mSettingUpComponents = oldSettingUpComponents;
  }

  //-------------------------------------
  /**
   * Sets up the panel from the rule selection.
   */
  public void setupFromRuleSelection()
  {
    getRuleSelection();

    // We are now setting up our components
    boolean oldSettingUpComponents = mSettingUpComponents;
    // The same save-and-restore rule applies here. The finally block restores the flag even if
    // setup throws.
    mSettingUpComponents = true;

    try
    {
    }
    finally
    {
      // Now we have finished setting up our components
      mSettingUpComponents = oldSettingUpComponents;
    }
  }


}
