// Stand-in for the platform's component container: a configuration read from properties files.
package atg.nucleus;

import java.util.Map;
import java.util.Properties;

/** A Configuration read from {@code .properties} files. */
public class PropertyConfiguration extends Configuration {
  /** Creates an empty configuration for a path. */
  public PropertyConfiguration(String pServiceName) { super(pServiceName); }

  /** @return the combined property values as text (without the $ keys) */
  public Properties getProperties() {
    Properties p = new Properties();
    for (Map.Entry<String, String> e : getPropertyMap().entrySet()) p.setProperty(e.getKey(), e.getValue());
    return p;
  }
}
