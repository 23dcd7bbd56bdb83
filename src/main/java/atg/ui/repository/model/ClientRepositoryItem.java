package atg.ui.repository.model;

import atg.security.AccessRight;
import atg.security.ClientSecuredObject;

/**
 * 
 * This interface is implmented on ClientRepositoryItemNode and RepositoryItemState
 * classes.  These two classes differ in how they of interface with the
 * UI and each others information needs.
 * 
 */

public interface ClientRepositoryItem  
{
  /** 
   * The CLASS_VERSION contains the class version of a class.
   **/
  
  static final String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/ClientRepositoryItem.java#3 $$Change: 1174377 $";


  /**
   * Returns the string display label for this object.
   */
  public abstract String getName ();

  /**
   * Returns the repository name for the node's underlying item
   */
  public abstract String getRepositoryName ();
  
  /*
   * The repository id of this RepositoryNode's
   * repository item.
   */
  public abstract String getRepositoryId();

  /*
   * The name of the ItemDescriptor for this RepositoryNode's
   * repository item.
   */
  public abstract String getItemDescriptorName();

  /*
   * Item path identifies the current position of the repository item 
   * in the system.  This value is set when the ClientRepositoryItem is 
   * created and is only intended to be used for display purposes.
   */
  public abstract String getItemPath ();

  /**
   * Return true or false indicating whether this item is a 
   * content item
   */
  public abstract boolean isContentItem();

  /**
   * Returns a string containing the icon filename for this node
   */
  public abstract String getIconName ();

  /**
   * getClientSecuredObject returns the ClientSecuredObject for this item
   * @return ClientSecuredObject
   */
  public abstract ClientSecuredObject getClientSecuredObject ();
  
  /**
   * Returns true if the item has specified access, false otherwise
   */
  public abstract boolean hasAccess (AccessRight pAccessRight);

  /**
   * isSecured() checks to see if i have an enabled access controller.
   */
  public abstract boolean isSecured ();
}
