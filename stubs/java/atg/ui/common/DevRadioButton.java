// Stand-in for the desktop client framework: a radio button whose text may be a resource key.
package atg.ui.common;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import javax.swing.JRadioButton;

/** A radio button; text that is a resource key shows the resource. */
public class DevRadioButton extends JRadioButton {
  /** An empty radio button. */
  public DevRadioButton() {}
  /** A radio button with a text or key. */
  public DevRadioButton(String pTextOrKey) { super(DevText.text(pTextOrKey)); }
  /** A radio button with a text or key and its state. */
  public DevRadioButton(String pTextOrKey, boolean pSelected) { super(DevText.text(pTextOrKey), pSelected); }

  /** Shows the button as an underlined tab-like text without the round knob. */
  public void setStyleUnderlined() {
    setIcon(UIUtilities.blankIcon());
    setSelectedIcon(UIUtilities.blankIcon());
    setBorderPainted(false);
    setOpaque(false);
    addItemListener(e -> setFont(getFont().deriveFont(isSelected() ? java.awt.Font.BOLD : java.awt.Font.PLAIN)));
    setFont(getFont().deriveFont(isSelected() ? java.awt.Font.BOLD : java.awt.Font.PLAIN));
  }

  /** Tells the listeners the button is selected (as a click would). */
  public void fireSelectionEvent() {
    setSelected(true);
    fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this, isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
  }
}
