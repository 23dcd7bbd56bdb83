// Stand-in for the platform's component container: a reference to another component.
package atg.nucleus;

import java.util.Objects;

/** A reference to a component by path. */
public class ConfigurationRef extends ConfigurationProperty {
  final String mRefName;

  /** Creates the reference. */
  public ConfigurationRef(String pRefName) { mRefName = pRefName; }

  /** @return the referenced component's path */
  public String getRefName() { return mRefName; }

  public String getValueText() { return mRefName == null ? "" : mRefName; }

  public boolean equals(Object pOther) {
    return pOther instanceof ConfigurationRef && Objects.equals(mRefName, ((ConfigurationRef) pOther).mRefName);
  }

  public int hashCode() { return Objects.hashCode(mRefName); }
}
