package atg.userprofiling;

import atg.nucleus.GenericService;

/**
 * Base listener that routes each event to a per-type hook; the hooks only log at debug level, so
 * subclasses override the ones they need.
 */
public class ProfileSwapEventListenerImpl 
extends GenericService 
implements ProfileSwapEventListener {

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileSwapEventListenerImpl.java#3 $$Change: 1174377 $";

	
	/**
	 * Receive profile swap events and dispatch them by event type:
	 * 		login
	 * 		logout
	 * 		create
	 * 		delete
	 * Events of any other type are ignored.
	 * @param pEvent
	 */
	public void receiveSwapEvent (ProfileSwapEvent pEvent) {
		// Null events are dropped silently rather than reaching the hooks, which call
		// pEvent.toString().
		if (pEvent == null) {
			return;
		}
		int eventType = pEvent.getEventType();
		// No default branch: UNKNOWN and any other type are ignored without logging.
		switch (eventType) {
			case ProfileSwapEvent.LOGIN:
				receiveLoginSwapEvent (pEvent);
				break;
			case ProfileSwapEvent.LOGOUT:
				receiveLogoutSwapEvent (pEvent);
				break;
			case ProfileSwapEvent.CREATE:
				receiveCreateSwapEvent (pEvent);
				break;
			case ProfileSwapEvent.DELETE:
				receiveDeleteSwapEvent (pEvent);
				break;
		}
	}

	/**
	 * Receives a profile swap event which corresponds to a 
	 * user login operation.
	 * @param pEvent
	 */
	public void receiveLoginSwapEvent (ProfileSwapEvent pEvent) {
		if (isLoggingDebug ()) {
			logDebug ("Received swap event for login operation: "+pEvent.toString());
		}
	}
	
	/**
	 * Receives a profile swap event which corresponds to a 
	 * user logout operation
	 * @param pEvent
	 */
	public void receiveLogoutSwapEvent (ProfileSwapEvent pEvent) {
		if (isLoggingDebug ()) {
			logDebug ("Received swap event for logout operation: "+pEvent.toString());
		}
	}
	
	/**
	 * Receives a profile swap event which corresponds to a 
	 * user creation operation.
	 * @param pEvent
	 */
	public void receiveCreateSwapEvent (ProfileSwapEvent pEvent) {
		if (isLoggingDebug ()) {
			logDebug ("Received swap event for create operation: "+pEvent.toString());
		}
	}

	/**
	 * Plugin method which is called when a DELETE event is received.
	 */
	public void receiveDeleteSwapEvent (ProfileSwapEvent pEvent) {
		if (isLoggingDebug ()) {
			logDebug ("Received swap event for delete operation: "+pEvent.toString());
		}
	}


}
