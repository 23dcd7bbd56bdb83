// Stand-in for the platform's multi-target proxies: what every such proxy also implements.
package atg.service.proxy.multitarget;

/** Implemented by proxies that hand calls to one of several targets, chosen per context. */
public interface MultiTargetProxy {
  /** Returns the target calls go to in the current context (created if needed). */
  Object getCurrentProxyTarget();
  /** Drops the target kept for a context key. */
  void removeProxyTarget(String pContextKey);
}
