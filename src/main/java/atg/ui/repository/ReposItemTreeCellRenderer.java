package atg.ui.repository;

import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;

/** Draws an item node of the repository trees, with its item type's icon when it has one. */
public class ReposItemTreeCellRenderer extends RepositoryTreeCellRenderer {
  static final long serialVersionUID = 1L;

  protected String getIconKey(RepositoryDisplayNode pNode) {
    // The item type's own icon wins; other nodes, and items without an icon name, get the shared
    // item icon.
    String icon = (pNode instanceof RepositoryItemNode) ? ((RepositoryItemNode) pNode).getIconName() : null;
    return (icon != null) ? icon : RepositoryResources.getString("itemIcon");
  }
}
