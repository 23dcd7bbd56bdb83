// Stand-in for the platform's component container: a property value could not be parsed.
package atg.nucleus;

/** A configured property value could not be parsed. */
public class PropertyValueParseException extends Exception {
  /** Creates the exception. */
  public PropertyValueParseException(String pMessage) { super(pMessage); }
  /** Creates the exception with its cause. */
  public PropertyValueParseException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
