// Stand-in for the platform's component container: a reference to a property of a component.
package atg.nucleus;

/** A value taken from a (sub)property of another component: path plus property names. */
public class ConfigurationRefProperty extends ConfigurationProperty {
  final String mRefName;
  final String[] mPropertyNames;

  /** Creates the reference to pRefName's property path pPropertyNames (a.b.c as {a,b,c}). */
  public ConfigurationRefProperty(String pRefName, String[] pPropertyNames) {
    mRefName = pRefName;
    mPropertyNames = pPropertyNames == null ? new String[0] : pPropertyNames.clone();
  }

  /** @return the component's path */
  public String getRefName() { return mRefName; }
  /** @return the property path */
  public String[] getPropertyNames() { return mPropertyNames.clone(); }

  public String getValueText() { return mRefName + "." + String.join(".", mPropertyNames); }
}
