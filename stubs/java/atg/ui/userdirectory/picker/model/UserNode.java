// Stand-in for the desktop client framework's user directory picker: a user.
package atg.ui.userdirectory.picker.model;

/** A user (name and primary key). */
public class UserNode extends UserDirectoryDisplayNode {
  /** A user of a directory. */
  public UserNode(String pUserDirectoryName, String pName, Object pPrimaryKey) {
    super(pUserDirectoryName, pName, pPrimaryKey);
    setType(UserDirectoryConstants.INDIVIDUALS);
  }
}
