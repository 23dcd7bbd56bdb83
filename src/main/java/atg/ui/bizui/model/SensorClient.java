package atg.ui.bizui.model;

/**
 * Client-side view of the sensor agent. Unlike SensorAgent, no method here declares
 * RemoteException, so failures come back as null where a value is returned.
 */
public interface SensorClient
{
  /**
   * Source control version identifier.
  **/
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorClient.java#3 $$Change: 1174377 $";

  /**
   * Nucleus path of the sensor agent.
   */
  public static final String SENSOR_AGENT = "/atg/devtools/SensorAgent";

  /**
   * Gets the subject topics.
   * @return An array of SensorTreeObjects reflecting the subject topics,
   * or null on error.
  **/
  public SensorTreeObject [] getSubjectTopics();

  /**
   * Adds bean infos to the given SensorTreeObject.
   * @param pTreeObj A tree object to add bean infos to.
   * @return the resulting SensorTreeObject, or null on error.
  **/
  public SensorTreeObject addBeanInfosToSensor(SensorTreeObject pTreeObj);

  /**
   * Returns a list of event types that can be watched for at the given subject.
   * @param pSubject The subject to look for event types under. (SESSION, PAGE, CONTENT).
   * @return A list of event types avilable for the given subject or null on error.
  **/
  public int [] listEventTypes(int pSubject);


  /**
   * Returns a list of event names corresponding to the event types
   * that can be watched for at the given subject.
   * @param pSubject The subject to look for event types under. (SESSION, PAGE, CONTENT).
   * @return A list of event names avilable for the given subject or null on error.
  **/
  public String [] listEventTypeNames(int pSubject);

  /**
   * Lists the sub-topics of the SensorTreeObject.
   * @param pTop the SensorTreeObject to list the sub-topics for.
   * @return A a list of SensorTreeObjects representing the sub-topics
   * for pTop, or null on error.
  **/
  public SensorTreeObject [] listSubEventTopics(SensorTreeObject pTop);


  /**
   * Creates a Handler for the given topic and type.
   * @param pTopic The Tree Object to create the handler on.
   * @param pType The type of the handler being created.
   * @return The id of the handler that was created on the given Sensor Tree Object.
  **/
  public String createHandler(SensorTreeObject pTopic, int pType);



  /**
   * Deletes all Handlers on the specified Sensor Tree Object.
   * @param pTopic Sensor Tree Object of the Handlers.
  **/
  public void deleteAllHandlers(SensorTreeObject pTopic);


  /**
   * Deletes the handler specified by the Sensor Tree Object and type.
   * @param pTopic The tree object the handler resides on.
   * @param pType The type of the handler to delete.
  **/
  public void deleteHandler(SensorTreeObject pTopic, int pType);


  /**
   * Gets the actions on a Sensor Tree Object.
   * @param pTreeObject The tree object the actions reside on.
   * @param pType The parent type of the handler the actions will
   *              be contained on.
   * @return The list of SensorActionObjects that exist for the
   *         specific Sensor Tree Object and type.
  **/
  public SensorActionObject [] getActions(SensorTreeObject pTreeObject, int pType);


  /**
   * Updates the value of an action.
   * @param pActionObject An action object to be used to update the Action with.
  **/
  public void updateAction(SensorActionObject pActionObject);


  /**
   * Updates the handler on the specified Sensor Tree Object on the specified type with
   * the specified actions.
   * @param pTreeObj The Sensor Tree Object
   * @param pType The type of the handler being updated.
   * @param pActionObjects The actions to update the handler with.
   * @return The result of the update, or null on error.
  **/
  public String updateHandler(SensorTreeObject pTreeObj, 
			      int pType, 
			      SensorActionObject [] pActionObjects);
}
