package atg.userprofiling.preview;

import atg.servlet.DynamoHttpServletRequest;

/**
 * <p>An interface that determines if a preview-request should occur for the atg context.  The PreviewContext
 * should only be changed when the preview criteria for the request changes.</p>
 * 
 */
public interface PreviewCriteria {
  //---------------------------------------------------------------------------
  // STATIC MEMBERS
  //---------------------------------------------------------------------------

  /** Class version string   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/PreviewCriteria.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Accessor Methods
  //-------------------------------------
  public boolean shouldDoPreview(DynamoHttpServletRequest pRequest);
}
