// Stand-in for the desktop client framework's user directory picker: a node of the directory tree.
package atg.ui.userdirectory.picker.model;

import java.io.Serializable;

/**
 * A node of a user directory tree: a name in a directory. Subclasses list their children through
 * the client; a plain node is a directory (its children: the root organization and role folder).
 */
public class UserDirectoryNode implements Serializable, UserDirectoryItem {
  private final String mUserDirectoryName;
  private String mName;
  private String mPath = "";

  /** A node of a directory. */
  public UserDirectoryNode(String pUserDirectoryName, String pName) {
    mUserDirectoryName = pUserDirectoryName;
    mName = pName;
  }

  /** The directory's name. */
  public String getUserDirectoryName() { return mUserDirectoryName; }

  /** The node's name. */
  public String getName() { return mName; }

  /** Sets the name. */
  public void setName(String pName) { mName = pName; }

  /** The tree path. */
  public String getPath() { return mPath; }

  /** Sets the tree path. */
  public void setPath(String pPath) { mPath = pPath; }

  /** The primary key (none for plain nodes). */
  public Object getPrimaryKey() { return null; }

  /** Whether the node may have children. */
  public boolean getAllowsChildren() { return true; }

  /** The children, read through the client. */
  public UserDirectoryNode[] getChildren(UserDirectoryClient pClient) {
    OrganizationNode root = pClient.getRootOrganization(mUserDirectoryName);
    UserDirectoryNode folders = new RoleFolderNode(mUserDirectoryName, mName, UserDirectoryConstants.ROOT_FOLDER_PATH);
    return (root == null) ? new UserDirectoryNode[] { folders } : new UserDirectoryNode[] { root, folders };
  }

  public String toString() { return mName; }
}
