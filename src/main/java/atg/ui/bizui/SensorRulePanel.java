/*
 * Binds a form of four controls to one SensorActionObject. initialize loads a sensor's attribute
 * choices and clears the form, and setAction copies an action into the controls. ruleChanged,
 * wired to every control, copies the controls back into the action and notifies listeners.
 * mSettingUp is raised while initialize and setAction change the controls, so the events those
 * changes fire are not written back.
 */
package atg.ui.bizui;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;
import atg.service.event.ConfigurableAction;
import atg.ui.bizui.event.SensorRuleUpdateEvent;
import atg.ui.bizui.event.SensorRuleUpdateListener;
import atg.ui.bizui.model.SensorActionObject;
import atg.ui.bizui.model.SensorClient;
import atg.ui.bizui.model.SensorConstants;
import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.repository.model.RepositoryClient;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits one action of a tracking sensor: the operator (assign, add, subtract, append), the
 * value applied (a fixed value, or the value of an attribute of the event's subject) and the
 * person's attribute it is applied to. Every change is written into the action and announced to
 * the {@link SensorRuleUpdateListener}s; a change made while no action is shown creates one.
 */
public class SensorRulePanel extends JPanel implements SensorConstants {
  /** One choice of a combo box: a property path and its display name. */
  static class Choice {
    /**
     * mPath is what the action stores; mText, shown through toString, is what the combo box
     * displays.
     */
    final String mPath, mText;
    Choice(String pPath, String pText) { mPath = pPath; mText = pText; }
    public String toString() { return mText; }
  }

  RepositoryClient mRepositoryClient;
  SensorClient mSensorClient;
  SensorTreeObject mSensor;
  SensorActionObject mAction;
  boolean mSettingUp;
  final Vector mListeners = new Vector();

  final JComboBox mOperator = new JComboBox(SensorActionDisplayObject.getAllDisplayOperators());
  final JRadioButton mStaticRadio = new JRadioButton(DevApp.getResourceString("pccTrackingRuleStaticValue"));
  final JRadioButton mPropertyRadio = new JRadioButton(DevApp.getResourceString("pccTrackingActionValueOfLabel"));
  final JTextField mStaticValue = new JTextField(16);
  final JComboBox mModifierProperty = new JComboBox();
  final JComboBox mModifiedProperty = new JComboBox();

  /** Creates the panel on the clients of the project. */
  public SensorRulePanel(RepositoryClient pRepositoryClient, SensorClient pSensorClient) {
    // The radios share a ButtonGroup, so selecting one deselects the other; the static-value radio
    // starts selected.
    super(new GridBagLayout());
    mRepositoryClient = pRepositoryClient;
    mSensorClient = pSensorClient;
    setBorder(BorderFactory.createTitledBorder(DevApp.getResourceString("pccTrackingRuleTitle")));
    ButtonGroup g = new ButtonGroup();
    g.add(mStaticRadio);
    g.add(mPropertyRadio);
    mStaticRadio.setSelected(true);
    row(0, new DevLabel(DevApp.getResourceString("pccTrackingRuleOperatorLabel")), mOperator);
    row(1, mStaticRadio, mStaticValue);
    row(2, mPropertyRadio, mModifierProperty);
    row(3, new DevLabel(DevApp.getResourceString("pccTrackingActionToPersonLabel")), mModifiedProperty);
    // Every control reports through ruleChanged; the text field reports each insertion and
    // removal, so each keystroke updates the action.
    ActionListener changed = e -> ruleChanged();
    mOperator.addActionListener(changed);
    mStaticRadio.addActionListener(changed);
    mPropertyRadio.addActionListener(changed);
    mModifierProperty.addActionListener(changed);
    mModifiedProperty.addActionListener(changed);
    mStaticValue.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { ruleChanged(); }
      public void removeUpdate(DocumentEvent e) { ruleChanged(); }
      public void changedUpdate(DocumentEvent e) { ruleChanged(); }
    });
  }

  /**
   * The label goes first in the row and the field in column 1, where it takes the spare width.
   * Reusing c after add works because GridBagLayout keeps its own copy of the constraints.
   */
  void row(int pRow, Component pLabel, Component pField) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridy = pRow;
    c.insets = new Insets(2, 4, 2, 4);
    c.anchor = GridBagConstraints.WEST;
    add(pLabel, c);
    c.gridx = 1;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(pField, c);
  }

  /** Adds a listener told of every change to the action. */
  public void addSensorRuleUpdateListener(SensorRuleUpdateListener pListener) {
    // contains uses equals, so adding a listener already present is ignored.
    if (!mListeners.contains(pListener)) mListeners.addElement(pListener);
  }

  /** Removes a listener. */
  public void removeSensorRuleUpdateListener(SensorRuleUpdateListener pListener) { mListeners.removeElement(pListener); }

  /**
   * Shows the attributes of a sensor: those of its event subject as values, those of the person
   * as targets.
   */
  public void initialize(SensorTreeObject pSensor) {
    mSensor = pSensor;
    // removeAllItems and addItem fire action events; the flag keeps ruleChanged from treating them
    // as edits.
    mSettingUp = true;
    try {
      mModifierProperty.removeAllItems();
      mModifiedProperty.removeAllItems();
      DynamicBeanInfo[] infos = (pSensor == null) ? null : pSensor.getDynamicBeanInfos();
      for (int i = 0; infos != null && i < infos.length; i++) {
        String prefix = pSensor.getBeanInfoPrefix(infos[i]);
        // Profile attributes are not offered as values; the person's attributes appear only as
        // targets, taken from the repository client's profile bean info.
        if (PROFILE_PREFIX.equals(prefix)) continue;
        for (Choice c : choices(infos[i], prefix)) mModifierProperty.addItem(c);
      }
      DynamicBeanInfo profile = (mRepositoryClient == null) ? null : mRepositoryClient.getProfileBeanInfo();
      if (profile != null) for (Choice c : choices(profile, PROFILE_PREFIX)) mModifiedProperty.addItem(c);
    } finally {
      mSettingUp = false;
    }
    // Ends with an empty form; the first edit then creates a new action for this sensor.
    setAction(null);
  }

  /** The choices of a bean's properties, paths prefixed. */
  static List<Choice> choices(DynamicBeanInfo pInfo, String pPrefix) {
    List<Choice> l = new ArrayList<>();
    String[] names = pInfo.getPropertyNames();
    for (int i = 0; names != null && i < names.length; i++) {
      DynamicPropertyDescriptor pd = pInfo.getPropertyDescriptor(names[i]);
      // Falls back to the property name when there is no descriptor or display name; a null prefix
      // leaves the bare name as the path.
      String text = (pd != null && pd.getDisplayName() != null) ? pd.getDisplayName() : names[i];
      l.add(new Choice((pPrefix == null ? "" : pPrefix) + names[i], text));
    }
    return l;
  }

  /** The action shown, or null. */
  public SensorActionObject getAction() { return mAction; }

  /** Shows an action (null clears the panel). */
  public void setAction(SensorActionObject pAction) {
    mAction = pAction;
    mSettingUp = true;
    try {
      ConfigurableAction a = (pAction == null) ? null : pAction.getAction();
      mOperator.setSelectedItem(pAction == null ? SensorActionDisplayObject.getDefaultDisplayOperator()
          : SensorActionDisplayObject.getDisplayOperator(pAction));
      // An action that names a modifier property is shown as by-property, any other as a static
      // value; both radios are set explicitly.
      boolean byProperty = a != null && a.getModifierPropertyName() != null;
      mPropertyRadio.setSelected(byProperty);
      mStaticRadio.setSelected(!byProperty);
      mStaticValue.setText((a == null || a.getModifierStaticValue() == null) ? "" : a.getModifierStaticValue());
      select(mModifierProperty, a == null ? null : a.getModifierPropertyName());
      select(mModifiedProperty, a == null ? null : a.getModifiedPropertyName());
      updateEnabledState();
    } finally {
      mSettingUp = false;
    }
  }

  static void select(JComboBox pBox, String pPath) {
    // Cleared first, so a path with no match leaves nothing selected.
    pBox.setSelectedIndex(-1);
    for (int i = 0; pPath != null && i < pBox.getItemCount(); i++) {
      Choice c = (Choice) pBox.getItemAt(i);
      // The first choice whose path equals pPath or ends with "." plus pPath wins: a stored "age"
      // selects a choice with path "x.age".
      if (c.mPath.equals(pPath) || c.mPath.endsWith("." + pPath)) { pBox.setSelectedIndex(i); return; }
    }
  }

  public void setEnabled(boolean pEnabled) {
    super.setEnabled(pEnabled);
    // Children are switched first, then updateEnabledState disables again the value control that
    // the radio does not pick.
    for (Component c : getComponents()) c.setEnabled(pEnabled);
    updateEnabledState();
  }

  void updateEnabledState() {
    boolean on = isEnabled();
    // Only the selected radio's value control is editable, and neither is while the panel is
    // disabled.
    mStaticValue.setEnabled(on && mStaticRadio.isSelected());
    mModifierProperty.setEnabled(on && mPropertyRadio.isSelected());
  }

  /** Writes the controls into the action (creating one when none is shown) and tells the listeners. */
  void ruleChanged() {
    if (mSettingUp) return;
    updateEnabledState();
    boolean created = false;
    if (mAction == null) {
      // With no action and no sensor the change is dropped; otherwise a new action is made and the
      // event marks it as created.
      if (mSensor == null) return;
      mAction = new SensorActionObject();
      created = true;
    }
    ConfigurableAction a = mAction.getAction();
    SensorActionDisplayObject.setDisplayOperator(mAction, (String) mOperator.getSelectedItem());
    if (mPropertyRadio.isSelected()) {
      Choice c = (Choice) mModifierProperty.getSelectedItem();
      // Only one value source is kept: choosing a property clears the static value and vice versa,
      // and empty text is stored as null.
      a.setModifierPropertyName(c == null ? null : c.mPath);
      a.setModifierStaticValue(null);
    } else {
      String v = mStaticValue.getText();
      a.setModifierPropertyName(null);
      a.setModifierStaticValue(v.length() == 0 ? null : v);
    }
    Choice t = (Choice) mModifiedProperty.getSelectedItem();
    a.setModifiedPropertyName(t == null ? null : t.mPath);
    SensorRuleUpdateEvent e = new SensorRuleUpdateEvent(this, mAction, created);
    // Iterates a copy, so a listener may add or remove listeners while being notified.
    for (Object l : mListeners.toArray()) ((SensorRuleUpdateListener) l).sensorRuleUpdated(e);
  }
}
