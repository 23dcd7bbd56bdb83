// Stand-in for the desktop client framework's user directory picker: shared constants.
package atg.ui.userdirectory.picker.model;

/** Path and principal type constants. */
public interface UserDirectoryConstants {
  /** Separates the parts of a tree path. */
  String PATH_DELIMITER = "/";
  /** The path of the root role folder. */
  String ROOT_FOLDER_PATH = "/";
  /** Principal type: organizations. */
  String ORGANIZATIONS = "organizations";
  /** Principal type: roles. */
  String ROLES = "roles";
  /** Principal type: users. */
  String INDIVIDUALS = "individuals";
}
