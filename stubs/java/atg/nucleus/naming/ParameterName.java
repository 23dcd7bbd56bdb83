// Stand-in for the platform's component container: an interned request parameter name.
package atg.nucleus.naming;

import java.util.concurrent.ConcurrentHashMap;

/** A request parameter name, interned so equal names share one instance. */
public final class ParameterName {
  static final ConcurrentHashMap<String, ParameterName> sNames = new ConcurrentHashMap<>();
  final String mName;

  ParameterName(String pName) { mName = pName; }

  /** @return the shared instance for the name */
  public static ParameterName getParameterName(String pName) {
    return sNames.computeIfAbsent(pName, ParameterName::new);
  }

  /** @return the name */
  public String getName() { return mName; }

  public String toString() { return mName; }
}
