package atg.service.preview;

import atg.servlet.DynamoHttpServletRequest;

/**
 * PreviewCommandServlet calls implementations with the current request; the method returns
 * nothing, so any result must travel through the request.
 */
public interface PreviewCommandProcessor {
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/service/preview/PreviewCommandProcessor.java#4 $$Change: 1179550 $";
  
  /**
   * Process Preview Command.
   * @param pRequestion request
   */
  void processPreviewCommand(DynamoHttpServletRequest pRequestion);
}
