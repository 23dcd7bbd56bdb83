// Stand-in for the platform's naming API: resolves a name to an object.
package atg.naming;

/** Resolves names (component paths) to objects. */
public interface NameResolver {
  /** @return the object named pName, or null */
  Object resolveName(String pName);
}
