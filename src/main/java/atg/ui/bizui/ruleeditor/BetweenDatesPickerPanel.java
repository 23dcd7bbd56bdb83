/*
 * Edits a schedule that runs from one date-and-time to another, using two date pickers and two
 * time pickers laid out as a "starting on ... at ..." column beside an "ending on ... at ..."
 * column. Data flows both ways: setSchedule pushes the schedule's start and end into the four
 * pickers, and any picker action rebuilds a fresh schedule from all four pickers and broadcasts an
 * action event to this panel's own listeners. The mSettingUpComponents flag keeps the two
 * directions apart, so loading a schedule is not echoed back as a user edit.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.BetweenDatesTargetingSchedule;
import atg.targeting.schedule.TargetingScheduleDate;
import atg.targeting.schedule.TargetingScheduleDateAndTime;
import atg.targeting.schedule.TargetingScheduleTime;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Listens to its own four pickers and is in turn a source of action events for outside listeners
 * registered through addActionListener.
 */
public class BetweenDatesPickerPanel extends JPanel implements Constants, ActionListener {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/BetweenDatesPickerPanel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  boolean mSettingUpComponents;

  //-------------------------------------
  BetweenDatesTargetingSchedule mSchedule;
  /**
   * @beaninfo description: schedule used by this picker
   */
  public BetweenDatesTargetingSchedule getSchedule() {
    return mSchedule;
  }
  /**
   * @beaninfo description: schedule used by this picker
   */
  public void setSchedule(BetweenDatesTargetingSchedule pSchedule) {
    mSchedule = pSchedule;
    // Replacing the schedule refreshes the pickers at once but does not broadcast, so listeners
    // hear only about edits made in the pickers.
    setupFromSchedule();
  }

  //-------------------------------------
  DatePickerPanel mStartDatePicker;
  DatePickerPanel mEndDatePicker;
  TimePickerPanel mStartTimePicker;
  TimePickerPanel mEndTimePicker;

  //-------------------------------------
  Vector mActionListeners = new Vector();
  /**
   * @beaninfo description: listener for user actions
   */
  public synchronized void addActionListener(ActionListener pListener) {
    // A listener that is already registered is not added again, so it is called once per broadcast
    // and one remove drops it.
    if (!mActionListeners.contains(pListener))
      mActionListeners.addElement(pListener);
  }
  /**
   * @beaninfo description: listener for user actions
   */
  public synchronized void removeActionListener(ActionListener pListener) {
    mActionListeners.removeElement(pListener);
  }
  /**
   * @beaninfo description: accessor for all listeners
   */
  public synchronized ActionListener[] getActionListeners() {
    // Copies the listeners into a new array under the lock, giving a snapshot that later adds or
    // removes do not change.
    ActionListener[] ret = new ActionListener[mActionListeners.size()];
    mActionListeners.copyInto(ret);
    return ret;
  }
  /**
   * @beaninfo description: distribute action to all listeners
   */
  public void broadcastActionPerformed() {
    // Dispatches from the snapshot without holding the lock, so a listener may add or remove
    // listeners during its callback without disturbing this loop; with no listeners no event is
    // created.
    ActionListener[] listeners = getActionListeners();
    if (listeners.length > 0) {
      // The event's source is this panel and its command string is null, so listeners read the new
      // value through getSchedule.
      ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
      for (int i=0; i<listeners.length; i++) {
        listeners[i].actionPerformed(event);
      }
    }
  }

  //-------------------------------------
  /**
   * Create all components using default implementation for this panel.
   */
  public BetweenDatesPickerPanel() {
    init();
  }

  //-------------------------------------
  void init() {
    createComponents();
    layoutComponents();
    Utils.revalidate(this);
  }

  //-------------------------------------
  void createComponents() {
    mStartDatePicker = new DatePickerPanel();
    // Each picker reports its changes back to this panel, which is how every edit reaches
    // recomputeSchedule.
    mStartDatePicker.addActionListener(this);
    mEndDatePicker = new DatePickerPanel();
    mEndDatePicker.addActionListener(this);
    mStartTimePicker = new TimePickerPanel();
    mStartTimePicker.addActionListener(this);
    mEndTimePicker = new TimePickerPanel();
    mEndTimePicker.addActionListener(this);
  }

  //-------------------------------------
  void layoutComponents() {
    JPanel startTopPanel = Utils.layoutHorizontal(null, false, true, new Component[] { 
      new RELabel(RuleStrings.STARTING_ON), Utils.horizontalSpace(),
      mStartDatePicker, });
    JPanel startBottomPanel = Utils.layoutHorizontal(null, false, true, new Component[] { 
      new RELabel(RuleStrings.AT), Utils.horizontalSpace(),
      mStartTimePicker, });
    JPanel startPanel = Utils.layoutVertical(null, true, false, new Component[] { 
      startTopPanel, startBottomPanel, });
    JPanel endTopPanel = Utils.layoutHorizontal(null, false, true, new Component[] { 
      new RELabel(RuleStrings.ENDING_ON), Utils.horizontalSpace(),
      mEndDatePicker, });
    JPanel endBottomPanel = Utils.layoutHorizontal(null, false, true, new Component[] { 
      new RELabel(RuleStrings.AT), Utils.horizontalSpace(),
      mEndTimePicker, });
    JPanel endPanel = Utils.layoutVertical(null, true, false, new Component[] { 
      endTopPanel, endBottomPanel, });
    // Places the start and end columns side by side directly in this panel, each preceded by
    // horizontal space.
    Utils.layoutHorizontal(this, false, true, new Component[] { 
      Utils.horizontalSpace(), startPanel, Utils.horizontalSpace(), endPanel, });
  }

  //-------------------------------------
  public void actionPerformed(ActionEvent pEvent) {
    Object source = pEvent.getSource();
    // Events raised while setupFromSchedule is pushing values into the pickers are dropped, so
    // loading a schedule neither rebuilds mSchedule nor notifies listeners.
    if (mSettingUpComponents)
      return;
    recomputeSchedule();
  }

  //-------------------------------------
  void recomputeSchedule() {
    // Builds a new schedule object from the current picker values each time instead of changing
    // the held one, so a schedule returned earlier by getSchedule is not altered.
    TargetingScheduleDateAndTime startDateAndTime = new TargetingScheduleDateAndTime(mStartDatePicker.getDate(), mStartTimePicker.getTime());
    TargetingScheduleDateAndTime endDateAndTime = new TargetingScheduleDateAndTime(mEndDatePicker.getDate(), mEndTimePicker.getTime());
    mSchedule = new BetweenDatesTargetingSchedule(startDateAndTime, endDateAndTime);
    // Listeners are notified only after mSchedule has been replaced, so getSchedule already
    // returns the new value inside their callbacks.
    broadcastActionPerformed();
  }

  //-------------------------------------
  void setupFromSchedule() {
    // Expects a non-null schedule whose start and end are both non-null, since each is
    // dereferenced here.
    mSettingUpComponents = true;
    try {
      TargetingScheduleDateAndTime startDateAndTime = mSchedule.getStartTime();
      TargetingScheduleDate startDate = startDateAndTime.getDate();
      TargetingScheduleTime startTime = startDateAndTime.getTime();
      mStartDatePicker.setDate(startDate);
      mStartTimePicker.setTime(startTime);
      TargetingScheduleDateAndTime endDateAndTime = mSchedule.getEndTime();
      TargetingScheduleDate endDate = endDateAndTime.getDate();
      TargetingScheduleTime endTime = endDateAndTime.getTime();
      mEndDatePicker.setDate(endDate);
      mEndTimePicker.setTime(endTime);
    } finally {
      // Clearing the flag in finally means a picker that throws while being set does not leave all
      // later user edits ignored.
      mSettingUpComponents = false;
    }
  }


}
