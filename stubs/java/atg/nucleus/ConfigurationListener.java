// Stand-in for the platform's component container: told when configurations change.
package atg.nucleus;

import java.util.EventListener;

/** Receives configuration change events from the container. */
public interface ConfigurationListener extends EventListener {
  /** A component's configuration was updated. */
  void configurationUpdated(ConfigurationEvent pEvent);
  /** A component's configuration was deleted. */
  void configurationDeleted(ConfigurationEvent pEvent);
}
