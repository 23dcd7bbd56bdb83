package atg.multisite;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.servlet.DynamoHttpServletRequest;

/**
 * An implementation of SiteContextRuleFilter that detects whether an incoming request comes from
 * the Endeca Assembler Preview to retrieve the preview site id.
 * To check whether an incoming request is from the Endeca Assembler Preview, the filter looks at the request parameter 'Endeca_user_segments',
 * and detects whether it contains a segment matching the format defined in {@link EndecaPreviewSiteContextRuleFilter#setSitePrefix(String)} and 
 * {@link EndecaPreviewSiteContextRuleFilter#setPrefixDelimiter(String)}.
 */
public class EndecaPreviewSiteContextRuleFilter extends GenericService implements SiteContextRuleFilter {

  protected static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/multisite/EndecaPreviewSiteContextRuleFilter.java#4 $$Change: 1179550 $";

  //---------------------------------------------------------------------------
  // PROPERTY: Enabled
  // ---------------------------------------------------------------------------
  
  //-------------------------------------
  private boolean mEnabled = false;
  
  /* 
   * Sets the Enabled.
   * @param pEnabled the new enabled state
   */
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /**
   * @return true if this filter is Enabled, false otherwise
   */
  public boolean isEnabled() {
    return mEnabled;
  }
  
  //---------------------------------------------------------------------------
  // PROPERTY: PrefixDelimiter
  // ---------------------------------------------------------------------------
  
  //-------------------------------------
  // property: PrefixDelimiter
  //-------------------------------------
  private String mPrefixDelimiter = null;
   
  /** 
   * Sets the delimiter to use in the user segment to separate the prefix from the value.
   *
   * @param pPrefixDelimiter the delimiter that separates the prefix from the value that follows it
   */
  public void setPrefixDelimiter(String pPrefixDelimiter) {
    mPrefixDelimiter = pPrefixDelimiter;
  }

  /** 
   * Gets the delimiter to use in the user segment to separate the prefix from the value.
   * 
   * @return the delimiter that separates the prefix from the value that follows it
   */
  public String getPrefixDelimiter() {
    return mPrefixDelimiter;
  }

  //---------------------------------------------------------------------------
  // PROPERTY: SitePrefix
  // ---------------------------------------------------------------------------
  
  //-------------------------------------
  // property: SitePrefix
  //-------------------------------------
  private String mSitePrefix = null;

  /**
   * Sets the site prefix
   * @param pSitePrefix the string corresponding to the site prefix
   */
  public void setSitePrefix(String pSitePrefix) {
    mSitePrefix = pSitePrefix;
  }

  /**
   * Returns the site prefix.
   * @return the string corresponding to the site prefix
   */
  public String getSitePrefix() {
    return mSitePrefix;
  }

  //---------------------------------------------------------------------------
  // METHODS
  // ---------------------------------------------------------------------------

  /**
   * <p>
   * Extracts the site ID from the user segments of the request.
   * </p>
   * <p>
   * The 'Endeca_user_segments' parameter is split on "|", and the first segment starting with
   * the site prefix followed by the prefix delimiter is used. For a site prefix of "ENDECA_PREVIEW_SITE"
   * and a delimiter of ":", a segment is of the form ENDECA_PREVIEW_SITE:pSiteID.
   * </p>
   *
   *
   * @param pRequest the request which may contain preview semantics
   * @param pSiteSessionManager the SiteSessionManager to get/set the values of SiteContext components.
   * @return returns the site ID from the site context rule; null if not matching rules were found
   */
  public String filter(DynamoHttpServletRequest pRequest, SiteSessionManager pSiteSessionManager) {
    // Without this parameter the request is not treated as preview, and null lets other rules
    // decide the site.
    String endecaUserSegments = pRequest.getParameter("Endeca_user_segments");
    
    if (isEnabled() && endecaUserSegments != null) {
      // The pipe is escaped because split takes a regular expression and a bare "|" would match
      // the empty string.
      String[] userSegments = endecaUserSegments.split("\\|");
      for (String userSegment : userSegments) {
        // The prefix and delimiter are joined as plain text. If either is null, the text "null"
        // becomes part of the pattern, so both must be configured for a segment to match.
        if (userSegment.startsWith(getSitePrefix() + getPrefixDelimiter())) {
          // The delimiter is literalized because split takes a regular expression. Only the part
          // between the first and second delimiters is returned: with prefix "P" and delimiter
          // ":", the segment "P:a:b" gives "a", and "P:" by itself throws
          // ArrayIndexOutOfBoundsException.
          return userSegment.split(StringUtils.literalizeForRegex(getPrefixDelimiter()))[1];
        }
      }
    }
    
    return null;
  }
}
