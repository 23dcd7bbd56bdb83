/*
 * Mutable holder for one preview request's state: the previewed repository item, workspace,
 * project, URL, user, session, site, a current date, the asset URI and a page label. Each property
 * is a bare field with a getter and setter that store and return the value unchanged, with no
 * validation, so any of them may be null. Fields with no explicit initializer, such as the item,
 * workspace id and date, also start null. A PreviewEvent carries a reference to one of these, so
 * listeners see later changes made to it.
 */
package atg.userprofiling.preview;

import atg.repository.RepositoryItem;

import java.util.Date;

/**
 * <p>A class that represents a preview context.</p>
 * <p>The PreviewContext class is what the site should set to indicate it is in a requested preview context.  It also is what is used
 * to transfer preview information around between the site and the preview framework.</p>
 * 
 */
public class PreviewContext {
  
  //---------------------------------------------------------------------------
  // STATIC MEMBERS
  //---------------------------------------------------------------------------
  
  /** Class version string   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewContext.java#3 $$Change: 1174377 $";
  
  
  //---------------------------------------------------------------------------
  // INSTANCE MEMBERS
  //---------------------------------------------------------------------------
  
  //-------------------------------------
  // PROPERTY: PreviewItem
  //-------------------------------------
  private RepositoryItem mPreviewItem;

  /**
   * Stored by reference; nothing checks that the item belongs to the workspace or project set
   * here.
   */
  public void setPreviewItem(RepositoryItem pPreviewItem) {
    mPreviewItem = pPreviewItem;
  }

  public RepositoryItem getPreviewItem() {
    return mPreviewItem;
  }

  //-------------------------------------
  // PROPERTY: WorkspaceId
  //-------------------------------------
  private String mWorkspaceId;

  /**
   * This id is independent of the workspace id a PreviewEvent keeps, so setting one does not
   * change the other.
   */
  public void setWorkspaceId(String pWorkspaceId) {
    mWorkspaceId = pWorkspaceId;
  }

  public String getWorkspaceId() {
    return mWorkspaceId;
  }
  

  //-------------------------------------
  // PROPERTY: PreviewProjectId
  //-------------------------------------
  private String mPreviewProjectId = null;
  
  /**
   * Set separately from the workspace id; nothing keeps the two consistent.
   */
  public void setPreviewProjectId( String pPreviewProjectId ){
    mPreviewProjectId = pPreviewProjectId;
  }
  
  public String getPreviewProjectId(){
    return mPreviewProjectId;
  }
  
    
  //-------------------------------------
  // PROPERTY: PreviewURL
  //-------------------------------------
  private String mPreviewURL = null;
  
  public String getPreviewURL() {
    return mPreviewURL;
  }
  /**
   * Kept as a plain string; no parsing or format check is done.
   */
  public void setPreviewURL(String pPreviewURL) {
    this.mPreviewURL = pPreviewURL;
  }

  //-------------------------------------
  // PROPERTY: PreviewUserId
  //-------------------------------------
  private String mPreviewUserId = null;
  
  public String getPreviewUserId() {
    return mPreviewUserId;
  }
  public void setPreviewUserId( String pPreviewUserId ) {
    this.mPreviewUserId = pPreviewUserId;
  }  
  
  //-------------------------------------
  // PROPERTY: PreviewSessionId
  //-------------------------------------
  private String mPreviewSessionId = null;
  
  public String getPreviewSessionId() {
    return mPreviewSessionId;
  }
  public void setPreviewSessionId( String pPreviewSessionId ) {
    this.mPreviewSessionId = pPreviewSessionId;
  }  

  
  //-------------------------------------
  // PROPERTY: PreviewSiteId
  //-------------------------------------
  private String mPreviewSiteId = null;
  
  public String getPreviewSiteId() {
    return mPreviewSiteId;
  }
  public void setPreviewSiteId( String pPreviewSiteId ) {
    this.mPreviewSiteId = pPreviewSiteId;
  }  

  //-------------------------------------
  // PROPERTY: CurrentDate
  //-------------------------------------
  private Date mCurrentDate;

  /**
   * The given Date is stored as is, not copied.
   */
  public void setCurrentDate(Date pCurrentDate) {
    mCurrentDate = pCurrentDate;
  }

  /**
   * Returns the same Date instance that was set, so a caller that mutates it changes this
   * context's date as well.
   */
  public Date getCurrentDate() {
    return mCurrentDate;
  }


  //-------------------------------------
  // PROPERTY: AssetURI
  //-------------------------------------
  private String mAssetURI = null;
  
  /**
   * Stored as given, with no check that it names the previewed item.
   */
  public void setAssetURI( String pAssetURI ) {
    this.mAssetURI = pAssetURI;
  }
  
  public String getAssetURI() {
    return mAssetURI;
  }
  
  
  //-------------------------------------
  // PROPERTY: PageLabel
  //-------------------------------------
  private String mPageLabel = null;

  public String getPageLabel() {
    return mPageLabel;
  }

  /**
   * May stay null; nothing requires it to be set.
   */
  public void setPageLabel(String pPageLabel) {
    this.mPageLabel = pPageLabel;
  }
}
