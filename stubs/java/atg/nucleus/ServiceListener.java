// Stand-in for the platform's component container: lifecycle callbacks of a component.
package atg.nucleus;

import java.util.EventListener;

/** A component told by the container when it is started and stopped. */
public interface ServiceListener extends EventListener {
  /** Called after the component's properties are set. */
  void startService(ServiceEvent pEvent) throws ServiceException;
  /** Called when the component is stopped. */
  void stopService() throws ServiceException;
}
