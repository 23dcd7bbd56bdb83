// Stand-in for the platform's messaging: a plain in-memory javax.jms.Message for in-process delivery.
package atg.dms.patchbay;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageFormatException;

/** An in-memory JMS message: headers and properties held in fields and a map. */
public class LocalMessage implements Message {
  private String mMessageID;
  private long mTimestamp = System.currentTimeMillis();
  private String mCorrelationID;
  private Destination mReplyTo;
  private Destination mDestination;
  private int mDeliveryMode = javax.jms.DeliveryMode.NON_PERSISTENT;
  private boolean mRedelivered;
  private String mType;
  private long mExpiration;
  private long mDeliveryTime;
  private int mPriority = DEFAULT_PRIORITY;
  private final Map<String, Object> mProperties = new HashMap<>();
  private static long sNextId;

  /** Creates a message with a fresh message id. */
  public LocalMessage() {
    synchronized (LocalMessage.class) { mMessageID = "ID:local-" + (++sNextId); }
  }

  public String getJMSMessageID() { return mMessageID; }
  public void setJMSMessageID(String pId) { mMessageID = pId; }
  public long getJMSTimestamp() { return mTimestamp; }
  public void setJMSTimestamp(long pTimestamp) { mTimestamp = pTimestamp; }
  public byte[] getJMSCorrelationIDAsBytes() { return mCorrelationID == null ? null : mCorrelationID.getBytes(); }
  public void setJMSCorrelationIDAsBytes(byte[] pId) { mCorrelationID = pId == null ? null : new String(pId); }
  public void setJMSCorrelationID(String pId) { mCorrelationID = pId; }
  public String getJMSCorrelationID() { return mCorrelationID; }
  public Destination getJMSReplyTo() { return mReplyTo; }
  public void setJMSReplyTo(Destination pReplyTo) { mReplyTo = pReplyTo; }
  public Destination getJMSDestination() { return mDestination; }
  public void setJMSDestination(Destination pDestination) { mDestination = pDestination; }
  public int getJMSDeliveryMode() { return mDeliveryMode; }
  public void setJMSDeliveryMode(int pMode) { mDeliveryMode = pMode; }
  public boolean getJMSRedelivered() { return mRedelivered; }
  public void setJMSRedelivered(boolean pRedelivered) { mRedelivered = pRedelivered; }
  public String getJMSType() { return mType; }
  public void setJMSType(String pType) { mType = pType; }
  public long getJMSExpiration() { return mExpiration; }
  public void setJMSExpiration(long pExpiration) { mExpiration = pExpiration; }
  public long getJMSDeliveryTime() { return mDeliveryTime; }
  public void setJMSDeliveryTime(long pDeliveryTime) { mDeliveryTime = pDeliveryTime; }
  public int getJMSPriority() { return mPriority; }
  public void setJMSPriority(int pPriority) { mPriority = pPriority; }

  public void clearProperties() { mProperties.clear(); }
  public boolean propertyExists(String pName) { return mProperties.containsKey(pName); }
  public boolean getBooleanProperty(String pName) { Object v = mProperties.get(pName); return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v)); }
  public byte getByteProperty(String pName) throws JMSException { return (byte) number(pName).longValue(); }
  public short getShortProperty(String pName) throws JMSException { return (short) number(pName).longValue(); }
  public int getIntProperty(String pName) throws JMSException { return (int) number(pName).longValue(); }
  public long getLongProperty(String pName) throws JMSException { return number(pName).longValue(); }
  public float getFloatProperty(String pName) throws JMSException { return number(pName).floatValue(); }
  public double getDoubleProperty(String pName) throws JMSException { return number(pName).doubleValue(); }
  public String getStringProperty(String pName) { Object v = mProperties.get(pName); return v == null ? null : v.toString(); }
  public Object getObjectProperty(String pName) { return mProperties.get(pName); }
  public Enumeration getPropertyNames() { return Collections.enumeration(mProperties.keySet()); }
  public void setBooleanProperty(String pName, boolean pValue) { mProperties.put(pName, pValue); }
  public void setByteProperty(String pName, byte pValue) { mProperties.put(pName, pValue); }
  public void setShortProperty(String pName, short pValue) { mProperties.put(pName, pValue); }
  public void setIntProperty(String pName, int pValue) { mProperties.put(pName, pValue); }
  public void setLongProperty(String pName, long pValue) { mProperties.put(pName, pValue); }
  public void setFloatProperty(String pName, float pValue) { mProperties.put(pName, pValue); }
  public void setDoubleProperty(String pName, double pValue) { mProperties.put(pName, pValue); }
  public void setStringProperty(String pName, String pValue) { mProperties.put(pName, pValue); }
  /**
   * Any object is stored here, and properties never become read-only. JMS accepts only String and
   * the primitive wrapper types in setObjectProperty and throws MessageFormatException for any
   * other type.
   */
  public void setObjectProperty(String pName, Object pValue) { mProperties.put(pName, pValue); }

  /** Nothing to acknowledge in-process. */
  public void acknowledge() { }
  public void clearBody() throws JMSException { }
  public <T> T getBody(Class<T> pClass) throws JMSException { return null; }
  public boolean isBodyAssignableTo(Class pClass) throws JMSException { return true; }

  /**
   * Any stored number, or any text that parses as a double, is narrowed or widened to the type
   * asked for, so a long or double property reads as int or byte here. The JMS conversion rules
   * throw MessageFormatException for those reads.
   */
  private Number number(String pName) throws JMSException {
    Object v = mProperties.get(pName);
    if (v instanceof Number) return (Number) v;
    try { return Double.valueOf(String.valueOf(v)); }
    catch (NumberFormatException e) { throw new MessageFormatException("property " + pName + " is not a number: " + v); }
  }

  public String toString() {
    return getClass().getSimpleName() + "[id=" + mMessageID + ",type=" + mType + "]";
  }
}
