/*
 * Adapts a SensorAgent, such as the RMI stub, to the SensorClient interface so callers never
 * handle RemoteException. Each method passes its arguments unchanged to the agent fixed at
 * construction. On RemoteException it calls handleRemoteException from BasicClientImpl, then
 * returns null, or nothing for void methods. updateHandler also routes
 * atg.security.SecurityException to handleSecurityException. Callers must therefore treat a null
 * result as failure.
 */
package atg.ui.bizui.model;

import atg.ui.common.model.BasicClientImpl;

import java.rmi.RemoteException;

public class SensorClientImpl
  extends BasicClientImpl
  implements SensorClient
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorClientImpl.java#3 $$Change: 1174377 $";


  //----------------------------------------
  // Instance variables
  //----------------------------------------
  SensorAgent mAgent;
  Class mSessionClass;

  //----------------------------------------
  /**
   * Constructor
   */
  public SensorClientImpl(SensorAgent agent)
  {
    super();
    // The agent is stored as given and dereferenced by every call, so it must be non-null; only
    // RemoteException is caught below.
    mAgent = agent;  
  }

  /**
   * Gets the agent.
   * @return The sensor agent.
   */
  public SensorAgent getAgent()
  {
    return mAgent;
  }

  //----------------------------------------
  // Execution method
  //----------------------------------------

  public SensorTreeObject[] getSubjectTopics() {
    try {
      return mAgent.getSubjectTopics();
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    // This is reached only when handleRemoteException returns normally, and null is the error
    // signal SensorClient documents.
    return null;
  }

  public SensorTreeObject addBeanInfosToSensor(SensorTreeObject pTreeObj) {
    try {
      return mAgent.addBeanInfosToSensor(pTreeObj);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    return null;
  }


  /**
   * pType is passed to the agent as the subject code, for example SensorConstants.PAGE.
   */
  public int[] listEventTypes(int pType) {
    try {
      return mAgent.listEventTypes(pType);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    return null;
  }


  public String[] listEventTypeNames(int pType) {
    try {
      return mAgent.listEventTypeNames(pType);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    return null;
  }


  public SensorTreeObject[] listSubEventTopics(SensorTreeObject pTop) {
    try {
      return mAgent.listSubEventTopics(pTop);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    return null;
  }


  public String createHandler(SensorTreeObject pTopic, int pType) {
    try {
      return mAgent.createHandler(pTopic, pType);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    return null;
  }


  public void deleteAllHandlers(SensorTreeObject pTopic) {
    try {
      // Void operations give the caller no failure indication; errors are reported only through
      // handleRemoteException.
      mAgent.deleteAllHandlers(pTopic);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
  }


  public void deleteHandler(SensorTreeObject pTopic, int pType) {
    try {
      mAgent.deleteHandler(pTopic, pType);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
  }


  public SensorActionObject[] getActions(SensorTreeObject pTreeObject, int pType) {
    try {
      return mAgent.getActions(pTreeObject, pType);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    return null;
  }


  public void updateAction(SensorActionObject pActionObject) {
    try {
      mAgent.updateAction(pActionObject);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
  }


  public String updateHandler(SensorTreeObject pTreeObj, 
			      int pType, 
			      SensorActionObject [] pActionObjects) {
    try {
      return mAgent.updateHandler(pTreeObj, pType, pActionObjects);
    } catch (atg.security.SecurityException exc) {
      handleSecurityException(exc);
    } catch (RemoteException exc) {
      handleRemoteException(exc);
    }
    return null;
  }
}
