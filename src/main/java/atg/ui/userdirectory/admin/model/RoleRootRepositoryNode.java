/*
 * Top node of the role tree for a set of user directories. It wraps no repository item and yields
 * two fresh children each time: a global-role root and an organization-role root, both built from
 * the first directory name. Renaming first saves the previous name as the real name, so a display
 * name can be shown while getRealName still returns the earlier one.
 */
package atg.ui.userdirectory.admin.model;

import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

public class RoleRootRepositoryNode extends UserDirectoryRepositoryNode {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RoleRootRepositoryNode.java#3 $$Change: 1174377 $";

    String mUserDirectoryNames[];

    String mRealName = null;

    /**
     * Stores the current name as the real name before setting the
     * display name.
     */
    public void setName( String name ) {
        // A second rename overwrites the saved real name with the first display name.
        mRealName = getName();
        super.setName( name );
    }

    public String getRealName() {
        if( mRealName == null ) 
            return getName();
        else
            return mRealName;
    }

    public RoleRootRepositoryNode( String[] pUserDirectoryNames ) {
        // The array needs at least one entry; its first name becomes the user directory name, and
        // the path is the bare delimiter.
        super( null, null, null,  UserDirectoryConstants.PATH_DELIMITER, pUserDirectoryNames[0] );

        mUserDirectoryNames = pUserDirectoryNames;
    }

    public UserDirectoryRepositoryNode[] getChildren( RepositoryUserDirectoryClient userDirectoryClient ) {

        UserDirectoryRepositoryNode[] childNodes = new UserDirectoryRepositoryNode[2];

        childNodes[0] = new GlobalRoleRootRepositoryNode( mUserDirectoryNames[0] );
        childNodes[1] = new OrganizationRoleRootRepositoryNode( mUserDirectoryNames[0] );

        return childNodes;
    }

    public String getIconResourceString() {
        return "userDirectoryIcon";
    }

}
