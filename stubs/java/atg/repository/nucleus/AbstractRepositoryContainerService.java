// Stand-in for the platform's repository registry API: a component folder holding, per
// repository, the components registered for it (e.g. /atg/registry/RepositoryGroups/<repository>/<group>).
package atg.repository.nucleus;

import atg.nucleus.Configuration;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds, under this component's own path, one folder per repository and in it the configured
 * components registered for that repository; {@link #refreshService} rescans the configuration.
 */
public abstract class AbstractRepositoryContainerService extends GenericService implements RepositoryContainer {
  final Map<String, Map<String, Object>> mContents = new LinkedHashMap<>();
  final Map<String, Configuration> mConfigurations = new LinkedHashMap<>();

  public void doStartService() throws ServiceException { refreshService(); }

  /** Forgets what was found; the next lookups rescan the configuration. */
  public synchronized void refreshService() {
    mContents.clear();
    mConfigurations.clear();
  }

  public String getContextPath(String pRepositoryName) {
    return getAbsoluteName() + "/" + pRepositoryName;
  }

  /** Returns the components registered for a repository, by name (resolving them). */
  protected synchronized Map<String, Object> contents(String pRepositoryName) {
    Map<String, Object> m = mContents.get(pRepositoryName);
    if (m != null) return m;
    m = new LinkedHashMap<>();
    String path = getContextPath(pRepositoryName);
    Dictionary configs = getNucleus() == null ? null : getNucleus().getConfigurations(path);
    if (configs != null) {
      List<Configuration> list = new ArrayList<>();
      for (Enumeration e = configs.elements(); e.hasMoreElements();) list.add((Configuration) e.nextElement());
      list.sort((a, b) -> a.getServiceName().compareTo(b.getServiceName()));
      for (Configuration c : list) {
        Object component = resolveName(c.getServiceName());
        if (component == null || !accepts(component)) continue;
        String name = c.getServiceName().substring(c.getServiceName().lastIndexOf('/') + 1);
        m.put(name, component);
        mConfigurations.put(c.getServiceName(), c);
      }
    }
    if (isLoggingDebug()) logDebug("registered for " + pRepositoryName + ": " + m.keySet());
    mContents.put(pRepositoryName, m);
    return m;
  }

  /** Returns true if a component belongs in this container. */
  protected boolean accepts(Object pComponent) { return true; }

  /** Returns the view a registered component works on, or null for the repository's default view. */
  protected String viewOf(Object pComponent) { return null; }

  public String[] listContents(String pRepositoryName) {
    return contents(pRepositoryName).keySet().toArray(new String[0]);
  }

  public Entry[] listViewEntries(String pRepositoryName, String pViewName, boolean pDefaultView) {
    List<Entry> l = new ArrayList<>();
    for (Map.Entry<String, Object> e : contents(pRepositoryName).entrySet()) {
      String view = viewOf(e.getValue());
      if (view == null ? pDefaultView : view.equals(pViewName)) {
        final String abs = getContextPath(pRepositoryName) + "/" + e.getKey();
        final Configuration c = mConfigurations.get(abs);
        l.add(new Entry() {
          public String getAbsoluteName() { return abs; }
          public ConfigurationState getConfigurationState() { return stateOf(c); }
        });
      }
    }
    return l.toArray(new Entry[0]);
  }

  static ConfigurationState stateOf(Configuration pConfig) {
    ConfigurationState s = new ConfigurationState();
    if (pConfig == null) return s;
    try {
      if (pConfig.getServiceClass() != null) s.setComponentClass(Class.forName(pConfig.getServiceClass()));
    }
    catch (ClassNotFoundException e) { /* leave unset */ }
    s.setScope(pConfig.getScope());
    s.setDescription(pConfig.getDescription());
    for (Map.Entry<String, String> p : pConfig.getPropertyMap().entrySet())
      s.setProperty(p.getKey(), new ConfigurationConstant(p.getValue()));
    return s;
  }
}
