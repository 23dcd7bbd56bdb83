/*
 * A thread group that sends any exception escaping one of its threads to the shared UpgradeStatus,
 * marking the upgrade FAILED. The logger given to the constructors is stored but not read here.
 */
package atg.userprofiling.upgrade;

import atg.nucleus.logging.ApplicationLogging;

public class UpgradeThreadGroup extends ThreadGroup {
	
	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/UpgradeThreadGroup.java#3 $$Change: 1174377 $";

	private final ApplicationLogging mLogger;

	private final UpgradeStatus mStatus;

	public UpgradeThreadGroup(String pName, UpgradeStatus pStatus, ApplicationLogging pLogger) {
		super(pName);
		mStatus = pStatus;
		mLogger = pLogger;
	}

	public UpgradeThreadGroup(ThreadGroup pParent, String pName, UpgradeStatus pStatus, ApplicationLogging pLogger) {
		super(pParent, pName);
		mStatus = pStatus;
		mLogger = pLogger;
	}

	/**
	 * Replaces the default handling, which passes to the parent group or prints the stack trace.
	 */
	@Override
	public void uncaughtException(Thread pT, Throwable pException) {
		getStatus().addError(pException);
		getStatus().setState(UpgradeState.FAILED);
	}

	public UpgradeStatus getStatus() {
		return mStatus;
	}
	
}
