// Stand-in for the platform's messaging API: a component that receives messages from the patch bay.
package atg.dms.patchbay;

import javax.jms.JMSException;
import javax.jms.Message;

/** A component that receives the messages routed to it. */
public interface MessageSink {
  /** Receives a message that arrived on the named input port. */
  void receiveMessage(String pPortName, Message pMessage) throws JMSException;
}
