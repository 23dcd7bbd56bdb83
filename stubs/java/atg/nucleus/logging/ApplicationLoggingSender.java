// Stand-in for the platform's component container: a source of log events.
package atg.nucleus.logging;

/** Sends log events to its listeners. */
public interface ApplicationLoggingSender {
  /** Adds a listener. */
  void addLogListener(LogListener pListener);
  /** Removes a listener. */
  void removeLogListener(LogListener pListener);
  /** @return the listeners */
  LogListener[] getLogListeners();
  /** @return the number of listeners */
  int getLogListenerCount();
}
