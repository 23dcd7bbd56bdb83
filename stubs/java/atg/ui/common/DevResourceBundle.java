// Stand-in for the desktop client framework: a resource bundle that answers missing keys with
// the key itself instead of failing.
package atg.ui.common;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Wraps a {@link ResourceBundle}. A bundle that cannot be found becomes an empty one (so class
 * initialisers that read strings still work) and a missing key reads as the key.
 */
public class DevResourceBundle {
  private static final Map<String, DevResourceBundle> sBundles = new HashMap<>();
  private final String mName;
  private final ResourceBundle mBundle;

  /** Wraps a bundle under a name. */
  public DevResourceBundle(String pName, ResourceBundle pBundle) {
    mName = pName;
    mBundle = (pBundle != null) ? pBundle : new Empty();
  }

  /** Returns the bundle of this base name (loaded once, in the default locale). */
  public static DevResourceBundle getBundle(String pName) {
    synchronized (sBundles) {
      DevResourceBundle b = sBundles.get(pName);
      if (b == null) {
        ResourceBundle rb = null;
        try {
          ClassLoader l = Thread.currentThread().getContextClassLoader();
          rb = ResourceBundle.getBundle(pName, Locale.getDefault(), l != null ? l : DevResourceBundle.class.getClassLoader());
        } catch (MissingResourceException e) {
          System.err.println("DevResourceBundle: bundle not found: " + pName);
        }
        b = new DevResourceBundle(pName, rb);
        sBundles.put(pName, b);
      }
      return b;
    }
  }

  /** The bundle's base name. */
  public String getName() { return mName; }

  /** The wrapped bundle (empty when it was not found). */
  public ResourceBundle getBundle() { return mBundle; }

  /** Whether the bundle has this key. */
  public boolean hasKey(String pKey) { return pKey != null && mBundle.containsKey(pKey); }

  /** The string of a key; the key itself when missing. */
  public String getString(String pKey) {
    String s = getStringOrNull(pKey);
    return (s != null) ? s : pKey;
  }

  /** The string of a key, or null when the bundle does not have it. */
  public String getStringOrNull(String pKey) {
    if (pKey == null) return null;
    try { return mBundle.getString(pKey); } catch (MissingResourceException e) { return null; }
  }

  /** The object of a key; the key itself when missing. */
  public Object getObject(String pKey) {
    try { return mBundle.getObject(pKey); } catch (MissingResourceException e) { return pKey; }
  }

  /** The keys. */
  public Enumeration<String> getKeys() { return mBundle.getKeys(); }

  public String toString() { return "DevResourceBundle[" + mName + "]"; }

  /** The bundle used when none was found. */
  static class Empty extends ResourceBundle {
    protected Object handleGetObject(String pKey) { return null; }
    public Enumeration<String> getKeys() { return Collections.emptyEnumeration(); }
  }
}
