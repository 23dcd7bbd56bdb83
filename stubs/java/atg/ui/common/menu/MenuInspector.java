// Stand-in for the desktop client framework's menu model: modules that adjust the navigation menu.
package atg.ui.common.menu;

import atg.ui.common.MenuFactory;
import atg.ui.common.model.ProjectModel;

/** Called once the navigation menu is assembled, to add or move entries. */
public interface MenuInspector {
  /** Adjusts the menu the factory holds. */
  void inspectMenu(ProjectModel pModel, MenuFactory pFactory);
}
