// Stand-in for the platform's multisite API: the per-thread stack of site contexts.
package atg.multisite;

import atg.nucleus.GenericService;
import atg.repository.RepositoryException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps, per thread, a stack of site contexts: pushing a context makes its site current until it
 * is popped. The static getters answer for the current thread. Contexts are made from the sites of
 * the {@link SiteManager}.
 */
public class SiteContextManager extends GenericService {
  private static final SiteContext EMPTY = new SiteContext(null);
  private static final ThreadLocal<Deque<SiteContext>> sStack = new ThreadLocal<Deque<SiteContext>>() {
    @Override protected Deque<SiteContext> initialValue() { return new ArrayDeque<SiteContext>(); }
  };

  private SiteManager mSiteManager;
  private ProfileRealmManager mProfileRealmManager;

  /** Returns the site manager. */
  public SiteManager getSiteManager() { return mSiteManager; }
  public void setSiteManager(SiteManager pSiteManager) { mSiteManager = pSiteManager; }
  /** Returns the profile realm manager. */
  public ProfileRealmManager getProfileRealmManager() { return mProfileRealmManager; }
  public void setProfileRealmManager(ProfileRealmManager pManager) { mProfileRealmManager = pManager; }

  /** Returns the current thread's site context (null if none was pushed or the empty one is on top). */
  public static SiteContext getCurrentSiteContext() {
    SiteContext top = sStack.get().peek();
    return top == EMPTY ? null : top;
  }

  /** Returns the current thread's site, or null. */
  public static Site getCurrentSite() {
    SiteContext context = getCurrentSiteContext();
    return context == null ? null : context.getSite();
  }

  /** Returns the current thread's site id, or null. */
  public static String getCurrentSiteId() {
    Site site = getCurrentSite();
    return site == null ? null : site.getId();
  }

  /** Returns the context that means "no site". */
  public SiteContext getEmptySiteContext() { return EMPTY; }

  /** Returns a context for the site with this id, or null if there is no such site. */
  public SiteContext getSiteContext(String pSiteId) throws SiteContextException {
    if (mSiteManager == null) throw new SiteContextException("siteManager is not set on " + getAbsoluteName());
    try {
      Site site = mSiteManager.getSite(pSiteId);
      return site == null ? null : new SiteContext(site);
    } catch (RepositoryException e) {
      throw new SiteContextException("Cannot read site " + pSiteId, e);
    }
  }

  /**
   * Makes a context current for this thread (null: the empty context).
   * @throws SiteContextException if the context's site is disabled
   */
  public boolean pushSiteContext(SiteContext pContext) throws SiteContextException {
    SiteContext context = pContext == null || pContext.getSite() == null ? EMPTY : pContext;
    if (context.getSite() != null && !context.getSite().isEnabled())
      throw new SiteContextException("Site " + context.getSiteId() + " is disabled");
    sStack.get().push(context);
    if (isLoggingDebug()) logDebug("pushed " + context + ", depth " + sStack.get().size());
    return true;
  }

  /** Leaves a context pushed before; returns false if the stack was empty or the context not on it. */
  public boolean popSiteContext(SiteContext pContext) {
    Deque<SiteContext> stack = sStack.get();
    if (stack.isEmpty()) {
      if (isLoggingWarning()) logWarning("popSiteContext with an empty site context stack");
      return false;
    }
    SiteContext wanted = pContext == null ? EMPTY : pContext;
    if (stack.peek() == wanted || pContext == null) {
      stack.pop();
      return true;
    }
    if (stack.removeFirstOccurrence(wanted)) return true;
    if (isLoggingWarning()) logWarning("popSiteContext: " + pContext + " is not on the stack; popping the top");
    stack.pop();
    return false;
  }

  /** Returns the depth of the current thread's stack. */
  public static int getSiteContextDepth() { return sStack.get().size(); }
}
