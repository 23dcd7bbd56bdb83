/*
 * Root node of an organization tree. It keeps the primary key given to its constructor, and builds
 * its children by asking the client for the directory's root organization, then that
 * organization's child organizations, which it wraps as repository nodes.
 */
package atg.ui.userdirectory.admin.model;

import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

public class OrganizationRootRepositoryNode extends UserDirectoryRepositoryNode {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/OrganizationRootRepositoryNode.java#3 $$Change: 1174377 $";


  /**
   * Create a Organization root node. Used as the root of the Organization tree.
   **/

  Object mRootPrimaryKey;
  public OrganizationRootRepositoryNode( String repositoryName, Object pPrimaryKey, String userDirectoryName ) {
    super( null, null, null,  UserDirectoryConstants.PATH_DELIMITER, // path
             userDirectoryName);
    mRootPrimaryKey = pPrimaryKey;

  }
  public Object getPrimaryKey() {
    return mRootPrimaryKey;
  }

  public String getIconResourceString() {
    return "userDirectoryIcon";
  }

  public UserDirectoryRepositoryNode[] getChildren(RepositoryUserDirectoryClient userDirectoryClient) {
    UserDirectoryRepositoryNode[] childNodes = null;
    try {
      OrganizationNode rootNode = userDirectoryClient.getRootOrganization( getUserDirectoryName());   
      // Unlike the other root nodes, children get this node's tree path alone, with no name
      // appended.
      String parentPath = getTreePath();
      if ( rootNode != null ) {
        OrganizationNode[] childOrgs = userDirectoryClient.getChildOrganizations( rootNode, getUserDirectoryName());

        if ( childOrgs != null )
          childNodes = ( UserDirectoryRepositoryNode[] ) userDirectoryClient.getOrganizationItems( childOrgs, getUserDirectoryName(), parentPath);
      }

    } catch ( Exception e ) {
      
    }
    // Null when there is no root organization, it has no children, or any call throws, since the
    // catch block does nothing.
    return childNodes;
  }


}
