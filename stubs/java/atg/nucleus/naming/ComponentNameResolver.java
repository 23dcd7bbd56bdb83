// Stand-in for the platform's component container: resolves interned component names.
package atg.nucleus.naming;

import atg.naming.NameResolver;

/** A NameResolver that also resolves ComponentNames. */
public interface ComponentNameResolver extends NameResolver {
  /** @return the component named pName, or null */
  Object resolveName(ComponentName pName);
}
