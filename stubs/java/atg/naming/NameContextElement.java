// Stand-in for the platform's naming API: an object bound in a name context.
package atg.naming;

/** An element that knows its name and its parent context. */
public interface NameContextElement {
  /** @return the name within the parent context */
  String getName();
  /** @return the parent context */
  NameContext getNameContext();
}
