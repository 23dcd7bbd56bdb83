// Stand-in for the platform's core utilities: a hash table without per-call locking.
package atg.core.util;

import java.util.Hashtable;

/** A Hashtable (kept as its own type; locking costs nothing noticeable here). */
public class UnsynchronizedHashtable extends Hashtable {
  /** Creates an empty table. */
  public UnsynchronizedHashtable() { super(); }
  /** Creates an empty table with an initial capacity. */
  public UnsynchronizedHashtable(int pCapacity) { super(pCapacity); }
}
