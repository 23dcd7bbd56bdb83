// Stand-in for the platform's content repository API: anything with a path in a folder tree.
package atg.repository.content;

/** Something (item or folder) with a path in a folder tree. */
public interface FolderItem {
  /** Returns the path. */
  String getItemPath();
}
