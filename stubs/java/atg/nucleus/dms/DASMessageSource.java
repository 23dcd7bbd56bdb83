// Stand-in for the platform's base message source: a service that sends object messages through
// the context the patch bay gives it.
package atg.nucleus.dms;

import atg.dms.patchbay.MessageSource;
import atg.dms.patchbay.MessageSourceContext;
import atg.nucleus.GenericService;
import java.io.Serializable;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;

/** A message source that wraps payload objects in object messages and sends them on a port. */
public class DASMessageSource extends GenericService implements MessageSource {
  private MessageSourceContext mMessageSourceContext;
  private boolean mSendingMessages;

  public void setMessageSourceContext(MessageSourceContext pContext) { mMessageSourceContext = pContext; }
  /** Returns the context messages are sent through, or null when the source is not routed. */
  public MessageSourceContext getMessageSourceContext() { return mMessageSourceContext; }

  public void startMessageSource() { mSendingMessages = true; }
  public void stopMessageSource() { mSendingMessages = false; }

  /** True while the patch bay lets this source send. */
  public boolean isSendingMessages() { return mSendingMessages && mMessageSourceContext != null; }

  /**
   * Sends the object in an object message of the given JMS type out of the given port. Does nothing
   * when the source is not connected; send failures are logged.
   */
  public void fireObjectMessage(Serializable pObject, String pPortName, String pJMSType) {
    if (!isSendingMessages()) {
      if (isLoggingDebug()) logDebug("not connected; dropping " + pJMSType + " message " + pObject);
      return;
    }
    try {
      ObjectMessage message = mMessageSourceContext.createObjectMessage(pPortName);
      message.setJMSType(pJMSType);
      message.setObject(pObject);
      mMessageSourceContext.sendMessage(pPortName, message);
    }
    catch (JMSException e) {
      if (isLoggingError()) logError("could not send " + pJMSType + " message", e);
    }
  }
}
