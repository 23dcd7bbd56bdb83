// Stand-in for the platform's POP3 service: a message read from the mailbox.
package atg.service.email.pop;

import atg.service.email.examiner.EmailExaminer;
import java.util.EventObject;
import javax.mail.Message;

/** A message read from the mailbox, whether it is a bounce, and the examiner that judged it. */
public class InboundMailEvent extends EventObject {
  private static final long serialVersionUID = 1L;
  private final transient Message mInboundMail;
  private final boolean mBounced;
  private final transient EmailExaminer mExaminer;

  public InboundMailEvent(Object pSource, Message pInboundMail, boolean pBounced, EmailExaminer pExaminer) {
    super(pSource);
    mInboundMail = pInboundMail;
    mBounced = pBounced;
    mExaminer = pExaminer;
  }

  /** Returns the message read. */
  public Message getInboundMail() { return mInboundMail; }
  /** True if the message is a bounce. */
  public boolean isBounced() { return mBounced; }
  /** Returns the examiner that judged the message (may be null). */
  public EmailExaminer getExaminer() { return mExaminer; }
}
