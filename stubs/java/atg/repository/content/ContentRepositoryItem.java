// Stand-in for the platform's content repository API: an item that lies in a folder tree.
package atg.repository.content;

import atg.repository.RepositoryItem;

/** An item with a path in a folder tree. */
public interface ContentRepositoryItem extends RepositoryItem, FolderItem {
  /** Returns the ids of the folders above the item, root first. */
  String[] getAncestorFolderIds();
}
