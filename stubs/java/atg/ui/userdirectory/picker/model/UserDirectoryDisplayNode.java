// Stand-in for the desktop client framework's user directory picker: a principal shown in the tree.
package atg.ui.userdirectory.picker.model;

import java.util.Objects;

/** A principal (organization, role or user): its name, primary key and type. */
public class UserDirectoryDisplayNode extends UserDirectoryNode {
  private final Object mPrimaryKey;
  private String mType;

  /** A principal of a directory. */
  public UserDirectoryDisplayNode(String pUserDirectoryName, String pName, Object pPrimaryKey) {
    super(pUserDirectoryName, pName);
    mPrimaryKey = pPrimaryKey;
  }

  public Object getPrimaryKey() { return mPrimaryKey; }

  /** The principal type (organizations, roles, individuals). */
  public String getType() { return mType; }

  /** Sets the principal type. */
  public void setType(String pType) { mType = pType; }

  public boolean getAllowsChildren() { return false; }

  public UserDirectoryNode[] getChildren(UserDirectoryClient pClient) { return new UserDirectoryNode[0]; }

  public boolean equals(Object o) {
    return o instanceof UserDirectoryDisplayNode && Objects.equals(mPrimaryKey, ((UserDirectoryDisplayNode) o).mPrimaryKey)
        && Objects.equals(getUserDirectoryName(), ((UserDirectoryDisplayNode) o).getUserDirectoryName());
  }

  public int hashCode() { return Objects.hashCode(mPrimaryKey); }
}
