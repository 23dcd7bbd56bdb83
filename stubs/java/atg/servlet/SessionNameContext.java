// Stand-in for the platform's request pipeline: the name context of one session's components.
package atg.servlet;

import atg.naming.DynamoSessionNameContext;
import atg.nucleus.GenericContext;
import atg.nucleus.Nucleus;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.util.ArrayList;
import java.util.List;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Holds the session-scoped components of a session, keyed by absolute path. It is bound into
 * its HttpSession as an attribute; when the session ends (invalidated or expired) the session
 * manager unbinds it and its components are stopped.
 */
public class SessionNameContext extends GenericContext
  implements HttpSessionBindingListener, DynamoSessionNameContext {
  /** Session attribute holding the context */
  public static final String SESSION_ATTRIBUTE = "atg.servlet.SessionNameContext";

  final List<HttpSession> mSessions = new ArrayList<>();
  GenericSessionManager mSessionManager;
  boolean mSessionStartFired;

  /** Creates an empty context. */
  public SessionNameContext() {}

  /** Creates an empty context of the given container. */
  public SessionNameContext(Nucleus pNucleus) { setNucleus(pNucleus); }

  /** @return the sessions this context is bound into */
  public HttpSession[] getChildSessions() {
    synchronized (mSessions) { return mSessions.toArray(new HttpSession[0]); }
  }

  /** Sets the manager that unbinds this context when its last session ends. */
  public void setSessionManager(GenericSessionManager pManager) { mSessionManager = pManager; }

  /** @return true until the start of the session has been announced */
  public boolean shouldFireSessionStart() { return !mSessionStartFired; }

  /** Records that the start of the session has been announced. */
  public void sessionStartFired() { mSessionStartFired = true; }

  public void valueBound(HttpSessionBindingEvent pEvent) {
    synchronized (mSessions) { if (!mSessions.contains(pEvent.getSession())) mSessions.add(pEvent.getSession()); }
  }

  public void valueUnbound(HttpSessionBindingEvent pEvent) {
    boolean last;
    synchronized (mSessions) {
      mSessions.remove(pEvent.getSession());
      last = mSessions.isEmpty();
    }
    if (last && mSessionManager != null && mSessionManager.getElement(pEvent.getSession().getId()) == this)
      mSessionManager.removeSessionNameContext(pEvent.getSession());
  }
}
