// Stand-in for the desktop client framework's user directory picker: an organization.
package atg.ui.userdirectory.picker.model;

/** An organization; its children are its child organizations. */
public class OrganizationNode extends UserDirectoryDisplayNode {
  /** An organization of a directory. */
  public OrganizationNode(String pUserDirectoryName, String pName, Object pPrimaryKey) {
    super(pUserDirectoryName, pName, pPrimaryKey);
    setType(UserDirectoryConstants.ORGANIZATIONS);
  }

  public boolean getAllowsChildren() { return true; }

  public UserDirectoryNode[] getChildren(UserDirectoryClient pClient) {
    OrganizationNode[] c = pClient.getChildOrganizations(this, getUserDirectoryName());
    return (c == null) ? new UserDirectoryNode[0] : c;
  }
}
