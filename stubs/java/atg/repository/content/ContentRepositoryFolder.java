// Stand-in for the platform's content repository API: a folder of a content repository.
package atg.repository.content;

/** A folder: its id, path, display name, ancestors and children. */
public interface ContentRepositoryFolder extends FolderItem {
  /** Returns the folder's id. */
  String getFolderId();
  /** Returns the display name. */
  String getItemDisplayName();
  /** Returns the ids of the folders above, root first. */
  String[] getAncestorFolderIds();
  /** Returns the ids of the sub-folders. */
  String[] getChildFolderIds();
  /** Returns the paths of the items directly in the folder. */
  String[] getChildContentPaths();
}
