// Stand-in for the desktop client framework's task hub: the main window's navigation.
package atg.ui.hub;

import atg.ui.common.menu.ItemList;

/** The navigation menu of the main window and its history. */
public class HubMenu {
  private final ItemList mRoot;
  private final HubNavigator mNavigator;

  HubMenu(ItemList pRoot, HubNavigator pNavigator) {
    mRoot = pRoot;
    mNavigator = pNavigator;
  }

  /** The navigation menu. */
  public ItemList getRootItemList() { return mRoot; }

  /** The history of shown tasks. */
  public HubNavigator getHubNavigator() { return mNavigator; }
}
