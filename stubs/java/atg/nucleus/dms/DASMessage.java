// Stand-in for the platform's base of message payloads sent as JMS object messages.
package atg.nucleus.dms;

import java.io.Serializable;

/** Base of the serializable objects carried by the platform's object messages. */
public abstract class DASMessage implements Serializable {
  private static final long serialVersionUID = 1L;

  /** Returns the payload's properties as "name=value" text; subclasses add theirs. */
  protected String toStringProperties() { return ""; }

  /** Returns the text cut to at most the given number of characters (for reporting columns). */
  protected static String limitSize(String pValue, int pLimit) {
    return (pValue == null || pValue.length() <= pLimit) ? pValue : pValue.substring(0, Math.max(0, pLimit));
  }

  public String toString() {
    return getClass().getName() + "[" + toStringProperties() + "]";
  }
}
