package atg.ui.bizui.ruleeditor;

import atg.core.util.ClassAlias;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.ConstantValue;
import atg.targeting.rules.PropertyRuleNode;
import atg.targeting.rules.RuleNode;
import atg.ui.common.ToolTipComboBoxRenderer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The value panel for displaying a value attribute, such as "2" in the clause
 * "Organization Type equals x y z".  This panel displays differently depending on
 * the nature of the attribute being displayed.
 */
public class AttributeValuePanel
  extends JPanel
  implements ItemListener, FocusListener, KeyListener {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AttributeValuePanel.java#3 $$Change: 1174377 $";

  boolean mSettingUpComponents;
  RELabel mTypeLabel;
  String mTypeString;
  RELabel mNoMatchingTypeLabel;

  //=======================================================================
  SystemObject[] mSystemObjects;

  public SystemObject[] getSystemObjects() {
    return mSystemObjects;
  }

  public void setSystemObjects(SystemObject[] pSystemObjects) {
    mSystemObjects = pSystemObjects;
    setupFromSystemObjects();
  }


  //=======================================================================
  Attribute mAttribute;

  public Attribute getAttribute() {
    return mAttribute;
  }

  public void setAttribute(Attribute pAttribute) {
    mAttribute = pAttribute;
    setupFromAttribute();
  }


  //=======================================================================
  int mComparisonCode;

  public int getComparisonCode() {
    return mComparisonCode;
  }

  public void setComparisonCode(int pComparisonCode) {
    mComparisonCode = pComparisonCode;
    setupFromComparisonCode();
  }


  //=======================================================================
  RuleNode mValueNode;

  public RuleNode getValueNode() {
    return mValueNode;
  }

  public void setValueNode(RuleNode pValueNode) {
    mValueNode = pValueNode;

    setupFromValueNode();
  }


  //=======================================================================
  int mSystemObjectComparisonCode = -1;

  Item[] mEnumeratedValueComboBoxItems;
  boolean mSystemObjectAttributesShowing = false;

  RECardPanel mValueComboBoxCardPanel;
  REComboBox mEditableValueComboBox;
  DelayedActionThread mEditableValueDelayedActionThread;
  REComboBox mEnumeratedValueComboBox;
  REComboBox mCurrentValueComboBox;
  RECardPanel mSystemObjectAttributeComboBoxCardPanel;
  REComboBox mSystemObjectAttributeComboBox;

  //=======================================================================

  Vector mActionListeners = new Vector();

  /**
   * Adds an ActionListener to this component.
   *
   * @param pListener listener to add
   **/
  public synchronized void addActionListener(ActionListener pListener) {
    // A listener that is already registered is not added again, so it never receives the same
    // event twice.
    if (!mActionListeners.contains(pListener)) {
      mActionListeners.addElement(pListener);
    }
  }

  /**
   * Removes an ActionListener from this component.
   *
   * @param pListener listener to remove
   **/
  public synchronized void removeActionListener(ActionListener pListener) {
    // Removing a listener that was never added has no effect.
    mActionListeners.removeElement(pListener);
  }

  /**
   * synchronized accessor for the list of listeners.  Use this in preference
   * to accessing the list directly.
   */
  public synchronized ActionListener[] getActionListeners() {
    ActionListener[] ret = new ActionListener[mActionListeners.size()];
    mActionListeners.copyInto(ret);
    return ret;
  }

  /**
   * Broadcasts an action event to all registered listeners.
   */
  public void broadcastActionPerformed() {
    // Listeners are called on a copied array, outside the lock, so a listener may add or remove
    // listeners while the event is being delivered.
    ActionListener[] listeners = getActionListeners();
    if (listeners.length > 0) {
      ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
      for (int i = 0; i < listeners.length; i++) {
        listeners[i].actionPerformed(event);
      }
    }
  }


  //=======================================================================
  public AttributeValuePanel() {
    init();
  }

  //=======================================================================
  void init() {
    // Components must exist before layout, because layoutComponents sizes and places the fields
    // that createComponents assigns.
    createComponents();
    layoutComponents();
  }


  //=======================================================================
  void createComponents() {
    mValueComboBoxCardPanel = new RECardPanel();

    mEditableValueComboBox = Utils.createREComboBox();
    mEditableValueComboBox.setEditable(true);
    mEditableValueComboBox.addItemListener(this);
    mEditableValueComboBox.getEditor().getEditorComponent().addFocusListener(this);
    mEditableValueComboBox.getEditor().getEditorComponent().addKeyListener(this);

    // Posts an action event from the editor of the editable combo box
    // some time after a key has been released in it.
    mEditableValueDelayedActionThread = new DelayedActionThread(500);
    // Each key release restarts the 500 ms timer. When it fires, an action event is posted from
    // the editor text field, so the value is committed after a pause in typing.
    mEditableValueDelayedActionThread.addActionListener(new ActionListener() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/AttributeValuePanel.java#3 $$Change: 1174377 $";

      public void actionPerformed(ActionEvent pEvent) {
        ((JTextField) mEditableValueComboBox.getEditor().getEditorComponent()).postActionEvent();
      }
    });

    mEnumeratedValueComboBox = Utils.createREComboBox();
    mEnumeratedValueComboBox.addItemListener(this);

    mSystemObjectAttributeComboBoxCardPanel = new RECardPanel();
    mSystemObjectAttributeComboBox = Utils.createREComboBox();
    mSystemObjectAttributeComboBox.setRenderer(new ToolTipComboBoxRenderer());
    mSystemObjectAttributeComboBox.addItemListener(this);
    mTypeLabel = new RELabel();

    mNoMatchingTypeLabel = new RELabel();
  }


  //=======================================================================
  void layoutComponents() {
    mEditableValueComboBox.setFixedSize(RuleStrings.EDITABLE_VALUE_COMBO_BOX_WIDTH, RuleStrings.EDITABLE_VALUE_COMBO_BOX_HEIGHT);
    mEnumeratedValueComboBox.setFixedSize(RuleStrings.ENUMERATED_VALUE_COMBO_BOX_WIDTH, RuleStrings.ENUMERATED_VALUE_COMBO_BOX_HEIGHT);
    mSystemObjectAttributeComboBox.setFixedSize(RuleStrings.SYSTEM_OBJECT_ATTRIBUTE_COMBO_BOX_WIDTH, RuleStrings.SYSTEM_OBJECT_ATTRIBUTE_COMBO_BOX_HEIGHT);

    mValueComboBoxCardPanel.addCards(new JComponent[] {mEditableValueComboBox, mEnumeratedValueComboBox},
                                     new String[] {EDITABLE_CARD, ENUMERATED_CARD});

    JPanel systemObjectPanel = Utils.layoutHorizontal(null, false, true, new Component[] {mSystemObjectAttributeComboBox});
    JPanel cardOffPanel = new JPanel();
    mSystemObjectAttributeComboBoxCardPanel.addCards(new JComponent[] {cardOffPanel, mTypeLabel, systemObjectPanel, mNoMatchingTypeLabel},
        new String[] {CARD_OFF, CARD_DISPLAY_TYPE, CARD_ON, CARD_NO_ATTRIBUTES});

    Utils.layoutHorizontal(this, false, true, new Component[] {mValueComboBoxCardPanel, mSystemObjectAttributeComboBoxCardPanel});
  }

  //=======================================================================
  static final String CARD_OFF = "off";
  static final String CARD_ON = "on";
  static final String CARD_DISPLAY_TYPE = "type";
  static final String CARD_NO_ATTRIBUTES = "noAttributes";

  static final String EDITABLE_CARD = "editable";
  static final String ENUMERATED_CARD = "enumerated";

  //=======================================================================
  public void itemStateChanged(ItemEvent pEvent) {
    // Programmatic changes made while a setup method runs also fire item events. Ignoring them
    // keeps setup from rebuilding the rule node and broadcasting as if the user had made a choice.
    if (mSettingUpComponents) {
      return;
    }

    // A selection change fires a DESELECTED event for the old item and a SELECTED event for the
    // new one. Reacting only to SELECTED handles each change once.
    if (pEvent.getStateChange() != ItemEvent.SELECTED) {
      return;
    }

    Object source = pEvent.getSource();

    if (source == mEnumeratedValueComboBox) {
      notifyEnumeratedValueComboBoxChanged();

    } else if (source == mEditableValueComboBox) {
      notifyEditableValueComboBoxChanged(false);

    } else if (source == mSystemObjectAttributeComboBox) {
      notifySystemObjectAttributeComboBoxChanged();
    }
  }

  /**
   * Called when the editor of the editable value combo box gains focus.
   */
  public void focusGained(FocusEvent pEvent) {
    if (mSettingUpComponents) {
      return;
    }

    Object source = pEvent.getSource();
    // Focus and key listeners are attached to the editor component, not to the combo box, so the
    // source is compared with the editor.
    if (source == mEditableValueComboBox.getEditor().getEditorComponent()) {
      // notify unless the editor text is the same as the selected item
      String text = ((JTextField) mEditableValueComboBox.getEditor().getEditorComponent()).getText();
      Item item = mEditableValueComboBox.getSelectedItemObject();
      // If the editor already shows the selected item's text, gaining focus changes nothing and no
      // event is sent. Empty text, or no selection, always counts as a change.
      if (text == null || text.length() == 0 || item == null || !text.equals(item.toString())) {
        notifyEditableValueComboBoxEditorGainedFocus();
      }
    }
  }

  public void focusLost(FocusEvent pEvent) {
    if (mSettingUpComponents) {
      return;
    }

    Object source = pEvent.getSource();
    if (source == mEditableValueComboBox.getEditor().getEditorComponent()) {
      notifyEditableValueComboBoxEditorLostFocus();
    }
  }

  //=======================================================================
  public void keyPressed(KeyEvent pEvent) {
  }

  //=======================================================================
  public void keyTyped(KeyEvent pEvent) {
  }

  //=======================================================================
  /**
   * Enter in the editable combo box's editor commits the value; any other
   * key starts the delayed action timer.
   */
  public void keyReleased(KeyEvent pEvent) {
    if (mSettingUpComponents) {
      return;
    }

    Object source = pEvent.getSource();
    if (source == mEditableValueComboBox.getEditor().getEditorComponent()) {
      // Enter commits right away and reports bad input to the enclosing component. Any other key
      // only restarts the delayed timer, so half-typed values are not reported.
      if (pEvent.getKeyCode() == KeyEvent.VK_ENTER) {
        notifyEditableValueComboBoxChanged(true);
      } else {
        notifyEditableValueComboBoxEditorKeyReleased();
      }
    }
  }


  //=======================================================================
  void notifyEditableValueComboBoxEditorKeyReleased() {
    mEditableValueDelayedActionThread.startTimer();
  }


  //=======================================================================
  void notifyEditableValueComboBoxEditorLostFocus() {
  }


  //=======================================================================
  void notifyEditableValueComboBoxEditorGainedFocus() {
    // The previous flag value is saved and restored rather than reset to false. Setup methods call
    // each other (for example, setupFromValueNode calls setupSystemObjectAttributes), and an inner
    // call must not clear the guard while the outer call is still running. The same pattern is
    // used in every setup method below.
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try {
      // if a system object is selected, clear the selection and its
      // attribute display before recalculating
      SystemObject sysobj = mEditableValueComboBox.getSelectedSystemObject();
      
      // Typing into the editor replaces a chosen system object. The selection and its attribute
      // card are cleared first, so recalculateRuleNode builds a constant from the typed text
      // instead of a property reference.
      if (sysobj != null) {
        mEditableValueComboBox.setSelectedItem(null);
        setupSystemObjectAttributes(null, null);
        Utils.revalidate(this);
      }

      try {
        recalculateRuleNode();
        broadcastActionPerformed();
      } catch (IllegalArgumentException exc) {
        // if this is called, we're probably in the middle of typing ... the
        // value will probably become legal at some point.  Until then,
        // don't do anything and ignore the event.
      }

    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }

  //=======================================================================
  void notifyEnumeratedValueComboBoxChanged() {
    // The attribute card is rebuilt for the new choice before the rule node is recalculated.
    // recalculateRuleNode reads mSystemObjectAttributesShowing and the attribute combo box, which
    // this call sets.
    SystemObject sysobj = mEnumeratedValueComboBox.getSelectedSystemObject();
    setupSystemObjectAttributes(sysobj, null);
    Utils.revalidate(this);

    // A bad value leaves mValueNode unchanged and nothing is broadcast, so listeners only ever see
    // a node that parsed.
    try {
      recalculateRuleNode();
      broadcastActionPerformed();
    } catch (IllegalArgumentException exc) {
      // if this is called, we're probably in the middle of typing ... the
      // value will probably become legal at some point.  Until then,
      // don't do anything and ignore the event.
    }
  }

  //=======================================================================
  /**
   * Note that this is propagated from the KeyEvent in keyReleased only
   * for the Enter key.  It also happens when an item is selected from
   * the pulldown.
   *
   * @param pNotifyIllegalArgs if true, will inform the enclosing
   *   component of IllegalArguments
   */
  void notifyEditableValueComboBoxChanged(boolean pNotifyIllegalArgs) {
    SystemObject sysobj = mEditableValueComboBox.getSelectedSystemObject();
    setupSystemObjectAttributes(sysobj, null);
    Utils.revalidate(this);

    try {
      // The flag only reaches the last branch of recalculateRuleNode, where the typed string is
      // parsed. Only there is this panel handed over for reporting.
      recalculateRuleNode(pNotifyIllegalArgs);
      broadcastActionPerformed();
    } catch (IllegalArgumentException exc) {
      // if this is called, we're probably in the middle of typing ... the
      // value will probably become legal at some point.  Until then,
      // don't do anything and ignore the event.
    }
  }

  //=======================================================================
  void notifySystemObjectAttributeComboBoxChanged() {
    try {
      recalculateRuleNode();
      broadcastActionPerformed();
    } catch (IllegalArgumentException exc) {
      // if this is called, we're probably in the middle of typing ... the
      // value will probably become legal at some point.  Until then,
      // don't do anything and ignore the event.
    }
  }


  //=======================================================================
  void setupFromSystemObjects() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try {
      // Both caches are cleared before their getters run. The enumerated list embeds the system
      // object items, so it must be rebuilt whenever the system objects change.
      mSystemObjectItems = null;
      mEditableValueComboBox.setItems(getSystemObjectItems());
      // The placeholder has a null value, so recalculateRuleNode turns it into a
      // ConstantRuleNode(null) if it is still selected.
      mEditableValueComboBox.reallySetSelectedItem(new Item(null, RuleStrings.CHOOSE_A_VALUE));

      mEnumeratedValueComboBoxItems = null;
      mEnumeratedValueComboBox.setItems(getEnumeratedValueComboBoxItems());
      mEnumeratedValueComboBox.reallySetSelectedItem(new Item(null, RuleStrings.CHOOSE_A_VALUE));

      Utils.revalidate(this);

    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }


  //=======================================================================
  void setupFromAttribute() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try {
      mEnumeratedValueComboBoxItems = null;
      mEnumeratedValueComboBox.setItems(getEnumeratedValueComboBoxItems());
      mEnumeratedValueComboBox.reallySetSelectedItem(new Item(null, RuleStrings.CHOOSE_A_VALUE));

      // Enumerated means boolean, or having an allowed-values list. Such attributes get the
      // non-editable list, and all others get the free-text box.
      mValueComboBoxCardPanel.setSelectedCard(isEnumeratedAttribute(getAttribute()) ? ENUMERATED_CARD : EDITABLE_CARD);
      // mCurrentValueComboBox mirrors the card chosen here. recalculateRuleNode and
      // setupFromValueNode read it, because the card panel itself does not say which card is
      // showing.
      mCurrentValueComboBox = isEnumeratedAttribute(getAttribute()) ? mEnumeratedValueComboBox : mEditableValueComboBox;

      Utils.revalidate(this);

    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }


  //=======================================================================
  void setupFromComparisonCode() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try {
      Utils.revalidate(this);

    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }


  //=======================================================================
  void setupFromValueNode() {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try {
      if (getValueNode() instanceof ConstantRuleNode) {
        Object value = null;

        ConstantRuleNode node = (ConstantRuleNode) getValueNode();

        if (node != null) {
          ConstantValue cvalue = node.getValue();
          if (cvalue != null) {
            // An array value takes precedence, and the string value is used only when there is no
            // array.
            value = cvalue.getArrayValue();

            if (value == null) {
              value = cvalue.getStringValue();
            }
          }
        }

        // When setAttribute has not run yet, mCurrentValueComboBox is null and neither box is
        // updated. Only the attribute card is reset.
        if (mCurrentValueComboBox == mEnumeratedValueComboBox) {
          mEnumeratedValueComboBox.selectValue(value, new Item(null, RuleStrings.CHOOSE_A_VALUE));
        } else if (mCurrentValueComboBox == mEditableValueComboBox) {
          String displayValue = Utils.convertConstantValueToString(value);
          mEditableValueComboBox.reallySetSelectedItem(displayValue);
        }

        setupSystemObjectAttributes(null, null);

      } else if (getValueNode() instanceof PropertyRuleNode) {

        // If the user was typing in the value editor when the node became a property reference,
        // focus moves to the attribute combo box so the next step is to pick an attribute.
        if (mCurrentValueComboBox != null && mCurrentValueComboBox.isEditorFocused()) {
          // requestFocus is enabled first so that the focus request is honoured.
          mSystemObjectAttributeComboBox.setRequestFocusEnabled(true);
          mSystemObjectAttributeComboBox.requestFocus();
        }

        PropertyRuleNode node = (PropertyRuleNode) getValueNode();
        String componentName = node.getObjectName();
        String propertyName = node.getPropertyName();

        SystemObject systemObject = Utils.getSystemObjectByName(getSystemObjects(), componentName);
        
        // If no system object matches the node's object name, the value box keeps its current
        // selection. The attribute card is then set up with a null object.
        if (mCurrentValueComboBox != null && systemObject != null) {
          mCurrentValueComboBox.selectSystemObjectComponentName(systemObject.getComponentName(), new Item(null, RuleStrings.CHOOSE_A_VALUE));
        }

        setupSystemObjectAttributes(systemObject, propertyName);
      }

      Utils.revalidate(this);

    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }


  //=======================================================================
  /**
   * @param pSystemObject if non-null, will display the attributes of this
   *   system object that match mAttribute.  If null and mAttribute is a
   *   non-enumerated attribute, will display a hint as to what type of
   *   thing the user should select
   * @param pPropertyName the name of the attribute to select
   */
  void setupSystemObjectAttributes(SystemObject pSystemObject, String pPropertyName) {
    boolean oldSettingUpComponents = mSettingUpComponents;
    mSettingUpComponents = true;

    try {
      // CARD_ON is only the default. Each branch below picks the card explicitly.
      String systemObjectAttributeComboBoxCardPanelValue = CARD_ON;

      if (pSystemObject != null) {
        systemObjectAttributeComboBoxCardPanelValue = CARD_ON;
        mSystemObjectAttributesShowing = true;

        Item[] attrItems = getAttributeItems(pSystemObject.getAttributes());

        // If a system object has no attribute that matches the current type and multiplicity, a
        // message naming the type is shown instead of an empty list. The attribute combo box is
        // then not treated as showing, so recalculateRuleNode uses a null property name.
        if (attrItems.length == 0) {
          systemObjectAttributeComboBoxCardPanelValue = CARD_NO_ATTRIBUTES;
          mSystemObjectAttributesShowing = false;

          mNoMatchingTypeLabel.setText(MessageFormat.format(RuleStrings.NO_MATCHING_ATTRIBUTES, getCurrentTypeAsString()));
        } else {
          mSystemObjectAttributeComboBox.setItems(attrItems);
          mSystemObjectAttributeComboBox.selectAttributeName(pPropertyName, RuleStrings.CHOOSE_AN_ATTRIBUTE);
        }

      } else if (mAttribute != null && !isEnumeratedAttribute(mAttribute)){
        systemObjectAttributeComboBoxCardPanelValue = CARD_DISPLAY_TYPE;

        String typeString = getCurrentTypeAsString();

        // The label and editability are updated only when the type string changes, so repeated
        // calls for the same attribute do nothing here.
        if (!typeString.equals(mTypeString)) {
          mTypeString = typeString;

          // For "RepositoryItem" the editable box is made read-only, so such values can only be
          // chosen from the list, not typed.
          if (mTypeString.equals("RepositoryItem")) {
            mEditableValueComboBox.setEditable(false);
            mTypeLabel.setText(MessageFormat.format(RuleStrings.SELECT_ITEM_LABEL, mTypeString));
          } else {
            mEditableValueComboBox.setEditable(true);
            mTypeLabel.setText(MessageFormat.format(RuleStrings.DISPLAY_TYPE_LABEL, mTypeString));
          }
        }

      } else {
        systemObjectAttributeComboBoxCardPanelValue = CARD_OFF;
      }

      mSystemObjectAttributeComboBoxCardPanel.setSelectedCard(systemObjectAttributeComboBoxCardPanelValue);

    } finally {
      mSettingUpComponents = oldSettingUpComponents;
    }
  }


  //=======================================================================
  String getCurrentTypeAsString() {
    // With no attribute, the empty string is returned. This keeps the format calls and the equals
    // check against mTypeString free of null.
    if (mAttribute == null) {
      return "";
    }

    Class type = mAttribute.getType();

    // All number classes share one label, RuleStrings.NUMBER_TYPE, instead of their own class
    // names.
    if (Utils.isNumberClass(type)) {
      return RuleStrings.NUMBER_TYPE;
    } else {
      String typeString = ClassAlias.encodeClassName(type);

      // Only the simple name is shown, for example "java.lang.String" becomes "String". A name
      // with no dot is returned unchanged.
      int index = typeString.lastIndexOf('.');
      if (index != -1) {
        return typeString.substring(index + 1);
      } else {
        return typeString;
      }
    }
  }


  //=======================================================================
  Item[] mSystemObjectItems;
  Item[] getSystemObjectItems() {
    // This list is built once and cached until setupFromSystemObjects clears it. Each entry holds
    // the SystemObject itself as its value, which is how recalculateRuleNode tells these entries
    // from constants.
    if (mSystemObjectItems == null) {
      Vector v = new Vector();

      SystemObject[] systemObjects = getSystemObjects();

      // A null system object array gives an empty list rather than an exception.
      for (int i = 0; systemObjects != null && i < systemObjects.length; i++) {
        SystemObject obj = systemObjects[i];
        
        String name = MessageFormat.format(RuleStrings.OBJECT_WITH_ATTRIBUTES, obj.getDisplayName());

        v.addElement(new Item(obj, name));
      }

      mSystemObjectItems = new Item[v.size()];
      v.copyInto(mSystemObjectItems);
    }

    return mSystemObjectItems;
  }

  //=======================================================================
  Item[] getEnumeratedValueComboBoxItems() {
    if (mEnumeratedValueComboBoxItems == null) {
      Vector v = new Vector();

      Item[] sysObjItems = getSystemObjectItems();
      boolean needSeparator = false;

      Attribute att = getAttribute();
      if (att != null) {
        // Boolean values are stored as the strings "true" and "false". That way
        // recalculateRuleNode's String branch parses them like any other constant.
        if (att.getType() == Boolean.TYPE || att.getType() == Boolean.class) {
          v.addElement(new Item(Boolean.TRUE.toString(), RuleStrings.TRUE));
          v.addElement(new Item(Boolean.FALSE.toString(), RuleStrings.FALSE));

          needSeparator = true;

        } else {
          String[] allowedValues = att.getAllowedValues();

          if (allowedValues != null) {
            int i;
            for (i = 0; i < allowedValues.length; i++) {
              v.addElement(new Item(allowedValues[i], allowedValues[i]));
            }

            // A separator is needed only if at least one allowed value was added. An empty
            // allowed-values array adds none.
            if (i > 0) {
              needSeparator = true;
            }
          }
        }

        // The separator is not added when there is one system object or none.
        if (needSeparator && sysObjItems.length > 1) {
          // if we will need a separator, and we'll have a separator and
          // more than one syobj (so the number of items will be > 1)
          v.addElement(new Item(null, RuleStrings.COMBO_BOX_SEPARATOR));
        }
      }

      // System object items always come after the constants and the separator, so an attribute
      // with no attribute value lists only system objects.
      for (int i = 0; i < sysObjItems.length; i++) {
        v.addElement(sysObjItems[i]);
      }

      mEnumeratedValueComboBoxItems = new Item[v.size()];
      v.copyInto(mEnumeratedValueComboBoxItems);
    }

    return mEnumeratedValueComboBoxItems;
  }

  //=======================================================================
  boolean isEnumeratedAttribute(Attribute pAttribute) {
    // A non-null allowed-values array marks an attribute as enumerated even when the array is
    // empty.
    return pAttribute != null && (pAttribute.getType() == Boolean.TYPE || pAttribute.getType() == Boolean.class || pAttribute.getAllowedValues() != null);
  }


  //=======================================================================
  // The attribute items are cached for the last attributes, current
  // attribute and comparison code.
  Item[] mSystemObjectAttributeItems;
  Attribute[] mSystemObjectAttributes;
  Attribute mSystemObjectAttribute;
  Item[] getAttributeItems(Attribute[] pAttributes) {
    // The cache is compared by reference, not content. A new array with the same attributes is
    // rebuilt, and a mutated array that is the same object is not.
    if (mSystemObjectAttributes == pAttributes &&
        mSystemObjectAttribute == getAttribute() &&
        mSystemObjectComparisonCode == getComparisonCode()) {
      return mSystemObjectAttributeItems;
    }

    int len = pAttributes == null ? 0 : pAttributes.length;
    Vector v = new Vector();

    Attribute attribute = getAttribute();

    // Array-style comparisons list only multi-valued attributes, and all other comparisons list
    // only single-valued ones.
    boolean shouldBeMulti = Utils.isArrayComparisonType(getComparisonCode());

    if (attribute != null) {
      for (int i = 0; i < len; i++) {
        Attribute attr = pAttributes[i];
        // An attribute is kept only if its type matches the current attribute and its multiplicity
        // matches the comparison. With no current attribute, the list is empty.
        if (!Utils.isMatchingClass(attribute.getType(), attr.getType()) ||
            shouldBeMulti != attr.isMultiValued()) {
          continue;
        }

        Item item = new Item(attr, attr.getDisplayName());
        v.addElement(item);
      }
    }

    Item[] ret = new Item[v.size()];
    v.copyInto(ret);

    // The cache keys are stored together with the result, so the next call with the same array,
    // attribute and comparison code returns this same array.
    mSystemObjectAttributeItems = ret;
    mSystemObjectAttributes = pAttributes;
    mSystemObjectAttribute = attribute;
    mSystemObjectComparisonCode = getComparisonCode();

    return ret;
  }

  //=======================================================================
  /**
   * Throws IllegalArgumentException if value is bad.
   */
  public void recalculateRuleNode()
    throws IllegalArgumentException {

    recalculateRuleNode(false);
  }

  //=======================================================================
  /**
   * Throws IllegalArgumentException if value is bad.
   *
   * @param pNotifyIllegalArgs if true, will inform the enclosing
   *   component of IllegalArguments
   */
  public void recalculateRuleNode(boolean pNotifyIllegalArgs)
    throws IllegalArgumentException {

    // With no current combo box, selectedValue stays null and falls through to the last branch,
    // which parses null as typed input.
    Object selectedValue = null;
    // sometimes it's unspecified which card is selected.  In that case
    // we use the cached mCurrentValueComboBox
    if (mCurrentValueComboBox != null) {
      selectedValue = mCurrentValueComboBox.getSelectedItem();
    }

    // The order of these checks matters. String-valued items (booleans and allowed values) become
    // constants, SystemObject-valued items become property references, and null-valued items (the
    // placeholder or the separator) become an empty constant. Anything that is not an Item is raw
    // editor text.
    if (selectedValue instanceof Item &&
        ((Item) selectedValue).getValue() instanceof String) {

      Object value = ((Item) selectedValue).getValue();

      // this will throw IllegalArgument if value is bad.
      value = Utils.parseConstantValue(value, getComparisonCode(), getAttribute(), null);
      // mValueNode is assigned only after parsing succeeds, so an IllegalArgumentException leaves
      // the previous node in place.
      mValueNode = new ConstantRuleNode(value);

    } else if (selectedValue instanceof Item &&
        ((Item) selectedValue).getValue() instanceof SystemObject) {

      SystemObject obj = (SystemObject) ((Item) selectedValue).getValue();
      String objectName = obj.getName();

      // the attribute combo box only lists attributes of the system object
      // selected in this panel, so its selection belongs to this panel.
      Attribute attribute = mSystemObjectAttributesShowing ? mSystemObjectAttributeComboBox.getSelectedAttribute() : null;
      // With no attribute chosen, the property name is null, and the node still names the object.
      String propertyName = attribute == null ? null : attribute.getName();

      mValueNode = new PropertyRuleNode(objectName, propertyName);

    } else if (selectedValue instanceof Item &&
               ((Item) selectedValue).getValue() == null) {

      mValueNode = new ConstantRuleNode(null);

    } else {
      // a string that the user typed.
      // this will throw IllegalArgument if value is bad.
      // If pNotifyIllegalArgs is true, this panel is passed along so that
      // the bad value can be reported.

      Object value = Utils.parseConstantValue(selectedValue, getComparisonCode(), getAttribute(), pNotifyIllegalArgs ? this : null);
      mValueNode = new ConstantRuleNode(value);
    }
  }

}
