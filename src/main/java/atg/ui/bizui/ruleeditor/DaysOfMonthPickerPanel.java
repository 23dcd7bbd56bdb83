package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.DaysOfMonthTargetingSchedule;
import atg.ui.common.DevOptionPane;
import atg.ui.common.UIUtilities;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Edits a DaysOfMonthTargetingSchedule: the chosen days are listed on a button that opens a
 * list of the days 1 to 31 to pick from. Every edit produces a new schedule.
 */
public class DaysOfMonthPickerPanel extends PickerPanel implements Constants, ActionListener {
  DaysOfMonthTargetingSchedule mSchedule;
  RETextButton mDaysButton;

  /** Creates the panel. */
  public DaysOfMonthPickerPanel() {
    mDaysButton = new RETextButton(RuleStrings.CHOOSE_DAYS);
    mDaysButton.addActionListener(this);
    Utils.layoutHorizontal(this, false, true,
        new Component[] { Utils.horizontalSpace(), new RELabel(RuleStrings.MONTH_DAYS), Utils.horizontalSpace(), mDaysButton });
    Utils.revalidate(this);
  }

  /** The schedule shown. */
  public DaysOfMonthTargetingSchedule getSchedule() { return mSchedule; }

  /** Shows a schedule. */
  public void setSchedule(DaysOfMonthTargetingSchedule pSchedule) {
    mSchedule = pSchedule;
    // The flag is set only for the setText call, so actionPerformed ignores any button event
    // raised while a schedule is being shown.
    mSettingUpComponents = true;
    try {
      mDaysButton.setText(daysText(pSchedule == null ? null : pSchedule.getDaysOfMonth()));
    } finally {
      mSettingUpComponents = false;
    }
  }

  /** The chosen days as "1, 15, 31", or the "choose days" text when none is chosen. */
  static String daysText(boolean[] pDays) {
    StringBuilder sb = new StringBuilder();
    // Index 0 is skipped because days are indexed 1 to 31. A null or short array simply ends the
    // loop early. For example, true at 1, 15 and 31 gives "1, 15, 31".
    for (int d = 1; pDays != null && d < pDays.length; d++) {
      if (!pDays[d]) continue;
      if (sb.length() > 0) sb.append(", ");
      sb.append(d);
    }
    return (sb.length() == 0) ? RuleStrings.CHOOSE_DAYS : sb.toString();
  }

  /** Opens the list of days; a confirmed choice becomes the new schedule. */
  public void notifyChooseDaysButtonPressed() {
    JList list = new JList(DAYS_OF_MONTH);
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    list.setVisibleRowCount(8);
    boolean[] days = (mSchedule == null) ? null : mSchedule.getDaysOfMonth();
    Vector<Integer> sel = new Vector<>();
    for (int i = 0; i < DAYS_OF_MONTH.length; i++) {
      int d = DAYS_OF_MONTH[i].getCode();
      // A list row is preselected only when its day code falls inside the array and is set. Days
      // past the array's end count as unchosen.
      if (days != null && d < days.length && days[d]) sel.add(i);
    }
    int[] idx = new int[sel.size()];
    for (int i = 0; i < idx.length; i++) idx[i] = sel.get(i);
    list.setSelectedIndices(idx);
    int answer = DevOptionPane.showConfirmDialog(UIUtilities.getFrameAncestor(this), new JScrollPane(list),
        RuleStrings.CHOOSE_DAYS, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    // Cancel or closing the dialog keeps the current schedule and tells no listener.
    if (answer != JOptionPane.OK_OPTION) return;
    // Size 32 lets day codes up to 31 index the array directly. Index 0 stays false.
    boolean[] chosen = new boolean[32];
    for (Object o : list.getSelectedValuesList()) chosen[((Item) o).getCode()] = true;
    setDays(chosen);
  }

  /** Sets the chosen days (index 1 to 31) and tells the listeners. */
  public void setDays(boolean[] pDays) {
    setSchedule(new DaysOfMonthTargetingSchedule(pDays));
    broadcastActionPerformed();
  }

  public void actionPerformed(ActionEvent e) {
    // Button events that arrive while setSchedule is running are ignored.
    if (!mSettingUpComponents && e.getSource() == mDaysButton) notifyChooseDaysButtonPressed();
  }
}
