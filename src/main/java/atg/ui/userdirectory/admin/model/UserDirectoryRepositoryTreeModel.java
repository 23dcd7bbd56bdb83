/*
 * Swing tree model that fills role-tree nodes on demand. Each RepositoryTreeNode wraps a
 * UserDirectoryRepositoryNode, and that node's getChildren, given the shared directory client,
 * supplies the child objects. populateNode renames the two role root types from resource strings,
 * sorts the children in repository order, wraps them as tree nodes, and marks the parent populated
 * so later calls skip the fetch.
 */
package atg.ui.userdirectory.admin.model;

import atg.core.util.ArraySorter;
import atg.ui.common.DevApp;
import atg.ui.repository.RepositoryTreeModel;
import atg.ui.repository.RepositoryTreeNode;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositorySortOrder;
import atg.ui.userdirectory.picker.UserDirectoryResources;

public class UserDirectoryRepositoryTreeModel extends RepositoryTreeModel {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/UserDirectoryRepositoryTreeModel.java#3 $$Change: 1174377 $";

    static 
    {
        // Static blocks run in textual order, so the bundle is registered before the two resource
        // strings below are read.
        DevApp.addResourceBundle( "atg.ui.userdirectory.picker.OrganizationAppResources" );
    }

    static final String GLOBAL_ROLE_ROOT = UserDirectoryResources.getString( "globalRoleRoot" );
    static final String ORGANIZATION_ROLE_ROOT = UserDirectoryResources.getString( "organizationRoleRoot" );

    // Provides data for Repository Node requests
    RepositoryUserDirectoryClient mUserDirectoryClient;

    /**
     * Constructor
     * Pass up to the parent
     */
    public UserDirectoryRepositoryTreeModel( RepositoryClient pClient,
                                             RepositoryTreeNode rootNode,
                                             RepositoryUserDirectoryClient pUserDirectoryClient,
                                             boolean rootVisible ) {
        super( pClient, rootNode );

        // The client must be stored before the populateNode call below, because that call passes
        // it to getChildren.
        mUserDirectoryClient = pUserDirectoryClient;
        // Leaf status comes from each tree node's allows-children flag, which populateNode copies
        // from getAllowsChildren.
        setAsksAllowsChildren( true );

        // Only a root that carries a user object is filled up front; every other node waits for
        // populateNode.
        if( rootNode != null && rootNode.getUserObject() != null )
            populateNode( rootNode );
    }


    /**
     * Populates the supplied node with its children.
     * @param node The node to populate
     */
    public void populateNode( final RepositoryTreeNode node ) {
        // Locking the node stops two concurrent calls from fetching and inserting the same
        // children twice.
        synchronized( node ) {
            if( ! node.isPopulated() ) {
                // Starting empty makes the insert index i match each child's sorted position.
                node.removeAllChildren();

                UserDirectoryRepositoryNode[] childRepDisplayNodes = null;
                
                // Get all of the Children
                try {
                    // This cast expects every user object to be a UserDirectoryRepositoryNode;
                    // anything else throws, and the throw is caught below.
                    UserDirectoryRepositoryNode nodeObj = (UserDirectoryRepositoryNode) node.getUserObject();
                    childRepDisplayNodes = nodeObj.getChildren( mUserDirectoryClient );
                } catch( Exception exc ) {
                    // Errors are only printed. The node is still marked populated afterwards, so
                    // it stays empty instead of retrying on the next call.
                    exc.printStackTrace();
                }

                if( childRepDisplayNodes != null ) {

                    // Reset the root names from the resources
                    for( int i = 0; i < childRepDisplayNodes.length; i++ ) {
                        UserDirectoryRepositoryNode child = (UserDirectoryRepositoryNode) childRepDisplayNodes[ i ];
                        // Only the two role root types get localized names; other children keep
                        // the names the client gave them.
                        if( child instanceof GlobalRoleRootRepositoryNode ) {
                            child.setName( GLOBAL_ROLE_ROOT );
                        } else {                
                            if( child instanceof OrganizationRoleRootRepositoryNode ) {
                                child.setName( ORGANIZATION_ROLE_ROOT );
                            }
                        }
                    }

                    // Sort the children in repository sort order
                    childRepDisplayNodes = (UserDirectoryRepositoryNode[])
                        ArraySorter.sort( childRepDisplayNodes, RepositorySortOrder.createOrder() );

                    // Make the tree nodes
                    for( int i = 0; i < childRepDisplayNodes.length; i++ ) {
                        // Each child's getAllowsChildren value is passed on, so role nodes, which
                        // return false, become leaves.
                        node.insert(
                            new RepositoryTreeNode( childRepDisplayNodes[i], 
                                                    childRepDisplayNodes[i].getAllowsChildren()
                                                    ), i );
                    }
                }

                // Make sure the populated flag is set
                // so we don't ask again
                node.setPopulated( true );

                // Tell the model the structure changed
                nodeStructureChanged( node );
            }
        }
    }
}
