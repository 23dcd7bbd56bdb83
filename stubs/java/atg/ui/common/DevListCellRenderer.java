// Stand-in for the desktop client framework: a list renderer with a fixed icon.
package atg.ui.common;

import java.awt.Component;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.DefaultListCellRenderer;

/** Renders list entries as text, with an icon when one is set. */
public class DevListCellRenderer extends DefaultListCellRenderer {
  private Icon mIcon;

  /** Sets the icon shown on every entry. */
  public void setIcon(Icon pIcon) {
    mIcon = pIcon;
    super.setIcon(pIcon);
  }

  public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pSelected, boolean pFocus) {
    super.getListCellRendererComponent(pList, pValue, pIndex, pSelected, pFocus);
    if (mIcon != null) super.setIcon(mIcon);
    return this;
  }
}
