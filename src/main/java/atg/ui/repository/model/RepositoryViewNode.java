package atg.ui.repository.model;

import atg.ui.component.model.ComponentTreeObject;

/**
 * Holds information about a View for a repository in the console. A view
 * may have subviews and/or it may represent various components to which the
 * Repositories being displayed are associated. They are used as display
 * objects in the repository view hierarchy and also as an intermediate
 * representation for such information going out to the server.
 */
public class RepositoryViewNode extends RepositoryDisplayNode
{
  //-------------------------------------
  /**
   * Makes sure that serialization doesn't break.
   */
  static final long serialVersionUID = 9186630799253010256L;
  //-------------------------------------
  /**
   * CVS version info.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryViewNode.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables - properties
  //-------------------------------------
  /**
   * Holds the components associated with this repository view.
   * If there are non null, then this is a view that can be manipulated.
   * Otherwise it is a "view" node that is used to expose the "real"
   * views contained in the Repository.
   */
  ComponentTreeObject [] mAssociatedComponents;

  /**
   * Holds the views that are contained within this repository view. If there
   * are non null, then this is a subhierarchy that contains more views,
   * otherwise this node is a "leaf" which means no more searching is available.
   */
  RepositoryViewNode [] mViews;

  /**
   * Indicates whether this view is a read only view or not.
   */
  boolean mReadOnly;

  /**
   * Contains the display name for the view. If this is null, then the
   * name of the view is used.
   */
  String mDisplayName;

  /**
   * The indicator for whether this node is a view and not a node representing a repository
   * collection view.
   */
  boolean mRootViewNode = true;

  //-------------------------------------
  // constructors
  //-------------------------------------
  /**
   * Constructor.
   */
  public RepositoryViewNode(String pRep, String pName, 
      String pDisplayName, boolean pReadOnly, 
      RepositoryViewNode[] pViews, Object pSecuredObject)
  {
    /**
     * This is the default that all views are defined as view nodes.
     */
    this(pRep, pName, pDisplayName, pReadOnly, pViews, true, pSecuredObject);
  }

  //-------------------------------------
  /**
   * Constructor.
   */
  public RepositoryViewNode(String pRep, String pName, 
      String pDisplayName, boolean pReadOnly, 
      RepositoryViewNode[] pViews, boolean pRootNode, Object pSecuredObject)
  {
    // Unlike RepositoryNode, no separate display name is passed up; mDisplayName is kept here and
    // used by toString.
    super (pRep, pName, pSecuredObject);

    mViews = pViews;
    mReadOnly = pReadOnly;
    mDisplayName = pDisplayName;
    // False marks a node that stands for a repository collection view rather than a view.
    mRootViewNode = pRootNode;
  }

  //-------------------------------------
  // property methods
  //-------------------------------------
  public void setAssociatedComponents(ComponentTreeObject[] pAssociatedComponents)
  {
    mAssociatedComponents = pAssociatedComponents;
  }

  //-------------------------------------
  public ComponentTreeObject[] getAssociatedComponents()
  {
    return mAssociatedComponents;
  }

  //-------------------------------------
  public void setViews(RepositoryViewNode[] pViews)
  {
    mViews = pViews;
  }

  //-------------------------------------
  public RepositoryViewNode[] getViews()
  {
    return mViews;
  }

  //-------------------------------------
  public void setReadOnly(boolean pReadOnly)
  {
    mReadOnly = pReadOnly;
  }

  //-------------------------------------
  public boolean isReadOnly()
  {
    return mReadOnly ;
  }

  //-------------------------------------
  public void setRootViewNode(boolean pRootNode)
  {
    mRootViewNode = pRootNode;
  }

  //-------------------------------------
  public boolean isRootViewNode()
  {
    return mRootViewNode;
  }

  //-------------------------------------
  // methods
  //-------------------------------------
  //-------------------------------------
  /**
   * A view allows children if it has subviews or associated components.
   *
   * @return true if there are subviews or associated components.
   */
  public boolean getAllowsChildren()
  {
    // Null and empty arrays both count as having no children, so such a node sorts as a leaf.
    return (mViews != null && mViews.length > 0) ||
      (mAssociatedComponents != null && mAssociatedComponents.length > 0) ;
  }

  //-------------------------------------
  public String getDisplayName()
  {
    return mDisplayName;
  }

  //-------------------------------------
  public String toString()
  {
    // The display name takes precedence; super.toString is used only when it is null.
    if(getDisplayName() != null)
      return getDisplayName();

    return super.toString();
  }

}
