package atg.targeting;

/**
 *  This is a "marker interface" for Content Components which can be
 *  added to Page Content Containers.
 * 
 */
public interface PCCEditableComponent {
	/** Class version string */

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/PCCEditableComponent.java#3 $$Change: 1174377 $";

}
