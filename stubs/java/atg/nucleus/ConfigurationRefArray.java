// Stand-in for the platform's component container: an array of component references.
package atg.nucleus;

import java.util.Arrays;

/** References to several components, with the array's element type. */
public class ConfigurationRefArray extends ConfigurationProperty {
  final Class mType;
  final String[] mRefNames;

  /** Creates the array of references. */
  public ConfigurationRefArray(Class pType, String[] pRefNames) {
    mType = pType;
    mRefNames = pRefNames == null ? new String[0] : pRefNames.clone();
  }

  /** @return the element type */
  public Class getType() { return mType; }
  /** @return the referenced paths */
  public String[] getRefNames() { return mRefNames.clone(); }

  public String getValueText() { return String.join(",", mRefNames); }

  public boolean equals(Object pOther) {
    return pOther instanceof ConfigurationRefArray && Arrays.equals(mRefNames, ((ConfigurationRefArray) pOther).mRefNames);
  }

  public int hashCode() { return Arrays.hashCode(mRefNames); }
}
