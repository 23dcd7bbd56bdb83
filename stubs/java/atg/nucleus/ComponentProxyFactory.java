// Stand-in for the platform's component container: wraps newly made components in proxies.
package atg.nucleus;

import atg.naming.NameContext;

/** Gives the object to bind for a newly made component (the component or a proxy for it). */
public interface ComponentProxyFactory {
  /** @return pObject or a proxy standing for it */
  Object getProxy(Configuration pConfiguration, NameContext pNameContext, String pAbsoluteName, Object pObject);
}
