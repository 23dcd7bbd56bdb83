package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.TargetingScheduleTime;
import java.awt.Component;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A time of day (hour 0-23 and minute) picked with two spinners; listeners hear every change
 * the user makes.
 */
public class TimePickerPanel extends PickerPanel implements ChangeListener {
  JSpinner mHour;
  JSpinner mMinute;

  /** Creates the panel at 00:00. */
  public TimePickerPanel() {
    mHour = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
    mMinute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
    // The "00" pattern shows two digits, so 7 shows as "07".
    mHour.setEditor(new JSpinner.NumberEditor(mHour, "00"));
    mMinute.setEditor(new JSpinner.NumberEditor(mMinute, "00"));
    mHour.addChangeListener(this);
    mMinute.addChangeListener(this);
    Utils.layoutHorizontal(this, false, true, new Component[] { mHour, new RELabel(":"), mMinute });
    Utils.revalidate(this);
  }

  /** The time shown. */
  public TargetingScheduleTime getTime() {
    // Spinner values are Numbers kept within the model bounds of 0-23 for the hour and 0-59 for
    // the minute.
    return new TargetingScheduleTime(((Number) mHour.getValue()).intValue(), ((Number) mMinute.getValue()).intValue());
  }

  /** Shows a time (null shows 00:00); listeners are not told. */
  public void setTime(TargetingScheduleTime pTime) {
    // Setting the spinners fires stateChanged. The flag keeps those events from reaching
    // listeners.
    mSettingUpComponents = true;
    try {
      mHour.setValue(pTime == null ? 0 : pTime.getHour());
      mMinute.setValue(pTime == null ? 0 : pTime.getMinute());
    } finally {
      mSettingUpComponents = false;
    }
  }

  public void stateChanged(ChangeEvent e) {
    // Each spinner step broadcasts once, so holding an arrow sends one event per step.
    if (!mSettingUpComponents) broadcastActionPerformed();
  }
}
