// Stand-in for the platform's component container: the combined configuration of one component.
package atg.nucleus;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The configuration of one component path, combined from the {@code .properties} files of all
 * config directories (later directories override earlier ones; {@code name+=value} appends).
 */
public class Configuration {
  String mServiceName;
  String mClassName;
  String mScope = "global";
  String mDescription;
  final Map<String, String> mProperties = new LinkedHashMap<>();
  final Set<String> mAppendToDefault = new LinkedHashSet<>();
  final Set<String> mLinked = new LinkedHashSet<>();
  final List<File> mSourceFiles = new ArrayList<>();

  /** Creates an empty configuration for a path. */
  public Configuration(String pServiceName) { mServiceName = pServiceName; }

  /** @return the component's absolute path */
  public String getServiceName() { return mServiceName; }
  /** @return the class to instantiate ($class), or null */
  public String getServiceClass() { return mClassName; }
  /** @return the scope: global, session, request or prototype */
  public String getScope() { return mScope; }
  /** @return the description ($description), or null */
  public String getDescription() { return mDescription; }
  /** @return property name to raw value, in file order */
  public Map<String, String> getPropertyMap() { return mProperties; }
  /** @return true if the property's value appends to the component's own default value */
  public boolean isAppendToDefault(String pName) { return mAppendToDefault.contains(pName); }
  /** @return true if the property is linked ({@code name^=/path/Component.property}) to another component's property */
  public boolean isLinked(String pName) { return mLinked.contains(pName); }
  /** @return the files this configuration was read from */
  public List<File> getSourceFiles() { return mSourceFiles; }

  /** Adds one entry of one file on top of what earlier files gave. */
  void addEntry(String pKey, String pValue) {
    pValue = pValue.trim();
    boolean append = false, link = pKey.endsWith("^");
    if (link) pKey = pKey.substring(0, pKey.length() - 1).trim();
    else if (pKey.endsWith("+")) {
      append = true;
      pKey = pKey.substring(0, pKey.length() - 1).trim();
    } else if (pValue.startsWith("+=")) {
      append = true;
      pValue = pValue.substring(2).trim();
    }
    if ("$class".equals(pKey)) mClassName = pValue;
    else if ("$scope".equals(pKey)) mScope = pValue;
    else if ("$description".equals(pKey)) mDescription = pValue;
    else if (pKey.startsWith("$")) return;
    else if (append && mProperties.containsKey(pKey)) {
      String old = mProperties.get(pKey);
      mProperties.put(pKey, old.isEmpty() ? pValue : pValue.isEmpty() ? old : old + "," + pValue);
    } else {
      mProperties.put(pKey, pValue);
      if (append) mAppendToDefault.add(pKey); else mAppendToDefault.remove(pKey);
      if (link) mLinked.add(pKey); else mLinked.remove(pKey);
    }
  }

  /** @return the configuration in properties-file form */
  public String toString() {
    StringBuilder sb = new StringBuilder("# ").append(mServiceName).append('\n');
    for (File f : mSourceFiles) sb.append("# from ").append(f).append('\n');
    if (mClassName != null) sb.append("$class=").append(mClassName).append('\n');
    sb.append("$scope=").append(mScope).append('\n');
    for (Map.Entry<String, String> e : mProperties.entrySet())
      sb.append(e.getKey()).append(mAppendToDefault.contains(e.getKey()) ? "+=" : mLinked.contains(e.getKey()) ? "^=" : "=").append(e.getValue()).append('\n');
    return sb.toString();
  }
}
