// Stand-in for the desktop client framework: supplies the context menu of a table.
package atg.ui.common;

import javax.swing.Action;

/** A pop-up source for tables: the actions for the cell under the mouse. */
public abstract class TablePopupAdapter extends PopupAdapter {
  /** The menu actions for a cell (null entries are separators), or null for none. */
  public abstract Action[] getActions(int pRow, int pColumn);

  /** Tables ask by cell; this form gives nothing. */
  public Action[] getActions(Object pObject) { return null; }
}
