package atg.ui.bizui.model;

import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryViewNode;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * An interface for manipulating targeters on the server.
 */
public interface TargeterAgent
  extends Remote {

  /**
   * Every method declares RemoteException because calls reach the server through RMI.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/TargeterAgent.java#3 $$Change: 1174377 $";

  /**
   * The Nucleus path under which the agent is found. TargeterClient declares the same value, so
   * the two must change together.
   */
  public static String TARGETER_AGENT =
    "/atg/devtools/TargeterAgent";

  /**
   *  returns an array of view nodes
   */
  public RepositoryViewNode[] listRepositoryTargeters( String pRepName )
    throws RemoteException;

  /**
   *   Get the context path of the targeters for the given repository.
   */
  public String getRepositoryTargeterContext(String pRepName)
    throws RemoteException;

  /**
   * updates the profile and sets the date used for targeting.
   */
  public void updateTargetingEnvironment( RepositoryItemState pProfileState, Date pTargetDate )
    throws RemoteException;

  /**
   *  refreshes the targeting registry
   */
  public void refreshTargeterRegistry()
    throws RemoteException;

} // TargeterAgent
