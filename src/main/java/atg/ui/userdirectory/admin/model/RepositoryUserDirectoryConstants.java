package atg.ui.userdirectory.admin.model;

/**
 * Definition of constants used through-out the repository user directory model.
 */

public class RepositoryUserDirectoryConstants {

    // class version string
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RepositoryUserDirectoryConstants.java#3 $$Change: 1174377 $";

    // Roles
    public static final String CHILD_ROLE_PROPERTY = "childItems";
    
    // Role Folders
    public static final String FOLDER_PARENT_PROPERTY = "parent";        // holds folder parent
    /**
     * Role folders link both ways: each child holds its parent in "parent", and the parent lists
     * its children in "childFolders".
     */
    public static final String CHILD_FOLDER_PROPERTY = "childFolders";   // holds child folders

    // Relative Roles
    public static final String ROLE_RELATIVE_TO_PROPERTY = "relativeTo";

    // Organizations and Users
    public static final String PARENT_ORGANIZATION_PROPERTY = "parentOrganization";  // holds users parent
    /**
     * Organizations also link both ways: a user or child organization points up through
     * "parentOrganization", and the organization lists children and members.
     */
    public static final String CHILD_ORGANIZATIONS_PROPERTY = "childOrganizations";  // holds organizations children
    public static final String RELATIVE_ROLES_PROPERTY = "relativeRoles";            // organizations relative roles
    public static final String MEMBERS_PROPERTY = "members";                         // holds organizations users

    public static final String NAME_PROPERTY = "name";
    public static final String DESCRIPTION_PROPERTY = "description";
    public static final String FUNCTION_PROPERTY = "function";

    public static final String USER_FIRST_NAME_PROPERTY = "firstName";    
    public static final String USER_LAST_NAME_PROPERTY = "lastName";    

    // List of views in the repository
    public static final String ORGANIZATION_VIEW = "organization";    
    public static final String USER_VIEW = "user";    
    public static final String ROLE_VIEW = "role";
    public static final String RELATIVE_ROLE_VIEW = "organizationalRole";
    public static final String ROLE_FOLDER_VIEW = "roleFolder";    

    // exclusions from generic property display of directory items
    public static final String[] organizationExcludedProperties =
        { "ancestorOrganizations",
          "members",
          "isFolder",
          "parentOrganization",
          "roles",
          "relativeRoles",
          "childOrganizations"
        };
    
    /**
     * Hidden properties for users: ancestry, the parent organization and role links.
     */
    public static final String[] userExcludedProperties =
        { "ancestors",
          "parentOrganization",
          "roles"
        };

    /**
     * These reuse the folder constants above, so renaming a property there also hides the new name
     * here.
     */
    public static final String[] roleFolderExcludedProperties = 
        { CHILD_ROLE_PROPERTY,
          CHILD_FOLDER_PROPERTY,
          FOLDER_PARENT_PROPERTY
        };

    public static final String[] relativeRoleExcludedProperties =
        { ROLE_RELATIVE_TO_PROPERTY
        };
}
