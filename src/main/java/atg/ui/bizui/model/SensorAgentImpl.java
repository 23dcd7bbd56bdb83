package atg.ui.bizui.model;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.core.util.StringUtils;
import atg.nucleus.ConfigurationException;
import atg.nucleus.ConfigurationState;
import atg.nucleus.GenericRMIService;
import atg.nucleus.SimpleConfigurationState;
import atg.nucleus.logging.LogListener;
import atg.repository.RepositoryException;
import atg.repository.content.ContentRepositoryFolder;
import atg.repository.content.ContentRepositoryItem;
import atg.service.event.ConfigurableAction;
import atg.service.event.ConfigurableActionHandler;
import atg.service.event.EventChannelListener;
import atg.service.event.EventHandlerRegistry;
import atg.service.event.QueuedActionListener;
import atg.ui.common.DevResourceBundle;
import atg.ui.component.model.ComponentAgentImpl;
import atg.ui.repository.model.RepositoryAgentImpl;

import java.beans.IntrospectionException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * SensorAgentImpl implementation model.
 *
 **/
public class SensorAgentImpl extends GenericRMIService implements SensorAgent, SensorConstants
{
  //-----------------------------------------------------------------
  /**
   *  Serial UID
   */
  static final long serialVersionUID = -3868362551202652992L;
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorAgentImpl.java#3 $"
    + "$Change: 1174377 $";
  //-------------------------------------
  public static final String SENSOR_AGENT_VERSION_ID = "4.5.0";

  //-------------------------------------
  // Members
  //-------------------------------------
  // Message resources
  static DevResourceBundle resources =
    DevResourceBundle.getBundle("atg.ui.bizui.model.ModelResources");

  /**
   * Root name of the event channels; no code shown here reads it.
   */
  String              mChannelRootName;
  /**
   * Prefix for new handler paths. createHandler appends the handler name directly, so this value
   * should end with the path separator.
   */
  String              mDefaultHandlerPath;
  /**
   * Every handler built by createHandler is given this queue.
   */
  QueuedActionListener  mDefaultActionQueue;

  // Sensor objects
  ComponentAgentImpl      mComponentAgentImpl;
  RepositoryAgentImpl   mRepositoryAgent;
  /**
   * Indexed by subject number. Tree objects, handler names and channels all look up their
   * descriptor with getSubject(), so the order of this array fixes what each subject number means.
   */
  TrackingDescriptor[]  mTrackingDescriptors;
  EventHandlerRegistry  mEventHandlerRegistry;

  //-----------------------------------------------------------------
  //
  //  C O N S T R U C T O R S
  //
  //-----------------------------------------------------------------

  //-----------------------------------------------------------------
  /**
   * Construct a new sensor agent
   */
  public SensorAgentImpl()
    throws RemoteException
  {
    // The RMI service superclass constructor may throw RemoteException.
    super();
  }

  //-----------------------------------------------------------------
  //
  //  P U B L I C   M E T H O D S
  //
  //-----------------------------------------------------------------

  //---------------------------------------------------------------------------
  /**
   * Get sensor agent version
   */
  public String getVersionId()
  { 
    // Version of this agent, a constant string that does not depend on configuration.
    return SENSOR_AGENT_VERSION_ID; 
  }
    
  //---------------------------------------------------------------------------
  /**
   * Return all subject topics.
   */
  public SensorTreeObject[] getSubjectTopics()
  {
    SensorTreeObject[] objs;
    objs = new SensorTreeObject[mTrackingDescriptors.length];
    for (int i=0; mTrackingDescriptors!=null && i<mTrackingDescriptors.length; i++)
    {
      String channel = mTrackingDescriptors[i].getChannel();
      // Null when the channel has no UIActionHandler registered, not an empty table.
      Hashtable handlers = getHandlerPaths(channel);
      objs[i]=new SensorTreeObject(i, handlers);
      objs[i].setDisplayName(mTrackingDescriptors[i].getDisplayName());
      objs[i].setImageResource(mTrackingDescriptors[i].getImageResource());
      // Subjects 1, 2 and 3 get their children from listSubEventTopics, so handlers are not
      // attached at the top level. Bean infos are added only for the other subjects.
      if( i==2 || i==3 || i==1){
        objs[i].setAllowsHandlers(false);
      } else {
        objs[i].setAllowsHandlers(true);
        objs[i]=addBeanInfosToSensor(objs[i]);
      }      
    }
    return objs;
  }

  //---------------------------------------------------------------------------
  /**
   * Adds bean info to a sensor
   */

  public SensorTreeObject addBeanInfosToSensor(SensorTreeObject pTreeObj){
    TrackingDescriptor trackDesc=mTrackingDescriptors[pTreeObj.getSubject()];

    Class[] beanClasses   = trackDesc.getBeanClasses();
    String[] beanPrefixes = trackDesc.getBeanPrefixes();
    for (int j=0; beanClasses!=null && j<beanClasses.length; j++)
    {
      // A class that cannot be introspected is logged and skipped, so the remaining classes are
      // still added.
      try
      {
        pTreeObj.addDynamicBeanInfo(DynamicBeans.getBeanInfoFromType(beanClasses[j]), beanPrefixes[j]); 
      } 
      catch (IntrospectionException exc)
      {
        Object args[] = { "" + beanClasses[j], ""+exc };
        String message = (MessageFormat.format(resources.getString("pccSensorAgentCantGetProps"), args));
        logError (message);
      }
    }
    return pTreeObj ;    
  }
  //---------------------------------------------------------------------------
  /**
   * Return all possible event types for the given subject
   */
  public int[] listEventTypes(int pSubject)
  {
    if(mTrackingDescriptors!=null && 
      mTrackingDescriptors[pSubject].getEventTypes()!=null)
    {
      return mTrackingDescriptors[pSubject].getEventTypes(); 
    }
    return null; 
  }

  //---------------------------------------------------------------------------
  /**
   * Return all possible event type names for the given subject
   */
  public String[] listEventTypeNames(int pSubject)
  {
    if(mTrackingDescriptors!=null && 
       mTrackingDescriptors[pSubject].getEventTypeNames()!=null)
    {
      return mTrackingDescriptors[pSubject].getEventTypeNames(); 
    }
    return null; 
  }

  //---------------------------------------------------------------------------
  /**
   * Return sub topics
   */
  public SensorTreeObject[] listSubEventTopics(SensorTreeObject pTopTreeObject)
  {
    String channel = mTrackingDescriptors[pTopTreeObject.getSubject()].getChannel();
    Vector v = new Vector();

    // 
    // Add all sub topics for the subject
    //
    if (pTopTreeObject.getSubject() == 2)
    {
      getContentEventTopics(pTopTreeObject, channel, v);
    }
    else if (pTopTreeObject.getSubject() == 3)
    {
      getContentTypeEventTopics(pTopTreeObject, channel, v);
    }
    else if (pTopTreeObject.getSubject() == 1)
    {
      // For page subjects the subject channel serves both as the starting branch and as the root
      // that is stripped to form page paths.
      getPageEventTopics(channel, channel, v);
    }


    int size = v.size();
    if (size > 0)
    {
      SensorTreeObject[] topics = new SensorTreeObject[size];
      v.copyInto(topics);
      return topics;
    }
    
    return null;
  }

  //---------------------------------------------------------------------------
  /**
   * Generates a new action handler and saves it.
   * Returns the nucleus path for the action handler.
   */
  public String createHandler(SensorTreeObject pTreeObj, int pType)
  {
    if (pTreeObj == null)
      return null;

    String channelStr = makeTopicChannel(pTreeObj);
    int subject = pTreeObj.getSubject();
    String handlerName;
    UIActionHandler handler = new UIActionHandler();

    // Initialize basic action handler parameters;
    handler.setEventType(pType);
    handler.setEventClass(mTrackingDescriptors[subject].getEventClass());
    handler.setActionQueue(mDefaultActionQueue);

    String channels[] = new String[1];
    channels[0] = channelStr;
    handler.setChannels(channels);


    //
    // Register the agent's log listeners with the handler
    //
    LogListener[] listeners = getLogListeners();
    // The handler logs through the same listeners as this agent.
    for(int i=0; i<listeners.length; i++)
    {
      handler.addLogListener(listeners[i]);
    }


    //
    // Save handler object
    //
    handlerName = createHandlerName(pTreeObj, pType);
    // For example, with a default path of "/x/handlers/" and the name "Item12Handler4", the
    // handler is saved at "/x/handlers/Item12Handler4".
    String handlerNucleusPath = mDefaultHandlerPath + handlerName;    
    EventChannelListener handlerObj = (EventChannelListener)
      getComponentAgent().saveComponentObject(handler, handlerNucleusPath);

    return handlerNucleusPath;
  }

  //---------------------------------------------------------------------------
  /**
   * Deletes all handlers and actions for handlers that store at the given
   * tree object
   */
  public void deleteAllHandlers(SensorTreeObject pTreeObj)
  {
    if (pTreeObj == null)
      return;

    // Get all handler paths for the tree object.
    Hashtable handlerPaths = pTreeObj.getHandlerPaths();
    
    //
    // Delete handlers and branch down to action
    //
    if (handlerPaths != null)
    {
      int found = 0;
    
      // Iterate through each event handler path
      Enumeration elements = handlerPaths.elements();
      while (elements.hasMoreElements())
      {
        // Resolve handler object, go to next if it's null
        EventChannelListener handler = 
          (EventChannelListener)getNucleus().
          resolveName((String) elements.nextElement());
        // A path that no longer resolves is skipped, so the remaining handlers are still deleted.
        if (handler == null)
          continue;

        // Get handler's action object
        if (handler instanceof UIActionHandler) { 

          ConfigurableAction[] actions = ((UIActionHandler) handler).getActions();

          // Delete handler's action objects
          for (int i=0; actions!=null && i<actions.length; i++)
            getComponentAgent().deleteComponentObject(actions[i]);
        }
      
        // Delete handler object
        getComponentAgent().deleteComponentObject(handler);
      }
    }
  }

  
  //---------------------------------------------------------------------------
  /**
   * Deletes the handler and all of its actions for the given topic and
   * event type.
   */
  public void deleteHandler(SensorTreeObject pTreeObj, int pEventType)
  {
    if (pTreeObj == null)
      return;

    String handlerPath = pTreeObj.getHandlerPath(pEventType);
    if (handlerPath == null)
      return;

    ConfigurableActionHandler handler =
        (ConfigurableActionHandler) getNucleus().resolveName(handlerPath);
    if(handler == null)
    {
       Object args[] = {handlerPath};
       String message = (MessageFormat.format(resources.getString("pccSensorAgentCantFindHandler"), args)); 
       logError (message);
      return; 
    }
    // Get branch down to action
    if(handler instanceof UIActionHandler) { 
      
      ConfigurableAction[] actions = ((UIActionHandler)handler).getActions();
      // Delete each of the handler's actions      
        for (int i = 0; actions!=null && i < actions.length; i++)                
          getComponentAgent().deleteComponentObject(actions[i]);
    } 

     getComponentAgent().deleteComponentObject(handler);

  }

  //---------------------------------------------------------------------------
  /**
   * Returns an array of action objects for a handler at a given path for
   * a given tree object and event type.
   */
  public SensorActionObject[] getActions(SensorTreeObject pTreeObj, int pEventType)
  {
    if (pTreeObj == null)
      return null;

    String handlerPath = pTreeObj.getHandlerPath(pEventType); 
    if (handlerPath == null)
      return null;
    
    ConfigurableActionHandler actionHandler = 
      (ConfigurableActionHandler) getNucleus().resolveName(handlerPath);
    if (actionHandler == null)
    {
      Object args[] = {handlerPath};
      String message = (MessageFormat.format(resources.getString("pccSensorAgentCantFindHandler"), args)); 
      logError (message);
      return null; 
    }
    
    ConfigurableAction[] actions = actionHandler.getActions(); 
    SensorActionObject[] actionObjs = null;
    
    //
    // Get raw actions, fill in tree objects
    //
    if (actions != null)
    {
      actionObjs = new SensorActionObject[actions.length];
      for (int j=0; j<actions.length; j++)
      {
        String actionPath = getNucleus().getNameUnresolver().unresolveName(actions[j]);
        actionObjs[j] = new SensorActionObject(actionPath, actions[j]);
      }
    }
    
    return actionObjs;
  }

  //---------------------------------------------------------------------------
  /**
   * Updates the action corresponding to the given action object through
   * setters using the action object provided by the client.
   */
  public void updateAction(SensorActionObject pActionObject)
  {
    if (pActionObject == null)
      return;


    //
    // Get action
    //
    String actionPath = pActionObject.getPath();
    if (actionPath == null)
      return;

    Object obj = getNucleus().resolveName(actionPath);
    if (obj instanceof ConfigurableAction)
    {
      ConfigurableAction serverAction = (ConfigurableAction)obj,
                         clientAction = pActionObject.getAction();
      if (clientAction == null)
        return;

      // Update action properties
      serverAction.setModifiedPropertyName(clientAction.getModifiedPropertyName());
      serverAction.setOperator(clientAction.getOperator());

      // Make sure to set either modifier or modifierStaticValue
      if (clientAction.getModifierPropertyName() != null)
        serverAction.setModifierPropertyName(clientAction.getModifierPropertyName());
      else
        serverAction.setModifierStaticValue(clientAction.getModifierStaticValue());


      //
      // Save action object with nucleus     
      //
      getComponentAgent().saveComponentObject(serverAction, actionPath);
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Updates the handler at the given tree object and event type.
   * Replaces its actions with the given action objects.
   * Returns handler path.
   */
  public String updateHandler(SensorTreeObject pHandler, int pEventType,
             SensorActionObject[] pActionObjects )
             throws atg.security.SecurityException
  { 
    String handlerPath;
    handlerPath = pHandler.getHandlerPath(pEventType);

    //
    // Create handler if it does not exist.
    //
    if(handlerPath==null)
    {
      handlerPath = createHandler(pHandler, pEventType);
    }

    //
    // Get handler
    //
    Object obj = getNucleus().resolveName(handlerPath);
    if (obj instanceof ConfigurableActionHandler)
    {
      ConfigurableActionHandler handler;
      handler = (ConfigurableActionHandler) obj;

      
      //
      // Create new raw action, set pending actions properties
      // Then get and store its config state until it's saved to nucleus with
      // handler
      //
      Vector newActionConfigs = new Vector();

      // Configuration states are captured before the old actions are deleted. Entries that still
      // name an existing action path are read from that path, and that path may be one of the
      // actions deleted below. Entries with no action are dropped.
      for (int i=0; pActionObjects!=null && i<pActionObjects.length; i++)
      {
        if (pActionObjects[i].getAction() != null)
        {
          if (pActionObjects[i].getPath() != null)
          {
            ConfigurationState state = getComponentAgent ().getConfigurationState (pActionObjects[i].getPath()); 
            newActionConfigs.addElement (state);
          }
          else
          {
            SimpleConfigurationState newState = getComponentAgent ().createConfigurationState (pActionObjects[i].getAction()); 
            newActionConfigs.addElement (newState);
          }
        }          
      }


      //
      // Delete handler's original actions.
      // Doing it this way means a client will lose the actions he has
      // stored if he is not careful.
      //
      ConfigurableAction[] oldActions = handler.getActions();
      // Old action components are removed even when the new list is empty, so the handler ends up
      // with exactly the new set.
      for (int i=0; oldActions!=null && i<oldActions.length; i++)
        getComponentAgent().deleteComponentObject(oldActions[i]);

      
      //
      // Save new actions.
      // Hold on to all action objects in one array and then eventually
      // set actions on handler
      //
      if (newActionConfigs.size() > 0)
      {
        ConfigurableAction[] newActions = new ConfigurableAction[newActionConfigs.size()];
        int saved = 0;
        for (int i=0; i<newActionConfigs.size(); i++)
        {
          // Get action's pending state, resolve it with a nucleus path name.
          ConfigurationState state = (ConfigurationState)newActionConfigs.elementAt(i);
          // New actions are numbered by their position after dropped entries are skipped. For
          // example, with a handler path ".../Item12Handler4", they are named
          // ".../Item12Handler4Action0", "...Action1", and so on. These names can match the names
          // of the actions just deleted.
          String path = new String(handlerPath + "Action" + Integer.toString(i));
          try
          {
            // Saving with the service will initialize the action objects.
            getComponentAgent().setConfigurationState(path, state, null);
          }
          catch (ConfigurationException exc) {
            logError(exc);
          }
            
          // Resolves the path into a properly initialized action. 
          ConfigurableAction action = (ConfigurableAction) getNucleus().resolveName(path);
          if (action != null)
            newActions[saved++] = action;
        }
        if (saved < newActions.length)
        {
          ConfigurableAction[] trimmed = new ConfigurableAction[saved];
          System.arraycopy(newActions, 0, trimmed, 0, saved);
          newActions = trimmed;
        }

        // Setting the actions only affects the live object until the save below persists it.
        handler.setActions(newActions);
      } 
      else
      {
        // An empty list clears the actions with null rather than an empty array.
        handler.setActions(null);
      }
      
      //
      // Save actions back with handler
      //
      getComponentAgent().saveComponentObject(handler, handlerPath);
    }
    
      return handlerPath;
  }


  // Properties

  //---------------------------------------------------------------------------
  /**
   * Set the defaultHandlerPath property.
   */
  public void setDefaultHandlerPath(String pHandlerPath)
  {
    mDefaultHandlerPath = pHandlerPath;
  }

  //---------------------------------------------------------------------------
  /**
   * Get the defaultHandlerPath property.
   */
  public String getDefaultHandlerPath()
  {
    return mDefaultHandlerPath;
  }

  //---------------------------------------------------------------------------
  /**
   * Set the defaultActionQueue property.
   */
  public void setDefaultActionQueue(QueuedActionListener pActionQueue)
  {
   mDefaultActionQueue = pActionQueue;
  }
  //---------------------------------------------------------------------------
  /**
   * Get the defaultActionQueue property.
   */
  public QueuedActionListener getDefaultActionQueue()
  {
    return mDefaultActionQueue;
  }

  //---------------------------------------------------------------------------
  /**
   * Get the trackingDescriptors property.
   */
  public TrackingDescriptor[] getTrackingDescriptors()
  {
    return mTrackingDescriptors;
  }

  //---------------------------------------------------------------------------
  /**
   * Set the trackingDescriptors property.
   */
  public void setTrackingDescriptors(TrackingDescriptor[] pTrackingDescriptors)
  {
    mTrackingDescriptors = pTrackingDescriptors;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the ComponentAgentImpl property.
   */
  public void setComponentAgent(ComponentAgentImpl pComponentAgentImpl)
  {
    mComponentAgentImpl = pComponentAgentImpl;
  }
  //---------------------------------------------------------------------------
  /**
   * Get the ComponentAgentImpl property.
   */
  public ComponentAgentImpl getComponentAgent()
  {
    return mComponentAgentImpl;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the RepositoryAgentImpl property.
   */
  public void setRepositoryAgent(RepositoryAgentImpl pRepositoryAgent)
  {
    mRepositoryAgent = pRepositoryAgent;
  }
  //---------------------------------------------------------------------------
  /**
   * Get the RepositoryAgentImpl property.
   */
  public RepositoryAgentImpl getRepositoryAgent()
  {
    return mRepositoryAgent;
  }

  //---------------------------------------------------------------------------
  /**
   * Sets the EventHandlerRegistry property.
   */
  public void setEventHandlerRegistry(EventHandlerRegistry pEventHandlerRegistry)
  {
    mEventHandlerRegistry = pEventHandlerRegistry;
  }
  //---------------------------------------------------------------------------
  /**
   * Get the EventHandlerRegistry property.
   */
  public EventHandlerRegistry getEventHandlerRegistry()
  {
    return mEventHandlerRegistry;
  }




  //-----------------------------------------------------------------
  //
  //  P A C K A G E   M E T H O D S
  //
  //-----------------------------------------------------------------

  //---------------------------------------------------------------------------
  /**
   *  Returns a hashtable of handler paths and corresponding event types that 
   *  are registered to the given channel.
   */
  //---------------------------------------------------------------------------
  Hashtable getHandlerPaths(String pChannel)
  {
    if (pChannel == null)
      return null;
    
    //
    // Get handler objects, quit if there are none
    //
    EventChannelListener[] handlers = mEventHandlerRegistry.getChannelListeners(pChannel);
    if (handlers == null)
      return null;
   
    Hashtable handlerHash = new Hashtable();

    //
    // Gather handler paths
    //
    for(int i=0; handlers != null && i<handlers.length; i++)
    {
      // If is UIActionHandler, save path to hash table
      if (handlers[i] instanceof UIActionHandler)
      {
        String path =
          getNucleus().getNameUnresolver().unresolveName(handlers[i]);
        int type = ((UIActionHandler) handlers[i]).getEventType();
        handlerHash.put(new Integer(type), path);
      }
    }

    if (handlerHash.size() == 0)
      return null;
    else

      return handlerHash;
  }

  //---------------------------------------------------------------------------
  /**
   * Takes a channel branch and adds page event topic objects for the
   * channel topics below it to the given vector.
   */
  //---------------------------------------------------------------------------
  void getPageEventTopics(String pParentChannel, 
              String pRootChannel, Vector pV)
  {
     // Get child topics
    String[] childChannels = mEventHandlerRegistry.getChannelSubTopics(pParentChannel);

    //
    // Generate page event subject, gather handlers, add to vector
    //
    for (int i=0; childChannels!=null && i<childChannels.length; i++)
    {
      // Get page path
      String pagePath = getItemPathFromChannel(childChannels[i], pRootChannel);

      // Assign event handlers
      Hashtable handlers = getHandlerPaths(childChannels[i]);

      //
      // If handler exists, create subject
      //
      if (handlers != null)
      {
        SensorPageTreeObject topic = new SensorPageTreeObject(handlers, pagePath);
        topic=(SensorPageTreeObject)addBeanInfosToSensor(topic);
        pV.addElement(topic);
      }

      // Do recursive search if needed
      getPageEventTopics(childChannels[i], pRootChannel, pV);
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Extracts the item/folder path name from the given channel string.
   * Subtracts pRemoveThis from pChannel.
   */
  //---------------------------------------------------------------------------
  String getItemPathFromChannel(String pChannel, String pRemoveThis)
  {
    // If there's nothing to remove then return channel
    if (pRemoveThis == null)
      return pChannel;

    // Look for substring, return subtracted string without its last character
    String ret = pChannel;
    int i = pChannel.indexOf(pRemoveThis);
    if (i != -1)
      ret = pChannel.substring(i+pRemoveThis.length(), 
                   pChannel.length()-1);

    return ret;
  }

  //---------------------------------------------------------------------------
  /**
   * Takes a channel branch and adds the item/view sensor tree 
   * objects extracted from the channels to the given vector.
   */
  //---------------------------------------------------------------------------
  void getContentTypeEventTopics(SensorTreeObject pParentObj,
             String pParentChannel, Vector pV)
  {
    String[] repChannels, viewChannels;
    String repName, viewName;
    repChannels = mEventHandlerRegistry.getChannelSubTopics(pParentChannel);

    //
    // Get repositories
    //
    for(int i=0; repChannels!=null && i<repChannels.length; i++)
    {
      // Get repository path name
      repName = getItemPathFromChannel(repChannels[i], pParentChannel);

      //
      // Get views for the repository.
      //
      viewChannels = mEventHandlerRegistry.getChannelSubTopics(repChannels[i]);

      for (int j=0; viewChannels!=null && j<viewChannels.length; j++)
      {
        // Get view path name
        viewName = getItemPathFromChannel(viewChannels[j], repChannels[i]);

        //
        // Add tree object if at least one event handler exists
        //
        Hashtable handlers = getHandlerPaths(viewChannels[j]);
        if (handlers != null)
        {
          DynamicBeanInfo beanInfo =
          getRepositoryAgent().getRepositoryItemDescriptor(repName, viewName);
          SensorViewTreeObject topic = new SensorViewTreeObject(handlers, repName, viewName);
          
          // Repository item properties are registered under the "content." prefix, next to the
          // descriptor's own bean infos.
          topic.addDynamicBeanInfo(beanInfo, "content.");
          
          topic =(SensorViewTreeObject)addBeanInfosToSensor(topic);          
          pV.addElement(topic);

        } // if(handlers != null)
      } // for views
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Takes a channel branch and adds the item sensor tree objects
   * extracted from the channels to the given vector.
   */
  //---------------------------------------------------------------------------
  void getContentEventTopics(SensorTreeObject pParentObj,
                            String pParentChannel, Vector pV)
  {
    String[] repChannels;
    String repName;
    repChannels = mEventHandlerRegistry.getChannelSubTopics(pParentChannel);

    //
    // Get repositories
    //
    for(int i=0; repChannels!=null && i<repChannels.length; i++)
    {
      // Get repository path name
      repName = getItemPathFromChannel(repChannels[i], pParentChannel);
      
      // Get subtopics.
      getItemFolderTopics(repChannels[i], repChannels[i], repName, pV); 
    }
      
  }


  //---------------------------------------------------------------------------
  /**
   * Takes a channel branch and adds the item sensor tree objects
   * extracted from the channels to the given vector.
   */
  //---------------------------------------------------------------------------
  void getItemFolderTopics(String pParentChannel, String pRootChannel,
             String pRepName, Vector pV)
  {
    String[] childChannels;
    String itemName;
    childChannels = mEventHandlerRegistry.getChannelSubTopics(pParentChannel);

    // Get subfolders, items
    for (int j=0; childChannels!=null && j<childChannels.length; j++)
    {
      // Get item path name
      itemName = getItemPathFromChannel(childChannels[j], pRootChannel);

      // Only add a topic if one or more event handlers exist
      Hashtable handlers = getHandlerPaths(childChannels[j]);
      if (handlers != null)
      {
        String id = null;
        // Get item repository id and its descriptor
        ContentRepositoryItem item =
          getRepositoryAgent().getRepositoryItemByPath(pRepName, "/"+itemName);
        ContentRepositoryFolder folder=null;
        DynamicBeanInfo beanInfo = null;

        try
        {
          if (item != null)
          {
            id = item.getRepositoryId();
            beanInfo = item.getItemDescriptor();
          }
          else
          {
            // If item is null then this must be a folder
            folder = getRepositoryAgent().getRepositoryFolderByPath(pRepName, itemName);
            if (folder != null)
              id = folder.getFolderId();
          }
        }
        catch (RepositoryException re)
        {
          // The repository error is logged only when debug logging is on. The not-found message
          // below is logged in any case, because id stays null.
          if (isLoggingDebug())
            logError(re);
        }
          
        if (id != null)
        {
          // Create tree object
          SensorContentTreeObject topic = 
            new SensorContentTreeObject(handlers, pRepName, id, 
                                        "/"+itemName, (folder != null));

          // beanInfo is null for folders, since only items supply a descriptor.
          topic.addDynamicBeanInfo(beanInfo, "content.");
          topic = (SensorContentTreeObject)addBeanInfosToSensor(topic);
          // Add to vector
          pV.addElement(topic);
        }
        else
        {
          Object args[] = {itemName};
          String message = 
          (MessageFormat.format(resources.getString("pccSensorAgentCantFindContent"), args)); 
          logError (message);
        }
      }

      // Do recursive search if necessary
      getItemFolderTopics(childChannels[j], pRootChannel, pRepName, pV);
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Creates a useful/descriptive name for the handler.
   */
  //---------------------------------------------------------------------------
  String createHandlerName(SensorTreeObject pObj, int pType)
  {
    //
    // Create a useful name based on subject type
    //
    if (pObj instanceof SensorContentTreeObject)
    {
      SensorContentTreeObject contentTreeObj = (SensorContentTreeObject) pObj;
      String type = contentTreeObj.isFolder() ? "Folder" : "Item";
      String id = contentTreeObj.getRepositoryId();
      // A null repository id would throw here. The topics built by getItemFolderTopics always have
      // a non-null id.
      id = id.replace('/', '_');
      id = id.replace('.', '_');
      return type + id + "Handler" + pType;
    }
    else if (pObj instanceof SensorViewTreeObject)
    {
      String repname = ((SensorViewTreeObject)pObj).getRepositoryName();
      String viewname = ((SensorViewTreeObject)pObj).getRepositoryViewName();
      viewname = viewname.replace('/', '_');
      viewname = viewname.replace('.', '_');
      return repname + viewname + "Handler" + pType;
    }
    else if (pObj instanceof SensorPageTreeObject)
    {
      String pagepath = ((SensorPageTreeObject)pObj).getPagePath();
      pagepath = pagepath.replace('/', '_');
      pagepath = pagepath.replace('.', '_');
      return pagepath + "Handler" + pType;
    }
    else
      return mTrackingDescriptors[pObj.getSubject()].getName() + pType +
        "Handler";
  }

  //---------------------------------------------------------------------------
  /**
   * Creates a channel string from the given tree object.
   */
  //---------------------------------------------------------------------------
  String makeTopicChannel(SensorTreeObject pTreeObj)
  {
    StringBuffer buf = new StringBuffer();
    int subject = pTreeObj.getSubject();
    String channel = mTrackingDescriptors[subject].getChannel();

    // Append channel string
    buf.append(channel);

    //
    // Append tree object information
    //
    if (pTreeObj instanceof SensorViewTreeObject)
    {
      SensorViewTreeObject viewObj = (SensorViewTreeObject) pTreeObj;
      String repName = viewObj.getRepositoryName();
      if (repName != null)
      {
        buf.append(repName);
        if (viewObj.getRepositoryViewName() != null)
          buf.append('/').append(viewObj.getRepositoryViewName());
      }
    }
    if (pTreeObj instanceof SensorContentTreeObject)
    {
      SensorContentTreeObject contentObj = (SensorContentTreeObject) pTreeObj;
      String repName = contentObj.getRepositoryName();
      if (repName != null)
      {
        buf.append(repName);
        if (contentObj.getItemPath() != null)
          buf.append(contentObj.getItemPath());
      }
    }
    if (pTreeObj instanceof SensorPageTreeObject)
    {
      SensorPageTreeObject pageObj = (SensorPageTreeObject) pTreeObj;
      if (pageObj.getPagePath() != null)
        buf.append(pageObj.getPagePath());
    }

    
    // get string
    String channelStr = buf.toString();

    // get rid of consecutive slash characters in the string
    channelStr = StringUtils.replace(channelStr, "//", "/");
    
    return channelStr;
  }
}
