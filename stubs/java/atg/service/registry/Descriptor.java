// Stand-in for the platform's registry API: describes one registry entry.
package atg.service.registry;

import java.util.Iterator;

/** Describes a registry entry: its id (path in the registry) and named string values. */
public interface Descriptor {
  /** Returns the entry's id, its path relative to the registry. */
  String getID();
  /** Returns the names of the entry's values (may be null). */
  Iterator getKeys();
  /** Returns a named value (e.g. display-name), or null. */
  String getValue(String pKey);
}
