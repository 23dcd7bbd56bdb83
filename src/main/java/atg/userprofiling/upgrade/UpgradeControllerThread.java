/*
 * Runs a fixed pool of workers that drain one shared queue of upgrade operation units, then marks
 * the shared UpgradeStatus complete. The constructor gives each instance a random UUID as its
 * upgrade ID and builds a thread group named from it. run() builds one
 * IndividualUpgradeExecutorThread per pool slot, all sharing the queue, batch size, transaction
 * manager, status and end-indicator unit. It then waits for every worker and records any failure
 * on the status. cancel() only changes the shared state; it does not interrupt the pool.
 */
package atg.userprofiling.upgrade;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.transaction.TransactionManager;

public class UpgradeControllerThread extends Thread implements UpgradeController {

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/UpgradeControllerThread.java#3 $$Change: 1174377 $";
	
	// Inputs
	private final BlockingQueue<UpgradeOperationUnit> mQueue;
	private String mUpgradeID;
	private UpgradeThreadGroup mThreadGroup;
	private final TransactionManager mTransactionManager;
	private int mMaxUpgradeThreadCount;
	private int mTransactionBatchSize;
	private final UpgradeStatus mUpgradeStatus;
	/**
	 * The same end-indicator instance is handed to every worker.
	 */
	private final UpgradeOperationUnit mQueueEndIndicator;

	public UpgradeControllerThread(BlockingQueue<UpgradeOperationUnit> pQueue, 
			int pMaxThreadCount, int pTransactionBatchSize, 
			TransactionManager pTransactionManager, UpgradeStatus pUpgradeStatus, 
			UpgradeOperationUnit pQueueEndIndicator, String pUpgradeThreadGroupName) {
		mUpgradeStatus = pUpgradeStatus;
		mQueue = pQueue;
		mTransactionManager = pTransactionManager;
		mQueueEndIndicator = pQueueEndIndicator;
		UUID id = UUID.randomUUID();
		// The random ID makes the thread group name and worker names distinct per controller, e.g.
		// "SQLExecutorThread-<uuid>-1".
		setUpgradeID(id.toString());
		mMaxUpgradeThreadCount = pMaxThreadCount;
		mTransactionBatchSize = pTransactionBatchSize;	
		// The group reports uncaught exceptions to the same status object this controller uses,
		// with no logger.
		mThreadGroup = new UpgradeThreadGroup(pUpgradeThreadGroupName + "-" + getUpgradeID(), getUpgradeStatus(), null);
	}
	
	@Override
	public UpgradeStatus getUpgradeStatus() {
		return mUpgradeStatus;
	}
	
	public TransactionManager getTransactionManager() {
		return mTransactionManager;
	}

	void setUpgradeID(String pUpgradeID) {
		mUpgradeID = pUpgradeID;
	}

	@Override
	public String getUpgradeID() {
		return mUpgradeID;
	}

	/**
	 * Attempts to start the upgrade.
	 *
	 */
	@Override
	public void run() {
		
		int threadCount = getMaxUpgradeThreadCount();
		// Pool size equals the worker count, so every worker runs at once. A count of zero or less
		// makes newFixedThreadPool throw IllegalArgumentException before the try, so markComplete
		// is not reached.
		ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
		
		try {

			Collection<Future> futures = new ArrayList<Future>();
			for(int i = 1; i <= threadCount; i++) {
				IndividualUpgradeExecutorThread irt = 
						new IndividualUpgradeExecutorThread(
								"SQLExecutorThread-" + getUpgradeID()  + "-" + i, mThreadGroup, 
								mQueue, 
								mTransactionBatchSize, 
								getTransactionManager(),
								getUpgradeStatus(),
								mQueueEndIndicator);				
				// callable wraps the worker so its run executes on a pool thread; anything it
				// throws surfaces later as ExecutionException from get.
				Future future = executorService.submit(Executors.callable(irt));
				futures.add(future);
			}
			// Waits in submission order; the first failing get jumps to the catch without waiting
			// on the rest.
			for(Future future : futures) {
				future.get();
			}
		} catch (InterruptedException | ExecutionException | UpgradeException e) {
			// addError also forces the state to FAILED.
			getUpgradeStatus().addError(e);
		} finally {
			// Runs on success and on failure. setComplete keeps FAILED but turns any other state,
			// including CANCELED, into COMPLETE. shutdownNow then interrupts workers still running
			// after an early failure.
			markComplete();
			executorService.shutdownNow();
		}
	}
	
	/**
	 * Marks the upgrade as complete.
	 */
	private void markComplete() {
		getUpgradeStatus().setComplete(true);
	}
	
	/**
	 * Returns the Max upgrade thread count.
	 * @return int
	 */
	private int getMaxUpgradeThreadCount() {
		return mMaxUpgradeThreadCount;
	}
	
	/**
	 * Cancels the upgrade.
	 */
	@Override
	public void cancel() {
		// Only a running upgrade can be canceled; in any other state the call does nothing.
		if(getUpgradeStatus().getState() == UpgradeState.RUNNING) {
			getUpgradeStatus().setState(UpgradeState.CANCELED);
		}
	}
	
	/**
	 * Returns true if the upgrade is canceled.
	 * @return boolean
	 */
	protected boolean isCanceled() {
		return (getUpgradeStatus().getState() == UpgradeState.CANCELED);
	}
}
