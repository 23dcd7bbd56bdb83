// Stand-in for the platform's multi-target proxies: wraps components in proxies whose calls go to a
// target per context (a site, a workspace, ...), the context being chosen by subclasses.
package atg.service.proxy.multitarget;

import atg.naming.NameContext;
import atg.nucleus.Configuration;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceEvent;
import atg.nucleus.ServiceListener;
import atg.service.proxy.ArrayComponentProxyFactory;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import sun.reflect.ReflectionFactory;

/**
 * Proxies components through their own class (else their interfaces). Subclasses say which
 * context a call is in (getProxyContextKey) and whether a component has its own target there
 * (getProxyContextOverride); a new context's target is a new instance given the property values
 * the component was configured with. Works while <code>enabled</code>, under an
 * ArrayComponentProxyFactory parent that the container asks for proxies.
 */
public abstract class MultiTargetComponentProxyFactory extends GenericService implements ProxyCallbackFactory {
  private boolean mEnabled = true;
  private boolean mOverrideForAllContexts;
  /** While TRUE on a thread, proxies make no new context targets (e.g. while targets are dropped). */
  protected final ThreadLocal mSuspendAddThreadLocal = new ThreadLocal();
  private ArrayComponentProxyFactory mParentProxyFactory;
  private final Map<String, List<ProxyCallback>> mPathToProxies = new LinkedHashMap<>();
  private final Map<ProxyCallback, Map<String, Object>> mConfiguredValues = new HashMap<>();
  private static final Map<Class, Class> sProxyClasses = new ConcurrentHashMap<>();

  /** Enables or disables proxying. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }
  /** True while components are proxied. */
  public boolean isEnabled() { return mEnabled; }

  /** Sets whether every component has its own target in every non-null context. */
  public void setOverrideForAllContexts(boolean pValue) { mOverrideForAllContexts = pValue; }
  /** True if every component has its own target in every non-null context. */
  public boolean isOverrideForAllContexts() { return mOverrideForAllContexts; }

  /** Sets the factory this one is a child of. */
  public void setParentProxyFactory(ArrayComponentProxyFactory pParent) { mParentProxyFactory = pParent; }
  /** Returns the factory this one is a child of. */
  public ArrayComponentProxyFactory getParentProxyFactory() { return mParentProxyFactory; }

  /** Returns the proxied component paths, each with its proxies' callbacks. */
  public synchronized Map<String, List<ProxyCallback>> getPathToProxies() { return new LinkedHashMap<>(mPathToProxies); }

  public abstract String getProxyContextKey(String pComponentPath);

  /** Enters a neutral context while a target is made; this base does nothing. */
  public void pushNullProxyContextKey(String pComponentPath) { }

  /** Leaves the neutral context; this base does nothing. */
  public String popProxyContextKey(String pComponentPath) { return null; }

  /** This base gives components their own targets in a context only with overrideForAllContexts. */
  public Boolean getProxyContextOverride(String pNucleusPath, String pProxyContext) {
    return pProxyContext != null && isOverrideForAllContexts() ? Boolean.TRUE : null;
  }

  /** True if components of the class may be proxied. */
  protected boolean canProxyClass(Class pClass) { return true; }

  /** Returns the callback for a new proxy. */
  public ProxyCallback createCallback(Object pObject, String pAbsoluteName, String pScope) {
    return new ProxyCallback(this, pObject, pAbsoluteName, pScope);
  }

  /** Returns a proxy for the newly made component, or the component itself when it is not proxied. */
  public Object getProxy(Configuration pConfiguration, NameContext pNameContext, String pAbsoluteName, Object pObject) {
    if (!isEnabled() || pObject == null || pObject instanceof MultiTargetProxy || !canProxyClass(pObject.getClass())) return pObject;
    Set<Class> ifaces = new LinkedHashSet<>();
    for (Class c = pObject.getClass(); c != null; c = c.getSuperclass())
      for (Class i : c.getInterfaces()) ifaces.add(i);
    ifaces.add(MultiTargetProxy.class);
    ProxyCallback cb = createCallback(pObject, pAbsoluteName, pConfiguration == null ? null : pConfiguration.getScope());
    synchronized (this) {
      mPathToProxies.computeIfAbsent(pAbsoluteName, k -> new ArrayList<>()).add(cb);
      mConfiguredValues.put(cb, readProperties(pObject, pConfiguration));
    }
    if (isLoggingDebug()) logDebug("proxying " + pAbsoluteName);
    Object proxy = classProxy(pObject.getClass(), cb);
    return proxy != null ? proxy : Proxy.newProxyInstance(pObject.getClass().getClassLoader(), ifaces.toArray(new Class[0]), cb);
  }

  /**
   * Returns a proxy of the component's own class (a subclass made once per class, made without
   * running constructors, whose public methods go to the callback), so that pages and forms see the
   * component's properties and handle methods; null when the class is not public or is final.
   */
  static Object classProxy(Class pClass, ProxyCallback pCallback) {
    if (!Modifier.isPublic(pClass.getModifiers()) || Modifier.isFinal(pClass.getModifiers())) return null;
    try {
      Class pc = sProxyClasses.computeIfAbsent(pClass, c -> new ByteBuddy().subclass(c).implement(MultiTargetProxy.class)
        .defineField("mProxyCallback", InvocationHandler.class, Visibility.PUBLIC)
        .method(ElementMatchers.isPublic()).intercept(InvocationHandlerAdapter.toField("mProxyCallback"))
        .make().load(c.getClassLoader()).getLoaded());
      Object proxy = ReflectionFactory.getReflectionFactory().newConstructorForSerialization(pc, Object.class.getDeclaredConstructor()).newInstance();
      pc.getField("mProxyCallback").set(proxy, pCallback);
      return proxy;
    }
    catch (Exception e) {
      return null;
    }
  }

  /** Drops the targets kept for a context by the proxies of a component. */
  public void removeProxyTargetByPathAndContext(String pPath, String pContext) {
    List<ProxyCallback> cbs;
    synchronized (this) { cbs = mPathToProxies.get(pPath); cbs = cbs == null ? null : new ArrayList<>(cbs); }
    if (cbs != null) for (ProxyCallback cb : cbs) cb.removeProxyTarget(pContext);
  }

  /** Makes a context's target: a new instance with the values the component was configured with. */
  public Object createProxyTarget(ProxyCallback pCallback, String pContextKey) {
    if (Boolean.TRUE.equals(mSuspendAddThreadLocal.get())) return null;
    Object template = pCallback.getDefaultTarget();
    try {
      Object o = template.getClass().getDeclaredConstructor().newInstance();
      Map<String, Object> values;
      synchronized (this) { values = mConfiguredValues.get(pCallback); }
      BeanInfo bi = Introspector.getBeanInfo(o.getClass());
      for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
        if (pd.getWriteMethod() == null || values == null || !values.containsKey(pd.getName())) continue;
        try { pd.getWriteMethod().invoke(o, copy(values.get(pd.getName()))); }
        catch (Exception e) { if (isLoggingDebug()) logDebug("not copied: " + pd.getName() + ": " + e); }
      }
      if (o instanceof ServiceListener)
        ((ServiceListener) o).startService(new ServiceEvent(this, o, pCallback.getAbsoluteName(), getNucleus(), null));
      if (isLoggingDebug()) logDebug("new target of " + pCallback.getAbsoluteName() + " for " + pContextKey);
      return o;
    }
    catch (Exception e) {
      if (isLoggingError()) logError("cannot make a target of " + pCallback.getAbsoluteName() + " for " + pContextKey, e);
      return null;
    }
  }

  /** Reads the properties the configuration sets (all, without one), whose values new targets start with. */
  private Map<String, Object> readProperties(Object pObject, Configuration pConfiguration) {
    Map<String, Object> values = new HashMap<>();
    try {
      for (PropertyDescriptor pd : Introspector.getBeanInfo(pObject.getClass()).getPropertyDescriptors())
        if (pd.getReadMethod() != null && pd.getWriteMethod() != null
            && (pConfiguration == null || pConfiguration.getPropertyMap().containsKey(pd.getName())))
          try { values.put(pd.getName(), copy(pd.getReadMethod().invoke(pObject))); }
          catch (Exception e) { /* unreadable property: left to its default */ }
    }
    catch (Exception e) {
      if (isLoggingDebug()) logDebug("cannot read " + pObject.getClass().getName() + ": " + e);
    }
    return values;
  }

  @SuppressWarnings("unchecked")
  private static Object copy(Object pValue) {
    if (pValue != null && pValue.getClass().isArray()) {
      int n = Array.getLength(pValue);
      Object a = Array.newInstance(pValue.getClass().getComponentType(), n);
      System.arraycopy(pValue, 0, a, 0, n);
      return a;
    }
    if (pValue instanceof List) return new ArrayList<>((Collection<Object>) pValue);
    if (pValue instanceof Set) return new LinkedHashSet<>((Collection<Object>) pValue);
    if (pValue instanceof Map) return new LinkedHashMap<>((Map<Object, Object>) pValue);
    return pValue;
  }

  /** Makes sure the parent factory is the container's proxy factory (see ArrayComponentProxyFactory). */
  public void ensureProxyFactoryActive() {
    setEnabled(true);
    if (mParentProxyFactory != null) mParentProxyFactory.setAsNucleusComponentProxyFactory();
  }
}
