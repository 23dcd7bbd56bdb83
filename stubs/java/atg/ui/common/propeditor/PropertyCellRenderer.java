// Stand-in for the desktop client framework's property editors: draws property values.
package atg.ui.common.propeditor;

import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.Array;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Draws values as text; null shows the null tag (italic). */
public class PropertyCellRenderer extends DefaultTableCellRenderer {
  private String mNullTag = "";

  /** A renderer. */
  public PropertyCellRenderer() {}

  /** Sets the text shown for null. */
  public void setNullTag(String pTag) { mNullTag = (pTag == null) ? "" : pTag; }

  public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pSelected, boolean pFocus, int pRow, int pColumn) {
    super.getTableCellRendererComponent(pTable, pValue, pSelected, pFocus, pRow, pColumn);
    setIcon(null);
    if (pValue == null) {
      setText(mNullTag);
      setFont(pTable.getFont().deriveFont(Font.ITALIC));
    } else {
      setFont(pTable.getFont());
      if (pValue.getClass().isArray()) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Array.getLength(pValue); i++) sb.append(i > 0 ? ", " : "").append(Array.get(pValue, i));
        setText(sb.toString());
      }
    }
    return this;
  }
}
