// Stand-in for the platform's component container: reads config directories, creates, wires and
// starts components, resolves names, honours global/session/request scope, registers MBeans.
package atg.nucleus;

import atg.naming.NameContext;
import atg.naming.NameUnresolver;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * The component container. Each {@code .properties} file under a config directory configures
 * the component of the same path ({@code config/atg/a/B.properties} is {@code /atg/a/B}):
 * {@code $class}, {@code $scope} (global, session, request, prototype) and property values set
 * through the bean setters. Components are created on first resolution; {@code /Initial}
 * (an {@link InitialService}) starts the {@code initialServices} at boot. A global component whose
 * class implements its {@code <ClassName>MBean} interface is registered with the platform MBean
 * server as {@code Nucleus:name=<component path>}.
 */
public class Nucleus extends GenericContext implements NameUnresolver {
  static volatile Nucleus sGlobalNucleus;

  final File[] mConfigDirs;
  final Map<String, Configuration> mConfigurations = new HashMap<>();
  final Map<String, Object> mCreating = new HashMap<>();
  final Object mCreateLock = new Object();
  final List<String> mStartedComponents = Collections.synchronizedList(new ArrayList<>());
  final List<Object> mStartOrder = Collections.synchronizedList(new ArrayList<>());
  final List<PostStartupAction> mPostStartupActions = new ArrayList<>();
  final List<ConfigurationListener> mConfigurationListeners = new ArrayList<>();
  final List<ObjectName> mMBeans = Collections.synchronizedList(new ArrayList<>());
  boolean mStarted;
  ComponentProxyFactory mComponentProxyFactory;

  /** Creates a container reading the given config directories (later ones override earlier). */
  public Nucleus(String[] pConfigDirs) {
    String[] dirs = pConfigDirs == null || pConfigDirs.length == 0 ? new String[] { "config" } : pConfigDirs;
    mConfigDirs = new File[dirs.length];
    for (int i = 0; i < dirs.length; i++) mConfigDirs[i] = new File(dirs[i]);
    mNucleus = this;
    setAbsoluteName("/");
    mName = "";
  }

  //-------------------------------------
  // starting

  /**
   * Creates a container over the config directories, makes it the global one, starts it (which
   * starts {@code /Initial}'s initial services) and returns it.
   */
  public static Nucleus startNucleus(String[] pConfigDirs) {
    Nucleus n = new Nucleus(pConfigDirs);
    sGlobalNucleus = n;
    try {
      n.startService(new ServiceEvent(n, n, "/", n, null));
    } catch (ServiceException e) {
      n.logError("Nucleus start failed", e);
    }
    return n;
  }

  /** Starts the container with the given config directories (default {@code config}) and stays up. */
  public static void main(String[] pArgs) throws InterruptedException {
    Nucleus n = startNucleus(pArgs);
    System.out.println("Nucleus started from " + java.util.Arrays.toString(n.mConfigDirs) + "; components started:");
    for (String s : n.getStartedComponents()) System.out.println("  " + s);
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      try { n.stopService(); } catch (ServiceException e) { n.logError(e); }
    }));
    Object forever = new Object();
    synchronized (forever) { while (true) forever.wait(); }
  }

  /** Resolves /Initial (starting its initial services), then runs the post-startup actions. */
  public void doStartService() throws ServiceException {
    Configuration own = getConfiguration("/Nucleus");
    if (own != null && own.getPropertyMap().get("sendD4StyleEvents") != null)
      mSendD4StyleEvents = Boolean.parseBoolean(own.getPropertyMap().get("sendD4StyleEvents").trim());
    if (getConfiguration("/Initial") != null && resolveName("/Initial") == null)
      logError("could not start /Initial");
    List<PostStartupAction> actions;
    synchronized (mPostStartupActions) {
      mStarted = true;
      actions = new ArrayList<>(mPostStartupActions);
      mPostStartupActions.clear();
    }
    for (PostStartupAction a : actions) a.performAction();
  }

  /** Stops the global components in reverse order of starting. */
  public void doStopService() throws ServiceException {
    List<Object> order;
    synchronized (mStartOrder) { order = new ArrayList<>(mStartOrder); }
    Collections.reverse(order);
    for (Object o : order) {
      if (o instanceof ServiceListener && o != this) {
        try { ((ServiceListener) o).stopService(); } catch (ServiceException e) { logError(e); }
      }
    }
    synchronized (mMBeans) {
      for (ObjectName n : mMBeans)
        try { ManagementFactory.getPlatformMBeanServer().unregisterMBean(n); } catch (Exception e) { logError(e); }
      mMBeans.clear();
    }
  }

  /** @return the factory new components are passed through, or null */
  public ComponentProxyFactory getComponentProxyFactory() { return mComponentProxyFactory; }

  /** Sets the factory new components are passed through (null: none). */
  public void setComponentProxyFactory(ComponentProxyFactory pFactory) { mComponentProxyFactory = pFactory; }

  /**
   * @return the configurations of the components configured directly in a folder, keyed by
   * absolute path, or null if no config directory has that folder
   */
  public java.util.Dictionary getConfigurations(String pFolder) {
    String folder = makeAbsolute(pFolder, "/");
    java.util.Hashtable<String, Configuration> t = new java.util.Hashtable<>();
    boolean found = false;
    for (File dir : mConfigDirs) {
      File d = "/".equals(folder) ? dir : new File(dir, folder.substring(1));
      String[] list = d.list();
      if (list == null) continue;
      found = true;
      for (String s : list) {
        if (!s.endsWith(".properties")) continue;
        String name = ("/".equals(folder) ? "" : folder) + "/" + s.substring(0, s.length() - 11);
        Configuration c = getConfiguration(name);
        if (c != null && c.getServiceClass() != null) t.put(name, c);
      }
    }
    return found ? t : null;
  }

  /** Runs pAction once startup is complete (at once if it already is). */
  public void addPostStartupAction(PostStartupAction pAction) {
    synchronized (mPostStartupActions) {
      if (!mStarted) { mPostStartupActions.add(pAction); return; }
    }
    pAction.performAction();
  }

  /** @return "path (class)" of each component started, in order */
  public List<String> getStartedComponents() {
    synchronized (mStartedComponents) { return new ArrayList<>(mStartedComponents); }
  }

  /** @return the config directories */
  public File[] getConfigPath() { return mConfigDirs.clone(); }

  /** @return the finder of configurations */
  public ConfigurationFinder getConfigurationFinder() { return new ConfigurationFinder(this); }

  /** @return the config directories as file systems */
  public ConfigurationFileSystems getConfigurationFileSystems() { return new ConfigurationFileSystems(mConfigDirs); }

  //-------------------------------------
  // global access

  /** @return the container started last by startNucleus (or set with setGlobalNucleus) */
  public static Nucleus getGlobalNucleus() { return sGlobalNucleus; }

  /** Sets the global container. */
  public static void setGlobalNucleus(Nucleus pNucleus) { sGlobalNucleus = pNucleus; }

  /** @return true: one container per process */
  public static boolean isSingleNucleus() { return true; }

  boolean mSendD4StyleEvents;

  /**
   * @return true if the event sources also send their events through the event distributor
   * (sendD4StyleEvents=true in the root config file Nucleus.properties); else they go through the
   * message system only
   */
  public boolean getSendD4StyleEvents() { return mSendD4StyleEvents; }

  /** Sets whether the event sources also send their events through the event distributor. */
  public void setSendD4StyleEvents(boolean pSend) { mSendD4StyleEvents = pSend; }

  //-------------------------------------
  // names

  /**
   * @return pName made absolute against pFolder, with "." and ".." segments applied
   */
  public static String makeAbsolute(String pName, String pFolder) {
    String full = pName.startsWith("/") ? pName : (pFolder == null ? "/" : pFolder) + "/" + pName;
    List<String> parts = new ArrayList<>();
    for (String p : full.split("/")) {
      if (p.isEmpty() || ".".equals(p)) continue;
      if ("..".equals(p)) { if (!parts.isEmpty()) parts.remove(parts.size() - 1); }
      else parts.add(p);
    }
    return "/" + String.join("/", parts);
  }

  /** @return this (the container unresolves components to their paths) */
  public NameUnresolver getNameUnresolver() { return this; }

  /** @return the absolute path of a component, or null if it is not one of the container's */
  public String unresolveName(Object pComponent) { return getAbsoluteNameOf(pComponent); }

  /** @return the absolute path of a component, or null */
  public String getAbsoluteNameOf(Object pComponent) {
    if (pComponent == this) return "/";
    if (pComponent instanceof GenericService && ((GenericService) pComponent).getAbsoluteName() != null)
      return ((GenericService) pComponent).getAbsoluteName();
    synchronized (mElements) {
      for (Map.Entry<String, Object> e : mElements.entrySet()) if (e.getValue() == pComponent) return e.getKey();
    }
    return null;
  }

  public Object resolveName(String pName) { return resolveName(pName, null, null, true); }

  public Object resolveName(String pName, boolean pCreate) { return resolveName(pName, null, null, pCreate); }

  /**
   * Resolves a component path, creating the component if pCreate. Session- and request-scoped
   * components live in pSessionContext / pRequestContext, keyed by absolute path; without the
   * context they cannot be resolved.
   */
  public Object resolveName(String pName, NameContext pRequestContext, NameContext pSessionContext, boolean pCreate) {
    if (pName == null) return null;
    String abs = makeAbsolute(pName.trim(), "/");
    if ("/".equals(abs)) return this;
    Object o = lookup(abs, pRequestContext, pSessionContext);
    if (o != null || !pCreate) return o;
    Configuration c = getConfiguration(abs);
    if (c == null || c.getServiceClass() == null) return null;
    synchronized (mCreateLock) {
      o = lookup(abs, pRequestContext, pSessionContext);
      if (o != null) return o;
      o = mCreating.get(abs);
      if (o != null) return o;
      String scope = c.getScope();
      NameContext target;
      if ("session".equals(scope)) target = pSessionContext;
      else if ("request".equals(scope)) target = pRequestContext;
      else if ("prototype".equals(scope)) target = null;
      else target = this;
      if (target == null && !"prototype".equals(scope)) {
        if (isLoggingDebug()) logDebug("no " + scope + " context to resolve " + abs);
        return null;
      }
      return create(abs, c, target, pRequestContext, pSessionContext);
    }
  }

  /** The component bound at a path: in the request, else the session (which may shadow a global one), else globally. */
  Object lookup(String pAbs, NameContext pRequest, NameContext pSession) {
    Object o = (pRequest != null) ? pRequest.getElement(pAbs) : null;
    if (o == null && pSession != null) o = pSession.getElement(pAbs);
    if (o == null) o = mElements.get(pAbs);
    return o;
  }

  /** Creates, wires, binds and starts one component. */
  Object create(String pAbs, Configuration pConfig, NameContext pTarget, NameContext pRequest, NameContext pSession) {
    Object o;
    try {
      Class cls = Class.forName(pConfig.getServiceClass(), true, PropertyValueConverter.loader());
      o = cls.getDeclaredConstructor().newInstance();
    } catch (Throwable e) {
      logError("could not create " + pAbs + " of class " + pConfig.getServiceClass(), e);
      return null;
    }
    if (o instanceof GenericService) {
      GenericService gs = (GenericService) o;
      gs.setAbsoluteName(pAbs);
      gs.mNucleus = this;
      gs.mServiceConfiguration = pConfig;
    }
    mCreating.put(pAbs, o);
    try {
      setProperties(o, pAbs, pConfig, pRequest, pSession);
    } finally {
      mCreating.remove(pAbs);
    }
    ComponentProxyFactory f = mComponentProxyFactory;
    Object bound = f == null ? o : f.getProxy(pConfig, pTarget, pAbs, o);
    if (pTarget != null) pTarget.putElement(pAbs, bound);
    if (o instanceof ServiceListener) {
      try {
        ((ServiceListener) o).startService(new ServiceEvent(this, o, pAbs, this, pConfig));
      } catch (IgnorableServiceException e) {
        logWarning("problem starting " + pAbs + ": " + e.getMessage());
      } catch (Throwable e) {
        logError("could not start " + pAbs, e);
      }
    }
    if (pTarget == this) {
      mStartOrder.add(o);
      mStartedComponents.add(pAbs + " (" + o.getClass().getName() + ")");
      registerMBean(pAbs, o);
    }
    if (isLoggingDebug()) logDebug("started " + pAbs);
    return bound;
  }

  /** Registers a component implementing its class's {@code <ClassName>MBean} interface under its path. */
  void registerMBean(String pAbs, Object pComponent) {
    for (Class i : pComponent.getClass().getInterfaces()) {
      if (!i.getName().equals(pComponent.getClass().getName() + "MBean")) continue;
      try {
        ObjectName n = new ObjectName("Nucleus", "name", pAbs);
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(pComponent, i), n);
        mMBeans.add(n);
      } catch (Exception e) {
        logError("could not register " + pAbs + " as an MBean", e);
      }
    }
  }

  /** Sets the configured properties of pBean through its setters. */
  void setProperties(Object pBean, String pAbs, Configuration pConfig, NameContext pRequest, NameContext pSession) {
    int slash = pAbs.lastIndexOf('/');
    String folder = slash <= 0 ? "/" : pAbs.substring(0, slash);
    PropertyValueConverter conv = new PropertyValueConverter(this, folder, pRequest, pSession);
    Map<String, PropertyDescriptor> pds = new HashMap<>();
    try {
      BeanInfo bi = Introspector.getBeanInfo(pBean.getClass());
      for (PropertyDescriptor pd : bi.getPropertyDescriptors()) pds.put(pd.getName(), pd);
    } catch (Exception e) {
      logError("could not introspect " + pBean.getClass().getName(), e);
    }
    for (Map.Entry<String, String> e : pConfig.getPropertyMap().entrySet()) {
      String name = e.getKey();
      try {
        PropertyDescriptor pd = pds.get(name);
        Method setter = pd != null ? pd.getWriteMethod() : null;
        if (setter == null) setter = findSetter(pBean.getClass(), name);
        if (setter == null) {
          logError(pAbs + ": no property " + name + " in " + pBean.getClass().getName());
          continue;
        }
        Class type = setter.getParameterTypes()[0];
        Object value = pConfig.isLinked(name) ? linkedValue(e.getValue(), folder, type, pRequest, pSession)
          : conv.convert(e.getValue(), type, setter.getGenericParameterTypes()[0], pd == null ? null : pd.getPropertyEditorClass());
        if (pConfig.isAppendToDefault(name) && type.isArray()) {
          Method getter = pd != null ? pd.getReadMethod() : null;
          Object old = getter == null ? null : getter.invoke(pBean);
          if (old != null) value = concat(old, value, type.getComponentType());
        }
        setter.invoke(pBean, value);
      } catch (Throwable ex) {
        Throwable t = ex instanceof java.lang.reflect.InvocationTargetException ? ex.getCause() : ex;
        logError(pAbs + ": could not set property " + name + "=" + e.getValue() + ": " + t, t);
      }
    }
  }

  /** The value of a linked property: the named property ("/path/Component.property", or relative) of the other component. */
  Object linkedValue(String pLink, String pFolder, Class pType, NameContext pRequest, NameContext pSession) throws Exception {
    String link = pLink.trim();
    int dot = link.indexOf('.', link.lastIndexOf('/') + 1);
    if (dot < 0) throw new Exception("link " + link + " names no property");
    String abs = makeAbsolute(link.substring(0, dot), pFolder);
    Object o = resolveName(abs, pRequest, pSession, true);
    if (o == null) throw new Exception("could not resolve component " + abs);
    Object v = atg.beans.DynamicBeans.getSubPropertyValue(o, link.substring(dot + 1));
    return (v != null && pType == String.class && !(v instanceof String)) ? String.valueOf(v) : v;
  }

  static Method findSetter(Class pClass, String pName) {
    String m = "set" + Character.toUpperCase(pName.charAt(0)) + pName.substring(1);
    for (Method x : pClass.getMethods()) if (x.getName().equals(m) && x.getParameterCount() == 1) return x;
    return null;
  }

  static Object concat(Object pA, Object pB, Class pComp) {
    int a = Array.getLength(pA), b = Array.getLength(pB);
    Object r = Array.newInstance(pComp, a + b);
    System.arraycopy(pA, 0, r, 0, a);
    System.arraycopy(pB, 0, r, a, b);
    return r;
  }

  //-------------------------------------
  // configuration

  /** @return the combined configuration of a component path, or null if no file configures it */
  public Configuration getConfiguration(String pAbsName) {
    synchronized (mConfigurations) {
      if (mConfigurations.containsKey(pAbsName)) return mConfigurations.get(pAbsName);
      Configuration c = null;
      for (File dir : mConfigDirs) {
        File f = new File(dir, pAbsName.substring(1).replace('/', File.separatorChar) + ".properties");
        if (!f.isFile()) continue;
        if (c == null) c = new PropertyConfiguration(pAbsName);
        c.getSourceFiles().add(f);
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
          OrderedProperties p = new OrderedProperties();
          p.load(r);
          for (Map.Entry<String, String> e : p.mOrdered.entrySet()) c.addEntry(e.getKey(), e.getValue());
        } catch (IOException e) {
          logError("could not read " + f, e);
        }
      }
      mConfigurations.put(pAbsName, c);
      return c;
    }
  }

  /** Properties that keep the order of the file. */
  static class OrderedProperties extends Properties {
    final Map<String, String> mOrdered = new LinkedHashMap<>();
    public synchronized Object put(Object pKey, Object pValue) {
      String old = mOrdered.remove(pKey);
      // several "name+=" lines in one file all append
      if (old != null && ((String) pKey).endsWith("+")) pValue = old + "," + pValue;
      mOrdered.put((String) pKey, (String) pValue);
      return super.put(pKey, pValue);
    }
  }

  /** Forgets the cached configuration of a path (after its files changed). */
  public void clearConfiguration(String pAbsName) {
    synchronized (mConfigurations) { mConfigurations.remove(pAbsName); }
  }

  /** Adds a listener for configuration changes. */
  public void addConfigurationListener(ConfigurationListener pListener) {
    synchronized (mConfigurationListeners) { mConfigurationListeners.add(pListener); }
  }

  /** Removes a configuration listener. */
  public void removeConfigurationListener(ConfigurationListener pListener) {
    synchronized (mConfigurationListeners) { mConfigurationListeners.remove(pListener); }
  }

  List<ConfigurationListener> configListeners() {
    synchronized (mConfigurationListeners) { return new ArrayList<>(mConfigurationListeners); }
  }

  /** Tells the listeners a configuration was updated. */
  public void fireConfigurationUpdated(ConfigurationEvent pEvent) {
    clearConfiguration(pEvent.getPath());
    for (ConfigurationListener l : configListeners()) l.configurationUpdated(pEvent);
  }

  /** Tells the listeners a configuration was deleted. */
  public void fireConfigurationDeleted(ConfigurationEvent pEvent) {
    clearConfiguration(pEvent.getPath());
    for (ConfigurationListener l : configListeners()) l.configurationDeleted(pEvent);
  }
}
