// Stand-in for the platform's request pipeline: finds the name context bound to a session.
package atg.servlet;

import atg.naming.NameContext;
import atg.nucleus.Nucleus;
import atg.servlet.sessiontracking.DynamoSessionManager;
import atg.servlet.sessiontracking.GenericSessionManager;
import javax.servlet.http.HttpSession;

/** Looks up the name context of a session's components (or of its parent session) without creating one. */
public class NameContextManager {
  /** @return the session's name context, or null if none has been made */
  public static NameContext findExistingNameContext(HttpSession pSession, Nucleus pNucleus) {
    if (pSession == null) return null;
    try {
      Object o = pSession.getAttribute(SessionNameContext.SESSION_ATTRIBUTE);
      if (o instanceof NameContext) return (NameContext) o;
      DynamoSessionManager m = ServletUtil.getSessionManager();
      return m instanceof GenericSessionManager ? ((GenericSessionManager) m).findSessionNameContext(pSession) : null;
    } catch (IllegalStateException e) {
      return null;
    }
  }

  /** @return the session's name context, or null if none has been made */
  public static NameContext findExistingNameContext(DynamoHttpServletRequest pRequest, HttpSession pSession,
                                                    Nucleus pNucleus) {
    return findExistingNameContext(pSession != null ? pSession : pRequest == null ? null : pRequest.getSession(false),
                                   pNucleus);
  }
}
