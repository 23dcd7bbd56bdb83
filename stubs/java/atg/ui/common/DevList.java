// Stand-in for the desktop client framework: a list with pop-up menus and optional drag and drop.
package atg.ui.common;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;
import javax.swing.DropMode;
import javax.swing.JList;
import javax.swing.ListModel;

/** A list in the default font; {@link PopupAdapter}s give it a context menu and a default action. */
public class DevList extends JList {
  private final PopupSupport mPopups = new PopupSupport(this) {
    Object objectAt(MouseEvent e) {
      int i = locationToIndex(e.getPoint());
      if (i < 0 || !getCellBounds(i, i).contains(e.getPoint())) return null;
      if (!isSelectedIndex(i)) setSelectedIndex(i);
      return getModel().getElementAt(i);
    }
  };

  /** An empty list. */
  public DevList() { init(); }
  /** A list over a model. */
  public DevList(ListModel pModel) { super(pModel); init(); }
  /** A list of items. */
  public DevList(Object[] pItems) { super(pItems); init(); }
  /** A list of items. */
  public DevList(Vector pItems) { super(pItems); init(); }
  private void init() { setFont(FontUtilities.getDefaultFont()); }

  /** Adds a pop-up menu source. */
  public void addPopupAdapter(PopupAdapter pAdapter) { mPopups.add(pAdapter); }

  /** Removes a pop-up menu source. */
  public void removePopupAdapter(PopupAdapter pAdapter) { mPopups.remove(pAdapter); }

  /** Turns dragging of selected items on or off. */
  public void allowDnD(boolean pAllow) {
    setDragEnabled(pAllow);
    if (pAllow) setDropMode(DropMode.INSERT);
  }

  private boolean mTypeSearch = true;

  /** Turns type-ahead selection (typing selects the next row starting with the typed text) on or off. */
  public void enableTypeSearch(boolean pEnable) { mTypeSearch = pEnable; }

  /** The next row starting with a prefix, or -1 when type-ahead is off. */
  public int getNextMatch(String pPrefix, int pStart, javax.swing.text.Position.Bias pBias) {
    return mTypeSearch ? super.getNextMatch(pPrefix, pStart, pBias) : -1;
  }

  /** The index under a point, or -1. */
  public int indexAt(Point pPoint) {
    int i = locationToIndex(pPoint);
    return (i >= 0 && getCellBounds(i, i).contains(pPoint)) ? i : -1;
  }
}
