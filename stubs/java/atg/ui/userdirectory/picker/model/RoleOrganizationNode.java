// Stand-in for the desktop client framework's user directory picker: an organization shown with its
// roles.
package atg.ui.userdirectory.picker.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An organization whose children are its roles, then its child organizations. */
public class RoleOrganizationNode extends OrganizationNode {
  /** An organization of a directory. */
  public RoleOrganizationNode(String pUserDirectoryName, String pName, Object pPrimaryKey) {
    super(pUserDirectoryName, pName, pPrimaryKey);
  }

  public UserDirectoryNode[] getChildren(UserDirectoryClient pClient) {
    List<UserDirectoryNode> l = new ArrayList<>();
    RoleNode[] roles = pClient.getOrganizationRoles(this, getUserDirectoryName());
    if (roles != null) for (RoleNode r : roles) { r.setPath(getPath() + UserDirectoryConstants.PATH_DELIMITER + getName()); l.add(r); }
    OrganizationNode[] orgs = pClient.getChildOrganizations(this, getUserDirectoryName());
    if (orgs != null) for (OrganizationNode o : orgs) {
      RoleOrganizationNode n = new RoleOrganizationNode(o.getUserDirectoryName(), o.getName(), o.getPrimaryKey());
      n.setPath(getPath() + UserDirectoryConstants.PATH_DELIMITER + getName());
      l.add(n);
    }
    return l.toArray(new UserDirectoryNode[0]);
  }
}
