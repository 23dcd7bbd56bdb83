// Stand-in for the platform's i18n support: the key set of a bundle, for quick lookups.
package atg.core.i18n;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.WeakHashMap;

/** Knows which keys a bundle (with its parents) has. */
public class ResourceBundleKeyInfo {
  static final Map<ResourceBundle, ResourceBundleKeyInfo> sInfos = Collections.synchronizedMap(new WeakHashMap<>());
  final Set<String> mKeys;

  ResourceBundleKeyInfo(ResourceBundle pBundle) {
    mKeys = pBundle == null ? Collections.emptySet() : new HashSet<>(pBundle.keySet());
  }

  /** @return the key info of a bundle (cached) */
  public static ResourceBundleKeyInfo getResourceBundleKeyInfo(ResourceBundle pBundle) {
    if (pBundle == null) return new ResourceBundleKeyInfo(null);
    return sInfos.computeIfAbsent(pBundle, ResourceBundleKeyInfo::new);
  }

  /** @return true if the bundle has the key */
  public boolean keyExists(String pKey) { return mKeys.contains(pKey); }
}
