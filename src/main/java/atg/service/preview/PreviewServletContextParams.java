package atg.service.preview;

import atg.nucleus.GenericService;

/**
 * Names the servlet context parameters of a web application that tell the preview services how
 * to treat it, such as the one that turns preview on for the application.
 */
public class PreviewServletContextParams extends GenericService {
  /**
   * A web application turns preview on by setting a context parameter of this name to "true";
   * renaming it means the applications must declare the new name.
   */
  private String mPreviewEnabledContextParameterName = "atg.preview";

  /** Sets the name of the context parameter whose value "true" turns preview on. */
  public void setPreviewEnabledContextParameterName(String pName) {
    mPreviewEnabledContextParameterName = pName;
  }

  /** Returns the name of the context parameter whose value "true" turns preview on. */
  public String getPreviewEnabledContextParameterName() {
    return mPreviewEnabledContextParameterName;
  }
}
