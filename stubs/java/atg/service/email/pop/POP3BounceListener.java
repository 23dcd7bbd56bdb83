// Stand-in for the platform's POP3 service: listener for bounced mail.
package atg.service.email.pop;

/** Told about each bounce the POP3 service reads. */
public interface POP3BounceListener {
  /** Called with a bounce read from the mailbox. */
  void pop3BounceResponse(MailBounceEvent pEvent);
}
