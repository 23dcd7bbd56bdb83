package atg.userprofiling.preview;

import atg.dms.patchbay.MessageSink;
import atg.nucleus.GenericService;
import atg.service.ServerName;
import atg.versionmanager.DevelopmentLine;
import atg.versionmanager.VersionManager;
import atg.versionmanager.VersionManagerURI;
import atg.versionmanager.WorkingContext;
import atg.versionmanager.exceptions.VersionException;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

/**
 * Listens for incoming AssetUpdateEvent JMS messages and then rebroadcasts the events to any registered {@link AssetChangedEventListener}s
 *
 */
public class AssetChangedEventSource extends GenericService implements MessageSink {

    //-------------------------------------
    /**
     * Class version string
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/preview/AssetChangedEventSource.java#3 $$Change: 1174377 $";


    //-------------------------------------
    /**
     * Property: ServerName
     * The ServerName that is running within this JVM
     */
    private ServerName mServerName;

    public void setServerName(ServerName pServerName) {
        mServerName = pServerName;
    }

    public ServerName getServerName() {
        return mServerName;
    }

    //-------------------------------------
    /**
     * Property: AssetChangedEventListeners
     */
    private AssetChangedEventListener[] mAssetChangedEventListeners;

    public void setAssetChangedEventListeners(AssetChangedEventListener[] pAssetChangedEventListeners) {
        this.mAssetChangedEventListeners = pAssetChangedEventListeners;
    }

    public AssetChangedEventListener[] getAssetChangedEventListeners() {
        return mAssetChangedEventListeners;
    }

    //-------------------------------------
    /**
     * Property: VersionManager
     * The current version manager, used to set the proper DL context while notifying the listeners
     */
    private VersionManager mVersionManager;

    /**
     * Set  Version Manager
     */
    public void setVersionManager(VersionManager pVersionManager) {
        this.mVersionManager = pVersionManager;
    } // end of setVersionManager()

    /**
     * Get  Version Manager
     *
     */
    public VersionManager getVersionManager() {
        return mVersionManager;
    } // end of getVersionManager()


    //-------------------------------------
    // Methods
    //-------------------------------------

    /**
     * Sends the appropriate events to the listeners based on if the asset within
     * this DL has changed
     *
     * @param pEvent
     */
    public synchronized void sendPropertiesChangedEvent(PreviewSyncEvent pEvent) {

        // A missing event or an empty listener list is a no-op; the method is synchronized, so
        // listeners are notified one event at a time.
        if (pEvent == null || mAssetChangedEventListeners == null || mAssetChangedEventListeners.length == 0) {
            return;
        }

        for (AssetChangedEventListener listener : mAssetChangedEventListeners) {
            listener.propertiesChanged(pEvent);
        }
    }


    /**
     * Generates and sends the event that the version has changed for a given asset in a branch
     *
     * @param pEvent
     */
    public synchronized void sendVersionEvent(PreviewSyncEvent pEvent) {

        // Same guard as for property changes; listeners are called in array order and an exception
        // from one stops the rest.
        if (pEvent == null || mAssetChangedEventListeners == null || mAssetChangedEventListeners.length == 0) {
            return;
        }

        for (AssetChangedEventListener listener : mAssetChangedEventListeners) {
            listener.managedItemChanged(pEvent);
        }
    }


    //-------------------------------------
    // For MessageSink
    //-------------------------------------
    @Override
    public void receiveMessage(String pPortName, Message pMessage) {
        // Holders for the unpacked message; each is assigned only after the checks before it have
        // passed.
        PreviewSyncEvent updateEvent;
        ObjectMessage objectMessage;
        PreviewSyncEvent.Type eventType;
        DevelopmentLine dev;
        String serverName;
        VersionManagerURI workspaceUri;

        // A null port name is dropped quietly instead of failing in the equals call below.
        if (pPortName == null) {
            return;
        }

        // Make sure the message came from the AssetUpdateEvents port
        if (!pPortName.equals("AssetUpdateEvents")) {
            return;
        }

        try {
            // Make sure this is an object message
            if (!(pMessage instanceof ObjectMessage)) {
                // Non-object messages are ignored; neither a JMSException nor a log entry results
                // from them.
                return;
            }

            objectMessage = (ObjectMessage) pMessage;

            Object messageObject = objectMessage.getObject();

            // Make sure the object was an instance of a PreviewSyncEvent
            if (!(messageObject instanceof PreviewSyncEvent)) {
                // A null payload also fails this instanceof test, so an empty ObjectMessage is
                // dropped here.
                return;
            }

            updateEvent = (PreviewSyncEvent) messageObject;

            // Get the type of the event and the server name from whence it came
            eventType = updateEvent.getEventType();
            // The originating server name is compared with this JVM's name; mServerName must be
            // set before messages arrive, or the comparison throws NullPointerException.
            serverName = updateEvent.getServerName();

            // If we originated this event, ignore it
            if (mServerName.getServerName().equals(serverName)) {
                // Events this server produced were already handled locally, so rebroadcasting them
                // would notify the listeners twice.
                return;
            }

            // Get the workspace URI, needed to set the proper DL context
            workspaceUri = updateEvent.getWorkspaceURI();

            // Set the proper development line in the working context
            if(workspaceUri == null || getVersionManager() == null){
                // Without a workspace or a VersionManager the line cannot be resolved, so
                // listeners are not notified at all rather than notified in the wrong context.
                return;
            }

            // Look up the development line of the event's workspace
            dev = getVersionManager().getLine(workspaceUri);

            // If for some reason we couldn't get a handle on the development line info we won't do anything
            if(dev == null){
                return;
            }

            // Set the development line temporarily while notifying the listeners
            WorkingContext.pushDevelopmentLine(dev);

            // The pop in finally keeps the WorkingContext stack balanced even if a listener
            // throws; otherwise the pushed line would stay on this thread's stack.
            try {
                // If this is a properties change event do that
                if (eventType == PreviewSyncEvent.Type.PROPERTIES_CHANGED) {
                    sendPropertiesChangedEvent(updateEvent);
                }
                // If this was a checkin, revert, new asset or checkout notify of a version event.
                else if (eventType == PreviewSyncEvent.Type.VERSION_CHECKIN ||
                        eventType == PreviewSyncEvent.Type.VERSION_REVERT ||
                        eventType == PreviewSyncEvent.Type.VERSION_NEW_ASSET ||
                        eventType == PreviewSyncEvent.Type.VERSION_CHECKOUT) {
                    // Any other event type is ignored, but the line is still pushed and popped.
                    sendVersionEvent(updateEvent);
                }
            } finally {
                WorkingContext.popDevelopmentLine();
            }
        } catch (JMSException e) {
            logError(e);
        } catch (VersionException e) {
            logError(e);
        }
    }

} // end of class
