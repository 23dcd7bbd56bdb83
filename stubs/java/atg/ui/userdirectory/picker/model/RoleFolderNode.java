// Stand-in for the desktop client framework's user directory picker: a folder of global roles.
package atg.ui.userdirectory.picker.model;

/** A role folder; its children are its sub-folders and roles. */
public class RoleFolderNode extends UserDirectoryNode {
  private final String mFolderPath;

  /** A folder of a directory at a folder path. */
  public RoleFolderNode(String pUserDirectoryName, String pName, String pFolderPath) {
    super(pUserDirectoryName, pName);
    mFolderPath = pFolderPath;
  }

  /** The folder's path in the directory. */
  public String getFolderPath() { return mFolderPath; }

  public UserDirectoryNode[] getChildren(UserDirectoryClient pClient) {
    UserDirectoryNode[] c = pClient.getRoleFolderChildren(mFolderPath, getUserDirectoryName());
    if (c != null) for (UserDirectoryNode n : c) n.setPath(mFolderPath);
    return (c == null) ? new UserDirectoryNode[0] : c;
  }
}
