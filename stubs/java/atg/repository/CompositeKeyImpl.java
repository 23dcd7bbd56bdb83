// Stand-in for the platform's repository API: an item id made of several parts.
package atg.repository;

import java.util.Arrays;

/** A composite id; its text form joins the parts with ':'. */
public class CompositeKeyImpl implements CompositeKey, java.io.Serializable {
  /** Separator of the parts in the text form of the id. */
  public static final String SEPARATOR = ":";
  final Object[] mKeys;

  /** Makes a key of parts. */
  public CompositeKeyImpl(Object[] pKeys) { mKeys = pKeys == null ? new Object[0] : pKeys.clone(); }

  public Object[] getKeys() { return mKeys.clone(); }

  public boolean equals(Object pOther) {
    return pOther instanceof CompositeKeyImpl && Arrays.equals(mKeys, ((CompositeKeyImpl) pOther).mKeys);
  }

  public int hashCode() { return Arrays.hashCode(mKeys); }

  /** Returns the parts joined with ':'. */
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < mKeys.length; i++) {
      if (i > 0) sb.append(SEPARATOR);
      Object k = mKeys[i];
      sb.append(k instanceof RepositoryItem ? ((RepositoryItem) k).getRepositoryId() : String.valueOf(k));
    }
    return sb.toString();
  }
}
