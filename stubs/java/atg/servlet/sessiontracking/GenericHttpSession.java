// Stand-in for the platform's session tracking: an HTTP session kept in memory outside a servlet container.
package atg.servlet.sessiontracking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * A session with an id and attributes. Attributes that are HttpSessionBindingListeners are
 * told when bound and unbound; invalidate unbinds them all.
 */
@SuppressWarnings("deprecation")
public class GenericHttpSession implements HttpSession {
  final String mId;
  final long mCreationTime = System.currentTimeMillis();
  long mLastAccessedTime = mCreationTime;
  int mMaxInactiveInterval = 1800;
  boolean mNew = true;
  boolean mValid = true;
  final Map<String, Object> mAttributes = Collections.synchronizedMap(new LinkedHashMap<>());

  /** Creates a session with the given id. */
  public GenericHttpSession(String pId) { mId = pId; }

  /**
   * getCreationTime, getLastAccessedTime and isNew still answer after invalidate; a container's
   * session throws IllegalStateException.
   */
  public long getCreationTime() { return mCreationTime; }
  public String getId() { return mId; }
  public long getLastAccessedTime() { return mLastAccessedTime; }
  /**
   * Null here; a container's session returns its ServletContext.
   */
  public ServletContext getServletContext() { return null; }
  /**
   * Only stored; unlike a container, nothing here times the session out.
   */
  public void setMaxInactiveInterval(int pSeconds) { mMaxInactiveInterval = pSeconds; }
  public int getMaxInactiveInterval() { return mMaxInactiveInterval; }
  public javax.servlet.http.HttpSessionContext getSessionContext() { return null; }

  public Object getAttribute(String pName) {
    check();
    return mAttributes.get(pName);
  }

  public Object getValue(String pName) { return getAttribute(pName); }

  public Enumeration<String> getAttributeNames() {
    check();
    synchronized (mAttributes) { return Collections.enumeration(new ArrayList<>(mAttributes.keySet())); }
  }

  public String[] getValueNames() { return Collections.list(getAttributeNames()).toArray(new String[0]); }

  public void setAttribute(String pName, Object pValue) {
    check();
    if (pValue == null) {
      removeAttribute(pName);
      return;
    }
    Object old = mAttributes.put(pName, pValue);
    if (old != pValue) {
      if (old instanceof HttpSessionBindingListener)
        ((HttpSessionBindingListener) old).valueUnbound(new HttpSessionBindingEvent(this, pName, old));
      if (pValue instanceof HttpSessionBindingListener)
        ((HttpSessionBindingListener) pValue).valueBound(new HttpSessionBindingEvent(this, pName, pValue));
    }
  }

  public void putValue(String pName, Object pValue) { setAttribute(pName, pValue); }

  public void removeAttribute(String pName) {
    check();
    Object old = mAttributes.remove(pName);
    if (old instanceof HttpSessionBindingListener)
      ((HttpSessionBindingListener) old).valueUnbound(new HttpSessionBindingEvent(this, pName, old));
  }

  public void removeValue(String pName) { removeAttribute(pName); }

  /** Unbinds every attribute; the session can no longer be used. */
  public void invalidate() {
    check();
    for (String n : Collections.list(getAttributeNames())) removeAttribute(n);
    mValid = false;
  }

  public boolean isNew() { return mNew; }

  /** Marks the session as joined by a client (no longer new). */
  public void access() {
    mNew = false;
    mLastAccessedTime = System.currentTimeMillis();
  }

  void check() {
    if (!mValid) throw new IllegalStateException("session " + mId + " is invalid");
  }
}
