/*
 * Models an organization node in the role tree. Its children are the organization's role items,
 * which the user directory client fetches using a tree path built from this node's own path and
 * name. The wrapped item's repository id serves as the node's primary key.
 */
package atg.ui.userdirectory.admin.model;

import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

public class RoleOrganizationRepositoryNode extends UserDirectoryRepositoryNode {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RoleOrganizationRepositoryNode.java#3 $$Change: 1174377 $";

    public RoleOrganizationRepositoryNode( ClientRepositoryItem item, String userDirectoryName, String path ) {
        // The item supplies both the wrapped data and the primary key, so a null item fails here
        // with a NullPointerException.
        super( item, userDirectoryName, item.getRepositoryId(), path );
    }

    /**
     * This factory method uses the client to create the children for this repository node.
     */ 
    public UserDirectoryRepositoryNode[] getChildren( RepositoryUserDirectoryClient userDirectoryClient ) {
        UserDirectoryRepositoryNode[] childNodes = null;

        try {
            // The children's path is this node's tree path, then the delimiter, then this node's
            // name, so for path P and name N it is P + delimiter + N.
            String path = getTreePath() + UserDirectoryConstants.PATH_DELIMITER + getName();

            childNodes = (UserDirectoryRepositoryNode[])
                userDirectoryClient.getOrganizationRoleItems( this, getUserDirectoryName(), path );

        } catch( Exception e ) {
            // Failures, including a wrong array type from the cast, are only printed, and null is
            // returned; the tree model treats null as no children.
            e.printStackTrace();
        }

        return childNodes;
    }

    public String getIconResourceString() {
        return "organizationsIcon";
    }

}
