package atg.userprofiling.dms;

import atg.core.net.URLUtils;
import atg.core.util.StringUtils;

/**
 * This is an extension of DPSMessage for handling Profile Referrer
 * data as it passes through a message system.  It keeps track of the 
 * full URL, as well as the beginning site and subsequent path 
 * components.
 */

public class ReferrerMessage extends DPSMessage
{
  /** The version string for this class */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/dms/ReferrerMessage.java#3 $$Change: 1174377 $";

  /**
   * Everything up to and including the first "://" is dropped before the URL is split, so the
   * scheme never becomes part of the site.
   */
  final static String PRE_DOMAIN = "://";
  
  //---------------------------------------------------------------------
  // Properties
  //---------------------------------------------------------------------
  // property: ReferrerURL
  protected String mReferrerURL;
  
  /**
   * set the full url referrer
   */
  public void setReferrerURL(String pReferrerURL){
    mReferrerURL = pReferrerURL; 
    // The site and path are always recomputed from the new URL, overwriting any values set
    // directly.
    splitReferrerURL(pReferrerURL);
  }

  /**
   * get the full url referrer
   */
  public String getReferrerURL() {
    return mReferrerURL;
  }

  //---------------------------------------------------------------------
  // Property: ReferrerSite
  protected String mReferrerSite;
  
  /**
   * set the host name given the refferrer URL
   */
  public void setReferrerSite(String pReferrerSite){
    mReferrerSite = pReferrerSite;
  }
  
  /**
   * get the host name for the referrer URL
   */
  public String getReferrerSite(){
     return mReferrerSite;
  }
  
  //---------------------------------------------------------------------
  // Property: ReferrerPath
  protected String mReferrerPath;
  
  /**
   * set the path component of the referrer URL
   */
  public void setReferrerPath(String pReferrerPath){
    mReferrerPath = pReferrerPath;
  }
  
  /**
   * get the path component of the referrer URL
   */
  public String getReferrerPath(){
    return mReferrerPath;
  }
  
 
  //---------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------
  /**
   * Default constructor from the parent
   */
  public ReferrerMessage() {
    super();
  }

  //---------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------
  /**
   * Build a new message with a profile id and without a referrer URL
   */
  public ReferrerMessage(String pProfileId) {
    super(pProfileId);
  }

  //---------------------------------------------------------------------
  // Constructors
  //---------------------------------------------------------------------
  /**
   * Build a new message with an URL and a profileID
   */
  public ReferrerMessage(String pReferrerURL, 
                         String pProfileId) {
    // set the properties based on the profile passed in
    super();
    mReferrerURL  = pReferrerURL;
    mProfileId = pProfileId;
    // The split is done directly here instead of through setReferrerURL, with the same result.
    splitReferrerURL(pReferrerURL);
  } // end of constructor
  
  /**
   * Split the URL into a host and a path component
   */
  private void splitReferrerURL(String pReferrerURL) {
    String lReferrerURL = removePrePathInfoFromURL(pReferrerURL);
    String lstrippedURL = lReferrerURL;
    if (!StringUtils.isEmpty(lReferrerURL)) {
      lstrippedURL = URLUtils.stripURIArgs(lReferrerURL);
    }
    if (lstrippedURL == null) {
      setReferrerSite("");
      setReferrerPath("");
    }
    else{
      int i = lstrippedURL.indexOf("/");
      // The slash itself is dropped, so the path has no leading slash; with no slash the whole
      // string is the site.
      if ((i>=0) && (i < lstrippedURL.length())) {
        setReferrerSite(lstrippedURL.substring(0,i));
        setReferrerPath(lstrippedURL.substring(i+1));
      }
      else {
        setReferrerSite(lstrippedURL);
        setReferrerPath("");
      }
    }
  }

  private String removePrePathInfoFromURL(String pURL) {
    if (pURL == null || (pURL.indexOf(PRE_DOMAIN) == -1)) {
      return pURL;
    }
    int index = pURL.indexOf(PRE_DOMAIN) + PRE_DOMAIN.length();
    return pURL.substring(index);
  }
}
