// Stand-in for the platform's component container: resolves names for one request.
package atg.nucleus;

import atg.naming.NameContext;
import atg.nucleus.naming.ComponentName;

/** Resolves names in a given scope with the request's and session's contexts. */
public class ResolveNameHelper {
  final Nucleus mNucleus;
  final NameContext mRequestContext;
  final NameContext mSessionContext;

  /** Creates a helper for one request. */
  public ResolveNameHelper(Nucleus pNucleus, NameContext pRequestContext, NameContext pSessionContext) {
    mNucleus = pNucleus;
    mRequestContext = pRequestContext;
    mSessionContext = pSessionContext;
  }

  /**
   * @param pScope "global", "session" or "request": only that scope's context is looked in
   * @return the component, or null
   */
  public Object resolveNameInScope(ComponentName pName, String pScope, boolean pCreate) {
    String abs = Nucleus.makeAbsolute(pName.getName(), "/");
    if ("session".equals(pScope)) {
      Object o = mSessionContext == null ? null : mSessionContext.getElement(abs);
      return o != null || !pCreate ? o : mNucleus.resolveName(abs, null, mSessionContext, true);
    }
    if ("request".equals(pScope)) {
      Object o = mRequestContext == null ? null : mRequestContext.getElement(abs);
      return o != null || !pCreate ? o : mNucleus.resolveName(abs, mRequestContext, null, true);
    }
    return mNucleus.resolveName(abs, null, null, pCreate);
  }
}
