// Stand-in for the desktop client framework: the classes that extend framework components.
package atg.ui.common.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Extension classes registered by key (e.g. "docEditorActions"). */
public class ComponentExtensionRegistry {
  private final Map<String, List<Class>> mExtensions = new LinkedHashMap<>();

  /** Registers an extension class under a key. */
  public synchronized void registerComponentExtension(String pKey, Class pClass) {
    List<Class> l = mExtensions.computeIfAbsent(pKey, k -> new ArrayList<>());
    if (!l.contains(pClass)) l.add(pClass);
  }

  /** Returns the classes registered under a key. */
  public synchronized List<Class> getComponentExtensions(String pKey) {
    List<Class> l = mExtensions.get(pKey);
    return (l == null) ? new ArrayList<>() : new ArrayList<>(l);
  }
}
