package atg.ui.bizui.ruleeditor;

import atg.common.text.FastStandardDateFormatters;
import atg.core.text.DateFormatter;
import atg.targeting.schedule.TargetingScheduleDate;
import atg.ui.common.DateEditorDialog;
import atg.ui.common.DevApp;
import atg.ui.common.UIUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A panel showing a date on a button that opens a date editor dialog.
 */
public class
    DatePickerPanel
extends JPanel
    implements ActionListener
{
  //-------------------------------------
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/DatePickerPanel.java#3 $$Change: 1174377 $";


  //-------------------------------------
  // PropertyName: TargetingScheduleDate
  // Description: The state variable for DatePicker  
  //-------------------------------------
  TargetingScheduleDate mDate;
  /**
   * The targeting DatePicker selected date
   */
  public TargetingScheduleDate getDate() {
    return mDate;
  }
  public void setDate(TargetingScheduleDate pDate) {
    mDate = pDate;
    // When the date changes, set up the display.
    setupFromDate();
  }

  //-------------------------------------
  // Events: ActionListener
  // Broadcasted: If the dateButton is clicked
  //-------------------------------------
  Vector mActionListeners = new Vector();
  /**
   * Adds a listener to be notified when a date is selected.
   */
  public synchronized void addActionListener(ActionListener pListener) {
    // Duplicate registrations are ignored, so a listener is notified at most once per event.
    if (!mActionListeners.contains(pListener)) {
      mActionListeners.addElement(pListener);
    }
  }
  /**
   * Removes a listener from notification.
   */
  public synchronized void removeActionListener(ActionListener pListener) {
    mActionListeners.removeElement(pListener);
  }
  /**
   * Returns the list of action listeners.
   */
  public synchronized ActionListener[] getActionListeners() {
    // Returns a snapshot, letting listeners add or remove themselves during a broadcast without
    // affecting the loop.
    ActionListener[] ret = new ActionListener[mActionListeners.size()];
    mActionListeners.copyInto(ret);
    return ret;
  }
  /**
   * Fires an action event to notify the users that the date has been selected.
   */
  public void broadcastActionPerformed() {
    // Get a current copy of the action listener list
    ActionListener[] listeners = getActionListeners();
    // Skips building the event when nobody is listening; the event carries no command string.
    if (listeners.length > 0) {
      // Create an action event
      ActionEvent event =
        new ActionEvent
          (this,
           ActionEvent.ACTION_PERFORMED,
           null);
      for (int i = 0;
           i < listeners.length;
           i++) {
        // Notify the listener
        listeners[i].actionPerformed(event);
      }
    }
  }

  //-------------------------------------
  // Constructors
  //-------------------------------------
  public DatePickerPanel() {
    init();
  }

  //-------------------------------------
  // Methods (private)
  //-------------------------------------
  /**
   * Initialize the panel
   */
  void init() {
    createComponents();
    layoutComponents();
    Utils.revalidate(this);
  }

  //-------------------------------------
  // Methods (private)
  //-------------------------------------
  /**
   * Construct the subcomponents and their listeners.
   */
  void createComponents() {
    // Create the date button
    mDateLabel = new RETextButton();
    mDateLabel.addActionListener(this);
  }
  RETextButton mDateLabel;

  //-------------------------------------
  // Methods (private)
  //-------------------------------------
  /**
   * Arrange subcomponents on this panel.
   */
  void layoutComponents() {
    Utils.layoutHorizontal
      (this, false, true,
       new Component[] {mDateLabel});
  }

  //-------------------------------------
  // event handlers
  //-------------------------------------
  boolean mSettingUpComponents;
  /**
   * Handles a click on the date button
   */
  public void actionPerformed(ActionEvent pEvent) {
    Object source = pEvent.getSource();
    // Ignores events raised while setupFromDate is updating the button, so programmatic changes do
    // not open the dialog.
    if (mSettingUpComponents) {
      return;
    }
    if (source == mDateLabel) {
      notifyDateButtonPressed();
    }
  }
  /**
   * Format of the button text, e.g. March 5th 2024 shows as 03-05-2024.
   */
  static final String PCC_DATEPICKER_PANEL_DATEFORMAT = "MM-dd-yyyy";
  static DateFormatter DATE_FORMAT =
    FastStandardDateFormatters.getInstance().
      fromFormatString(PCC_DATEPICKER_PANEL_DATEFORMAT, null, null);
  static Icon ELLIPSE_ICON = DevApp.getResourceIcon("ellipseIcon");
  void notifyDateButtonPressed() {
    // Requires setDate to have been called first; a null date would throw here and in
    // setupFromDate.
    Date date =
      DateEditorDialog.pickDate
        (UIUtilities.getFrameAncestor(this),
         false,
         getDate().getTime());
    // A null result means the dialog was cancelled, so the date stays and no event is fired.
    if (date != null) {
      // Listeners are notified only after the new date and button text are in place.
      setDate(new TargetingScheduleDate(date));
      broadcastActionPerformed();
    }
  }

  void setupFromDate() {
    // The finally block resets the guard even if formatting throws, so later clicks still reach
    // actionPerformed.
    mSettingUpComponents = true;
    try {
      // set up the elements
      Date date = getDate().getTime();
      mDateLabel.setText(DATE_FORMAT.formatDate(date));
      mDateLabel.invalidate();
      mDateLabel.validate();
      mDateLabel.repaint();
    } finally {
      mSettingUpComponents = false;
    }
  }
}
