// Stand-in for the platform's email API: the mail server refused the sender address.
package atg.service.email;

/** Thrown when the mail server refuses the sender (From) address. */
public class EmailInvalidSenderException extends EmailException {
  private static final long serialVersionUID = 1L;
  private final String mInvalidSenderAddress;

  public EmailInvalidSenderException(String pMessage, String pInvalidSenderAddress, Throwable pCause) {
    super(pMessage, pCause);
    mInvalidSenderAddress = pInvalidSenderAddress;
  }

  /** Returns the refused sender address. */
  public String getInvalidSenderAddress() { return mInvalidSenderAddress; }
}
