// Stand-in for the desktop client framework: a combo renderer whose entries show their full text
// as a tool tip.
package atg.ui.common;

import java.awt.Component;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/** Shows each entry's text as its tool tip (useful when the box is narrow). */
public class ToolTipComboBoxRenderer extends BasicComboBoxRenderer {
  public Component getListCellRendererComponent(JList pList, Object pValue, int pIndex, boolean pSelected, boolean pFocus) {
    Component c = super.getListCellRendererComponent(pList, pValue, pIndex, pSelected, pFocus);
    if (pSelected && pIndex >= 0 && pValue != null) pList.setToolTipText(pValue.toString());
    return c;
  }
}
