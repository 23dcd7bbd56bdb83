// Stand-in for the desktop client framework: shows the pop-up menus of PopupAdapters.
package atg.ui.common;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/** Listens to a component's mouse and shows the adapters' menus. */
abstract class PopupSupport extends MouseAdapter {
  private final JComponent mComponent;
  private final List<PopupAdapter> mAdapters = new ArrayList<>();

  PopupSupport(JComponent pComponent) {
    mComponent = pComponent;
    pComponent.addMouseListener(this);
  }

  void add(PopupAdapter pAdapter) { if (pAdapter != null) mAdapters.add(pAdapter); }
  void remove(PopupAdapter pAdapter) { mAdapters.remove(pAdapter); }

  /** The object under the mouse (selecting it), or null. */
  abstract Object objectAt(MouseEvent e);

  public void mousePressed(MouseEvent e) { if (e.isPopupTrigger()) popup(e); }
  public void mouseReleased(MouseEvent e) { if (e.isPopupTrigger()) popup(e); }

  public void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2 || mAdapters.isEmpty() || e.isPopupTrigger()) return;
    Object o = objectAt(e);
    for (PopupAdapter a : mAdapters) {
      Action d = a.getDefaultAction(o);
      if (d != null && d.isEnabled()) { d.actionPerformed(new ActionEvent(mComponent, ActionEvent.ACTION_PERFORMED, null)); return; }
    }
  }

  void popup(MouseEvent e) {
    if (mAdapters.isEmpty()) return;
    Object o = objectAt(e);
    JPopupMenu menu = new JPopupMenu();
    for (PopupAdapter a : mAdapters) {
      Action[] actions = a.getActions(o);
      if (actions == null) continue;
      if (menu.getComponentCount() > 0) menu.addSeparator();
      for (Action act : actions) {
        if (act == null) { menu.addSeparator(); continue; }
        if (act instanceof DevAction) ((DevAction) act).onShow();
        else {
          try { act.getClass().getMethod("onShow").invoke(act); } catch (ReflectiveOperationException ex) { /* no hook */ }
        }
        menu.add(act);
      }
    }
    if (menu.getComponentCount() > 0) menu.show(mComponent, e.getX(), e.getY());
  }
}
