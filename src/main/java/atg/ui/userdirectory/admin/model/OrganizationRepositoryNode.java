package atg.ui.userdirectory.admin.model;

import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.userdirectory.picker.model.OrganizationNode;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

/**
 * This class is a common base class for nodes that appear in Organization trees or lists of Organization items.
 */

public class OrganizationRepositoryNode extends UserDirectoryRepositoryNode {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/OrganizationRepositoryNode.java#3 $$Change: 1174377 $";

  public OrganizationRepositoryNode( ClientRepositoryItem item, String userDirectoryName, String path ) {
    super( item, userDirectoryName, item.getRepositoryId(), path);
  }

  /**Returns the item type.
     */
  public String getType() {
    return "organizations";
  }


  /* icon resource string for a Organization node */
  public String getIconResourceString() {
    
    return "organizationsIcon";
  }

  /**
   * Returns null when there are no child organizations or the lookup throws, so callers treat null
   * as having no children.
   */
  public UserDirectoryRepositoryNode[] getChildren(RepositoryUserDirectoryClient userDirectoryClient) {
    UserDirectoryRepositoryNode[] childNodes = null;
    try {
      // A lightweight organization node is built from this node's directory name, name and key to
      // query its children.
      OrganizationNode parent = new OrganizationNode(getUserDirectoryName(), getName(),getPrimaryKey());
      OrganizationNode[] childOrgs = userDirectoryClient.getChildOrganizations( parent, getUserDirectoryName());
      if ( childOrgs != null ) {
        String parentPath = getTreePath() + UserDirectoryConstants.PATH_DELIMITER + getName();
        childNodes =  ( UserDirectoryRepositoryNode[] ) userDirectoryClient.getOrganizationItems( childOrgs, getUserDirectoryName(), parentPath );
      }
    }
    catch ( Exception exc ) {
      exc.printStackTrace();
      
    }
    //return children only if there are any.
    return childNodes;
    
    
  }

    
}
