// Stand-in for the platform's multi-target proxies: what a proxy callback asks its factory.
package atg.service.proxy.multitarget;

/** Chooses the context of each call and makes the targets for new contexts. */
public interface ProxyCallbackFactory {
  /** Returns the current context key for the component (null: the default target). */
  String getProxyContextKey(String pComponentPath);
  /** TRUE if the component has its own target in the context; null or FALSE: the default target. */
  Boolean getProxyContextOverride(String pNucleusPath, String pProxyContext);
  /** Enters a neutral context, e.g. while a new target is made. */
  void pushNullProxyContextKey(String pComponentPath);
  /** Leaves the context entered by pushNullProxyContextKey. */
  String popProxyContextKey(String pComponentPath);
  /** Makes a new target for a context, like the default target was made. */
  Object createProxyTarget(ProxyCallback pCallback, String pContextKey);
}
