// Stand-in for the platform's multisite API: profile realms (which set of profiles a site uses).
package atg.multisite;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.RepositoryException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Decides the current profile realm: the realm last pushed on the thread's realm stack, else the
 * realm of the current site (its realmId property). Null is the default realm. Realms only apply
 * when profileRealmsEnabled is set.
 */
public class ProfileRealmManager extends GenericService {
  private static final String DEFAULT = "\u0000default";
  private static final ThreadLocal<Deque<String>> sStack = new ThreadLocal<Deque<String>>() {
    @Override protected Deque<String> initialValue() { return new ArrayDeque<String>(); }
  };
  private static volatile ProfileRealmManager sInstance;

  private boolean mProfileRealmsEnabled = false;
  private SiteManager mSiteManager;

  /** Returns true if profile realms are in use. */
  public boolean isProfileRealmsEnabled() { return mProfileRealmsEnabled; }
  public void setProfileRealmsEnabled(boolean pEnabled) { mProfileRealmsEnabled = pEnabled; }
  /** Returns the site manager used to find a site's realm. */
  public SiteManager getSiteManager() { return mSiteManager; }
  public void setSiteManager(SiteManager pSiteManager) { mSiteManager = pSiteManager; }

  @Override
  public void doStartService() throws ServiceException { sInstance = this; }

  /** Returns the realm last pushed on this thread (null if none, or the default realm was pushed). */
  public static String getStackRealmId() {
    String top = sStack.get().peek();
    return top == null || top == DEFAULT ? null : top;
  }

  /** Returns the current realm: the pushed one, else the current site's; null for the default realm. */
  public static String getCurrentRealmId() {
    Deque<String> stack = sStack.get();
    if (!stack.isEmpty()) return getStackRealmId();
    ProfileRealmManager manager = sInstance;
    if (manager == null || !manager.isProfileRealmsEnabled()) return null;
    return manager.getRealmIdForSite(SiteContextManager.getCurrentSiteId());
  }

  /** Returns true if the current realm is the default one. */
  public boolean isCurrentlyDefaultRealm() { return getCurrentRealmId() == null; }

  /** Returns the realm of a site (its realm id property), or null. */
  public String getRealmIdForSite(String pSiteId) {
    if (pSiteId == null || mSiteManager == null) return null;
    try {
      Site site = mSiteManager.getSite(pSiteId);
      Object realm = site == null ? null : site.getPropertyValue(mSiteManager.getRealmIdPropertyName());
      return realm == null ? null : realm.toString();
    } catch (RepositoryException e) {
      if (isLoggingError()) logError(e);
      return null;
    }
  }

  /** Makes a realm current for this thread (null: the default realm). */
  public boolean pushRealmId(String pRealmId) {
    push(pRealmId);
    return true;
  }

  /**
   * Leaves the realm last pushed (warning if it is not the given one; it is popped anyway).
   * @return the realm popped (null for the default realm or an empty stack)
   */
  public String popRealmId(String pRealmId) {
    Deque<String> stack = sStack.get();
    String top = stack.isEmpty() ? null : stack.peek();
    boolean match = pop(pRealmId);
    if (!match && isLoggingWarning()) logWarning("popRealmId(" + pRealmId + ") did not match the realm on top");
    return top == DEFAULT ? null : top;
  }

  /** Pushes a realm on this thread's stack. */
  static void push(String pRealmId) { sStack.get().push(pRealmId == null ? DEFAULT : pRealmId); }

  /** Pops this thread's stack; true if the top was the given realm. */
  static boolean pop(String pRealmId) {
    Deque<String> stack = sStack.get();
    if (stack.isEmpty()) return false;
    String top = stack.pop();
    return pRealmId == null ? top == DEFAULT : pRealmId.equals(top);
  }
}
