// Stand-in for the platform's POP3 service: listener for every mail read.
package atg.service.email.pop;

/** Told about each message the POP3 service reads (bounced or not). */
public interface POP3InboundMailListener {
  /** Called with a message read from the mailbox. */
  void pop3InboundMailResponse(InboundMailEvent pEvent);
}
