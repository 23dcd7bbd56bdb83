package atg.ui.userdirectory.admin.model;

import atg.ui.repository.model.ClientRepositoryItem;

/**
 * Leaf node for a single role; it keeps the name it had before a display name was set.
 */
public class RoleRepositoryNode extends UserDirectoryRepositoryNode {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RoleRepositoryNode.java#3 $$Change: 1174377 $";

    String mRealName = null;
    
    /**
     * Return the role's real name
     */
    public String getRealName() {
        // Until setName has been called, the real name is just the current name.
        if( mRealName == null ) 
            return getName();
        else
            return mRealName;
    }

    /**
     * Set the display name for the role.
     *
     * Stores the current name as the real name first.
     */
    public void setName( String pName ) {
        // Grab the real name
        mRealName = getName();
        
        // Set the new name
        super.setName( pName );
    }


    boolean mIsRelative = false;
    public void setRelative( boolean pIsRelative ) { mIsRelative = pIsRelative; }
    public boolean isRelative() { return mIsRelative; }

    public RoleRepositoryNode( ClientRepositoryItem item, String pUserDirName, String path ) {
        super( item, pUserDirName, item.getRepositoryId(), path );
    }

    public String getType() { return "roles"; }

    public String getIconResourceString() {
        return "rolesIcon";
    }

    public boolean getAllowsChildren() {
        // Declaring no children lets the tree show this as a leaf without asking for children.
        return false;
    }

    /**
     * Roles don't have children
     */
    public UserDirectoryRepositoryNode[] getChildren( RepositoryUserDirectoryClient mUserDirectoryClient ) {
        // Returns null rather than an empty array; callers check for null.
        return null;
    }


    String mDescription;
    public void setDescription( String pDescription ) {
        mDescription = pDescription;
    }
    public String getDescription() {
        return mDescription;
    }
}
