package atg.ui.bizui.model;

import atg.ui.component.model.ComponentTreeObject;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryViewNode;

import java.util.Date;

/**
 * A client interface for manipulating targeters.
 */
public interface TargeterClient {

  /**
   * Unlike TargeterAgent, no method here declares RemoteException. Implementations must handle
   * remote failures themselves.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/TargeterClient.java#3 $$Change: 1174377 $";

  /**
   * Same Nucleus path as TargeterAgent.TARGETER_AGENT, so keep the two equal.
   */
  public static String TARGETER_AGENT =
    "/atg/devtools/TargeterAgent";

  /**
   *  returns an array of view nodes 
   */
  public RepositoryViewNode[] listRepositoryTargeters(String pRepName);

 /** 
  * returns an array of ComponentTreeObject's representing rule macros
  */
  public ComponentTreeObject[] listRepositoryRuleMacros(String pRepName);

  /**
   * same as above but only returns those associated with views of the given name
   */
  public ComponentTreeObject[] listRepositoryRuleMacros(String pRepName, String pViewName);

  /** 
   *  Get the context path of the targeters for the given repository.
   */
  public String getRepositoryTargeterContext(String pRepName);

  /**
   * updates the profile and sets the date used for targeting.
   */
  public void updateTargetingEnvironment( RepositoryItemState pProfileState, Date pTargetDate );

  /**
   *  refreshes the targeting registry
   */
  public void refreshTargeterRegistry();

} // TargeterClient
