package atg.ui.userdirectory.admin.model;

import atg.ui.userdirectory.picker.model.UserDirectoryNode;

/**
 * Represents a remote user directory.
 */
public class RepositoryUserDirectoryNode extends UserDirectoryNode {
    //----------------------------------------------------------------------------
    // CONSTANTS
    //----------------------------------------------------------------------------
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RepositoryUserDirectoryNode.java#3 $$Change: 1174377 $";


    //----------------------------------------------------------------------------
    // PROPERTIES
    //----------------------------------------------------------------------------
    /**
     * Name of repository component to access for users, etc.
     */
    String mRepositoryName;

    //----------------------------------------------------------------------------
    // CONSTRUCTORS
    //----------------------------------------------------------------------------
    public RepositoryUserDirectoryNode(String pUserDirectoryName, String pName, String pRepositoryName) {
        // The directory name and display name go to the base node; only the repository component
        // name is kept here.
        super(pUserDirectoryName, pName);
        mRepositoryName = pRepositoryName;
    }
    
    //----------------------------------------------------------------------------
    // METHODS
    //----------------------------------------------------------------------------
    /**
     * Returns the name of the repository component to access for users, etc.
     */
    public String getRepositoryName() {
        return mRepositoryName;
    }
}
