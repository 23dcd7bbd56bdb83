package atg.userprofiling.preview;

import atg.core.util.StringUtils;
import atg.nucleus.GenericService;
import atg.service.preview.PreviewServletContextParams;
import atg.servlet.DynamoHttpServletRequest;

/**
 * This class allows profile preview activation resolution
 * based on a servlet context parameter. The name of the 
 * parameter is contained in the ServletContextParams PreviewService component.
 * 
 */
public class ServletParamPreviewCriteria extends GenericService implements
                                                                PreviewCriteria {
  
  /** The CLASS VERSION. */
  public static String CLASS_VERSION = 
  "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/ServletParamPreviewCriteria.java#3 $$Change: 1174377 $";
  
  /**
   * Used when the context parameter is missing or blank; a present value other than "true" still
   * turns preview off.
   */
  private boolean                    mPreviewByDefault             = true;

  /**
   * Sets the flag determining whether preview should be
   * activated when no context parameter is present.
   * @param pPreviewByDefault the state of the the flag.
   */
  public void setPreviewByDefault(boolean pPreviewByDefault) {
    mPreviewByDefault = pPreviewByDefault;
  }
  
  /**
   * Returns the flag determining whether preview should be
   * activated when no context parameter is present.
   * @return the state of the the flag.
   */
  public boolean isPreviewByDefault() {
    return mPreviewByDefault;
  }

  /**
   * Returns the context parameter name from the
   * PreviewServletContextParams component.
   * @return the context parameter name that is contained
   * in the PreviewServletContextParams component.
   */
  public String getContextParameterName() {
    String paramName = null;
    // Returns null when no PreviewServletContextParams component is set.
    if (getPreviewServletContextParams() != null) {
      paramName = getPreviewServletContextParams().getPreviewEnabledContextParameterName();
    }
    return paramName;
  }
  
  /** Property used to store a reference to PreviewServletContextParams component */
  private PreviewServletContextParams mPreviewServletContextParams;
  
  /**
   * Sets a reference to the PreviewServletContextParams component.
   * @param pPreviewServletContextParams the PreviewServletContextParams
   * component that encapsulates the parameter name value.
   */
  public void setPreviewServletContextParams(PreviewServletContextParams pPreviewServletContextParams) {
    mPreviewServletContextParams = pPreviewServletContextParams;
  }
  
  /**
   * Returns a reference to the PreviewServletContextParams component used
   * to determine what servlet context parameter contains the flag used to turn
   * previewing on/off.
   * @return the PreviewServletContextParams component that encapsulates
   * the parameter name values.
   */
  public PreviewServletContextParams getPreviewServletContextParams() {
    return mPreviewServletContextParams;
  }
  
  /**
   * Determines whether previewing should be turned on
   * based on the value of the servlet context parameter
   * name.
   * @param pRequest DynamoHttpServletRequest that encapsulates
   * access to the servlet's context.
   * @return true if the preview activation criteria is met and
   * preview should be turned on, false otherwise.
   */
  @Override
  public boolean shouldDoPreview(DynamoHttpServletRequest pRequest) {
    if ((pRequest != null) && (pRequest.getSession() != null)
            && (pRequest.getSession().getServletContext() != null)) {
      // Needs an existing session; without a request, session or servlet context, preview is off
      // regardless of the default.
      String parameter = pRequest.getSession().getServletContext().getInitParameter(getContextParameterName());
      if(StringUtils.isBlank(parameter)) {
        return mPreviewByDefault;
      } else {
        // Trimmed and compared case-sensitively, so " true " enables preview while "TRUE" or "yes"
        // do not.
        return ("true".equals(parameter.trim()));
      }
    } else {
      return false;
    }
  }
}
