// Stand-in for the platform's session tracking: the session manager as the pipeline sees it.
package atg.servlet.sessiontracking;

import atg.nucleus.Nucleus;
import atg.servlet.SessionNameContext;
import javax.servlet.http.HttpSession;

/** Finds sessions by id and makes the name contexts of their components. */
public interface DynamoSessionManager extends SessionManager {
  /** @return the live session with that id, or null */
  HttpSession getSession(String pId);

  /** Makes the name context of a new session's components. */
  interface SessionNameContextFactory {
    /** @return a new, empty session name context */
    SessionNameContext createSessionNameContext(Nucleus pNucleus);
  }
}
