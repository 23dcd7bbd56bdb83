package atg.userprofiling.upgrade;

import java.util.concurrent.BlockingQueue;

/**
 *  This class defines utility methods common to the different upgrade processes
 */
public class Utils {

	public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/Utils.java#3 $$Change: 1174377 $";
	
	/**
	 * Sleep between queue attempts, in milliseconds; a small value keeps the wait short but checks
	 * the state more often.
	 */
	private static int sPollingIntervalMillis = 1; 
	
	/**
	 * This utility method just attempts to put into the queue while the upgrade status 
	 * is still running. 
	 * 
	 * This is different from a simple queue.put method since we do not want to get stuck in executing
	 * a full blocking queue.put call for the producer thread. Hence, we have to poll the queue 
	 * at regular intervals to check the status of the Upgrade status so as to be able to
	 * gracefully terminate the producer thread when the queue is full and it needs to terminate
	 * because the upgrade process has been aborted.
	 * 
	 * @param pUnit
	 * @throws InterruptedException 
	 */
	static void putIntoQueue(UpgradeStatus pStatus, BlockingQueue<UpgradeOperationUnit> pQueue, UpgradeOperationUnit pUnit) throws InterruptedException {
		// If the state leaves RUNNING while the queue is full, the loop ends and the unit is
		// dropped without being queued.
		while(!pQueue.offer(pUnit)
				&& pStatus.getState() == UpgradeState.RUNNING) {
			Thread.sleep(sPollingIntervalMillis);
		}	
	}


	/**
	 * This utility method just attempts to take out 1 item from the pQueue when the 
	 * pQueue is non empty and the upgrade status is still running. 
	 * This method returns null if the pQueue is empty and the upgrade status is no longer running. 
	 * 
	 * This is different from a simple pQueue.take method since we do not want to get stuck in executing
	 * a full blocking pQueue.take call for the SQLExecutor thread. Hence, we have to poll the pQueue 
	 * at regular intervals to check the status of the Upgrade progress so that it can gracefully terminate 
	 * the SQLExecutor thread when the pQueue is empty and the upgrade process is no longer running
	 * 
	 * @param pQueue
	 * @throws InterruptedException 
	 */
	static UpgradeOperationUnit takeFromQueue(UpgradeStatus pStatus, BlockingQueue<UpgradeOperationUnit> pQueue) throws InterruptedException {
		UpgradeOperationUnit obj = null;
		// A null result means the queue was empty and the state is no longer RUNNING, so the
		// caller should stop.
		while ((obj = pQueue.poll()) == null 
				&& pStatus.getState() == UpgradeState.RUNNING) {
			Thread.sleep(sPollingIntervalMillis);
		}
		return obj;
	}
}
