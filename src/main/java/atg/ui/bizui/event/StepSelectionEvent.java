package atg.ui.bizui.event;

import java.util.EventObject;

/**
 * An event that acts as a wrapper object for indication of a new wizard step
 * selection that needs updating
 *
 */
public class StepSelectionEvent extends EventObject {
	static final long serialVersionUID = -6503974437182952160L;

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/event/StepSelectionEvent.java#3 $$Change: 1174377 $";

	// -------------------------------------
	// member variables
	// -------------------------------------
	private int mPrevStep;
	private int mNewStep;

	// -------------------------------------
	// properties
	// -------------------------------------
	
	public int getPreviousStep () 
	{ return mPrevStep; }

	/**
	 * Both step values are stored exactly as given; nothing checks that they are in range or that
	 * they differ.
	 */
	public int getNewStep () 
	{ return mNewStep; }

	// -------------------------------------
	// constructors
	// -------------------------------------

	/**
	 * Constructor
	 *
	 * @param pPrevStep index of the prevously selected step
	 * @param pNewStep index of the step to select
	 */
	public StepSelectionEvent (Object source, int pPrevStep, int pNewStep)
	{
		// A null source makes the EventObject constructor throw IllegalArgumentException before
		// either step index is stored.
		super(source);
		mPrevStep = pPrevStep;
		mNewStep = pNewStep;
	}
}
