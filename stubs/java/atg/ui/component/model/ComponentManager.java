// Stand-in for the desktop client framework's component tools (server side): reads and writes the
// configuration of the container's components.
package atg.ui.component.model;

import atg.naming.NameResolver;
import atg.nucleus.Configuration;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationRefArray;
import atg.nucleus.ConfigurationRefProperty;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericService;
import atg.nucleus.Nucleus;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * Works on the container's configuration directories: a component path <code>/a/B</code> is
 * configured by <code>a/B.properties</code> in each directory (later ones override), a folder is a
 * directory in any of them. Writes go to the update layer: the directory set as
 * <code>defaultUpdateLayer</code>, else the last configuration directory.
 */
public class ComponentManager extends GenericService {
  private String mDefaultUpdateLayer;

  /** Sets the directory written to (null: the last configuration directory). */
  public void setDefaultUpdateLayer(String pLayer) { mDefaultUpdateLayer = pLayer; }

  /** The directory written to, as set. */
  public String getDefaultUpdateLayer() { return mDefaultUpdateLayer; }

  /** The container. */
  protected Nucleus container() {
    Nucleus n = getNucleus();
    return (n != null) ? n : Nucleus.getGlobalNucleus();
  }

  /** The configuration directories, lowest layer first. */
  public File[] getConfigDirs() {
    Nucleus n = container();
    return (n == null) ? new File[0] : n.getConfigPath();
  }

  /** The directory of a layer name (a directory path or name; null: the update layer). */
  public File getLayerDirectory(String pLayer) {
    File[] dirs = getConfigDirs();
    String layer = (pLayer != null) ? pLayer : mDefaultUpdateLayer;
    if (layer != null) {
      for (File d : dirs) if (d.getPath().equals(layer) || d.getName().equals(layer) || d.getAbsolutePath().equals(layer)) return d;
      return new File(layer);
    }
    return dirs.length == 0 ? new File("config") : dirs[dirs.length - 1];
  }

  /** The update layer. */
  public ConfigLayerDescriptor getDefaultUpdateDescriptor() { return new ConfigLayerDescriptor(getLayerDirectory(null)); }

  static String rel(String pPath) {
    String p = pPath.startsWith("/") ? pPath.substring(1) : pPath;
    return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
  }

  File propertiesFile(File pDir, String pPath) { return new File(pDir, rel(pPath).replace('/', File.separatorChar) + ".properties"); }

  boolean isFolder(String pPath) {
    if ("/".equals(pPath) || pPath.isEmpty()) return true;
    for (File d : getConfigDirs()) if (new File(d, rel(pPath).replace('/', File.separatorChar)).isDirectory()) return true;
    return false;
  }

  /** The configuration of a path from the container, or null. */
  protected Configuration configuration(String pPath) {
    Nucleus n = container();
    return (n == null) ? null : n.getConfiguration(normalize(pPath));
  }

  static String normalize(String pPath) {
    String p = pPath.startsWith("/") ? pPath : "/" + pPath;
    return (p.length() > 1 && p.endsWith("/")) ? p.substring(0, p.length() - 1) : p;
  }

  Class loadClass(String pName) {
    if (pName == null) return null;
    try { return Class.forName(pName.trim(), false, Thread.currentThread().getContextClassLoader()); }
    catch (ClassNotFoundException | LinkageError e) { return null; }
  }

  /** The component (or folder) at a path, or null when nothing is there. */
  public ComponentTreeObject getComponent(String pPath, NameResolver pResolver) {
    String path = normalize(pPath);
    Configuration c = configuration(path);
    // a configured component that also has a folder of components below it is browsed as a folder
    if (c != null && c.getServiceClass() != null)
      return new ComponentTreeObject(path, loadClass(c.getServiceClass()), c.getDescription(), isFolder(path));
    if (isFolder(path)) return new ComponentTreeObject(path, null, null, true);
    Object live = (pResolver != null) ? pResolver.resolveName(path) : null;
    if (live != null) return new ComponentTreeObject(path, live.getClass(), null, live instanceof atg.naming.NameContext);
    return null;
  }

  /** The components and folders directly in a folder, by name. */
  public Dictionary getComponentDictionary(String pFolder, NameResolver pResolver) {
    Map<String, ComponentTreeObject> found = new TreeMap<>();
    String folder = normalize(pFolder);
    String base = folder.equals("/") ? "/" : folder + "/";
    for (File d : getConfigDirs()) {
      File dir = new File(d, rel(folder).replace('/', File.separatorChar));
      File[] files = dir.listFiles();
      if (files == null) continue;
      for (File f : files) {
        String name = f.getName();
        if (f.isDirectory()) found.put(name, new ComponentTreeObject(base + name, null, null, true));
        else if (name.endsWith(".properties")) {
          String cname = name.substring(0, name.length() - ".properties".length());
          if (!found.containsKey(cname) || found.get(cname).isNameContext()) {
            ComponentTreeObject cto = getComponent(base + cname, null);
            if (cto != null && !cto.isNameContext()) found.put(cname, cto);
          }
        }
      }
    }
    Hashtable h = new Hashtable();
    for (Map.Entry<String, ComponentTreeObject> e : found.entrySet()) h.put(e.getKey(), new ComponentEntry(e.getValue()));
    return h;
  }

  /** The components directly in a folder. */
  public ComponentTreeObject[] listComponents(String pFolder) {
    List<ComponentTreeObject> l = new ArrayList<>();
    Dictionary d = getComponentDictionary(pFolder, null);
    for (java.util.Enumeration e = d.elements(); e.hasMoreElements(); ) l.add(((ComponentEntry) e.nextElement()).getComponentTreeObject());
    l.sort((a, b) -> a.getSortString().compareTo(b.getSortString()));
    return l.toArray(new ComponentTreeObject[0]);
  }

  /** Where a component's configuration comes from (null when it has none). */
  public ComponentConfigInfo getConfigInfo(String pPath, NameResolver pResolver) {
    Configuration c = configuration(pPath);
    File layer = getLayerDirectory(null);
    boolean writable = layer.isDirectory() ? layer.canWrite() : (layer.getAbsoluteFile().getParentFile() != null && layer.getAbsoluteFile().getParentFile().canWrite());
    return new ComponentConfigInfo(c == null ? null : c.getSourceFiles(), writable);
  }

  // ---------------------------------------------------------------- configuration states

  /** The configuration of a component as a state (constants converted to the property types). */
  public ConfigurationState getConfigurationState(String pPath) {
    Configuration c = configuration(pPath);
    if (c == null) return null;
    Class cls = loadClass(c.getServiceClass());
    ConfigurationState s = new ConfigurationState(cls);
    s.setScope(c.getScope());
    s.setDescription(c.getDescription());
    Map<String, PropertyDescriptor> pds = descriptors(cls);
    for (Map.Entry<String, String> e : c.getPropertyMap().entrySet()) {
      PropertyDescriptor pd = pds.get(e.getKey());
      Class type = (pd == null || pd.getPropertyType() == null) ? String.class : pd.getPropertyType();
      s.setProperty(e.getKey(), c.isLinked(e.getKey()) ? linkProperty(e.getValue()) : toProperty(e.getValue(), type));
    }
    return s;
  }

  static Map<String, PropertyDescriptor> descriptors(Class pClass) {
    Map<String, PropertyDescriptor> m = new LinkedHashMap<>();
    if (pClass == null) return m;
    try {
      BeanInfo bi = Introspector.getBeanInfo(pClass);
      for (PropertyDescriptor pd : bi.getPropertyDescriptors()) m.put(pd.getName(), pd);
    } catch (Exception e) { /* no properties known */ }
    return m;
  }

  /** Configured text as a state property: a constant of the type, or a reference. */
  static ConfigurationProperty toProperty(String pText, Class pType) {
    String t = pText.trim();
    Object v = constant(t, pType);
    if (v != NOT_CONSTANT) return new ConfigurationConstant(v);
    if (pType.isArray()) return new ConfigurationRefArray(pType.getComponentType(), split(t).toArray(new String[0]));
    return new ConfigurationRef(t);
  }

  static final Object NOT_CONSTANT = new Object();

  /** A link's text ("/path/Component.a.b") as a state property. */
  static ConfigurationRefProperty linkProperty(String pText) {
    String t = pText.trim();
    int dot = t.indexOf('.', t.lastIndexOf('/') + 1);
    return dot < 0 ? new ConfigurationRefProperty(t, new String[0]) : new ConfigurationRefProperty(t.substring(0, dot), t.substring(dot + 1).split("\\."));
  }

  static List<String> split(String pText) {
    List<String> l = new ArrayList<>();
    for (String s : pText.split("(?<!\\\\),")) { s = s.trim().replace("\\,", ","); if (!s.isEmpty()) l.add(s); }
    return l;
  }

  /** Converts text to a constant of a type; NOT_CONSTANT for component types. */
  static Object constant(String pText, Class pType) {
    try {
      if (pType == String.class || pType == Object.class) return pText;
      if (pType.isPrimitive() || Number.class.isAssignableFrom(pType) || pType == Boolean.class || pType == Character.class) {
        PropertyEditor ed = PropertyEditorManager.findEditor(pType);
        if (ed != null) { ed.setAsText(pText); return ed.getValue(); }
        if (pType == Character.class) return pText.isEmpty() ? null : pText.charAt(0);
      }
      if (pType.isArray()) {
        Class comp = pType.getComponentType();
        List<String> items = split(pText);
        if (constant("", comp) == NOT_CONSTANT && !comp.isPrimitive() && comp != String.class) return NOT_CONSTANT;
        Object arr = Array.newInstance(comp, items.size());
        for (int i = 0; i < items.size(); i++) Array.set(arr, i, constant(items.get(i), comp));
        return arr;
      }
      if (pType == Class.class) return pText.isEmpty() ? null : Class.forName(pText);
      if (pType == File.class) return new File(pText);
      if (Properties.class.isAssignableFrom(pType) || pType == Map.class) {
        Map m = Properties.class.isAssignableFrom(pType) ? new Properties() : new LinkedHashMap();
        for (String item : split(pText)) {
          int eq = item.indexOf('=');
          m.put(eq < 0 ? item : item.substring(0, eq).trim(), eq < 0 ? "" : item.substring(eq + 1).trim());
        }
        return m;
      }
      if (pType == List.class || pType == Collection.class) return new ArrayList<>(split(pText));
      if (pType == Set.class) return new LinkedHashSet<>(split(pText));
      if (pType.isEnum()) return Enum.valueOf(pType, pText);
      try { return pType.getConstructor(String[].class).newInstance((Object) split(pText).toArray(new String[0])); }
      catch (NoSuchMethodException e) { /* next */ }
      PropertyEditor ed = PropertyEditorManager.findEditor(pType);
      if (ed != null) { ed.setAsText(pText); return ed.getValue(); }
      try { return pType.getConstructor(String.class).newInstance(pText); }
      catch (NoSuchMethodException e) { /* next */ }
    } catch (Exception e) {
      return pText;
    }
    return NOT_CONSTANT;
  }

  /**
   * Writes a state to the update layer (or a named layer) and makes the container re-read it.
   * @throws atg.nucleus.ConfigurationException if the file cannot be written
   */
  public void setConfigurationState(String pPath, ConfigurationState pState, String pLayer) throws atg.nucleus.ConfigurationException {
    File f = propertiesFile(getLayerDirectory(pLayer), normalize(pPath));
    try {
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), toText(pState).getBytes(StandardCharsets.ISO_8859_1));
    } catch (IOException e) {
      if (isLoggingError()) logError("cannot write " + f + ": " + e);
      throw new atg.nucleus.ConfigurationException("cannot write " + f, e);
    }
    Nucleus n = container();
    if (n != null) n.clearConfiguration(normalize(pPath));
  }

  /** Writes a state to the update layer; a failed write throws IllegalStateException. */
  public void setConfigurationState(String pPath, ConfigurationState pState) {
    try { setConfigurationState(pPath, pState, null); }
    catch (atg.nucleus.ConfigurationException e) { throw new IllegalStateException(e.getMessage(), e); }
  }

  /** The properties text of a state. */
  static String toText(ConfigurationState pState) {
    StringBuilder sb = new StringBuilder();
    if (pState.getComponentClass() != null) sb.append("$class=").append(pState.getComponentClass().getName()).append('\n');
    if (pState.getScope() != null) sb.append("$scope=").append(pState.getScope()).append('\n');
    if (pState.getDescription() != null) sb.append("$description=").append(escape(pState.getDescription())).append('\n');
    for (String name : pState.getPropertyNames()) {
      ConfigurationProperty p = pState.getProperty(name);
      sb.append(name).append(p instanceof ConfigurationRefProperty ? "^=" : "=").append(escape(valueText(p))).append('\n');
    }
    return sb.toString();
  }

  static String valueText(ConfigurationProperty pProperty) {
    if (pProperty instanceof ConfigurationConstant) {
      Object v = ((ConfigurationConstant) pProperty).getConstantValue();
      if (v == null) return "";
      if (v.getClass().isArray()) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Array.getLength(v); i++) sb.append(i > 0 ? "," : "").append(String.valueOf(Array.get(v, i)).replace(",", "\\,"));
        return sb.toString();
      }
      if (v instanceof Map) {
        StringBuilder sb = new StringBuilder();
        for (Object e : ((Map) v).entrySet()) sb.append(sb.length() > 0 ? "," : "").append(((Map.Entry) e).getKey()).append('=').append(((Map.Entry) e).getValue());
        return sb.toString();
      }
      if (v instanceof Collection) {
        StringBuilder sb = new StringBuilder();
        for (Object o : (Collection) v) sb.append(sb.length() > 0 ? "," : "").append(String.valueOf(o).replace(",", "\\,"));
        return sb.toString();
      }
      if (v instanceof Class) return ((Class) v).getName();
      return v.toString();
    }
    return (pProperty == null) ? "" : pProperty.getValueText();
  }

  static String escape(String pValue) {
    StringBuilder sb = new StringBuilder();
    boolean lineStart = true;
    for (char ch : pValue.toCharArray()) {
      // the reader drops the leading blanks of a value's line: escape the first one
      boolean atStart = lineStart;
      lineStart = (ch == '\n') || (atStart && ch == '\r');
      if (atStart && (ch == ' ' || ch == '\t')) sb.append('\\');
      if (ch == '\n') sb.append("\\n\\\n");
      else if (ch == '\r') continue;
      else if (ch == '\\') sb.append("\\\\");
      else if (ch > 0x7e) sb.append(String.format("\\u%04x", (int) ch));
      else sb.append(ch);
    }
    return sb.toString();
  }

  /** Applies a state to the live component (creating it when it is not running yet). */
  public void setLiveState(String pPath, ConfigurationState pState, NameResolver pResolver, NameResolver pCreatingResolver) {
    String path = normalize(pPath);
    NameResolver r = (pResolver != null) ? pResolver : name -> container() == null ? null : container().resolveName(name, false);
    Object live = r.resolveName(path);
    if (live == null) {
      if (pCreatingResolver != null) pCreatingResolver.resolveName(path);
      else if (container() != null) container().resolveName(path);
      return;
    }
    Map<String, PropertyDescriptor> pds = descriptors(live.getClass());
    // names in the state may be relative to the component's folder
    String folder = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
    NameResolver rel = name -> r.resolveName(Nucleus.makeAbsolute(name, folder));
    for (String name : pState.getPropertyNames()) {
      PropertyDescriptor pd = pds.get(name);
      Method setter = (pd == null) ? null : pd.getWriteMethod();
      if (setter == null) continue;
      Object v = liveValue(pState.getProperty(name), pd.getPropertyType(), rel);
      try { setter.invoke(live, v); }
      catch (Exception e) { if (isLoggingError()) logError(path + ": cannot set " + name + ": " + e); }
    }
  }

  /** The value a state property gives a setter of a type. */
  static Object liveValue(ConfigurationProperty pProperty, Class pType, NameResolver pResolver) {
    if (pProperty instanceof ConfigurationConstant) {
      Object v = ((ConfigurationConstant) pProperty).getConstantValue();
      if (v instanceof String && pType != String.class && pType != Object.class) {
        Object c = constant((String) v, pType);
        return (c == NOT_CONSTANT) ? pResolver.resolveName((String) v) : c;
      }
      return v;
    }
    if (pProperty instanceof ConfigurationRef) return pResolver.resolveName(((ConfigurationRef) pProperty).getRefName());
    if (pProperty instanceof ConfigurationRefProperty) {
      ConfigurationRefProperty link = (ConfigurationRefProperty) pProperty;
      try {
        Object v = atg.beans.DynamicBeans.getSubPropertyValue(pResolver.resolveName(link.getRefName()), String.join(".", link.getPropertyNames()));
        return (v != null && pType == String.class) ? String.valueOf(v) : v;
      } catch (atg.beans.PropertyNotFoundException e) { return null; }
    }
    if (pProperty instanceof ConfigurationRefArray) {
      String[] names = ((ConfigurationRefArray) pProperty).getRefNames();
      Class comp = pType.isArray() ? pType.getComponentType() : Object.class;
      Object arr = Array.newInstance(comp, names.length);
      for (int i = 0; i < names.length; i++) {
        Object o = pResolver.resolveName(names[i]);
        if (o != null && comp.isInstance(o)) Array.set(arr, i, o);
      }
      return arr;
    }
    return null;
  }

  /** Removes a component: its file in the update layer and the live instance. */
  public boolean deleteComponent(String pPath, NameResolver pResolver) {
    String path = normalize(pPath);
    File f = propertiesFile(getLayerDirectory(null), path);
    boolean ok = !f.exists() || f.delete();
    Nucleus n = container();
    if (n != null) {
      n.clearConfiguration(path);
      if (n.isElementBound(path)) n.removeElement(path);
    }
    return ok && configuration(path) == null;
  }

  /** Renames (moves) a component's configuration in the update layer. */
  public boolean renameComponent(String pPath, String pNewPath, NameResolver pResolver) {
    ConfigurationState s = getConfigurationState(pPath);
    if (s == null) return false;
    setConfigurationState(pNewPath, s);
    deleteComponent(pPath, pResolver);
    return true;
  }

  /** Copies a component's configuration. */
  public boolean copyComponent(String pPath, String pCopyPath) {
    ConfigurationState s = getConfigurationState(pPath);
    if (s == null) return false;
    setConfigurationState(pCopyPath, s);
    return true;
  }

  /** Creates a folder in a layer. */
  public boolean createConfigurationDirectory(String pLayer, String pPath) {
    File d = new File(getLayerDirectory(pLayer), rel(pPath).replace('/', File.separatorChar));
    return d.isDirectory() || d.mkdirs();
  }

  // ---------------------------------------------------------------- files

  File layerFile(String pLayer, String pFile) { return new File(getLayerDirectory(pLayer), rel(pFile).replace('/', File.separatorChar)); }

  /** Reads a file of a layer. */
  public byte[] readConfigurationFile(String pLayer, String pFile) throws IOException {
    File f = layerFile(pLayer, pFile);
    if (!f.isFile()) throw new FileNotFoundException(f.getPath());
    return Files.readAllBytes(f.toPath());
  }

  /** Writes a file of a layer. */
  public void writeConfigurationFile(String pLayer, String pFile, byte[] pData) throws IOException {
    File f = layerFile(pLayer, pFile);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), pData);
  }

  /** Deletes a file of a layer. */
  public void deleteConfigurationFile(String pLayer, String pFile) throws IOException {
    File f = layerFile(pLayer, pFile);
    if (!f.exists()) throw new FileNotFoundException(f.getPath());
    if (!f.delete()) throw new IOException("cannot delete " + f);
  }

  /** A configuration file (the highest layer that has it), or null. */
  public File findConfigurationFile(String pFile) {
    File[] dirs = getConfigDirs();
    for (int i = dirs.length - 1; i >= 0; i--) {
      File f = new File(dirs[i], rel(pFile).replace('/', File.separatorChar));
      if (f.isFile()) return f;
    }
    return null;
  }
}
