package atg.userprofiling;

import java.util.EventListener;

/**
 * Callback for profile life-cycle swaps; each call carries one event whose type says which swap
 * happened.
 */
public interface ProfileSwapEventListener extends EventListener {

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileSwapEventListener.java#3 $$Change: 1174377 $";

	/**
	 * Receive profile swap events, which are triggered by one of several
	 * profile life-cycle events:
	 * 		login
	 * 		logout
	 * 		create
	 * 		delete
	 * @param pEvent
	 */
	 public void receiveSwapEvent (ProfileSwapEvent pEvent);
}
