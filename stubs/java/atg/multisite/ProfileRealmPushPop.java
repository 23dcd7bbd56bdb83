// Stand-in for the platform's multisite API: runs work with a profile realm pushed.
package atg.multisite;

/** Runs {@link #executeInContext()} with a realm pushed on the thread's realm stack, and pops it after. */
public abstract class ProfileRealmPushPop {
  private final String mRealmId;
  private final Object mCaller;

  /** Makes a run for a realm (null: the default realm); pCaller is the component asking, for diagnostics. */
  public ProfileRealmPushPop(String pRealmId, Object pCaller) {
    mRealmId = pRealmId;
    mCaller = pCaller;
  }

  /** The work to run in the realm. */
  public abstract Object executeInContext() throws Exception;

  /** Pushes the realm, runs the work, pops the realm; returns the work's result. */
  public Object pushPop() throws Exception {
    ProfileRealmManager.push(mRealmId);
    try {
      return executeInContext();
    } finally {
      ProfileRealmManager.pop(mRealmId);
    }
  }

  @Override
  public String toString() { return "ProfileRealmPushPop[" + mRealmId + " for " + mCaller + "]"; }
}
