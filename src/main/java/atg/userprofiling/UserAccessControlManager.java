package atg.userprofiling;

import atg.nucleus.ServiceMap;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.pipeline.InsertableServletImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * The pipeline servlet that guards pages with access controllers: <code>accessControllers</code>
 * maps request paths (a path, or a prefix ending in <code>*</code>) to controllers. For a guarded
 * path the session's profile is checked; allowed requests go on (an AccessAllowedEvent is sent),
 * denied ones are redirected to the controller's denied-access URL, or answered with the failure
 * content of a NonRedirectingAccessController (an AccessDeniedEvent is sent).
 */
public class UserAccessControlManager extends InsertableServletImpl {

  boolean mEnabled = true;
  String mProfilePath = "/atg/userprofiling/Profile";
  ServiceMap mAccessControllers;
  final List<AccessAllowedListener> mAllowedListeners = new ArrayList<AccessAllowedListener>();
  final List<AccessDeniedListener> mDeniedListeners = new ArrayList<AccessDeniedListener>();
  long mNumAllowed, mNumDenied;

  /** Returns true if pages are guarded. */
  public boolean isEnabled() { return mEnabled; }
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

  /** Returns the path of the session's profile. */
  public String getProfilePath() { return mProfilePath; }
  public void setProfilePath(String pPath) { mProfilePath = pPath; }

  /** Returns the controllers by request path (or path prefix ending in '*'). */
  public ServiceMap getAccessControllers() { return mAccessControllers; }
  public void setAccessControllers(ServiceMap pControllers) { mAccessControllers = pControllers; }

  /** Returns how many guarded requests were allowed. */
  public long getNumAllowed() { return mNumAllowed; }
  /** Returns how many guarded requests were denied. */
  public long getNumDenied() { return mNumDenied; }

  /** Adds a listener of allowed accesses. */
  public void addAccessAllowedListener(AccessAllowedListener pListener) {
    synchronized (mAllowedListeners) { mAllowedListeners.add(pListener); }
  }
  /** Removes a listener of allowed accesses. */
  public void removeAccessAllowedListener(AccessAllowedListener pListener) {
    synchronized (mAllowedListeners) { mAllowedListeners.remove(pListener); }
  }
  /** Adds a listener of denied accesses. */
  public void addAccessDeniedListener(AccessDeniedListener pListener) {
    synchronized (mDeniedListeners) { mDeniedListeners.add(pListener); }
  }
  /** Removes a listener of denied accesses. */
  public void removeAccessDeniedListener(AccessDeniedListener pListener) {
    synchronized (mDeniedListeners) { mDeniedListeners.remove(pListener); }
  }

  /** Returns the controller guarding a request path: an exact entry, else the longest '*' prefix. */
  public AccessController getAccessController(String pPath) {
    if (mAccessControllers == null || pPath == null) return null;
    // An exact entry wins even over a longer matching prefix. An entry that is not an
    // AccessController falls through to the prefix search.
    Object exact = mAccessControllers.get(pPath);
    if (exact instanceof AccessController) return (AccessController) exact;
    AccessController best = null;
    int bestLength = -1;
    for (Iterator it = mAccessControllers.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry) it.next();
      String key = String.valueOf(e.getKey());
      if (!key.endsWith("*") || !(e.getValue() instanceof AccessController)) continue;
      String prefix = key.substring(0, key.length() - 1);
      if (pPath.startsWith(prefix) && prefix.length() > bestLength) {
        best = (AccessController) e.getValue();
        bestLength = prefix.length();
      }
    }
    return best;
  }

  /** Returns true if the controller lets the profile in (a disabled configurable controller lets everyone in). */
  public boolean isUserAllowed(AccessController pController, Profile pProfile, DynamoHttpServletRequest pRequest) {
    // A disabled configurable controller is never asked, so allowAccess does not run.
    if (pController instanceof ConfigurableAccessController && !((ConfigurableAccessController) pController).isEnabled())
      return true;
    return pController.allowAccess(pProfile, pRequest);
  }

  /** Returns where a denied profile is sent. */
  public String getDeniedAccessURL(AccessController pController, Profile pProfile) {
    return pController.getDeniedAccessURL(pProfile);
  }

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws IOException, ServletException
  {
    String path = pRequest.getServletPath();
    // The guarded path is the servlet path plus path info. The request URI is used only when both
    // are empty.
    if (pRequest.getPathInfo() != null) path = (path == null ? "" : path) + pRequest.getPathInfo();
    if (path == null || path.length() == 0) path = pRequest.getRequestURI();
    // When disabled, every request passes without resolving the profile or sending events.
    AccessController controller = isEnabled() ? getAccessController(path) : null;
    if (controller == null) {
      passRequest(pRequest, pResponse);
      return;
    }
    Profile profile = (Profile) pRequest.resolveName(getProfilePath());
    if (isUserAllowed(controller, profile, pRequest)) {
      mNumAllowed++;
      AccessAllowedEvent ev = new AccessAllowedEvent(path, profile);
      List<AccessAllowedListener> ls;
      // Listeners are copied under the lock and called outside it, so a listener may add or remove
      // listeners during delivery.
      synchronized (mAllowedListeners) { ls = new ArrayList<AccessAllowedListener>(mAllowedListeners); }
      for (AccessAllowedListener l : ls) l.accessAllowed(ev);
      passRequest(pRequest, pResponse);
      return;
    }
    mNumDenied++;
    if (isLoggingDebug()) logDebug("access to " + path + " denied for " + profile);
    // A non-redirecting controller is never asked for a URL, and its denied event carries a null
    // URL.
    String url = controller instanceof NonRedirectingAccessController ? null : getDeniedAccessURL(controller, profile);
    AccessDeniedEvent ev = new AccessDeniedEvent(path, profile, url);
    List<AccessDeniedListener> ls;
    synchronized (mDeniedListeners) { ls = new ArrayList<AccessDeniedListener>(mDeniedListeners); }
    // Denied listeners run before any response is written.
    for (AccessDeniedListener l : ls) l.accessDenied(ev);
    if (controller instanceof NonRedirectingAccessController) {
      NonRedirectingAccessController nr = (NonRedirectingAccessController) controller;
      pResponse.setStatus(nr.getFailureStatus());
      if (nr.getContentType() != null) pResponse.setContentType(nr.getContentType());
      if (nr.getFailureContent() != null) pResponse.getWriter().write(nr.getFailureContent());
      // Flushing commits the failure response, and the request does not go on down the pipeline.
      pResponse.flushBuffer();
      return;
    }
    // With no denied-access URL, the answer is 403 with the path as the message.
    if (url == null) pResponse.sendError(HttpServletResponse.SC_FORBIDDEN, path);
    else pResponse.sendLocalRedirect(url, pRequest);
  }
}
