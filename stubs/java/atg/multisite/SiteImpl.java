// Stand-in for the platform's multisite API: a site backed by a site configuration repository item.
package atg.multisite;

import atg.repository.RepositoryItem;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Makes {@link Site}s over site configuration items: a proxy answers getId, getName and isEnabled
 * from the item and hands every repository item call on to the item itself.
 */
public class SiteImpl implements InvocationHandler, java.io.Serializable {
  private final RepositoryItem mItem;
  private final String mNamePropertyName;
  private final String mEnabledPropertyName;

  private SiteImpl(RepositoryItem pItem, String pNamePropertyName, String pEnabledPropertyName) {
    mItem = pItem;
    mNamePropertyName = pNamePropertyName;
    mEnabledPropertyName = pEnabledPropertyName;
  }

  /** Returns the site over an item, naming the item's name and enabled properties. */
  public static Site create(RepositoryItem pItem, String pNamePropertyName, String pEnabledPropertyName) {
    return (Site) Proxy.newProxyInstance(Site.class.getClassLoader(), new Class[] { Site.class },
                                         new SiteImpl(pItem, pNamePropertyName, pEnabledPropertyName));
  }

  /** Returns the item behind a site made here, or the site itself. */
  public static RepositoryItem getItem(Site pSite) {
    if (pSite != null && Proxy.isProxyClass(pSite.getClass()) && Proxy.getInvocationHandler(pSite) instanceof SiteImpl)
      return ((SiteImpl) Proxy.getInvocationHandler(pSite)).mItem;
    return pSite;
  }

  private String name() {
    Object name = mNamePropertyName == null ? null : mItem.getPropertyValue(mNamePropertyName);
    return name == null ? mItem.getRepositoryId() : name.toString();
  }

  private boolean enabled() {
    Object enabled = mEnabledPropertyName == null ? null : mItem.getPropertyValue(mEnabledPropertyName);
    return enabled == null || Boolean.TRUE.equals(enabled) || "true".equalsIgnoreCase(enabled.toString());
  }

  public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
    String method = pMethod.getName();
    int argc = pArgs == null ? 0 : pArgs.length;
    if (argc == 0 && "getId".equals(method)) return mItem.getRepositoryId();
    if (argc == 0 && "getName".equals(method)) return name();
    if (argc == 0 && "getItemDisplayName".equals(method)) return name();
    if (argc == 0 && "isEnabled".equals(method)) return enabled();
    if (argc == 0 && "hashCode".equals(method)) return mItem.getRepositoryId().hashCode();
    if (argc == 0 && "toString".equals(method)) return "Site:" + mItem.getRepositoryId();
    if (argc == 1 && "equals".equals(method))
      return pArgs[0] instanceof Site && mItem.getRepositoryId().equals(((Site) pArgs[0]).getId());
    try {
      return pMethod.invoke(mItem, pArgs);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
