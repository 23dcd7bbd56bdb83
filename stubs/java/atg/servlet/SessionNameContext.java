// Stand-in for the platform's request pipeline: the name context of one session's components.
package atg.servlet;

import atg.naming.DynamoSessionNameContext;
import atg.nucleus.GenericContext;
import atg.nucleus.Nucleus;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Holds the session-scoped components of a session, keyed by absolute path. It is bound into
 * its HttpSession as an attribute; when the session ends (invalidated or expired) the session
 * manager unbinds it and its components are stopped. It is also that session: the HttpSession
 * calls go to the first session it is bound into, and its id stays readable after the end.
 */
@SuppressWarnings("deprecation")
public class SessionNameContext extends GenericContext
  implements HttpSessionBindingListener, DynamoSessionNameContext, HttpSession {
  /** Session attribute holding the context */
  public static final String SESSION_ATTRIBUTE = "atg.servlet.SessionNameContext";

  final List<HttpSession> mSessions = new ArrayList<>();
  GenericSessionManager mSessionManager;
  boolean mSessionStartFired;
  String mId;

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
    synchronized (mSessions) {
      if (mId == null) mId = pEvent.getSession().getId();
      if (!mSessions.contains(pEvent.getSession())) mSessions.add(pEvent.getSession());
    }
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

  /** @return the first session this context is bound into */
  HttpSession session() {
    synchronized (mSessions) {
      if (mSessions.isEmpty()) throw new IllegalStateException("session " + mId + " has ended");
      return mSessions.get(0);
    }
  }

  public String getId() { return mId; }
  public long getCreationTime() { return session().getCreationTime(); }
  public long getLastAccessedTime() { return session().getLastAccessedTime(); }
  public ServletContext getServletContext() { return session().getServletContext(); }
  public void setMaxInactiveInterval(int pSeconds) { session().setMaxInactiveInterval(pSeconds); }
  public int getMaxInactiveInterval() { return session().getMaxInactiveInterval(); }
  public javax.servlet.http.HttpSessionContext getSessionContext() { return session().getSessionContext(); }
  public Object getAttribute(String pName) { return session().getAttribute(pName); }
  public Object getValue(String pName) { return session().getValue(pName); }
  public Enumeration<String> getAttributeNames() { return session().getAttributeNames(); }
  public String[] getValueNames() { return session().getValueNames(); }
  public void setAttribute(String pName, Object pValue) { session().setAttribute(pName, pValue); }
  public void putValue(String pName, Object pValue) { session().putValue(pName, pValue); }
  public void removeAttribute(String pName) { session().removeAttribute(pName); }
  public void removeValue(String pName) { session().removeValue(pName); }
  public void invalidate() { session().invalidate(); }
  public boolean isNew() { return session().isNew(); }
}
