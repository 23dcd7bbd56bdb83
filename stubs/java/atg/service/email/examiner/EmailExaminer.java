// Stand-in for the platform's email examiners: read bounce details out of returned mail.
package atg.service.email.examiner;

import javax.mail.Message;

/** Tells whether a message is a bounce and, if so, what bounced and why. */
public interface EmailExaminer {
  /** True if the message reports a failed delivery. */
  boolean isBouncedEmail(Message pMessage) throws Exception;
  /** Returns the address that could not be delivered to. */
  String getBouncedEmailAddress(Message pMessage) throws Exception;
  /** Returns the enhanced status code (e.g. 5.1.1). */
  String getBouncedEnhancedStatusCode(Message pMessage) throws Exception;
  /** Returns the SMTP reply code (e.g. 550). */
  String getBouncedReplyCode(Message pMessage) throws Exception;
  /** Returns the server's error text. */
  String getBouncedErrorMessage(Message pMessage) throws Exception;
}
