/*
 * Root node of a global roles tree for one user directory. It reports the fixed root folder path
 * as its path and loads its children as role folder items under that folder.
 */
package atg.ui.userdirectory.admin.model;

import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

public class GlobalRoleRootRepositoryNode extends UserDirectoryRepositoryNode {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/model/GlobalRoleRootRepositoryNode.java#3 $$Change: 1174377 $";

  String mFolderPath = UserDirectoryConstants.ROOT_FOLDER_PATH;
  public String getPath(){
    return mFolderPath;
  }


  /**
   * Create a RoleRoot root node. Used as the root of the Global Roles tree.
   **/ 

  public GlobalRoleRootRepositoryNode( String userDirectoryName ) {
    super( null, null, null, UserDirectoryConstants.PATH_DELIMITER + new String("RoleRoot"),  userDirectoryName);
  }
  
  public String getIconResourceString() {
    return "userDirectoryIcon";
  }


  public UserDirectoryRepositoryNode[] getChildren(RepositoryUserDirectoryClient userDirectoryClient) {

    UserDirectoryRepositoryNode[] childNodes = null;
    try {
        // Children use this node's tree path, then the delimiter, then its name; if the client
        // throws, the error is printed and null is returned.
        String childTreePath = getTreePath() + UserDirectoryConstants.PATH_DELIMITER + getName();
        childNodes =  ( UserDirectoryRepositoryNode[] ) userDirectoryClient.getRoleFolderItems( mFolderPath, childTreePath, getUserDirectoryName());
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
    return childNodes;
  }

}
