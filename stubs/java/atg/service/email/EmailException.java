// Stand-in for the platform's email API: a failure to build or send an email.
package atg.service.email;

/** Thrown when an email cannot be built or sent; the cause (often a MessagingException) is kept. */
public class EmailException extends Exception {
  private static final long serialVersionUID = 1L;

  public EmailException(String pMessage) { super(pMessage); }

  public EmailException(String pMessage, Throwable pCause) { super(pMessage, pCause); }

  public EmailException(Throwable pCause) { super(pCause == null ? null : pCause.toString(), pCause); }

  /** Returns the underlying failure, or null. */
  public Throwable getRootCause() { return getCause(); }
}
