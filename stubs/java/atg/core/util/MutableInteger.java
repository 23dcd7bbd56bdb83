// Stand-in for the platform's core utilities: an int that can be changed in place.
package atg.core.util;

/** A mutable int holder. */
public class MutableInteger {
  int mValue;

  /** Creates a holder. */
  public MutableInteger(int pValue) { mValue = pValue; }
  /** @return the value */
  public int intValue() { return mValue; }
  /** Sets the value. */
  public void setValue(int pValue) { mValue = pValue; }

  public String toString() { return String.valueOf(mValue); }
}
