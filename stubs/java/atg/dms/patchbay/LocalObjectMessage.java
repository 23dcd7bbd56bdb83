// Stand-in for the platform's messaging: a plain in-memory javax.jms.ObjectMessage.
package atg.dms.patchbay;

import java.io.Serializable;
import javax.jms.JMSException;
import javax.jms.MessageFormatException;
import javax.jms.ObjectMessage;

/** An in-memory object message; the object is handed on as is (delivery stays in-process). */
public class LocalObjectMessage extends LocalMessage implements ObjectMessage {
  private Serializable mObject;

  /** Creates an empty object message. */
  public LocalObjectMessage() { }

  /** Creates an object message carrying the object. */
  public LocalObjectMessage(Serializable pObject) { mObject = pObject; }

  /**
   * Keeps the reference; a JMS body is a snapshot taken here.
   */
  public void setObject(Serializable pObject) { mObject = pObject; }
  public Serializable getObject() { return mObject; }
  public void clearBody() { mObject = null; }

  public <T> T getBody(Class<T> pClass) throws JMSException {
    if (mObject != null && !pClass.isInstance(mObject))
      throw new MessageFormatException("body is " + mObject.getClass().getName());
    return pClass.cast(mObject);
  }

  public boolean isBodyAssignableTo(Class pClass) { return mObject == null || pClass.isInstance(mObject); }

  public String toString() { return super.toString() + "{" + mObject + "}"; }
}
