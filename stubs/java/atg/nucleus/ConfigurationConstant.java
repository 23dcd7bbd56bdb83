// Stand-in for the platform's component container: a constant property value.
package atg.nucleus;

import java.util.Objects;

/** A constant value (string, number, boolean, string list ...). */
public class ConfigurationConstant extends ConfigurationProperty {
  final Object mConstantValue;

  /** Creates the constant. */
  public ConfigurationConstant(Object pValue) { mConstantValue = pValue; }

  /** @return the value */
  public Object getConstantValue() { return mConstantValue; }

  public String getValueText() {
    if (mConstantValue == null) return "";
    if (mConstantValue instanceof String[]) return String.join(",", (String[]) mConstantValue);
    return String.valueOf(mConstantValue);
  }

  public boolean equals(Object pOther) {
    return pOther instanceof ConfigurationConstant && Objects.equals(mConstantValue, ((ConfigurationConstant) pOther).mConstantValue);
  }

  public int hashCode() { return Objects.hashCode(mConstantValue); }
}
