// Stand-in for the desktop client framework: several bundles searched in order.
package atg.ui.common;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/** Bundles searched first to last; the last fallback is the application's resources. */
public class DevResourceBundleList {
  private final List<DevResourceBundle> mBundles = new ArrayList<>();

  /** Creates an empty list. */
  public DevResourceBundleList() {}

  /** Adds a bundle searched after the others. */
  public void addBundle(DevResourceBundle pBundle) { if (pBundle != null && !mBundles.contains(pBundle)) mBundles.add(pBundle); }

  /** Adds a bundle searched before the others. */
  public void insertBundle(DevResourceBundle pBundle) { if (pBundle != null && !mBundles.contains(pBundle)) mBundles.add(0, pBundle); }

  /** Adds a plain bundle searched after the others. */
  public void addBundle(ResourceBundle pBundle) {
    if (pBundle != null) addBundle(new DevResourceBundle(String.valueOf(pBundle.getBaseBundleName()), pBundle));
  }

  /** The bundles, in search order. */
  public List<DevResourceBundle> getBundles() { return mBundles; }

  /** The string of a key from the first bundle that has it, else the application's. */
  public String getString(String pKey) {
    for (DevResourceBundle b : mBundles) {
      String s = b.getStringOrNull(pKey);
      if (s != null) return s;
    }
    return DevApp.getResourceString(pKey);
  }

  /** Whether some bundle has the key. */
  public boolean hasKey(String pKey) {
    for (DevResourceBundle b : mBundles) if (b.hasKey(pKey)) return true;
    return DevApp.hasResource(pKey);
  }
}
