// Stand-in for the desktop client framework: a combo box.
package atg.ui.common;

import java.util.Vector;
import javax.swing.JComboBox;

/** A combo box in the default font. */
public class DevComboBox extends JComboBox {
  /** An empty combo box. */
  public DevComboBox() { setFont(FontUtilities.getDefaultFont()); }
  /** A combo box of items. */
  public DevComboBox(Object[] pItems) { super(pItems); setFont(FontUtilities.getDefaultFont()); }
  /** A combo box of items. */
  public DevComboBox(Vector pItems) { super(pItems); setFont(FontUtilities.getDefaultFont()); }
  /** The selected item as text, or null. */
  public String getSelectedString() {
    Object o = getSelectedItem();
    return (o == null) ? null : o.toString();
  }
}
