package atg.ui.repository.model;

import java.io.Serializable;

/**
 * A RepositoryDisplayObject that represents a repository that can be
 * manipulated in the Repository Browser.
 */
public class RepositoryNode extends RepositoryDisplayNode
  implements Serializable
{
  // property: DefaultView
  String mDefaultView;
  // property: SimpleFile
  boolean mSimpleFile;
  // property: ContentRepository
  boolean mContent;
  // property: XMLFile
  boolean mXmlFile;
  // property: Views
  RepositoryViewNode[] mViews;
  // property: GSARepository
  boolean mIsGSARepository;
  // property: WrappedRepositoryName
  String mWrappedRepositoryName;
  // property: Secured
  boolean mIsSecuredObject;
  // property: Versioned
  boolean mIsVersioned;
  //---------------------------------------------------------------------------
  /**
   * Makes sure that serialization still works...
   */
  static final long serialVersionUID = 3629509969993702685L;
  
  //---------------------------------------------------------------------------
  // variables
  //---------------------------------------------------------------------------
  /**
   * CVS info
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/RepositoryNode.java#3 $$Change: 1174377 $";
  
  //---------------------------------------------------------------------------
  // methods
  //---------------------------------------------------------------------------

  /**
   * Constructor.
   */
  public RepositoryNode(String pRepName, String pName) {
    // Without a secured object the node is treated as not secured by access control.
    this(pRepName, pName, null);
  }  
 
  /**
   * Constructor.
   */
  public RepositoryNode(String pRepName, String pName, Object pSecuredObject) {
    // pName is passed twice to the superclass; the second copy is presumably the display name (the
    // superclass is not shown).
    super(pRepName, pName, pName, pSecuredObject);
  }

  //------------------------------------
  public boolean getAllowsChildren() {
    // Repository nodes always sort ahead of leaf nodes in RepositorySortOrder.
    return true;
  }

  //------------------------------------
  public void setDefaultView(String pDefaultView) {
    mDefaultView = pDefaultView;
  }

  //------------------------------------
  public String getDefaultView() {
    return mDefaultView;
  }

  //------------------------------------
  public void setViews(RepositoryViewNode[] pViews) {
    mViews = pViews;
  }

  //------------------------------------
  public RepositoryViewNode[] getViews() {
    return mViews;
  }

  //------------------------------------
  public void setSimpleFile(boolean isSimpleFile) {
    mSimpleFile = isSimpleFile;
  }

  //------------------------------------
  public boolean isSimpleFile() {
    return mSimpleFile;
  }

  //------------------------------------
  public void setContentRepository(boolean isContent) {
    mContent = isContent;
  }

  //------------------------------------
  public boolean isContentRepository() {
    return mContent;
  }

  //------------------------------------
  public void setXMLFile(boolean isXmlFile) {
    mXmlFile = isXmlFile;
  }

  //------------------------------------
  public boolean isXMLFile() {
    return mXmlFile;
  }

  //------------------------------------
  public boolean isGSARepository () {
    return mIsGSARepository;
  }
  
  //------------------------------------
  public void setGSARepository (boolean pState) {
    mIsGSARepository = pState;
  }

  //------------------------------------
  /**
   * Checks to see if this repository is a secured object.
   */
  public boolean isSecured () {
    return mIsSecuredObject;
  }

  //------------------------------------
  public void setSecured (boolean pState) {
    mIsSecuredObject = pState;
  }

  //------------------------------------
  public boolean isVersioned () {
    return mIsVersioned;
  }

  //------------------------------------
  /**
   * Sets the version flag.
   */
  public void setVersioned (boolean pState) {
    mIsVersioned = pState;
  }

  //------------------------------------
  /**
   * Used to support wrapping of other repositories (such as caches)
   * @return null if this repository does not wrap another repository
   */
  public String getWrappedRepositoryName () {
    // Null when this repository wraps no other repository.
    return mWrappedRepositoryName;
  }
  
  //------------------------------------
  public void setWrappedRepositoryName (String pName) {
    mWrappedRepositoryName = pName;
  }

}
