// Stand-in for the platform's session backup: restores a session's saved components.
package atg.servlet.sessionsaver;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/**
 * A pipeline servlet that, for a session holding saved components not yet restored, has the
 * session manager set them back before the request goes on.
 */
public class SessionRestorerServlet extends InsertableServletImpl {
  GenericSessionManager mSessionManager;

  /** @return the session manager that saves and restores components */
  public GenericSessionManager getSessionManager() { return mSessionManager; }

  /** Sets the session manager that saves and restores components. */
  public void setSessionManager(GenericSessionManager pManager) { mSessionManager = pManager; }

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    doRestoreIfNeeded(pRequest);
    passRequest(pRequest, pResponse);
  }

  /** Restores the saved components of the request's session if that has not been done. */
  public void doRestoreIfNeeded(DynamoHttpServletRequest pRequest) throws ServletException {
    GenericSessionManager m = mSessionManager;
    if (m == null && pRequest.getSessionManager() instanceof GenericSessionManager)
      m = (GenericSessionManager) pRequest.getSessionManager();
    HttpSession s = pRequest.getSession(false);
    if (m == null || s == null || !m.needsRestore(s)) return;
    if (isLoggingDebug()) logDebug("restoring the saved components of session " + s.getId());
    m.restoreSessionData(pRequest);
  }
}
