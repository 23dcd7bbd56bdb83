// Stand-in for the platform's component container: property values of a component (live or
// configured) as tools see them.
package atg.nucleus;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/** A component's property values: constants and references. */
public class ComponentState implements Serializable {
  final Map<String, ConfigurationProperty> mProperties = new LinkedHashMap<>();

  /** @return the value of a property, or null */
  public ConfigurationProperty getProperty(String pName) { return mProperties.get(pName); }

  /** Sets (null removes) the value of a property. */
  public void setProperty(String pName, ConfigurationProperty pValue) {
    if (pValue == null) mProperties.remove(pName); else mProperties.put(pName, pValue);
  }

  /** @return the names of the set properties */
  public String[] getPropertyNames() { return mProperties.keySet().toArray(new String[0]); }

  public boolean equals(Object pOther) {
    return pOther != null && pOther.getClass() == getClass() && mProperties.equals(((ComponentState) pOther).mProperties);
  }

  public int hashCode() { return mProperties.hashCode(); }
}
