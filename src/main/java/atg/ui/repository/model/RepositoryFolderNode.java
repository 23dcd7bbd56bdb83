package atg.ui.repository.model;

import atg.repository.RepositoryItem;
import atg.repository.content.ContentRepositoryFolder;

/**
 * A class used to provide information about a content item that represents
 * a folder. This class will only be used to represent content items that are
 * folders (contentType of "folder")
 *
 */

public class RepositoryFolderNode extends RepositoryItemNode {
  
  /**
   * Fixed so that serialized folder nodes stay compatible.
   */
  static final long serialVersionUID = 1985944838267756664L;

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryFolderNode.java#3 $$Change: 1174377 $";

  /**
   * Never assigned in this class; the folder path is kept as the tree path instead.
   */
  String mFolderPath;
  
  public RepositoryFolderNode(String pRep, ContentRepositoryFolder pFolder) {
    // Passes the folder itself as the secured object, so a folder's ACL reaches the node; no icon
    // name is given.
    this (pRep, pFolder.getItemDisplayName(), pFolder.getFolderId(), pFolder.getItemPath(), null, pFolder);
  }
  
  public RepositoryFolderNode(String pRep, String pName,
      String pId, String pFolderPath, String pIconName, 
      Object pSecuriedObj) {
    
    super(pRep, pName, pId, pFolderPath, pIconName, pSecuriedObj);
    // The tree path is set to the folder's own path, so children that name this path can be
    // refreshed with it.
    setTreePath(pFolderPath);
    
  }
  
  public RepositoryFolderNode (RepositoryItem pItem)
  {
    super (pItem);
  }
  
  public RepositoryFolderNode (RepositoryItemState pState)
  {
    super (pState);
  }
  
  /**
   * Folders can always hold children in the tree.
   */
  public boolean getAllowsChildren() {
    return true;
  }
  
}
