package atg.ui.bizui.event;

import atg.ui.bizui.model.SensorActionObject;

import java.util.EventObject;

/**
 * An event that acts as a wrapper object for the SensorActionObject that needs updating.
 *
 */

public class SensorRuleUpdateEvent extends EventObject {
	static final long serialVersionUID = 5876242801627429803L;

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/event/SensorRuleUpdateEvent.java#3 $$Change: 1174377 $";

	//-------------------------------------
	// member variables
	//-------------------------------------
	private SensorActionObject mSensorActionObject;
	/** If createNewActionObject is true then we should be creating a new SensorActionObject, otherwise the existing object should be updated. */
	private boolean mNewObject  = false;

	//-------------------------------------
	// properties
	//-------------------------------------
	public SensorActionObject getSensorActionObject () { return mSensorActionObject; }

	/**
	 * The flag is fixed at construction; true asks the listener to create a new action object,
	 * false to update the one carried here.
	 */
	public boolean getCreateNewActionObject() { return mNewObject; }

	//-------------------------------------
	// constructors
	//-------------------------------------

  /**
   * Constructor
   *
   * @param pObj Action Object
   * @param pIsNew true if a new action object should be created
   */
	public SensorRuleUpdateEvent (Object source, SensorActionObject pObj, boolean  pIsNew) {

		// EventObject rejects a null source with IllegalArgumentException, so every event must
		// name its sender.
		super (source);
		mSensorActionObject = pObj;
		mNewObject = pIsNew;
	}

}
