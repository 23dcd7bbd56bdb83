package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.BetweenDatesTargetingSchedule;
import atg.targeting.schedule.TargetingScheduleDate;
import atg.targeting.schedule.TargetingScheduleDateAndTime;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * A JPanel that lets the user pick a single calendar date on which a rule
 * should be evaluated
 */
public class OnDatePickerPanel
  extends JPanel
  implements Constants, ActionListener {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/OnDatePickerPanel.java#3 $$Change: 1174377 $";

  /**
   * Set while setupFromSchedule pushes the schedule into the picker. The picker's resulting events
   * are then ignored instead of rebuilding the schedule and rebroadcasting it.
   */
  boolean mSettingUpComponents;
  BetweenDatesTargetingSchedule mSchedule;

  DatePickerPanel mDatePicker;

  /**
   * Returns the schedule object representing the state of this panel
   */
  public BetweenDatesTargetingSchedule getSchedule() {
    return mSchedule;
  }

  /**
   * Sets the schedule object and update the state of this panel accordingly
   */
  public void setSchedule(BetweenDatesTargetingSchedule pSchedule) {
    mSchedule = pSchedule;
    setupFromSchedule();
  }

  Vector mActionListeners = new Vector();

  /**
   * Adds an ActionListener to listen for ActionEvents fired by this panel
   */
  public synchronized void addActionListener(ActionListener pListener) {
    // A listener added twice is still notified only once.
    if (!mActionListeners.contains(pListener))
      mActionListeners.addElement(pListener);
  }

  /**
   * Removes an ActionListener from the list of listeners for this panel
   */
  public synchronized void removeActionListener(ActionListener pListener) {
    mActionListeners.removeElement(pListener);
  }

  /**
   * Returns the set of ActionListeners added to this panel with addActionListener()
   */
  public synchronized ActionListener[] getActionListeners() {
    // Copies under the lock, so a broadcast iterates a snapshot and listeners may add or remove
    // themselves during dispatch.
    ActionListener[] ret = new ActionListener[mActionListeners.size()];
    mActionListeners.copyInto(ret);
    return ret;
  }

  public void broadcastActionPerformed() {
    ActionListener[] listeners = getActionListeners();
    if (listeners.length > 0) {
      ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_FIRST, null);
      for (int i = 0; i < listeners.length; i++)
        listeners[i].actionPerformed(event);
    }
  }

  /**
   * Constructs a new OnDatePickerPanel
   */
  public OnDatePickerPanel() {
    // Components must exist before layout, since the layout places mDatePicker.
    init();
  }

  void init() {
    createComponents();
    layoutComponents();
    Utils.revalidate(this);
  }

  void createComponents() {
    mDatePicker = new DatePickerPanel();
    mDatePicker.addActionListener(this);
  }

  void layoutComponents() {
    Utils.layoutHorizontal(this, false, true, new Component[] {
      Utils.horizontalSpace(),
      new RELabel(RuleStrings.ON_THIS_DATE),
      Utils.horizontalSpace(),
      mDatePicker
    });
  }

  public void actionPerformed(ActionEvent pEvent) {
    pEvent.getSource();
    if (mSettingUpComponents)
      return;
    recomputeSchedule();
  }

  void recomputeSchedule() {
    // One date-and-time with no time serves as both start and end, so the schedule spans the
    // single picked date.
    TargetingScheduleDateAndTime dateAndTime = new TargetingScheduleDateAndTime(mDatePicker.getDate(), null);
    mSchedule = new BetweenDatesTargetingSchedule(dateAndTime, dateAndTime);
    broadcastActionPerformed();
  }

  void setupFromSchedule() {
    mSettingUpComponents = true;
    try {
      // Only the start is read, on the assumption that start and end are the same date. A null
      // schedule throws here.
      TargetingScheduleDateAndTime dateAndTime = mSchedule.getStartTime();
      TargetingScheduleDate date = dateAndTime.getDate();
      mDatePicker.setDate(date);
    }
    finally {
      // Cleared in finally so a failing setDate does not leave picker events suppressed.
      mSettingUpComponents = false;
    }
  }

}
