// Stand-in for the platform's component container: logging for helper objects that log through
// an owner's logger.
package atg.nucleus.logging;

/**
 * Logs through a delegate logger (e.g. the owning component). A level is on when this object's
 * own flag (on by default) and the delegate's flag are both on. Without a delegate the class's
 * shared logger is used.
 */
public class LoggingSupport implements VariableArgumentApplicationLogging {
  transient ApplicationLogging mLogger;
  boolean mLoggingError = true, mLoggingWarning = true, mLoggingInfo = true, mLoggingDebug = true,
    mLoggingTrace = true;

  /** Creates an object logging through its class logger. */
  public LoggingSupport() {}

  /** Creates an object logging through pLogger. */
  public LoggingSupport(ApplicationLogging pLogger) { mLogger = pLogger; }

  /** @return the delegate logger (the class logger when none was set) */
  public ApplicationLogging getLogger() {
    return mLogger != null ? mLogger : ClassLoggingFactory.getFactory().getLoggerForClass(getClass());
  }

  /** Sets the delegate logger. */
  public void setLogger(ApplicationLogging pLogger) { mLogger = pLogger; }

  public boolean isLoggingError() { return mLoggingError && getLogger().isLoggingError(); }
  public boolean isLoggingWarning() { return mLoggingWarning && getLogger().isLoggingWarning(); }
  public boolean isLoggingInfo() { return mLoggingInfo && getLogger().isLoggingInfo(); }
  public boolean isLoggingDebug() { return mLoggingDebug && getLogger().isLoggingDebug(); }
  public boolean isLoggingTrace() {
    ApplicationLogging l = getLogger();
    return mLoggingTrace && l instanceof VariableArgumentApplicationLogging
      && ((VariableArgumentApplicationLogging) l).isLoggingTrace();
  }
  public void setLoggingError(boolean p) { mLoggingError = p; }
  public void setLoggingWarning(boolean p) { mLoggingWarning = p; }
  public void setLoggingInfo(boolean p) { mLoggingInfo = p; }
  public void setLoggingDebug(boolean p) { mLoggingDebug = p; }
  public void setLoggingTrace(boolean p) { mLoggingTrace = p; }

  public void logError(String pMessage) { getLogger().logError(pMessage); }
  public void logError(Throwable pThrowable) { getLogger().logError(pThrowable); }
  public void logError(String pMessage, Throwable pThrowable) { getLogger().logError(pMessage, pThrowable); }
  public void logWarning(String pMessage) { getLogger().logWarning(pMessage); }
  public void logWarning(Throwable pThrowable) { getLogger().logWarning(pThrowable); }
  public void logWarning(String pMessage, Throwable pThrowable) { getLogger().logWarning(pMessage, pThrowable); }
  public void logInfo(String pMessage) { getLogger().logInfo(pMessage); }
  public void logInfo(Throwable pThrowable) { getLogger().logInfo(pThrowable); }
  public void logInfo(String pMessage, Throwable pThrowable) { getLogger().logInfo(pMessage, pThrowable); }
  public void logDebug(String pMessage) { getLogger().logDebug(pMessage); }
  public void logDebug(Throwable pThrowable) { getLogger().logDebug(pThrowable); }
  public void logDebug(String pMessage, Throwable pThrowable) { getLogger().logDebug(pMessage, pThrowable); }
}
