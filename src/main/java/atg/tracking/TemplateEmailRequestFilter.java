package atg.tracking;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

//--------------------------------------
/**
 * Usage metric filter that matches template email requests.
 */
public class TemplateEmailRequestFilter
  implements UsageMetricFilter {

  /** Version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/tracking/TemplateEmailRequestFilter.java#3 $$Change: 1174377 $";

  //----------------------------------------
  /**
   * Returns true only if the request's query string
   * contains "_templateEmailRequest".
   * <p>@param pRequest is the request
   * <p>@param pResponse is the response
   * <p>@return true if the tracking fields are to be updated
   */
  public boolean filterMetric(DynamoHttpServletRequest pRequest,
                               DynamoHttpServletResponse pResponse) {
    // Null when the request has no query string; the marker may appear anywhere in the string,
    // including inside another parameter name or value.
    String query = pRequest.getQueryString();
    return ((query != null) && (query.indexOf("_templateEmailRequest") != -1));
  }

}  // End of class TemplateEmailRequestFilter
// EOF
