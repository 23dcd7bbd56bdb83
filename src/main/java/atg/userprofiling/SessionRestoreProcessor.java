package atg.userprofiling;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.sessionsaver.SessionRestorerServlet;

import javax.servlet.ServletException;

/**
 * This basic extension just implements ProfileRequestProcessor, so it can be
 * used as a profile request processor.
 *
 */
public class SessionRestoreProcessor extends SessionRestorerServlet
implements ProfileRequestProcessor {
  // --------------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/SessionRestoreProcessor.java#3 $$Change: 1174377 $";

  // --------------------------------------------
  // ProfileRequestProcessor Methods

  /**
   * This restores the session if needed and returns true.
   */
  public boolean processProfileRequest (Profile pProfile, DynamoHttpServletRequest pRequest)
  throws ServletException {
    // Always returns true, so processing continues to later profile request processors whether or
    // not a restore happened.
    doRestoreIfNeeded(pRequest);
    return true;
  }
  
  /**
   * This does nothing
   */
  public void cleanup(Profile pProfile, DynamoHttpServletRequest pRequest)
  throws ServletException {
  }
}
