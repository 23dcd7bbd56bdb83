// Stand-in for the platform's component container: a log message sent to log listeners.
package atg.nucleus.logging;

import java.util.Date;
import java.util.EventObject;

/** A log message with its level, origin and optional throwable. */
public abstract class LogEvent extends EventObject {
  String mMessage;
  String mOriginator;
  Throwable mThrowable;
  long mTimeStamp = System.currentTimeMillis();

  /** Creates an event. */
  public LogEvent(String pMessage, String pOriginator, Throwable pThrowable) {
    super(pOriginator == null ? "" : pOriginator);
    mMessage = pMessage;
    mOriginator = pOriginator;
    mThrowable = pThrowable;
  }

  /** @return the level name, e.g. "debug" */
  public abstract String getIdentifier();
  /** @return the message */
  public String getMessage() { return mMessage; }
  /** @return the originator (component name) */
  public String getOriginator() { return mOriginator; }
  /** @return the throwable or null */
  public Throwable getThrowable() { return mThrowable; }
  /** @return the time stamp */
  public long getTimeStamp() { return mTimeStamp; }

  public String toString() {
    return "**** " + getIdentifier() + "\t" + new Date(mTimeStamp) + "\t" + mTimeStamp + "\t"
      + (mOriginator == null ? "" : mOriginator) + "\t" + (mMessage == null ? "" : mMessage);
  }
}
