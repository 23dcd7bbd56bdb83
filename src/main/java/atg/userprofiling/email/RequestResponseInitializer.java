package atg.userprofiling.email;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

/**
 * Interface for request/response initializers for those request/response
 * initializers to access repository items and others to access beans.
 **/
public interface RequestResponseInitializer {
  /**
   * Implementations are handed a fresh request or response each time, so values needed for every
   * recipient have to be set again on every call rather than once.
   */
  static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/email/RequestResponseInitializer.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // method: initRequest
  //-------------------------------------
  /**
   * The method used to initialize the request which is used in the
   * subsequent phases of the render.
   * @param pRequest the request to be initialized for rendering. Note
   * that requests are not reused over the course of processing the
   * mailing template so subsequent calls, for example, for different
   * recipients might have to resubmit the request values to
   * pRequest.
   * @param pContext the context in which the request is to be initialized
   * @exception TemplateEmailException if an error occurs during the processing
   * of the request
   **/
  public void initRequest (DynamoHttpServletRequest pRequest, 
                           Object pContext)
    throws TemplateEmailException;

  //-------------------------------------
  // method: initResponse
  //-------------------------------------
  /**
   * The method used to initialize the response which is used in the
   * subsequent phases of the render.
   * @param pResponse the response to be initialized for rendering. Note
   * that response are not reused over the course of processing the
   * mailing template so subsequent calls, for example, for different
   * recipients might have to resubmit the response values to
   * pResponse.
   * @param pContext the context in which the response is to be initialized
   * @exception TemplateEmailException if an error occurs during the processing
   * of the response
   **/
  public void initResponse (DynamoHttpServletResponse pResponse,
                            Object pContext)
    throws TemplateEmailException;
}
