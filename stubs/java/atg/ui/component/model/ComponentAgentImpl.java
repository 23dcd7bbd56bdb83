// Stand-in for the desktop client framework's component tools (server side): the agent the
// desktop tools use to read, create and change components.
package atg.ui.component.model;

import atg.naming.NameContext;
import atg.naming.NameResolver;
import atg.nucleus.ComponentState;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericContext;
import atg.nucleus.Nucleus;
import atg.nucleus.NucleusNameResolver;
import atg.nucleus.SimpleConfigurationState;
import atg.servlet.sessiontracking.GenericHttpSession;
import atg.servlet.sessiontracking.GenericSessionManager;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The component agent: on top of {@link ComponentManager}, it resolves names in the desktop
 * user's own session (one per agent, as the client runs in the same process; a session of the
 * web front's session manager when one is set, so a page requested with {@link #getSessionId}
 * is served in it), reads live states, calls component methods, and saves plain objects as
 * components.
 */
public class ComponentAgentImpl extends ComponentManager {
  private GenericContext mSession = new GenericContext();
  private GenericSessionManager mSessionManager;
  private String mSessionId;

  /** Sets the web front's session manager the desktop user's session is made in. */
  public void setSessionManager(GenericSessionManager pManager) { mSessionManager = pManager; }

  /** The web front's session manager, or null. */
  public GenericSessionManager getSessionManager() { return mSessionManager; }

  /** The id of the desktop user's session at the web front, or null when there is none. */
  public String getSessionId() { return mSessionId; }

  /** Makes the desktop user's session a session of the session manager. */
  public void doStartService() {
    if (mSessionManager == null) return;
    GenericHttpSession s = new GenericHttpSession("devtools-" + UUID.randomUUID());
    mSession = mSessionManager.getSessionNameContext(s, true);
    mSessionId = s.getId();
  }

  /** The desktop user's session context. */
  public NameContext getSessionContext() { return mSession; }

  /** A resolver of names in the agent's session (creating components on demand). */
  public NameResolver getNameResolver() {
    Nucleus n = container();
    return new NucleusNameResolver(n, mSession, true);
  }

  /** Resolves a name in the agent's session; pCreate creates the component when needed. */
  public Object resolveAgentName(String pPath, boolean pCreate) {
    Nucleus n = container();
    Object o = (n == null) ? null : n.resolveName(pPath, mSession, mSession, pCreate);
    // the session's profile gets a transient profile item, as a web session's first request gives it
    if (pCreate && o instanceof atg.userprofiling.Profile) {
      atg.userprofiling.Profile p = (atg.userprofiling.Profile) o;
      if (p.getDataSource() == null && p.getProfileTools() != null)
        p.getProfileTools().createNewUser(p.getProfileTools().getDefaultProfileType(), p);
    }
    return o;
  }

  /**
   * The session folder of a path: putting "Name" in it binds the session component at
   * folder/Name.
   */
  public Object resolveSessionContextName(String pPath) {
    String folder = pPath.lastIndexOf('/') > 0 ? pPath.substring(0, pPath.lastIndexOf('/')) : "";
    return new FolderView(mSession, folder);
  }

  /** A folder of the session whose names are relative to the folder. */
  static class FolderView extends GenericContext {
    final NameContext mSessionContext;
    final String mFolder;
    FolderView(NameContext pSession, String pFolder) { mSessionContext = pSession; mFolder = pFolder; }
    String abs(String pName) { return pName.startsWith("/") ? pName : mFolder + "/" + pName; }
    public Object getElement(String pName) { return mSessionContext.getElement(abs(pName)); }
    public void putElement(String pName, Object pElement) { mSessionContext.putElement(abs(pName), pElement); }
    public void removeElement(String pName) { mSessionContext.removeElement(abs(pName)); }
    public boolean isElementBound(String pName) { return mSessionContext.isElementBound(abs(pName)); }
  }

  /** The current property values of a component, created if it is not yet (references for bound components). */
  public ComponentState getLiveState(String pPath) {
    Object live = resolveAgentName(normalize(pPath), true);
    if (live == null) return null;
    ComponentState s = new ComponentState();
    Nucleus n = container();
    for (PropertyDescriptor pd : descriptors(live.getClass()).values()) {
      Method get = pd.getReadMethod();
      if (get == null || "class".equals(pd.getName())) continue;
      try {
        Object v = get.invoke(live);
        String ref = (v == null || n == null) ? null : n.getNameUnresolver().unresolveName(v);
        s.setProperty(pd.getName(), ref != null ? new ConfigurationRef(ref) : new ConfigurationConstant(v));
      } catch (Exception e) {
        /* unreadable property: left out */
      }
    }
    return s;
  }

  /** Calls a method of a component (created when pCreate... always resolved, created if needed). */
  public Object invokeComponentMethod(String pPath, String pMethod, Class[] pTypes, Object[] pArgs, boolean pCreate) throws Exception {
    Object o = resolveAgentName(normalize(pPath), true);
    if (o == null) throw new IllegalArgumentException("No component " + pPath);
    Method m = o.getClass().getMethod(pMethod, pTypes == null ? new Class[0] : pTypes);
    try { return m.invoke(o, pArgs == null ? new Object[0] : pArgs); }
    catch (java.lang.reflect.InvocationTargetException e) {
      Throwable t = e.getCause();
      if (t instanceof Exception) throw (Exception) t;
      throw e;
    }
  }

  /** The configuration state of an object's readable and writable properties. */
  public SimpleConfigurationState createConfigurationState(Object pObject) {
    SimpleConfigurationState s = new SimpleConfigurationState(pObject.getClass());
    Nucleus n = container();
    for (Map.Entry<String, PropertyDescriptor> e : descriptors(pObject.getClass()).entrySet()) {
      PropertyDescriptor pd = e.getValue();
      if (pd.getReadMethod() == null || pd.getWriteMethod() == null) continue;
      try {
        Object v = pd.getReadMethod().invoke(pObject);
        if (v == null) continue;
        String ref = (n == null) ? null : n.getNameUnresolver().unresolveName(v);
        if (ref == null && n != null && v instanceof Object[] && ((Object[]) v).length > 0) {
          // an array of components (e.g. a handler's actions): the list of their names
          StringBuilder names = new StringBuilder();
          for (Object o : (Object[]) v) {
            String name = (o == null) ? null : n.getNameUnresolver().unresolveName(o);
            if (name == null) { names = null; break; }
            names.append(names.length() > 0 ? "," : "").append(name);
          }
          if (names != null) ref = names.toString();
        }
        if (ref != null) s.setProperty(e.getKey(), new ConfigurationRef(ref));
        else if (constant("", pd.getPropertyType()) != NOT_CONSTANT) s.setProperty(e.getKey(), new ConfigurationConstant(v));
      } catch (Exception ex) {
        /* unreadable property: left out */
      }
    }
    return s;
  }

  /**
   * Saves an object as the component at a path (configuration file and live binding); returns it. A
   * service it starts is also listed in the update layer's /Initial, so it starts at boot too.
   */
  public Object saveComponentObject(Object pObject, String pPath) {
    String path = normalize(pPath);
    setConfigurationState(path, createConfigurationState(pObject));
    Nucleus n = container();
    if (n != null) n.putElement(path, pObject);
    // a new service starts as one created from its file would (e.g. a handler starts listening)
    if (n != null && pObject instanceof atg.nucleus.GenericService && !((atg.nucleus.GenericService) pObject).isRunning()) {
      try { ((atg.nucleus.GenericService) pObject).startService(new atg.nucleus.ServiceEvent(n, pObject, path, n, null)); }
      catch (atg.nucleus.ServiceException e) { if (isLoggingError()) logError("could not start " + path + ": " + e); }
      listInitialService(path, true);
    }
    return pObject;
  }

  /** Adds a path to (or drops it from) the initial services the update layer's /Initial appends. */
  void listInitialService(String pPath, boolean pList) {
    File f = propertiesFile(getLayerDirectory(null), "/Initial");
    String line = "initialServices+=" + pPath;
    try {
      List<String> lines = f.isFile() ? new ArrayList<>(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) : new ArrayList<>();
      if (!lines.remove(line) && !pList) return;
      if (pList) lines.add(line);
      Files.write(f.toPath(), lines, StandardCharsets.UTF_8);
    } catch (IOException e) {
      if (isLoggingError()) logError("cannot write " + f + ": " + e);
    }
    if (container() != null) container().clearConfiguration("/Initial");
  }

  /** Deletes the component an object is bound as (and drops a service from the update layer's /Initial). */
  public boolean deleteComponentObject(Object pObject) {
    Nucleus n = container();
    String path = (n == null || pObject == null) ? null : n.getNameUnresolver().unresolveName(pObject);
    if (path != null && pObject instanceof atg.nucleus.GenericService) listInitialService(path, false);
    return path != null && deleteComponent(path, getNameResolver());
  }

  /** Writes a state and applies it to the live component. */
  public void setLiveState(String pPath, ConfigurationState pState) {
    setLiveState(pPath, pState, getNameResolver(), getNameResolver());
  }
}
