package atg.userprofiling.upgrade;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;

import java.util.concurrent.BlockingQueue;

import javax.transaction.TransactionManager;

/**
 * This class uses a queue to get operations to perform and executes them
 * within a transaction. The number of operations to be performed in one transaction
 * can be specified. 
 */
public 	class IndividualUpgradeExecutorThread extends Thread
{
  //-------------------------------------
	/** Class version string */
	public static String  CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/IndividualUpgradeExecutorThread.java#3 $$Change: 1174377 $";

	//-------------------------------------
	/**
	 * An "end of queue" indicator. The batch upgrade will treat any 
	 * operation that is equal to this as "end of operations".
	 */
  public UpgradeOperationUnit mQueueEndIndicator = null;
  
	//-------------------------------------
  /**
   * The queue of upgrade operations
   */
  private final BlockingQueue<UpgradeOperationUnit>    mQueue;
  
  //-------------------------------------
  /**
   * The transaction manager used to begin and end transactions
   */
  private final TransactionManager mTransactionManager;
  
  //-------------------------------------
  /**
   * The number of operations performed so far
   */
  private int mOperationCount;
  
  //-------------------------------------
  /**
   * The number of operations to execute within one transaction 
   */
  private int mTransactionBatchSize = 200;
  
  //-------------------------------------
  /**
   * The status of the upgrade operation.
   */
  private final UpgradeStatus mUpgradeStatus;
  
  //-------------------------------------
  /**
   * The current transaction
   */
  TransactionDemarcation mTransaction = null;
  
  //-------------------------------------
  public IndividualUpgradeExecutorThread(String pName, 
	  UpgradeThreadGroup pThreadGroup, 
	  BlockingQueue<UpgradeOperationUnit> pQueue,
     int pTransactionBatchSize,
	  TransactionManager  pTransactionManager, 
	  UpgradeStatus pUpgradeStatus,
	  UpgradeOperationUnit pQueueEndIndicator) throws UpgradeException
  {
	super(pThreadGroup, pName);
	mQueue = pQueue;
	mTransactionManager = pTransactionManager;
	mTransactionBatchSize = pTransactionBatchSize;
	mUpgradeStatus     = pUpgradeStatus;
	mQueueEndIndicator = pQueueEndIndicator;
	mOperationCount      = 0;
  }

  //-------------------------------------
  /**
   * @return Returns the upgradeStatus.
   */
  public UpgradeStatus getUpgradeStatus()
  {
	return mUpgradeStatus;
  }
  //-------------------------------------
  /**
   * This is where a thread performs the required batch operations.
   */
  @Override
  public void run()
  {	
	// Runs one worker. It opens a single transaction, executes queued operations inside it,
	// commits every batch, and ends whatever is left in the finally block.
	mTransaction = new TransactionDemarcation();
	
	try
	{
	    // This transaction stays open across the loop. batchTransactions ends it and begins a new
	    // one, so the finally block always has one to end.
	    mTransaction.begin(mTransactionManager);
	    mOperationCount = 0;
	    
	    while(true)
	    {
	      // The status is shared with the other workers and the producer, so a failure or cancel
	      // elsewhere stops this thread before it takes more work.
	      if(getUpgradeStatus().getState()!=UpgradeState.RUNNING) // Check if there was a failure of this or other threads
	      {
	        break;
	      }
	      // A null element is skipped, and the loop checks the state again.
	      Object element = Utils.takeFromQueue(mUpgradeStatus, mQueue);
	      // The marker is matched by identity, not equals.
	      if(element==mQueueEndIndicator)
	      {
	        // The one marker is put back so that every other worker sharing this queue also takes
	        // it and exits.
	        Utils.putIntoQueue(mUpgradeStatus, mQueue, this.mQueueEndIndicator); // re-queue the end marker.
	        break;
	      }
	      if(element!=null)
	      {
	        // The count grows by whatever execute returns, not by one per operation.
	        mOperationCount+=((UpgradeOperationUnit)(element)).execute(); 
	        batchTransactions();
	      }
	    }
	}
	catch (IllegalStateException|UpgradeException|TransactionDemarcationException|InterruptedException exc)
	{
	  // Errors are recorded in the shared status rather than thrown. The finally block then picks
	  // commit or rollback from the state.
	  getUpgradeStatus().addError(exc);
	}	
	finally
	{
	    try
	    {
	        // Work is rolled back only on FAILED or CANCELED. Any other state commits the
	        // remainder, and the count is added only after end succeeds.
	        if(getUpgradeStatus().getState()==UpgradeState.FAILED ||
	           getUpgradeStatus().getState()==UpgradeState.CANCELED)
	        {
	          mTransaction.end(true);
	        }
	        else
	        {
	          mTransaction.end(false);
	          mUpgradeStatus.addToCommittedCount(mOperationCount);
	        }
	    }
	    catch(TransactionDemarcationException ex)
	    {
	      getUpgradeStatus().addError(ex);
	    }
	}
  }
  //-------------------------------------
  /**
   * Commit the operations if the number of operations that have already be executed since the beginning of 
   * the current transaction exceed the batch defined in the transaction. 
   */
  private final boolean batchTransactions() throws TransactionDemarcationException
  {
    // A batch size of zero or less turns off intermediate commits, so everything commits once when
    // the thread ends. With 200 and one item per execute, the commit follows the 200th item.
    if((mOperationCount>=this.mTransactionBatchSize) && mTransactionBatchSize > 0)
    {
      mTransaction.end();
      mUpgradeStatus.addToCommittedCount(mOperationCount);
      dbg("Thread: '" + Thread.currentThread().getThreadGroup().getName() +
        Thread.currentThread().getName() + "' committed " + mOperationCount +
        " items");
    	reportPercentComplete();
      
      
      // The new transaction begins right away so later operations and the finally block always
      // have an open one.
      mTransaction.begin(mTransactionManager);
      mOperationCount = 0;
      return true;
    }
    return false;
    
  }
  //---------------------------------------------
  /**
	 * Report the percent-complete to the logger.
	 */
	private void reportPercentComplete() 
	{
	    UpgradeLogger logger = mUpgradeStatus.getLogger();
		
	    if (logger != null)  // log the information
		 {
	    	logger.reportPercentComplete();
	    }
	}

  //--------------------------------------
  /**
   * Helper method to send a debug message to the logger
   */
  private void dbg(String pString)
  {
    UpgradeLogger logger = mUpgradeStatus.getLogger();
    if (logger!=null)
    {
      logger.dbg(pString);
    }
    else
    {
      System.out.println(pString);
    }
  }
  
  //---------------------------------------------
  /**
   * @return Returns the transactionBatchSize.
   */
  private int getTransactionBatchSize()
  {
	return mTransactionBatchSize;
  }
}
