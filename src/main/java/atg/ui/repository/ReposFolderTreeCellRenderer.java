package atg.ui.repository;

import atg.ui.repository.model.RepositoryDisplayNode;

/** Draws a folder node of the repository trees. */
public class ReposFolderTreeCellRenderer extends RepositoryTreeCellRenderer {
  static final long serialVersionUID = 1L;

  /**
   * Every folder node gets the same icon key from the repository resources.
   */
  protected String getIconKey(RepositoryDisplayNode pNode) { return RepositoryResources.getString("folderIcon"); }
}
