// Stand-in for the platform's core utilities: an immutable list of strings (a property type).
package atg.core.util;

import java.io.Serializable;
import java.util.Arrays;

/** An immutable list of strings. */
public class StringList implements Serializable {
  final String[] mStrings;

  /** Creates the list from an array (copied). */
  public StringList(String[] pStrings) { mStrings = pStrings == null ? new String[0] : pStrings.clone(); }

  /** @return a copy of the strings */
  public String[] getStrings() { return mStrings.clone(); }
  /** @return the number of strings */
  public int size() { return mStrings.length; }
  /** @return the string at pIndex */
  public String getString(int pIndex) { return mStrings[pIndex]; }

  public boolean equals(Object pOther) { return pOther instanceof StringList && Arrays.equals(mStrings, ((StringList) pOther).mStrings); }
  public int hashCode() { return Arrays.hashCode(mStrings); }
  public String toString() { return String.join(",", mStrings); }
}
