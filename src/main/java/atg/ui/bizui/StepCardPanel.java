/*
 * Builds a wizard-like panel: a vertical column of numbered radio buttons at the top and a
 * CardLayout panel that shows one component per step. addStep appends a button and a card, keyed
 * by the step's 1-based number as a string, and the first step added is selected without firing an
 * event. Clicking a button, or calling setSelectedStep, runs that step's StepListener. The
 * listener notifies StepSelectionListeners with the old and new step, records the new step,
 * restyles the buttons and flips the card. A caller may supply the card panel; it is laid out
 * here, but the caller must place it.
 */
package atg.ui.bizui;

import atg.ui.bizui.event.StepSelectionEvent;
import atg.ui.bizui.event.StepSelectionListener;
import atg.ui.common.DevApp;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.event.EventListenerList;

public class StepCardPanel extends JPanel {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/StepCardPanel.java#3 $$Change: 1174377 $";

  /**
   * Background color of the currently selected step button.
   */
  static final Color SELECTED_COLOR = DevApp.getResourceColor("mgrAppBackground");

  /**
   * Icons for the unselected and selected states of a step button; the radio button switches
   * between them as its selection changes.
   */
  static final Icon ARROW_IMAGE = DevApp.getResourceIcon("stepArrowIcon");
  static final Icon BLANK_IMAGE = DevApp.getResourceIcon("stepNonArrowIcon");

  CardLayout mStepCardLayout;

  /**
   * One StepListener per added step, in the order added, so element 0 belongs to step 1;
   * setSelectedStep indexes into this list.
   */
  Vector mStepListeners;

  JPanel mStepPanel;
  ButtonGroup mStepGroup;
  JRadioButton mCurrentStepButton;

  JPanel mCardPanel;

  /**
   * Background read from the most recently added button before it is made opaque; used to restore
   * a button's look when it stops being the current step.
   */
  Color mUnselectedColor;

  /**
   * Count of added steps, which is also the number of the last step, since numbering starts at 1.
   */
  int mTotalSteps;

  /**
   * Number of the step being shown; stays 0 until the first addStep.
   */
  int mCurrentStep;

  protected EventListenerList listenerList = new EventListenerList();
  /**
   * Holds the last event fired and is replaced on every fireStepSelected call.
   */
  protected transient StepSelectionEvent stepEvent = null;


  public StepCardPanel() {
    this(null);
  }
  
  public StepCardPanel(JPanel pCardPanel) {
    mStepListeners = new Vector();

    setLayout(new BorderLayout(5, 5));

    mStepPanel = new JPanel();
    // Zero rows and one column stacks the step buttons vertically, one per row, in the order
    // added.
    mStepPanel.setLayout(new GridLayout(0, 1, 1, 1));
    mStepGroup = new ButtonGroup();

    if (pCardPanel == null) {
      mCardPanel = new JPanel();
    }
    else {
      mCardPanel = pCardPanel;
    }
    mStepCardLayout = new CardLayout();
    // A supplied panel has its layout replaced by the step CardLayout, so any layout it had before
    // is dropped.
    mCardPanel.setLayout(mStepCardLayout);
    mCardPanel.setBorder(UIUtilities.createGeneralPaneBorder());

    JPanel topPanel = new JPanel();
    topPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    // FlowLayout keeps the button column at its preferred width against the left edge instead of
    // stretching it across the NORTH area.
    topPanel.add(mStepPanel);
    add(topPanel, BorderLayout.NORTH);
    // A supplied card panel is not added here; the caller must put it in its own container or no
    // card is visible.
    if (pCardPanel == null) {
      add(mCardPanel, BorderLayout.CENTER);
    }
    mTotalSteps = 0;
    mCurrentStep = 0;
  }

  public void addStep(Component pComp, String pText) {
    mTotalSteps++;
    // Step numbers are 1-based: the third call gives "3", which is both the first argument of the
    // label format and the card name that StepListener later shows.
    String index = Integer.toString(mTotalSteps);
    Object[] args =
      { index, pText };
    String message = MessageFormat.format(DevApp.getResourceString("pccStepString"), args);

    JRadioButton button = new JRadioButton(message, BLANK_IMAGE);
    button.setSelectedIcon(ARROW_IMAGE);
    button.setFont(FontUtilities.getDefaultFont());
    button.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 20));
    button.setVerticalAlignment(SwingConstants.CENTER);
    button.setVerticalTextPosition(SwingConstants.CENTER);

    mUnselectedColor = button.getBackground();
    button.setOpaque(true);

    StepListener listener = new StepListener(mTotalSteps, button);
    mStepListeners.addElement(listener);
    button.addActionListener(listener);
    mStepPanel.add(button);
    mStepGroup.add(button);

    // The card name must equal the listener's mStepNumberString, or CardLayout.show finds no card
    // to display.
    mCardPanel.add(pComp, index);

    // The first step becomes current directly and fires no StepSelectionEvent; every later step
    // becomes current only through its listener.
    if (mTotalSteps == 1) {
      button.setSelected(true);
      setCurrentStepButton(button);
      mCurrentStep = 1;
    }
  }

  /**
   * Gives pButton the selected colors and selection state, then resets the previous current button
   * to mUnselectedColor with black text; passing the button that is already current only
   * re-applies its colors.
   */
  void setCurrentStepButton(JRadioButton pButton) {
    pButton.setBackground(SELECTED_COLOR);
    pButton.setForeground(Color.white);
    pButton.setSelected(true);

    if ((mCurrentStepButton != null) && (mCurrentStepButton != pButton)) {
      mCurrentStepButton.setBackground(mUnselectedColor);
      mCurrentStepButton.setForeground(Color.black);
      mCurrentStepButton.setSelected(false);
      mCurrentStepButton.repaint();
    }

    mCurrentStepButton = pButton;
  }

  public int getCurrentStep() {
    return mCurrentStep;
  }
  
  
  /**
   * add a listener to receive step events
   */
  public void addStepSelectionListener(StepSelectionListener l) {
    listenerList.add(StepSelectionListener.class, l);
  }

  /**
   * remove a step selection listener
   */
  public void removeStepSelectionListener(StepSelectionListener l) {
    listenerList.remove(StepSelectionListener.class, l);
  }

  /**
   * Builds one event and passes it to every registered StepSelectionListener, newest first,
   * because EventListenerList stores class and listener pairs and the loop walks them backwards
   * two entries at a time.
   */
  protected void fireStepSelected(int pPrevStep, int pNewStep) {
    Object[] listeners = listenerList.getListenerList();
    stepEvent = new StepSelectionEvent(this, pPrevStep, pNewStep);
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == StepSelectionListener.class) {
        ((StepSelectionListener) listeners[i + 1]).stepSelected(stepEvent);
      }
    }
  }
  
  public int getSelectedStep() {
    return mCurrentStep;
  }

  /**
   * pSelectedStep is an index in add order, not a step number: 0 selects step 1, and an index
   * outside 0 to size-1 is ignored. It runs the same listener as a click, so listeners are
   * notified.
   */
  public void setSelectedStep(int pSelectedStep) {
    if((pSelectedStep >= 0) && (pSelectedStep < mStepListeners.size())) {
      StepListener listener = (StepListener)mStepListeners.elementAt(pSelectedStep);
      listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "setSelectedStep"));
    }
  }
  
  /**
   * Re-enables every step button and gives the current one the selected colors again, undoing
   * disableStepControls.
   */
  public void enableStepControls() {
    Enumeration e = mStepGroup.getElements();
    while (e.hasMoreElements()) {
      JRadioButton button = (JRadioButton) e.nextElement();
      if (button == mCurrentStepButton) {
        button.setForeground(Color.white);
        button.setBackground(SELECTED_COLOR);
      }
      button.setOpaque(true);
      button.setEnabled(true);
    }
  }

  /**
   * The current button takes the unselected colors, and every button is made non-opaque, so no
   * background highlight shows while the controls are disabled.
   */
  public void disableStepControls() {
    Enumeration e = mStepGroup.getElements();
    while (e.hasMoreElements()) {
      JRadioButton button = (JRadioButton) e.nextElement();
      if (button == mCurrentStepButton) {
        button.setForeground(Color.black);
        button.setBackground(mUnselectedColor);
      }

      button.setOpaque(false);
      button.setEnabled(false);
    }
  }

  /**
   * Links one step button to its card; kept in mStepListeners so setSelectedStep can run it
   * without a click.
   */
  class StepListener implements ActionListener {
	public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/StepCardPanel.java#3 $$Change: 1174377 $";
    String mStepNumberString;
    int mStepNumber;
    JRadioButton mButton;

    public StepListener(int pNumber, JRadioButton pButton) {
      mStepNumber = pNumber;
      mStepNumberString = Integer.toString(pNumber);
      mButton = pButton;
    }

    public void actionPerformed(ActionEvent evt) {
      // Listeners are notified before mCurrentStep changes, with the old and new numbers; choosing
      // the current step again still fires, with both numbers equal.
      fireStepSelected(mCurrentStep, mStepNumber);
      mCurrentStep = mStepNumber;
      setCurrentStepButton(mButton);
      mStepCardLayout.show(mCardPanel, mStepNumberString);
    }
  }

} // end class StepCardPanel
