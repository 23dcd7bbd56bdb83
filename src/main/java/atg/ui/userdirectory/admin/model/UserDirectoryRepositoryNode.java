package atg.ui.userdirectory.admin.model;

import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.picker.model.UserDirectoryItem;

/**
 * UserDirectoryRepositoryNode contains the additional attributes of the user
 * directories that do not map directly with RepositoryItemNodes
 */
public abstract class UserDirectoryRepositoryNode extends RepositoryItemNode
implements UserDirectoryItem {
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/UserDirectoryRepositoryNode.java#3 $$Change: 1174377 $";

    Object mPrimaryKey;
    String mUserDirectoryName;


    public UserDirectoryRepositoryNode( ClientRepositoryItem node, 
                                        String pUserDirectoryName, 
                                        Object pPrimaryKey, 
                                        String pPath ) {
        super( node );
        mUserDirectoryName = pUserDirectoryName;
        mPrimaryKey        = pPrimaryKey;
        // The path is set after the parent constructor, so the super constructor does not see it.
        setTreePath( pPath );
    }

    public UserDirectoryRepositoryNode( String pRepName,
                                        String pName,
                                        String pId,
                                        String pPath,
                                        String userDirectoryName ) {
        super( pRepName, pName, pId, pPath, null, null );
        mUserDirectoryName = userDirectoryName;
        // For nodes built from names rather than an item, the id doubles as the primary key.
        mPrimaryKey        = pId;
    }

    /**
     * Subclasses that are leaves override this to false.
     */
    public boolean getAllowsChildren() { return true; }
    public String getType() { return null; }
    public String getPath() { return null; }
    public Object getPrimaryKey() {
        return mPrimaryKey;
    }

    /**
     * Get the name of the user directory.
     *
     * Note that this is the user directory for the role node not
     * the name of the node.
     *
     * @return the user directory name.
     */
    public String getUserDirectoryName() { return mUserDirectoryName; }

    /**
     * Provides the children for this node.
     * @return The children for this node.
     */
    public abstract UserDirectoryRepositoryNode[] getChildren( RepositoryUserDirectoryClient userDirectoryClient );

    /**
     * Provides the icon for this node.
     * @return The resource string associated with the icon
     */
    public abstract String getIconResourceString();

    /**
     * User Directory Nodes don't have parents
     */
    public String getParentPropertyName() { return ""; } 
    /**
     * Empty property names signal that these nodes are not linked through repository properties.
     */
    public String getChildrenPropertyName() { return ""; }
    
    public boolean equals( Object obj ) {
        // A node with no repository id never equals a node or state that has one, which keeps the
        // id-less root nodes from matching real items.
        if( getRepositoryId() == null ) {
            // Null is never equal.
            if( obj == null ) return false;
            if( ( obj instanceof RepositoryItemNode ) && 
                ( ((RepositoryItemNode) obj).getRepositoryId() != null ) )  {
                return false;
            } else
                if( ( obj instanceof RepositoryItemState ) && 
                    ( ((RepositoryItemState) obj).getRepositoryId() != null ) )  {
                    return false;
                }
        }

        // Otherwise equality is left to the repository item node rules.
        return super.equals(obj);
    }

    //-----------------------------------------
    // RepositoryItemNode override
    //-----------------------------------------

    public RepositoryItemState getRepositoryItem( RepositoryClient repositoryClient ) {
        // Find the local instance of the node
        RepositoryItemState item = repositoryClient.getRepositoryItem( getRepositoryName(),
                                                                       getRepositoryId(),
                                                                       getItemDescriptorName() );

        // May be whatever the client returns for these three keys, including null.
        return item;
    }
}
