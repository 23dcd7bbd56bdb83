package atg.ui.repository.model;

import atg.security.AccessRight;
import atg.security.ClientSecuredObject;
import atg.security.ClientSecuredObjectImpl;
import atg.security.SecuredObject;

import java.io.Serializable;

/**
 *  Base class for organizing the data in repositories into a tree hierarchy.
 *  Any object that is displayed in the tree should extend RepositoryDisplayNode
 *  and implement getAllowsChildren and give proper values to the constructor.
 *
 **/

public class RepositoryDisplayNode implements ClientSecuredObject, Serializable {
  
  /**
   * Fixed so that serialized nodes stay compatible; subclasses are sent across RMI.
   */
  static final long serialVersionUID = 4092965222376769240L;

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryDisplayNode.java#3 $$Change: 1174377 $";

  // name of this node
  String mName = null;

  // name of repository that item associated with this node belongs to
  String mRepositoryName;

  // items that can be placed in the tree should name the parent. It is
  // used to refresh children when the parent is refreshed. Parents from
  // above this category should leave this blank.
  String mTreePath;

  // If a node wraps a secured object, an ACL can be retrieved
  ClientSecuredObject mClientSecuredImpl;

  public RepositoryDisplayNode(String pRepName, String pName, String pTreePath,
                               Object pObj) {
    mRepositoryName = pRepName;
    mName = pName;
    mTreePath = pTreePath;

    SecuredObject securedObject = null;
    if (pObj != null && pObj instanceof SecuredObject) {
      securedObject = (SecuredObject) pObj;
    }
    // A wrapper is always built, with null inside when pObj is not a SecuredObject; the
    // ClientSecuredObjectImpl then decides what an unsecured node reports.
    mClientSecuredImpl = new ClientSecuredObjectImpl(securedObject);
  }

  /**
   * Same as the four-argument constructor, with no tree path.
   */
  public RepositoryDisplayNode(String pRepName, String pName, Object pObj) {
    mRepositoryName = pRepName;
    mName = pName;
    mTreePath = null;

    SecuredObject securedObject = null;
    if (pObj != null && pObj instanceof SecuredObject) {
      securedObject = (SecuredObject) pObj;
    }
    mClientSecuredImpl = new ClientSecuredObjectImpl(securedObject);
  }
  
  /**
   * Only this method and hasAccess(AccessRight) guard against a null wrapper; the other delegates
   * throw NullPointerException if setClientSecuredObject(null) was called.
   */
  public boolean isSecured() {	  
	  if( mClientSecuredImpl == null)
		  return false;
	   return mClientSecuredImpl.isSecured();
  }

  /* ClientSecuredObject methods delegate to the wrapped implementation. */
  public boolean isOwnerSupported() {
    return mClientSecuredImpl.isOwnerSupported();
  }

  public boolean isACLSupported() {
    return mClientSecuredImpl.isACLSupported();
  }

  public String getName() {
    return mName;
  }

  public void setName(String pName) {
    mName = pName;
  }

  public String getRepositoryName() {
    return mRepositoryName;
  }

  public String getTreePath() {
    return mTreePath;
  }

  public void setTreePath(String pPath) {
    mTreePath = pPath;
  }

  /**
   * Leaf by default; subclasses that can hold children, such as folders, return true.
   */
  public boolean getAllowsChildren() {
    return false;
  }
  
  public void setClientSecuredObject(ClientSecuredObject pImpl)
  {
    mClientSecuredImpl = pImpl;
  }
  
  public ClientSecuredObject getClientSecuredObject() 
  {
    return mClientSecuredImpl;
  }
  
  public boolean doesAccessRightApply (AccessRight pRight)
  {
    return mClientSecuredImpl.doesAccessRightApply (pRight);
  }
  
  public boolean doesAccessRightApply (String pRightName)
  {
    return mClientSecuredImpl.doesAccessRightApply (pRightName);
  }
  
  /**
   * With no wrapper set, access is granted rather than denied.
   */
  public boolean hasAccess (AccessRight pRight)
  {
    if( mClientSecuredImpl!=null)
        return mClientSecuredImpl.hasAccess (pRight);
    else
        return true;
  }
  
  public boolean hasAccess (String pRightName)
  {
    return mClientSecuredImpl.hasAccess (pRightName);
  }
  
  public String toString()
  {
      // The name is what tree views display.
      return getName();
  }
  
  /**
   * Nodes count as equal by name and repository name only, and two nodes with a null name are
   * never equal. hashCode is not overridden to match, so hash-based collections won't group equal
   * nodes.
   */
  public boolean equals(Object obj)
  {
      if((obj instanceof RepositoryDisplayNode) 
      && mName != null && mRepositoryName != null
      && mName.equals(((RepositoryDisplayNode)obj).getName())
      && mRepositoryName.equals(((RepositoryDisplayNode)obj).getRepositoryName()))
      {
          return true;
      }
      else
       return false;
  }
}
