/*
 * Callback interface for reporting upgrade percent complete and info, warning and debug messages.
 */
package atg.userprofiling.upgrade;

public interface UpgradeLogger {

	String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/UpgradeLogger.java#3 $$Change: 1174377 $";
	
	void reportPercentComplete();
	
	void info(Object pMessage);

	void warn(Object pMessage);
	
	void dbg(Object pMessage);
	
}
