// Stand-in for the platform's component container: the logging interface of components.
package atg.nucleus.logging;

/** Levelled logging of a component or helper. */
public interface ApplicationLogging {
  /** @return true if error messages are logged */
  boolean isLoggingError();
  /** @return true if warning messages are logged */
  boolean isLoggingWarning();
  /** @return true if info messages are logged */
  boolean isLoggingInfo();
  /** @return true if debug messages are logged */
  boolean isLoggingDebug();
  /** Turns error logging on or off. */
  void setLoggingError(boolean pLogging);
  /** Turns warning logging on or off. */
  void setLoggingWarning(boolean pLogging);
  /** Turns info logging on or off. */
  void setLoggingInfo(boolean pLogging);
  /** Turns debug logging on or off. */
  void setLoggingDebug(boolean pLogging);
  /** Logs an error. */
  void logError(String pMessage);
  /** Logs an error. */
  void logError(Throwable pThrowable);
  /** Logs an error. */
  void logError(String pMessage, Throwable pThrowable);
  /** Logs a warning. */
  void logWarning(String pMessage);
  /** Logs a warning. */
  void logWarning(Throwable pThrowable);
  /** Logs a warning. */
  void logWarning(String pMessage, Throwable pThrowable);
  /** Logs an info message. */
  void logInfo(String pMessage);
  /** Logs an info message. */
  void logInfo(Throwable pThrowable);
  /** Logs an info message. */
  void logInfo(String pMessage, Throwable pThrowable);
  /** Logs a debug message. */
  void logDebug(String pMessage);
  /** Logs a debug message. */
  void logDebug(Throwable pThrowable);
  /** Logs a debug message. */
  void logDebug(String pMessage, Throwable pThrowable);
}
