// Stand-in for the platform's component container: a component that serves remote clients.
package atg.nucleus;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A component whose interface is offered to remote clients. Here clients in the same process
 * call it directly; nothing is exported.
 */
public class GenericRMIService extends GenericService implements Remote {
  /** Creates the service. */
  public GenericRMIService() throws RemoteException {}
}
