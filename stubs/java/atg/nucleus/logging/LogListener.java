// Stand-in for the platform's component container: receiver of log events.
package atg.nucleus.logging;

import java.util.EventListener;

/** Receives log events. */
public interface LogListener extends EventListener {
  /** Called for each log event. */
  void logEvent(LogEvent pEvent);
}
