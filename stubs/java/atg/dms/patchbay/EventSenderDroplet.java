// Stand-in for the platform's page droplet that sends an object built from the request as a message.
package atg.dms.patchbay;

import atg.nucleus.naming.ParameterName;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import java.io.IOException;
import java.io.Serializable;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.servlet.ServletException;

/**
 * A droplet and message source: on each service call, subclasses build the object to send from the
 * request (<code>retrieveEventObject</code>); it goes out as an object message of JMS type
 * <code>eventType</code> on port <code>portName</code>.
 */
public abstract class EventSenderDroplet extends DynamoServlet implements MessageSource {
  /** The page parameter naming the object the event is about. */
  public static final ParameterName EVENT_OBJECT = ParameterName.getParameterName("eventObject");

  private MessageSourceContext mMessageSourceContext;
  private boolean mSending;
  private String mEventType;
  private String mPortName = PatchBay.DEFAULT_PORT;

  /** Sets the JMS type of the messages sent. */
  public void setEventType(String pEventType) { mEventType = pEventType; }
  /** Returns the JMS type of the messages sent. */
  public String getEventType() { return mEventType; }
  /** Sets the output port messages are sent on. */
  public void setPortName(String pPortName) { mPortName = pPortName; }
  /** Returns the output port messages are sent on. */
  public String getPortName() { return mPortName; }

  public void setMessageSourceContext(MessageSourceContext pContext) { mMessageSourceContext = pContext; }
  public void startMessageSource() { mSending = true; }
  public void stopMessageSource() { mSending = false; }

  /** Builds the object to send from the request, or returns null to send nothing. */
  protected abstract Serializable retrieveEventObject(DynamoHttpServletRequest pRequest,
                                                      DynamoHttpServletResponse pResponse);

  /** Sends the object built from the request, when there is one and the droplet is routed. */
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Serializable event = retrieveEventObject(pRequest, pResponse);
    if (event == null || !mSending || mMessageSourceContext == null) return;
    try {
      ObjectMessage message = mMessageSourceContext.createObjectMessage(mPortName);
      message.setJMSType(mEventType);
      message.setObject(event);
      mMessageSourceContext.sendMessage(mPortName, message);
    }
    catch (JMSException e) {
      if (isLoggingError()) logError("could not send " + mEventType + " message", e);
    }
  }
}
