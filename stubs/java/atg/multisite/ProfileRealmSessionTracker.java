// Stand-in for the platform's multisite API: the profile realms a session has used.
package atg.multisite;

import java.util.LinkedHashSet;
import java.util.Set;

/** Records which profile realms a session has used. */
public class ProfileRealmSessionTracker implements java.io.Serializable {
  private final Set<String> mRealmIds = new LinkedHashSet<String>();

  /** Records a realm (null: the default realm). */
  public synchronized void addRealm(String pRealmId) { mRealmIds.add(pRealmId == null ? "" : pRealmId); }
  /** Returns the realms recorded ("" is the default realm). */
  public synchronized Set<String> getRealmIds() { return new LinkedHashSet<String>(mRealmIds); }
  /** Returns how many realms were recorded. */
  public synchronized int getRealmCount() { return mRealmIds.size(); }
}
