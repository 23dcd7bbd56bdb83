package atg.ui.bizui.event;

import java.util.EventListener;

/*
 * This tagging class defines the SensorRuleUpdateListener interface that a
 * component must implement in order to receive SensorRuleUpdateEvent events.
 *
 * All sensorRuleUpdated methods in any class implementing this
 * interface must be public event listener methods.
 *
 */
public interface SensorRuleUpdateListener
		extends EventListener {

	/**
	 * Constant fields of an interface are implicitly public static final, so the modifiers here
	 * change nothing.
	 */
	public static final String CLASS_VERSION =
		"$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/event/SensorRuleUpdateListener.java#3 $$Change: 1174377 $";

	/**
	 * Called by the event source when a sensor rule is updated.
	 * @param evt The event that contains the SensorActionObject
	 */
	public void sensorRuleUpdated (SensorRuleUpdateEvent evt);

}
