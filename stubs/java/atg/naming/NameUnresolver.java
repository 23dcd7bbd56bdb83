// Stand-in for the platform's naming API: maps an object back to its name.
package atg.naming;

/** Finds the name of an object. */
public interface NameUnresolver {
  /** @return the absolute name of pObject, or null */
  String unresolveName(Object pObject);
}
