package atg.ui.userdirectory.admin.model;

import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

/**
 * Represents a RepositoryItem that can be used as a role folder for the
 * tree display of a remote user directory in the user directory picker.
 */
public class RoleFolderRepositoryNode extends UserDirectoryRepositoryNode {
    //-------------------------------------
    // CONSTANTS
    //----------------------------------------------------------------------------

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/RoleFolderRepositoryNode.java#3 $$Change: 1174377 $";

    
    //-------------------------------------
    // Member variables
    //-------------------------------------
    String mFolderPath;  // the folder path used to look up this folder's children

    
    /**
     * The folder path is kept apart from the tree path: the folder path locates children in the
     * repository, while the tree path places nodes in the picker tree.
     */
    public String getPath() {
        return mFolderPath;
    }

    public void setFolderPath(String pFolderPath) {
        mFolderPath = pFolderPath;
    }

    public RoleFolderRepositoryNode(ClientRepositoryItem pNode, 
                                    String pUserDirName,
                                    String pFolderPath,
                                    String pTreePath) {
        // No display name is passed for a folder, so the base class decides how its name is
        // derived.
        super(pNode, pUserDirName, null, pTreePath);
        mFolderPath = pFolderPath;                                          
    }


    /**
     * Retrieve the children of this role folder from the user directory client.
     */
    public UserDirectoryRepositoryNode[] getChildren(RepositoryUserDirectoryClient pUserDirectoryClient) {
        UserDirectoryRepositoryNode[] childNodes = null;

        try {
            // children's tree path is this node's tree path followed by its name
            String childTreePath = getTreePath() + UserDirectoryConstants.PATH_DELIMITER + getName();
            // Failures of any kind are swallowed and give null children, so callers must treat
            // null as "no children".
            childNodes = pUserDirectoryClient.getRoleFolderItems(mFolderPath, childTreePath, getUserDirectoryName());
        } catch (Exception exc) {            
        }
        return childNodes;
    }

    /**
     * Returning null leaves the icon choice to the tree renderer's default.
     */
    public String getIconResourceString() {
        // no specific icon resource
        return null;
    }
}
