package atg.ui.repository;

import atg.ui.repository.model.RepositoryDisplayNode;

/** Draws a view (item type) node of the repository trees. */
public class ReposViewTreeCellRenderer extends RepositoryTreeCellRenderer {
  static final long serialVersionUID = 1L;

  /**
   * Every view node gets the same icon key from the repository resources.
   */
  protected String getIconKey(RepositoryDisplayNode pNode) { return RepositoryResources.getString("viewIcon"); }
}
