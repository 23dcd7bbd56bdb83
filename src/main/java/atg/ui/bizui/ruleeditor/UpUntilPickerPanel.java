/*
 * Joins a date picker and a time picker as the end of a schedule that has no start. setSchedule
 * loads the schedule's end into both pickers while mSettingUpComponents is set. Each change a
 * picker reports reaches actionPerformed, which builds a new schedule with a null start from both
 * pickers' current values and then tells the listeners.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.BetweenDatesTargetingSchedule;
import atg.targeting.schedule.TargetingScheduleDateAndTime;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JPanel;

/**
 * Edits the end date and time of a BetweenDatesTargetingSchedule with no start ("before this
 * date"). Every edit produces a new schedule whose start is null.
 */
public class UpUntilPickerPanel extends PickerPanel implements Constants, ActionListener {
  BetweenDatesTargetingSchedule mSchedule;
  DatePickerPanel mEndDatePicker;
  TimePickerPanel mEndTimePicker;

  /** Creates the panel. */
  public UpUntilPickerPanel() {
    mEndDatePicker = new DatePickerPanel();
    mEndDatePicker.addActionListener(this);
    mEndTimePicker = new TimePickerPanel();
    mEndTimePicker.addActionListener(this);
    JPanel top = Utils.layoutHorizontal(null, false, true,
        new Component[] { new RELabel(RuleStrings.BEFORE_THIS_DATE), Utils.horizontalSpace(), mEndDatePicker });
    JPanel bottom = Utils.layoutHorizontal(null, false, true,
        new Component[] { new RELabel(RuleStrings.AT), Utils.horizontalSpace(), mEndTimePicker });
    JPanel both = Utils.layoutVertical(null, true, false, new Component[] { top, bottom });
    Utils.layoutHorizontal(this, false, true, new Component[] { Utils.horizontalSpace(), both });
    Utils.revalidate(this);
  }

  /** The schedule shown. */
  public BetweenDatesTargetingSchedule getSchedule() { return mSchedule; }

  /** Shows a schedule; its end must be set. */
  public void setSchedule(BetweenDatesTargetingSchedule pSchedule) {
    mSchedule = pSchedule;
    mSettingUpComponents = true;
    try {
      // mSchedule and its end time must not be null here, or this call throws.
      TargetingScheduleDateAndTime end = mSchedule.getEndTime();
      mEndDatePicker.setDate(end.getDate());
      mEndTimePicker.setTime(end.getTime());
    } finally {
      mSettingUpComponents = false;
    }
  }

  public void actionPerformed(ActionEvent e) {
    // Ignores any picker event that arrives while this panel is loading a schedule, so loading
    // never produces a new schedule or tells the listeners.
    if (mSettingUpComponents) return;
    // Both pickers are read on every change, so editing only the time keeps the shown date, and
    // the other way round.
    mSchedule = new BetweenDatesTargetingSchedule(null,
        new TargetingScheduleDateAndTime(mEndDatePicker.getDate(), mEndTimePicker.getTime()));
    broadcastActionPerformed();
  }
}
