// Stand-in for the platform's messaging API: what a message source creates and sends messages with.
package atg.dms.patchbay;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/** Creates messages for a source and sends them out of one of its output ports. */
public interface MessageSourceContext {
  /** Creates an empty object message to be sent on the given output port. */
  ObjectMessage createObjectMessage(String pPortName) throws JMSException;
  /** Sends the message out of the given output port to the sinks routed from it. */
  void sendMessage(String pPortName, Message pMessage) throws JMSException;
}
