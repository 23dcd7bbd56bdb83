// Stand-in for the platform's component container: an editable component configuration.
package atg.nucleus;

import java.util.Map;

/**
 * The configuration of a component as tools edit it: class, scope, description and property
 * values (constants and references).
 */
public class ConfigurationState extends ComponentState {
  Class mComponentClass;
  String mScope = "global";
  String mDescription;

  /** Creates an empty state. */
  public ConfigurationState() {}

  /** Creates a state for a component class. */
  public ConfigurationState(Class pComponentClass) { mComponentClass = pComponentClass; }

  /** @return the component's class */
  public Class getComponentClass() { return mComponentClass; }
  /** Sets the component's class. */
  public void setComponentClass(Class pClass) { mComponentClass = pClass; }
  /** @return the scope */
  public String getScope() { return mScope; }
  /** Sets the scope. */
  public void setScope(String pScope) { mScope = pScope; }
  /** @return the description */
  public String getDescription() { return mDescription; }
  /** Sets the description. */
  public void setDescription(String pDescription) { mDescription = pDescription; }

  /** @return the configuration as properties-file text */
  public String toPropertiesText() {
    StringBuilder sb = new StringBuilder();
    if (mComponentClass != null) sb.append("$class=").append(mComponentClass.getName()).append('\n');
    if (mScope != null && !"global".equals(mScope)) sb.append("$scope=").append(mScope).append('\n');
    if (mDescription != null) sb.append("$description=").append(mDescription).append('\n');
    for (Map.Entry<String, ConfigurationProperty> e : mProperties.entrySet())
      sb.append(e.getKey()).append('=').append(e.getValue().getValueText().replace("\n", "\\n")).append('\n');
    return sb.toString();
  }

  public boolean equals(Object pOther) {
    if (!(pOther instanceof ConfigurationState)) return false;
    ConfigurationState o = (ConfigurationState) pOther;
    return super.equals(pOther) && java.util.Objects.equals(mComponentClass, o.mComponentClass)
      && java.util.Objects.equals(mScope, o.mScope);
  }

  public int hashCode() { return super.hashCode(); }

  public String toString() { return toPropertiesText(); }
}
