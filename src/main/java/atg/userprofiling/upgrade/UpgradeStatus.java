/*
 * Shared record of one upgrade's state, committed count, errors and completion flag. Synchronized
 * methods let the controller, workers and thread group update it together. addError forces FAILED,
 * setComplete moves any other state to COMPLETE, and setState never turns FAILED into CANCELED.
 * The total count and logger are plain unsynchronized fields.
 */
package atg.userprofiling.upgrade;

import java.util.Collection;
import java.util.HashSet;

public class UpgradeStatus {

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/UpgradeStatus.java#3 $$Change: 1174377 $";
	
	private UpgradeState mState;
	private boolean mCommitted;
	private boolean mComplete;
	private UpgradeLogger mLogger;
	private int mCommittedCount;
	private int mTotalOperationCount;
	private Collection<Throwable> mErrors;

	public synchronized void setState(UpgradeState pState) {
		// A cancel racing a failure keeps FAILED; every other transition is accepted as given.
		if(mState == UpgradeState.FAILED && pState == UpgradeState.CANCELED) {
			return;
		}
		mState = pState;
	}
	
	public synchronized UpgradeState getState() {
		return mState;
	}

	public synchronized void addToCommittedCount(int pCommittedCount) {
		// Plain int sum, with no overflow check.
		mCommittedCount += pCommittedCount;
	}

	public synchronized int getCommittedCount() {
		return mCommittedCount;
	}

	public void setTotalOperationCount(int pTotalOperationCount) {
		mTotalOperationCount = pTotalOperationCount;
	}
	
	public int getTotalOperationCount() {
		return mTotalOperationCount;
	}
	
	public synchronized boolean isCommitted() {
		return mCommitted;
	}

	public synchronized void setCommitted(boolean pCommitted) {
		this.mCommitted = pCommitted;
	}
	
	public synchronized boolean isComplete() {
		return mComplete;
	}
	
	public void setLogger(UpgradeLogger pLogger) {
		this.mLogger = pLogger;
	}
	
	public UpgradeLogger getLogger() {
		return mLogger;
	}
	
	public synchronized void setComplete(boolean pComplete) {
		this.mComplete = pComplete;
		// Re-enters this object's lock through the synchronized setState.
		if(getState() != UpgradeState.FAILED) {
			setState(UpgradeState.COMPLETE);
		}
	}
	
	public synchronized Collection<Throwable> getErrors() {
		// no error recorded yet
		if(mErrors == null) {
			// Callers get a copy, so they can iterate it without holding this lock.
			return new HashSet<Throwable>(0);
		}
		return new HashSet<Throwable>(mErrors);
	}
	
	public synchronized void addError(Throwable pError) {
		if(mErrors == null) {
			// A set, so adding the same throwable twice stores it once.
			mErrors = new HashSet<Throwable>(0);
		}
		mErrors.add(pError);
		// Writes the field directly, so FAILED is set whatever the prior state.
		mState = UpgradeState.FAILED;
	}
}
