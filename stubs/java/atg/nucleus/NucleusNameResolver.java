// Stand-in for the platform's component container: a NameResolver over the container with
// given request and session contexts.
package atg.nucleus;

import atg.naming.NameContext;
import atg.nucleus.naming.ComponentName;
import atg.nucleus.naming.ComponentNameResolver;

/** Resolves component paths in a container, with request/session contexts for scoped ones. */
public class NucleusNameResolver implements ComponentNameResolver {
  final Nucleus mNucleus;
  final NameContext mRequestContext;
  final NameContext mSessionContext;
  final boolean mCreate;

  /** Creates a resolver with request and session contexts. */
  public NucleusNameResolver(Nucleus pNucleus, NameContext pRequestContext, NameContext pSessionContext, boolean pCreate) {
    mNucleus = pNucleus;
    mRequestContext = pRequestContext;
    mSessionContext = pSessionContext;
    mCreate = pCreate;
  }

  /** Creates a resolver with one context used for both request and session scope. */
  public NucleusNameResolver(Nucleus pNucleus, NameContext pContext, boolean pCreate) {
    this(pNucleus, pContext == pNucleus ? null : pContext, pContext == pNucleus ? null : pContext, pCreate);
  }

  public Object resolveName(String pName) { return mNucleus.resolveName(pName, mRequestContext, mSessionContext, mCreate); }

  public Object resolveName(ComponentName pName) { return pName == null ? null : resolveName(pName.getName()); }
}
