// Stand-in for the platform's component container: logging with MessageFormat arguments.
package atg.nucleus.logging;

/** ApplicationLogging whose vlog methods format their message with MessageFormat arguments and log it when its level is on. */
public interface VariableArgumentApplicationLogging extends ApplicationLogging {
  /** @return true if trace messages are logged */
  boolean isLoggingTrace();
  /** Turns trace logging on or off. */
  void setLoggingTrace(boolean pLogging);
  /** Logs a formatted error. */
  default void vlogError(String pFormat, Object... pArgs) { vlogError(null, pFormat, pArgs); }
  /** Logs a formatted error with its cause. */
  default void vlogError(Throwable pThrowable, String pFormat, Object... pArgs) {
    if (isLoggingError()) logError(format(pFormat, pArgs), pThrowable);
  }
  /** Logs a formatted warning. */
  default void vlogWarning(String pFormat, Object... pArgs) { vlogWarning(null, pFormat, pArgs); }
  /** Logs a formatted warning with its cause. */
  default void vlogWarning(Throwable pThrowable, String pFormat, Object... pArgs) {
    if (isLoggingWarning()) logWarning(format(pFormat, pArgs), pThrowable);
  }
  /** Logs a formatted info message. */
  default void vlogInfo(String pFormat, Object... pArgs) { vlogInfo(null, pFormat, pArgs); }
  /** Logs a formatted info message with its cause. */
  default void vlogInfo(Throwable pThrowable, String pFormat, Object... pArgs) {
    if (isLoggingInfo()) logInfo(format(pFormat, pArgs), pThrowable);
  }
  /** Logs a formatted debug message. */
  default void vlogDebug(String pFormat, Object... pArgs) { vlogDebug(null, pFormat, pArgs); }
  /** Logs a formatted debug message with its cause. */
  default void vlogDebug(Throwable pThrowable, String pFormat, Object... pArgs) {
    if (isLoggingDebug()) logDebug(format(pFormat, pArgs), pThrowable);
  }

  /** @return the message formatted with the arguments, as the vlog methods log it */
  static String format(String pFormat, Object[] pArgs) {
    return VariableArgumentApplicationLoggingUtil.getInstance().messageFormat(pFormat, pArgs);
  }
}
