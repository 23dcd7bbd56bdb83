// Stand-in for the platform's multi-target proxies: the invocation handler behind one proxy.
package atg.service.proxy.multitarget;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands each call on the proxy to the target of the current context: the default target, or, when
 * the factory says the component is overridden in the context, that context's own target (made on
 * first use).
 */
public class ProxyCallback implements InvocationHandler, MultiTargetProxy {
  private final ProxyCallbackFactory mProxyFactory;
  private final Object mDefaultTarget;
  private final String mAbsoluteName;
  private final String mScope;
  private final Map<String, Object> mTargets = new HashMap<>();

  public ProxyCallback(ProxyCallbackFactory pProxyFactory, Object pTarget, String pAbsoluteName, String pScope) {
    mProxyFactory = pProxyFactory;
    mDefaultTarget = pTarget;
    mAbsoluteName = pAbsoluteName;
    mScope = pScope;
  }

  /** Returns the target used outside any overriding context. */
  public Object getDefaultTarget() { return mDefaultTarget; }
  /** Returns the proxied component's path. */
  public String getAbsoluteName() { return mAbsoluteName; }
  /** Returns the proxied component's scope. */
  public String getScope() { return mScope; }

  /** Keeps a target for a context key. */
  public void addProxyTarget(String pTargetKey, Object pTarget) {
    synchronized (mTargets) { mTargets.put(pTargetKey, pTarget); }
  }

  public void removeProxyTarget(String pContextKey) {
    synchronized (mTargets) { mTargets.remove(pContextKey); }
  }

  /** Returns the context keys that have their own targets. */
  public String[] getProxyTargetKeys() {
    synchronized (mTargets) { return mTargets.keySet().toArray(new String[0]); }
  }

  public Object getCurrentProxyTarget() {
    String key = mProxyFactory.getProxyContextKey(mAbsoluteName);
    if (key == null || !Boolean.TRUE.equals(mProxyFactory.getProxyContextOverride(mAbsoluteName, key))) return mDefaultTarget;
    Object t;
    synchronized (mTargets) { t = mTargets.get(key); }
    if (t != null) return t;
    mProxyFactory.pushNullProxyContextKey(mAbsoluteName);
    try {
      t = mProxyFactory.createProxyTarget(this, key);
    }
    finally {
      mProxyFactory.popProxyContextKey(mAbsoluteName);
    }
    if (t == null) return mDefaultTarget;
    addProxyTarget(key, t);
    return t;
  }

  public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
    if (pMethod.getDeclaringClass() == MultiTargetProxy.class) return pMethod.invoke(this, pArgs);
    if (pMethod.getDeclaringClass() == Object.class) {
      if (pMethod.getName().equals("equals")) return pProxy == pArgs[0];
      if (pMethod.getName().equals("hashCode")) return System.identityHashCode(pProxy);
    }
    try {
      return pMethod.invoke(getCurrentProxyTarget(), pArgs);
    }
    catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
