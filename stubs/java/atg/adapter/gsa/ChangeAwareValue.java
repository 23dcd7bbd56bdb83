// Stand-in for the platform's SQL repository: a multi-valued property value that remembers removals.
package atg.adapter.gsa;

import java.util.Iterator;

/** A collection value remembering the elements removed since it was loaded. */
public interface ChangeAwareValue {
  /** Returns the removed elements. */
  Iterator getRemovedValues();
}
