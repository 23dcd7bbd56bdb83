package atg.service.preview.fluoroscope;

import atg.nucleus.GenericService;
import atg.service.fluoroscope.RequestFilter;
import atg.servlet.DynamoHttpServletRequest;
import atg.userprofiling.preview.PreviewCriteria;

import java.util.List;

/**
 * 
 * A request filter to filter requests which need should not be previewed
 */
public class PreviewRequestFilter extends GenericService implements RequestFilter {

  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/service/preview/fluoroscope/PreviewRequestFilter.java#3 $$Change: 1174377 $";
  
  
  /**
   * The preview criteria to determine if preview request coming.
   */
  private PreviewCriteria mPreviewCriteria = null;

  /**
   * Sets the preview criteria to determine if preview request coming.
   * @param pPreviewCriteria the preview criteria.
   */
  public void setPreviewCriteria(PreviewCriteria pPreviewCriteria) {
    mPreviewCriteria = pPreviewCriteria;
  }
  
  /**
   * Returns the preview criteria to determine if preview request coming.
   * @return the preview criteria.
   */
  public PreviewCriteria getPreviewCriteria() {
    return mPreviewCriteria;
  }
  
  /**
   * The list of allowed web app context paths.  If set, will always ignore requests for other contexts,
   * supercedes previewCriteria.
   */
  private List<String> mAllowedContextPath;
  
  
  /**
   * Returns the list of allowed web app context paths.
   * If set, will always ignore requests for other contexts, regardless of preview criteria.
   */
  public List<String> getAllowedContextPath() {
    return mAllowedContextPath;
  }
  
  
  /**
   * Sets the list of allowed web app context paths.
   * If set, will always ignore requests for other contexts, regardless of preview criteria.
   */
  public void setAllowedContextPath(List<String> pAllowedContextPath) {
    this.mAllowedContextPath = pAllowedContextPath;
  }


  /**
   * @see atg.service.fluoroscope.RequestFilter#isRequestExcluded(atg.servlet.DynamoHttpServletRequest)
   */
  public boolean isRequestExcluded(DynamoHttpServletRequest pRequest) {
    // True means the request is excluded.
    String context = pRequest.getContextPath();
    
    // When the allowed list is set it alone decides and the preview criteria are not consulted.
    // The match is exact against getContextPath().
    if (mAllowedContextPath != null) {
      if (mAllowedContextPath.contains(context)) {
        return false;
      } else {
        return true;
      }
    }
      
    // filter all but previewer requests
    if(mPreviewCriteria.shouldDoPreview(pRequest)) {
      return false;
    }
    
    return true;
  }

}
