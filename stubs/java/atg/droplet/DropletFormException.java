// Stand-in for the platform's page layer: a form error about one property of a form handler.
package atg.droplet;

/**
 * A form error tied to a property path: either a full path ("/atg/x/Handler.value.login") or
 * one relative to the form handler ("value.login").
 */
public class DropletFormException extends DropletException {
  final String mPropertyPath;

  /** Creates an error about the property at pPropertyPath. */
  public DropletFormException(String pMessage, String pPropertyPath) { this(pMessage, null, pPropertyPath, null); }

  /** Creates an error about the property at pPropertyPath with an error code. */
  public DropletFormException(String pMessage, String pPropertyPath, String pErrorCode) {
    this(pMessage, null, pPropertyPath, pErrorCode);
  }

  /** Creates an error about the property at pPropertyPath with its cause. */
  public DropletFormException(String pMessage, Throwable pRootCause, String pPropertyPath) {
    this(pMessage, pRootCause, pPropertyPath, null);
  }

  /** Creates an error about the property at pPropertyPath with its cause and an error code. */
  public DropletFormException(String pMessage, Throwable pRootCause, String pPropertyPath, String pErrorCode) {
    super(pMessage, pRootCause, pErrorCode);
    mPropertyPath = pPropertyPath;
  }

  /** @return the property path as given */
  public String getPropertyPath() { return mPropertyPath; }

  /** @return the property path relative to the form handler (a component path prefix is removed) */
  public String getPropertyName() {
    String p = mPropertyPath;
    if (p != null && p.startsWith("/")) {
      int dot = p.indexOf('.', p.lastIndexOf('/'));
      p = dot < 0 ? p : p.substring(dot + 1);
    }
    return p;
  }
}
