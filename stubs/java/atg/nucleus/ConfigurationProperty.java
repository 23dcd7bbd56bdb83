// Stand-in for the platform's component container: one property value of an editable
// component configuration.
package atg.nucleus;

import java.io.Serializable;

/** A property value in a ConfigurationState: a constant, a component reference, or refs. */
public abstract class ConfigurationProperty implements Serializable {
  /** @return the value as written in a properties file */
  public abstract String getValueText();

  public String toString() { return getValueText(); }
}
