// Stand-in for the platform's page layer: an error raised by a droplet or form handler.
package atg.droplet;

import javax.servlet.ServletException;

/** A page error with a message for the user and an optional error code and cause. */
public class DropletException extends ServletException {
  final String mErrorCode;

  /** Creates an error with a message. */
  public DropletException(String pMessage) { this(pMessage, null, null); }

  /** Creates an error with a message and an error code. */
  public DropletException(String pMessage, String pErrorCode) { this(pMessage, null, pErrorCode); }

  /** Creates an error with a message and its cause. */
  public DropletException(String pMessage, Throwable pRootCause) { this(pMessage, pRootCause, null); }

  /** Creates an error with a message, its cause and an error code. */
  public DropletException(String pMessage, Throwable pRootCause, String pErrorCode) {
    super(pMessage, pRootCause);
    mErrorCode = pErrorCode != null ? pErrorCode : pMessage;
  }

  /** @return the error code (the message when none was given) */
  public String getErrorCode() { return mErrorCode; }
}
