// Stand-in for the platform's POP3 service: a bounce read from the mailbox.
package atg.service.email.pop;

import java.util.EventObject;
import java.util.Map;
import javax.mail.Message;

/** A bounce: the address that failed, whether it was temporary, and the returned message's headers. */
public class MailBounceEvent extends EventObject {
  private static final long serialVersionUID = 1L;
  private final String mBadAddress;
  private final boolean mSoftBounce;
  private final Map mAdditionalHeaders;
  private final transient Message mMessage;

  public MailBounceEvent(Object pSource, String pBadAddress, boolean pSoftBounce, Map pAdditionalHeaders, Message pMessage) {
    super(pSource);
    mBadAddress = pBadAddress;
    mSoftBounce = pSoftBounce;
    mAdditionalHeaders = pAdditionalHeaders;
    mMessage = pMessage;
  }

  /** Returns the address that could not be delivered to. */
  public String getBadAddress() { return mBadAddress; }
  /** True for a temporary failure. */
  public boolean isSoftBounce() { return mSoftBounce; }
  /** Returns the returned message's headers (lower-case names), or null. */
  public Map getAdditionalHeaders() { return mAdditionalHeaders; }
  /** Returns the bounce message. */
  public Message getMessage() { return mMessage; }
}
