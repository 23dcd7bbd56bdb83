// Stand-in for the platform's dynamic beans: a property path could not be followed.
package atg.beans.propertycollector;

/** A property path could not be followed on a bean. */
public class PropertyCollectorException extends Exception {
  /** Creates the exception. */
  public PropertyCollectorException(String pMessage) { super(pMessage); }
  /** Creates the exception with its cause. */
  public PropertyCollectorException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
