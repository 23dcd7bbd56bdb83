package atg.ui.bizui.model;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Every method can throw RemoteException because calls cross an RMI boundary; arguments and
 * results are serialized, so changes made to a passed object on the server are not seen by the
 * caller unless it is returned.
 */
public interface SensorAgent extends java.rmi.Remote {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorAgent.java#3 $$Change: 1174377 $";
  /**
   * Component path under which the server-side agent is looked up.
   */
  public static final String SENSOR_AGENT = "/atg/devtools/SensorAgent";

  // Base services
  /**
   * Lets the client know if the server is the right version.
   */
  public String getVersionId() throws RemoteException;

  /**
   * Fetches the list of global objects. These will be instances of
   * SensorTreeObject.
   */
  public SensorTreeObject[] getSubjectTopics() throws RemoteException;

  /**
   * Adds the property names and types to the supplied subject topic. The
   * supplied subject must have all fields set except for the sub elements
   * (subTopics and properties) that is returned with this call.
   */
  public SensorTreeObject addBeanInfosToSensor(SensorTreeObject subj)
      throws RemoteException;

  /**
   * Returns an array of integer indicating the event types that can be listened
   * to for a particular subject topic, identified by the supplied topic id.
   */
  public int[] listEventTypes(int topicId) throws RemoteException;

  /**
   * Returns an array of string indicating the event types that can be listened
   * to for a particular subject topic, identified by the supplied topic id.
   */
  public String[] listEventTypeNames(int topicId) throws RemoteException;
  
  /**
   * Fetches the list of subtopics for the supplied object, which is a
   * SensorTreeObject.
   */
  public SensorTreeObject[] listSubEventTopics(SensorTreeObject target)
      throws RemoteException;


  // Direct editor services.
  // The event type is specified by an int index.

  /**
   * Wires in a new handler to a topic/event type combination. Returns the
   * component path to the handler.
   */
  public String createHandler(SensorTreeObject obj, int eventTypeIdx)
      throws RemoteException;

  /**
   * Deletes all handlers using a <code>ConfigurableEventHandler</code> on
   * the supplied component.
   */
  public void deleteAllHandlers(SensorTreeObject obj) throws RemoteException;

  /**
   * Deletes the <code>ConfigurableEventHandler</code> corresponding to the
   * supplied index.
   */
  public void deleteHandler(SensorTreeObject obj, int eventTypeIdx)
      throws RemoteException;

  /**
   * Gets the list of actions associated with this <code>ConfigurableEventHandler</code>
   * corresponding to the supplied index. Returns a array of
   * <code>SensorActionObject</code>.
   */
  public SensorActionObject[] getActions(SensorTreeObject obj, int eventTypeIdx)
      throws RemoteException;

  /**
   * Saves the settings for the supplied action.
   */
  public void updateAction(SensorActionObject action) throws RemoteException;

  /**
   * Updates the list of actions associated with the ConfigurableEventHandler
   * and returns the name of the handler file. The parameter is an array of
   * <code>SensorActionObject</code>.
   */
  public String updateHandler(SensorTreeObject obj, int eventTypeIdx,
      SensorActionObject[] actions) throws atg.security.SecurityException,
      RemoteException;
}
