// Stand-in for the platform's component container: an interned component path.
package atg.nucleus.naming;

import java.util.concurrent.ConcurrentHashMap;

/** A component path, interned so equal paths share one instance. */
public final class ComponentName {
  static final ConcurrentHashMap<String, ComponentName> sNames = new ConcurrentHashMap<>();
  final String mName;

  ComponentName(String pName) { mName = pName; }

  /** @return the shared instance for the path */
  public static ComponentName getComponentName(String pName) {
    return sNames.computeIfAbsent(pName, ComponentName::new);
  }

  /** @return the path */
  public String getName() { return mName; }

  public String toString() { return mName; }
}
