package atg.targeting;

import atg.naming.NameResolver;
import atg.nucleus.Nucleus;
import atg.repository.Repository;
import atg.repository.RepositoryItem;

/** What the targeting tests share: profiles, a resolver of the targeting sources for a profile, item ids. */
public class TargetingTestSupport {
  /** @return a resolver that gives pProfile for the Profile component and resolves the rest in pNucleus */
  public static NameResolver profileResolver(final Nucleus pNucleus, final RepositoryItem pProfile) {
    // One history per resolver: shown-content counts belong to that resolver and start empty.
    final ContentHistory history = new ContentHistory();
    TargetingSourceMap map = (TargetingSourceMap) pNucleus.resolveName("/atg/targeting/TargetingSourceMap");
    // The source map wraps this resolver; only Profile and ContentHistory are answered here, all
    // other names go to the nucleus.
    return map.getNameResolver(new NameResolver() {
      public Object resolveName(String pName) {
        if ("/atg/userprofiling/Profile".equals(pName)) return pProfile;
        if ("/atg/targeting/ContentHistory".equals(pName)) return history;
        return pNucleus.resolveName(pName);
      }
    });
  }

  /** @return the profile item with the id */
  public static RepositoryItem profile(Nucleus pNucleus, String pId) throws Exception {
    return ((Repository) pNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository")).getItem(pId, "user");
  }

  /** @return the repository ids of the items, space-separated ("" for none) */
  public static String ids(Object[] pItems) {
    StringBuilder sb = new StringBuilder();
    // A null array gives "".
    for (int i = 0; pItems != null && i < pItems.length; i++)
      sb.append(i == 0 ? "" : " ").append(((RepositoryItem) pItems[i]).getRepositoryId());
    return sb.toString();
  }
}
