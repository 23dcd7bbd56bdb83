// Stand-in for the desktop client framework: the navigation menu being assembled, and the
// actions that open tasks.
package atg.ui.common;

import atg.ui.common.menu.ItemList;
import java.util.Map;

/** Holds the navigation menu and answers actions by key (task keys and action-set keys). */
public class MenuFactory {
  private final ItemList mRoot;
  private final Map<String, DevAction> mActions;

  /** A factory over a root list and its actions by key. */
  public MenuFactory(ItemList pRoot, Map<String, DevAction> pActions) {
    mRoot = pRoot;
    mActions = pActions;
  }

  /** The navigation menu's root. */
  public ItemList getRootItemList() { return mRoot; }

  /** The action of a key (e.g. the one that opens a task). */
  public DevAction getActionForKey(String pKey) throws MenuKeyNotFoundException {
    DevAction a = mActions.get(pKey);
    if (a == null) throw new MenuKeyNotFoundException(pKey);
    return a;
  }
}
