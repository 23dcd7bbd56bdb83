/*
 * Edits an optional time-of-day window: a combo box chooses between all day and between two times,
 * and a card panel shows either an empty panel or two time pickers joined by "and". All day is
 * represented by a null schedule, between times by a schedule built from both pickers. setSchedule
 * pushes a schedule into the controls under the mSettingUpComponents guard, while user changes to
 * the combo box or either picker rebuild mSchedule and broadcast an action event to registered
 * listeners.
 */
package atg.ui.bizui.ruleeditor;

import atg.targeting.schedule.BetweenTimesTargetingSchedule;
import atg.targeting.schedule.TargetingScheduleTime;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class BetweenTimesPickerPanel extends JPanel implements Constants, ActionListener, ItemListener {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/BetweenTimesPickerPanel.java#3 $$Change: 1174377 $";

  //-------------------------------------
  static final String CARD_OFF = "off";
  /**
   * Card names used both when the cards are added in layoutComponents and when one is chosen in
   * setupFromSchedule, so the two places must use the same strings.
   */
  static final String CARD_ON = "on";

  //-------------------------------------
  boolean mSettingUpComponents;

  //-------------------------------------
  BetweenTimesTargetingSchedule mSchedule;
  /**
   * @beaninfo description: schedule used by this picker
   */
  public BetweenTimesTargetingSchedule getSchedule() {
    return mSchedule;
  }
  /**
   * @beaninfo description: schedule used by this picker
   */
  public void setSchedule(BetweenTimesTargetingSchedule pSchedule) {
    mSchedule = pSchedule;
    // Refreshes the controls without broadcasting; a null argument selects all day and shows the
    // empty card.
    setupFromSchedule();
  }

  //-------------------------------------
  REComboBox mTimeTypeComboBox;
  RECardPanel mTimeCardPanel;
  TimePickerPanel mTimePicker;
  TimePickerPanel mEndTimePicker;

  //-------------------------------------
  Vector mActionListeners = new Vector();
  /**
   * @beaninfo description: listener for user actions
   */
  public synchronized void addActionListener(ActionListener pListener) {
    // A listener already in the list is not added again.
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
    ActionListener[] ret = new ActionListener[mActionListeners.size()];
    mActionListeners.copyInto(ret);
    return ret;
  }
  /**
   * @beaninfo description: distribute action to all listeners
   */
  public void broadcastActionPerformed() {
    // Dispatches from a snapshot taken under the lock, so listeners may register or unregister
    // during the callback; with no listeners no event is built.
    ActionListener[] listeners = getActionListeners();
    if (listeners.length > 0) {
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
  public BetweenTimesPickerPanel() {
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
    mTimeTypeComboBox = Utils.createREComboBox();
    mTimeTypeComboBox.addItemListener(this);
    mTimeTypeComboBox.setItems(SCHEDULETIMETYPES);
    mTimeCardPanel = new RECardPanel();
    mTimePicker = new TimePickerPanel();
    // Seeds the start picker with (0, 0) and the end picker with (23, 59), so choosing between
    // times before editing either picker yields a schedule from those two values.
    mTimePicker.setTime(new TargetingScheduleTime(0, 0));
    mTimePicker.addActionListener(this);
    mEndTimePicker = new TimePickerPanel();
    mEndTimePicker.setTime(new TargetingScheduleTime(23, 59));
    mEndTimePicker.addActionListener(this);
  }

  //-------------------------------------
  void layoutComponents() {
    JPanel timePanel = Utils.layoutHorizontal(null, false, true, new Component[] { 
      mTimePicker, Utils.horizontalSpace(), new RELabel(RuleStrings.AND), Utils.horizontalSpace(),
      mEndTimePicker, });
    // Cards are paired with names by position: the empty JPanel becomes the off card and timePanel
    // the on card.
    mTimeCardPanel.addCards(new JComponent[] {
      new JPanel(), timePanel, }, new String[] {
        CARD_OFF, CARD_ON, });
    Utils.layoutHorizontal(this, false, true, new Component[] { 
      Utils.horizontalSpace(), mTimeTypeComboBox, Utils.horizontalSpace(), mTimeCardPanel, });
  }

  //-------------------------------------
  public void actionPerformed(ActionEvent pEvent) {
    if (mSettingUpComponents)
      return;
    Object source = pEvent.getSource();
    // Only events from the two time pickers rebuild the schedule; action events from any other
    // source are ignored.
    if (source == mTimePicker) {
      recalculateSchedule();
    } else if (source == mEndTimePicker) {
      recalculateSchedule();
    }
  }

  //-------------------------------------
  public void itemStateChanged(ItemEvent pEvent) {
    if (mSettingUpComponents)
      return;
    Object source = pEvent.getSource();
    // A change of the combo box selection rebuilds the schedule from the newly selected code.
    if (source == mTimeTypeComboBox) {
      recalculateSchedule();
    }
  }

  //-------------------------------------
  void recalculateSchedule() {
    // All day sets mSchedule to null and between times builds a new schedule from both pickers;
    // any other code leaves mSchedule as it was, yet listeners are notified in every case.
    switch (mTimeTypeComboBox.getSelectedCode()) {
    case SCHEDULETIMETYPE_ALLDAY:
      mSchedule = null;
      break;
    case SCHEDULETIMETYPE_BETWEEN_TIMES:
      mSchedule = new BetweenTimesTargetingSchedule(mTimePicker.getTime(), mEndTimePicker.getTime());
      break;
    }
    broadcastActionPerformed();
  }

  //-------------------------------------
  void setupFromSchedule() {
    mSettingUpComponents = true;
    try {
      if (mSchedule == null) {
        mTimeTypeComboBox.selectCode(SCHEDULETIMETYPE_ALLDAY, 0);
        mTimeCardPanel.setSelectedCard(CARD_OFF);
      } else {
        mTimeTypeComboBox.selectCode(SCHEDULETIMETYPE_BETWEEN_TIMES, 0);
        mTimeCardPanel.setSelectedCard(CARD_ON);
        // A missing start or end time leaves that picker showing its previous value instead of
        // clearing it.
        if (mSchedule.getStartTime() != null)
          mTimePicker.setTime(mSchedule.getStartTime());
        if (mSchedule.getEndTime() != null)
          mEndTimePicker.setTime(mSchedule.getEndTime());
      }
    } finally {
      // The finally block always clears the guard, so later user changes are handled even if
      // setting a control throws.
      mSettingUpComponents = false;
    }
  }


}
