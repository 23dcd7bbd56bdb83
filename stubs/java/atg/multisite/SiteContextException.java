// Stand-in for the platform's multisite API: thrown when a site context cannot be made or pushed.
package atg.multisite;

/** Thrown when a site context cannot be obtained or entered. */
public class SiteContextException extends Exception {
  /** Makes an exception with a message. */
  public SiteContextException(String pMessage) { super(pMessage); }
  /** Makes an exception with a message and a cause. */
  public SiteContextException(String pMessage, Throwable pCause) { super(pMessage, pCause); }
}
