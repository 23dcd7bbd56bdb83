// Stand-in for the desktop client framework's user directory picker: a principal the picker returns.
package atg.ui.userdirectory.picker.model;

/** A picked principal: name, tree path and primary key. */
public interface UserDirectoryItem {
  /** The name. */
  String getName();
  /** The path in the directory tree. */
  String getPath();
  /** The principal's primary key. */
  Object getPrimaryKey();
}
