// Stand-in for the desktop client framework's menu model: the text-only action of a menu.
package atg.ui.common.menu;

import atg.ui.common.DevAction;
import java.awt.event.ActionEvent;

/** An action that only carries a menu's text (from the resource of its key). */
public class NamedAction extends DevAction {
  /** Creates the action for a key. */
  public NamedAction(String pKey) { super(pKey); }
  public void actionPerformed(ActionEvent pEvent) {}
}
