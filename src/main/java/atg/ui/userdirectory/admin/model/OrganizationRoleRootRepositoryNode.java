/*
 * Root node under which a user directory's organization roles are listed; its children come from
 * the client's root organization role items.
 */
package atg.ui.userdirectory.admin.model;

import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

public class OrganizationRoleRootRepositoryNode extends UserDirectoryRepositoryNode {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/OrganizationRoleRootRepositoryNode.java#3 $$Change: 1174377 $";

  
  public OrganizationRoleRootRepositoryNode( String userDirectoryName) {
    super( null, null, null, "RootOrganization", userDirectoryName);
  }

  public String getIconResourceString() {
    return "userDirectoryIcon";
  }

  public UserDirectoryRepositoryNode[] getChildren(RepositoryUserDirectoryClient userDirectoryClient) {
    UserDirectoryRepositoryNode[] childNodes = null;
    try {
      // Children use this node's tree path, the delimiter and its name; on an exception the error
      // is printed and null is returned.
      String path = getTreePath() + UserDirectoryConstants.PATH_DELIMITER + getName();
      childNodes = userDirectoryClient.getRootOrganizationRoleItems( getUserDirectoryName(), path );
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
    return childNodes;
  }

}
