package atg.ui.repository;

import atg.repository.RepositoryException;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryNode;

/**
 * A folder tree over the generic folders of a repository (a repository whose folder items are
 * ordinary items): the repository at the root, its root folders under it.
 */
public class RepositoryGenericFolderTree extends RepositoryFolderTree {
  static final long serialVersionUID = 1L;

  /** A tree to be given a project model later. */
  public RepositoryGenericFolderTree() { this(null); }

  /** A tree on a project model. */
  public RepositoryGenericFolderTree(ProjectModel pModel) { super(pModel); }

  protected RepositoryDisplayNode createRoot() {
    RepositoryNode n = mRepositoryClient.getRepository(mRepositoryName);
    // If the client has no node for the name, one is made from the name alone, so the tree still
    // has a root.
    return (n != null) ? n : new RepositoryNode(mRepositoryName, mRepositoryName);
  }

  protected RepositoryDisplayNode[] listChildren(RepositoryDisplayNode pNode) {
    // Only the root is a RepositoryNode. Its children are the root generic folders, and deeper
    // levels use the folder listing.
    if (pNode instanceof RepositoryNode) {
      try {
        RepositoryItemNode[] roots = mRepositoryClient.getRootGenericFolders(mRepositoryName);
        return roots;
      } catch (RepositoryException e) {
        // A failed read leaves the root with no children. It is not read again until the tree is
        // rebuilt.
        System.err.println(e);
        return null;
      }
    }
    return super.listChildren(pNode);
  }
}
