// Stand-in for the platform's component container: the standard logging implementation.
package atg.nucleus.logging;

import atg.nucleus.ServiceEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Level flags plus log listeners. Each message becomes a LogEvent sent to the listeners; with no
 * listener it is printed to stdout.
 */
public class ApplicationLoggingImpl implements VariableArgumentApplicationLogging, ApplicationLoggingSender {
  boolean mLoggingError = true;
  boolean mLoggingWarning = true;
  boolean mLoggingInfo = true;
  boolean mLoggingDebug;
  boolean mLoggingTrace;
  String mLoggingIdentifier;
  final List<LogListener> mLogListeners = new ArrayList<>();

  /** Creates a logger without identifier. */
  public ApplicationLoggingImpl() {}

  /** Creates a logger with the given identifier (used as the originator of its events). */
  public ApplicationLoggingImpl(String pLoggingIdentifier) { mLoggingIdentifier = pLoggingIdentifier; }

  /** Takes the identifier from the component the event starts. */
  public void initializeFromServiceEvent(ServiceEvent pEvent) {
    if (pEvent != null && pEvent.getServiceName() != null) mLoggingIdentifier = pEvent.getServiceName();
  }

  /** @return the identifier used as originator */
  public String getLoggingIdentifier() { return mLoggingIdentifier; }
  /** Sets the identifier used as originator. */
  public void setLoggingIdentifier(String pId) { mLoggingIdentifier = pId; }

  public boolean isLoggingError() { return mLoggingError; }
  public boolean isLoggingWarning() { return mLoggingWarning; }
  public boolean isLoggingInfo() { return mLoggingInfo; }
  public boolean isLoggingDebug() { return mLoggingDebug; }
  public boolean isLoggingTrace() { return mLoggingTrace; }
  public void setLoggingError(boolean p) { mLoggingError = p; }
  public void setLoggingWarning(boolean p) { mLoggingWarning = p; }
  public void setLoggingInfo(boolean p) { mLoggingInfo = p; }
  public void setLoggingDebug(boolean p) { mLoggingDebug = p; }
  public void setLoggingTrace(boolean p) { mLoggingTrace = p; }

  public synchronized void addLogListener(LogListener pListener) {
    if (pListener != null && !mLogListeners.contains(pListener)) mLogListeners.add(pListener);
  }
  public synchronized void removeLogListener(LogListener pListener) { mLogListeners.remove(pListener); }
  public synchronized LogListener[] getLogListeners() { return mLogListeners.toArray(new LogListener[0]); }
  public synchronized int getLogListenerCount() { return mLogListeners.size(); }

  /** Sends the event to every listener, or to stdout when there is none. */
  public void sendLogEvent(LogEvent pEvent) {
    LogListener[] listeners = getLogListeners();
    if (listeners.length == 0) PrintStreamLogger.getStdoutLogger().logEvent(pEvent);
    for (LogListener l : listeners) l.logEvent(pEvent);
  }

  public void logError(String pMessage) { logError(pMessage, null); }
  public void logError(Throwable pThrowable) { logError(null, pThrowable); }
  public void logError(String pMessage, Throwable pThrowable) {
    sendLogEvent(new ErrorLogEvent(pMessage, getLoggingIdentifier(), pThrowable));
  }
  public void logWarning(String pMessage) { logWarning(pMessage, null); }
  public void logWarning(Throwable pThrowable) { logWarning(null, pThrowable); }
  public void logWarning(String pMessage, Throwable pThrowable) {
    sendLogEvent(new WarningLogEvent(pMessage, getLoggingIdentifier(), pThrowable));
  }
  public void logInfo(String pMessage) { logInfo(pMessage, null); }
  public void logInfo(Throwable pThrowable) { logInfo(null, pThrowable); }
  public void logInfo(String pMessage, Throwable pThrowable) {
    sendLogEvent(new InfoLogEvent(pMessage, getLoggingIdentifier(), pThrowable));
  }
  public void logDebug(String pMessage) { logDebug(pMessage, null); }
  public void logDebug(Throwable pThrowable) { logDebug(null, pThrowable); }
  public void logDebug(String pMessage, Throwable pThrowable) {
    sendLogEvent(new DebugLogEvent(pMessage, getLoggingIdentifier(), pThrowable));
  }
  /** Logs a trace message. */
  public void logTrace(String pMessage) { logTrace(pMessage, null); }
  /** Logs a trace message. */
  public void logTrace(String pMessage, Throwable pThrowable) {
    sendLogEvent(new TraceLogEvent(pMessage, getLoggingIdentifier(), pThrowable));
  }
}
