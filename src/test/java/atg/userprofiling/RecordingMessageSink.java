package atg.userprofiling;

import atg.dms.patchbay.MessageSink;

import java.util.ArrayList;
import java.util.List;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/** A message sink for tests: keeps the JMS type and object of each message it receives. */
public class RecordingMessageSink implements MessageSink {
  /** The messages received, as "type" entries and their objects. */
  public final List<String> mTypes = new ArrayList<String>();
  /**
   * Kept in step with mTypes: entry i of both lists is the same message, and messages that aren't
   * ObjectMessages get null here.
   */
  public final List<Object> mObjects = new ArrayList<Object>();

  /**
   * Synchronized with of(), so a message arriving while a test reads cannot leave the two lists at
   * different lengths.
   */
  public synchronized void receiveMessage(String pPortName, Message pMessage) throws JMSException {
    mTypes.add(pMessage.getJMSType());
    mObjects.add(pMessage instanceof ObjectMessage ? ((ObjectMessage) pMessage).getObject() : null);
  }

  /** Returns the objects of the messages of a type. */
  public synchronized List<Object> of(String pType) {
    List<Object> out = new ArrayList<Object>();
    for (int i = 0; i < mTypes.size(); i++) if (pType.equals(mTypes.get(i))) out.add(mObjects.get(i));
    return out;
  }
}
