package atg.ui.repository.model;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.content.ContentRepositoryFolder;
import atg.repository.content.ContentRepositoryItem;
import atg.ui.common.EditingStatusFlaggedObject;

import java.io.Serializable;

//--------------------------------------------------------------------------------
/**
 * This class is used as a node item to display attributes of a
 * repository item.
 */
public class RepositoryItemNode extends RepositoryDisplayNode
  implements ClientRepositoryItem, EditingStatusFlaggedObject, Serializable
{
  /**
   * Keep this value fixed so nodes serialized earlier still deserialize.
   */
  static final long serialVersionUID = 5098559114986789220L;
  
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryItemNode.java#3 $$Change: 1174377 $";
  
  private static String ICON_ATTRIBUTE = "icon";

  // -------------------------------------------------------------------------
  /**
   * Creates a node from explicit values
   */
  public RepositoryItemNode (String pRepName, String pName, String pId, String pPath, String pIconName, Object pObj)
  {
    super (pRepName, pName, pPath, pObj);
    mId = pId;
    // A null descriptor name makes equals skip the descriptor check for this node.
    mItemDescriptorName = null;
    mContentItem = false;
    mIconName = pIconName;
  }

  // -------------------------------------------------------------------------
  /**
   * Creates a node from a RepositoryItem
   */
  public RepositoryItemNode (RepositoryItem pItem)
  {
    super (pItem.getRepository().getRepositoryName(), pItem.getItemDisplayName(), pItem);
    mId = pItem.getRepositoryId();

    // set content path info
    if (pItem instanceof ContentRepositoryItem) {
      setTreePath (((ContentRepositoryItem)pItem).getItemPath());
      mContentItem = true;
    }      
    else if (pItem instanceof ContentRepositoryFolder) {
      setTreePath (((ContentRepositoryFolder)pItem).getItemPath());
      mContentItem = true;
    }
    else {
      mContentItem = false;
      setTreePath (null);
    }

    // Get the item descriptor name and icon name
    try {
      RepositoryItemDescriptor desc = pItem.getItemDescriptor();
      mItemDescriptorName = desc.getItemDescriptorName();
      mIconName = NodeUtilities.getIconName (desc);
    }
    catch (RepositoryException re) {
      System.out.println ("RepositoryItemNode: Repository Exception: " + re);
    }
  }

  // -------------------------------------------------------------------------
  /**
   * Create a RepositoryItemNode base on a ClientRepositoryItem.
   */
  public RepositoryItemNode (ClientRepositoryItem pItem)
  {
    // No wrapped object is kept; every value is taken from the client item.
    super (pItem.getRepositoryName(), pItem.getName(), null);
    setTreePath (pItem.getItemPath());
    mId = pItem.getRepositoryId();
    mItemDescriptorName = pItem.getItemDescriptorName();
    mContentItem = pItem.isContentItem();
    mIconName = pItem.getIconName();

    // if this does implement EditingStatusFlaggedObject, then set the values
    if (pItem instanceof EditingStatusFlaggedObject) {
      EditingStatusFlaggedObject flagObj = (EditingStatusFlaggedObject)pItem;
      mCheckedOut = flagObj.isCheckedOut();
      mAdded = flagObj.isAdded();
    }

    // Set client secure object
    setClientSecuredObject (pItem.getClientSecuredObject());
  }

  // -------------------------------------------------------------------------
  // Property Name: repositoryId
  String mId;
  public String getRepositoryId() { return mId; }

  // -------------------------------------------------------------------------
  // Property Name: itemDescriptorName
  String mItemDescriptorName;
  public String getItemDescriptorName() { return mItemDescriptorName; }

  // -------------------------------------------------------------------------
  // Property Name: checkedOut
  boolean mCheckedOut = false;
  public void setCheckedOut(boolean pCheckedOut) { mCheckedOut = pCheckedOut; }
  public boolean isCheckedOut() { return mCheckedOut; }

  // -------------------------------------------------------------------------
  // Property Name: added
  boolean mAdded = false;
  public void setAdded(boolean pAdded) { mAdded = pAdded; }
  public boolean isAdded() { return mAdded; }

  // -------------------------------------------------------------------------
  // Property Name: contentItem
  boolean mContentItem = false;
  public void setContentItem(boolean pContentItem) { mContentItem = pContentItem; }
  public boolean isContentItem() { return mContentItem; }

  // -------------------------------------------------------------------------
  // Property Name: itemPath
  /**
   * Property: getItemPath
   * This returns the path of the node in the tree
   *
   * @return the same value as getTreePath()
   */
  public String getItemPath() { return getTreePath(); }

  // -------------------------------------------------------------------------
  // Property Name: iconName
  String mIconName;
  public String getIconName() { return mIconName; }

  // -------------------------------------------------------------------------
  /**
   * Property: allowsChildren
   *
   * Returns false
   */
  public boolean getAllowsChildren()
  {
    // Item nodes are always leaves in the tree.
    return false;
  }

  // -------------------------------------------------------------------------
  public boolean equals (Object obj)
  {
    // Nodes match on repository id and repository name. The descriptor name is compared only when
    // this node has one, so a node without it matches any descriptor. A RepositoryItemState with
    // the same values also counts as equal.
    if (obj instanceof RepositoryItemNode) {
      RepositoryItemNode node = (RepositoryItemNode) obj;
      if (getRepositoryId().equals(node.getRepositoryId()) &&
          getRepositoryName().equals(node.getRepositoryName()) &&
          ((getItemDescriptorName() == null) || (getItemDescriptorName().equals(node.getItemDescriptorName())))) {
        return true;
      }
    }
    else if (obj instanceof RepositoryItemState) {
      RepositoryItemState state = (RepositoryItemState) obj;
      if (getRepositoryId().equals(state.getRepositoryId()) &&
          getRepositoryName().equals(state.getRepositoryName()) &&
          ((getItemDescriptorName() == null) || (getItemDescriptorName().equals(state.getItemDescriptorName())))) {
        return true;
      }
    }
    return false;
  }

  public int hashCode() {
    // Hashing on the id alone stays consistent with equals, since every match shares the id.
    if (getRepositoryId() != null) {
      return getRepositoryId().hashCode();
    }
    return super.hashCode();
  }
  
  //-----------------------------------------------------------------------
  /**
   * This returns the string for the given item in the repository tree.
   * The toString() value will return the name of the node unless it is null
   * after which, it will return the repository id.
   */
  public String toString ()
  {    
    if (getName() == null)
      return getRepositoryId ();
    else
      return getName ();
  }

} // end of RepositoryItemNode class
