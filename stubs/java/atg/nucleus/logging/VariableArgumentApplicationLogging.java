// Stand-in for the platform's component container: logging with MessageFormat arguments.
package atg.nucleus.logging;

/** ApplicationLogging whose vlog methods format their message with MessageFormat arguments. */
public interface VariableArgumentApplicationLogging extends ApplicationLogging {
  /** @return true if trace messages are logged */
  boolean isLoggingTrace();
  /** Turns trace logging on or off. */
  void setLoggingTrace(boolean pLogging);
  /** Logs a formatted error. */
  void vlogError(String pFormat, Object... pArgs);
  /** Logs a formatted error with its cause. */
  void vlogError(Throwable pThrowable, String pFormat, Object... pArgs);
  /** Logs a formatted warning. */
  void vlogWarning(String pFormat, Object... pArgs);
  /** Logs a formatted warning with its cause. */
  void vlogWarning(Throwable pThrowable, String pFormat, Object... pArgs);
  /** Logs a formatted info message. */
  void vlogInfo(String pFormat, Object... pArgs);
  /** Logs a formatted info message with its cause. */
  void vlogInfo(Throwable pThrowable, String pFormat, Object... pArgs);
  /** Logs a formatted debug message. */
  void vlogDebug(String pFormat, Object... pArgs);
  /** Logs a formatted debug message with its cause. */
  void vlogDebug(Throwable pThrowable, String pFormat, Object... pArgs);
}
