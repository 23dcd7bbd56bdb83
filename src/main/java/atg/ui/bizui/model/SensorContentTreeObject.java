/*
 * Represents a repository item or folder as a CONTENT sensor node, identified by repository name,
 * repository id and item path. The first constructor restores a node from stored handler paths and
 * explicit values. The RepositoryItemNode constructor also fetches the item descriptor from a
 * RepositoryClient and adds its bean info under the "content." prefix. The RepositoryFolderNode
 * constructor copies identity only. Nodes are always leaves and display as their item path.
 */
package atg.ui.bizui.model;

import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;

import java.util.Hashtable;

public class SensorContentTreeObject
  extends SensorTreeObject
  implements SensorConstants
{
  static final long serialVersionUID = 6629756415325653776L;

  /**
   * Source control version identifier.
  **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorContentTreeObject.java#3 $$Change: 1174377 $";

  //-- 
  // Instance Variable
  //--
  String mRepositoryName;
  String mId;
  String mItemPath;
  /**
   * Each constructor overwrites this default, so the initializer never decides the value.
   */
  boolean mIsFolder = true;

  //--
  // Constructor
  //--
  public SensorContentTreeObject(Hashtable pHandlerPaths, 
				 String pRepName,
				 String pId,
				 String pItemPath,
				 boolean pIsFolder)
  {
    super(CONTENT, pHandlerPaths);

    mRepositoryName = pRepName;
    mId = pId;
    mItemPath = pItemPath;
    mIsFolder = pIsFolder;
  }

  public SensorContentTreeObject(RepositoryItemNode pTreeObject, RepositoryClient pReposClient)
  {
    // No handler paths are passed here, unlike the restoring constructor.
    super(CONTENT);

    mRepositoryName = pTreeObject.getRepositoryName();
    mId = pTreeObject.getRepositoryId();
    mItemPath = pTreeObject.getItemPath();
    mIsFolder = false;
	
    // The descriptor is looked up by repository name plus the node's item-descriptor name, and its
    // properties are added with CONTENT_PREFIX.
    addDynamicBeanInfo(pReposClient.getRepositoryItemDescriptor(mRepositoryName, pTreeObject.getItemDescriptorName()),
		       CONTENT_PREFIX);

  }

  public SensorContentTreeObject(RepositoryFolderNode pTreeObject)
  {
    super(CONTENT);
    mRepositoryName = pTreeObject.getRepositoryName();
    mId = pTreeObject.getRepositoryId();
    mItemPath = pTreeObject.getItemPath();
    mIsFolder = true;
  }

  //--
  // Public Setter/Getter Functions
  //--
  public String getRepositoryName()
  {
    return mRepositoryName;
  }

  public String getRepositoryId()
  {
    return mId;
  }
  
  public String getItemPath()
  {
    return mItemPath;
  }

  public boolean isFolder()
  {
    return mIsFolder;
  }

  //--
  // Overides
  //--
  public boolean getAllowsChildren()
  {
    // Returning false makes every content node, folders included, a leaf in the sensor tree.
    return false;
  }

  public String toString()
  {
    // The tree shows the item path, which is null if the node was built with a null path.
    return getItemPath();
  }

}
