/*
 * Turns an occurrence combo box and one check box per weekday into a DaysOfWeekTargetingSchedule.
 * setSchedule loads a schedule into the components while mSettingUpComponents is raised, so the
 * events they fire are ignored. Each user change, whether a box's action or a newly selected
 * occurrence, reaches recomputeSchedule, which rebuilds the whole schedule from every component
 * and then tells the listeners.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.DaysOfWeekTargetingSchedule;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Edits a DaysOfWeekTargetingSchedule: which occurrence in the month (every, first, ... last)
 * and which days of the week. Every edit produces a new schedule.
 */
public class DaysOfWeekPickerPanel extends PickerPanel implements Constants, ActionListener, ItemListener {
  static final Item[] OCCURRENCES = new Item[] {
    new Item(DaysOfWeekTargetingSchedule.EVERY, RuleStrings.DOW_EVERY),
    new Item(DaysOfWeekTargetingSchedule.FIRST, RuleStrings.DOW_FIRST),
    new Item(DaysOfWeekTargetingSchedule.SECOND, RuleStrings.DOW_SECOND),
    new Item(DaysOfWeekTargetingSchedule.THIRD, RuleStrings.DOW_THIRD),
    new Item(DaysOfWeekTargetingSchedule.FOURTH, RuleStrings.DOW_FOURTH),
    new Item(DaysOfWeekTargetingSchedule.LAST, RuleStrings.DOW_LAST),
  };

  DaysOfWeekTargetingSchedule mSchedule;
  REComboBox mOccurrence;
  /**
   * Indexed by each day's code from DAYS_OF_WEEK, not by its position in that array; setSchedule
   * and recomputeSchedule both read slots 1 to 7 and never slot 0.
   */
  RECheckBox[] mDays = new RECheckBox[8];

  /** Creates the panel. */
  public DaysOfWeekPickerPanel() {
    mOccurrence = new REComboBox(OCCURRENCES);
    mOccurrence.setSelectedItem(OCCURRENCES[0]);
    mOccurrence.addItemListener(this);
    // The combo box, a space, then a box and a label per day: for seven days, 2 + 2 * 7 = 16
    // slots.
    Component[] row = new Component[2 + 2 * DAYS_OF_WEEK.length];
    row[0] = mOccurrence;
    row[1] = Utils.horizontalSpace();
    for (int i = 0; i < DAYS_OF_WEEK.length; i++) {
      int dow = DAYS_OF_WEEK[i].getCode();
      mDays[dow] = new RECheckBox();
      mDays[dow].addActionListener(this);
      row[2 + 2 * i] = mDays[dow];
      row[3 + 2 * i] = new RELabel(DAYS_OF_WEEK[i].getDisplayValue());
    }
    Utils.layoutHorizontal(this, false, true, row);
    Utils.revalidate(this);
  }

  /** The schedule shown. */
  public DaysOfWeekTargetingSchedule getSchedule() { return mSchedule; }

  /** Shows a schedule. */
  public void setSchedule(DaysOfWeekTargetingSchedule pSchedule) {
    mSchedule = pSchedule;
    mSettingUpComponents = true;
    try {
      // pSchedule must not be null; a day whose index lies past the end of a short array shows
      // unchecked.
      boolean[] days = pSchedule.getDaysOfWeek();
      for (int d = 1; d < mDays.length; d++) mDays[d].setSelected(days != null && d < days.length && days[d]);
      // An occurrence that matches no item leaves the combo box on its previous choice.
      for (Item it : OCCURRENCES) if (it.getCode() == pSchedule.getOccurrence()) mOccurrence.setSelectedItem(it);
    } finally {
      mSettingUpComponents = false;
    }
  }

  public void actionPerformed(ActionEvent e) { recomputeSchedule(); }

  public void itemStateChanged(ItemEvent e) {
    // A combo box change fires DESELECTED for the old item and SELECTED for the new one; only the
    // SELECTED event counts, so one change builds one schedule.
    if (e.getStateChange() == ItemEvent.SELECTED) recomputeSchedule();
  }

  void recomputeSchedule() {
    if (mSettingUpComponents) return;
    boolean[] days = new boolean[8];
    for (int d = 1; d < mDays.length; d++) days[d] = mDays[d].isSelected();
    Object sel = mOccurrence.getSelectedItem();
    // A selection that is not an Item falls back to EVERY.
    int occurrence = (sel instanceof Item) ? ((Item) sel).getCode() : DaysOfWeekTargetingSchedule.EVERY;
    mSchedule = new DaysOfWeekTargetingSchedule(days, occurrence);
    broadcastActionPerformed();
  }
}
