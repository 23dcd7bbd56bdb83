package atg.userprofiling.upgrade;

import atg.adapter.gsa.GSAItemDescriptor;
import atg.adapter.gsa.GSAPropertyDescriptor;
import atg.adapter.gsa.GSARepository;
import atg.adapter.gsa.GSATransaction;
import atg.adapter.gsa.Table;
import atg.core.jdbc.ResultSetGetter;
import atg.nucleus.GenericService;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.userprofiling.ProfileTools;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

/**
 * This class can be used to pre-hash all existing users passwords.
 */
public class PasswordHasherUpgradeBatch extends GenericService implements UpgradeLogger
{
  //-------------------------------------
  /** Class version string */
	public static String  CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/upgrade/PasswordHasherUpgradeBatch.java#3 $$Change: 1174377 $";
	
	//-------------------------------------
	/**
	 * Marks the end of the queue. This class is dealing with threads that keep polling the queue 
	 * until they get data. If there are no new operations, they need to be notified so they can 
	 * exit. 
	 *  
	 */
	private static final UpgradeOperationUnit END_QUEUE_INDICATOR =
	    new UpgradeOperationUnit()
	    {
	    	// This marker is compared by identity only. Workers check for it before executing, so
	    	// execute is never reached.
	    	@Override
	      public int execute() throws UpgradeException
	      {
	        // Any call here means the marker was treated as a real operation.
	        throw new RuntimeException("Queue end marker implementation. Not meant to be executed.");
	      }
	    };
	    
	//----------------------------------------------
	/**
	 * The service that manages user profiles
	 */
	private ProfileTools mProfileTools;
	

  private TransactionManager mTransactionManager;
	/**
	 * The number of operations that should be committed at the same time. The 
   * default is 250 
	 */
	private int mMaxUpgradeItemsPerTransaction = 250;
	
  //---------------------------------------------
  /**
   * The number of items that can be added to the upgrade operation queue that contains
   * all the pending operations that the batch processing hasn't started working on yet. 
   * Default is 1000.
   */
  private int mUpgradeOperationQueueSize = 1000;
  //-------------------------------------
  /**
   * The maximum number of threads that can perform the batch upgrade. During the course of the upgrade,
   * there can actually be less threads working on operations. 
   */
  private int mMaxUpgradeThreadCount = 10;
	//-------------------------------------
  /**
	 * The default select statement for querying for user IDs. This may be useful for specifying 
	 * additional clauses if necessary
	 */
  String mUserSelectStatement;
  
	/**
	 * The operation status keeps the status of the upgrade as well as upgrade parameters
	 */
	private UpgradeStatus mStatus;

	/**
	 * The last percentage that was logged. Progress is logged only once it has moved at least ten
	 * points past this.
	 */
	private int mLastPercentComplete;

  //----------------------------------------------
  public ProfileTools getProfileTools()
  {
    return mProfileTools;
  }

  //----------------------------------------------
  /**
   * @param pProfileTools The profileTools to set.
   */
  public void setProfileTools( ProfileTools pProfileTools ) throws RepositoryException
  {
    mProfileTools = pProfileTools;
  }


  //---------------------------------------------
  /**
   * @param pMaxUpgradeItemsPerTransaction The maxUpgradeItemsPerTransaction to set.
   */
  public void setMaxUpgradeItemsPerTransaction(
    int pMaxUpgradeItemsPerTransaction )
  {
    mMaxUpgradeItemsPerTransaction = pMaxUpgradeItemsPerTransaction;
  }

  //---------------------------------------------
  /**
   * @return Returns the maxUpgradeItemsPerTransaction.
   */
  public int getMaxUpgradeItemsPerTransaction()
  {
    return mMaxUpgradeItemsPerTransaction;
  }

  //---------------------------------------------
  /**
   * @param pUpgradeOperationQueueSize The upgradeOperationQueueSize to set.
   */
  public void setUpgradeOperationQueueSize( int pUpgradeOperationQueueSize )
  {
    mUpgradeOperationQueueSize = pUpgradeOperationQueueSize;
  }

  //---------------------------------------------
  /**
   * @return Returns the upgradeOperationQueueSize.
   */
  public int getUpgradeOperationQueueSize()
  {
    return mUpgradeOperationQueueSize;
  }

  //---------------------------------------------
  /**
   * @return the max upgrade thread count
   */
  public int getMaxUpgradeThreadCount()
  {
    return mMaxUpgradeThreadCount;
  }

  //---------------------------------------------
  /**
   * @param pMaxUpgradeThreadCount the max upgrade thread count
   */
  public void setMaxUpgradeThreadCount( int pMaxUpgradeThreadCount )
  {
    mMaxUpgradeThreadCount = pMaxUpgradeThreadCount;
  }

  //---------------------------------------------
  /**
   * @param pTransactionManager The transactionManager to set.
   */
  public void setTransactionManager( TransactionManager pTransactionManager )
  {
    mTransactionManager = pTransactionManager;
  }

  //---------------------------------------------
  /**
   * @return Returns the transactionManager.
   */
  public TransactionManager getTransactionManager()
  {
    return mTransactionManager;
  }
  
  //---------------------------------------
  /**
	 * @return Returns the userSelectStatement.
	 */
	public String getUserSelectStatement()
	{
		return mUserSelectStatement;
	}

	//---------------------------------------
	/**
	 * @param pUserSelectStatement The userSelectStatement to set.
	 */
	public void setUserSelectStatement(String pUserSelectStatement)
	{
		mUserSelectStatement = pUserSelectStatement;
	}


  //-------------------------------------
	/**
	 * Batch process the password-hasher upgrade for all users.
	 */
	public void batchPasswordHasherUpgrade()
	{   
		// This is reset so each run logs its progress from zero.
		mLastPercentComplete = 0;
		// Set up the queue using the given size.
	    BlockingQueue<UpgradeOperationUnit> upgradeOperationQueue ;
	    int queueSize = getUpgradeOperationQueueSize();
	    // LinkedBlockingQueue rejects a capacity of zero or less, so such values mean an unbounded
	    // queue. A positive size makes put block while the queue is full.
	    if(queueSize<=0)
	    {
	      upgradeOperationQueue = new  LinkedBlockingQueue<UpgradeOperationUnit>();
	    }
	    else
	    {
	      upgradeOperationQueue = new  LinkedBlockingQueue<UpgradeOperationUnit>(queueSize );
	    }

	    int transactionBatchSize = getMaxUpgradeItemsPerTransaction();
	    
	    // Each run gets a fresh status, shared by the controller, the workers and this thread.
	    mStatus = newUpgradeStatus();
	    
	    UpgradeControllerThread checkoutController = new UpgradeControllerThread(upgradeOperationQueue, 
	      getMaxUpgradeThreadCount(), transactionBatchSize, getTransactionManager(), mStatus, 
	      END_QUEUE_INDICATOR, "BATCH_PASSWORD_HASHER_UPGRADE_THREAD_GROUP");

	    try
	    {
	      // The controller starts before the queue is filled. With a bounded queue, put blocks
	      // once it is full until workers take items.
	      checkoutController.start();
	      
	      RepositoryView view = mProfileTools.getProfileRepository().getView("user");
	      
	      if(view!=null)
	      {
	        
	        QueryBuilder qb = view.getQueryBuilder();
	        
	        Query getUserQuery = qb.createUnconstrainedQuery();

	        
	        // The count sets the total for progress reporting and the initial size of the id map.
	        mStatus.setTotalOperationCount(view.executeCountQuery(getUserQuery));
	        if(isLoggingInfo()) logInfo("Going through " + mStatus.getTotalOperationCount() +
            " profiles for batch upgrade.");

	        RepositoryItemDescriptor itemDescriptor = mProfileTools.getProfileRepository().getItemDescriptor("user");
	        
	        // Only GSA descriptors are read. Otherwise nothing is queued, and the run just adds
	        // the end marker and waits.
	        if(itemDescriptor instanceof GSAItemDescriptor)
	        {
	          // Every row is loaded into memory before any operation is queued.
	          Map idToPropertyValueMap = readPropertiesUsingDirectSQL(itemDescriptor);
	          
	          Iterator idIter = idToPropertyValueMap.keySet().iterator();
	          while(idIter.hasNext())
	          {
	            String id = (String)idIter.next();
	            Map values = (Map)idToPropertyValueMap.get(id);
	            
	            // Queuing stops once the state leaves RUNNING. The return still runs the finally
	            // block, so the marker is added and the wait still happens.
	            if(mStatus.getState()!=UpgradeState.RUNNING) // Check if there was a failure of this or other threads
	            {
	              return;
	            }
	            if(isLoggingDebug()) logDebug("Adding user with id '" + id + "' to upgrade queue.");
	            PasswordUpgradeOperation operation = new PasswordUpgradeOperation(id.toString(), values, this.mProfileTools); 
	            Utils.putIntoQueue(mStatus, upgradeOperationQueue, operation);
	          }
	        }
	      }
	    }
	    catch (Throwable exception)
	    {
	      mStatus.addError(exception);
	    }
	    finally
	    {
	      try
	      {
	        // The marker is always queued, even after an error, so workers waiting on the queue
	        // can exit.
	        Utils.putIntoQueue(mStatus, upgradeOperationQueue, 
	          this.END_QUEUE_INDICATOR);
	      }
	      catch (InterruptedException e)
	      {
	         mStatus.addError(e);
	      }
	      
	      // This method never changes the state itself. It polls once a second until the state
	      // leaves RUNNING, and an interrupt is only recorded as an error.
	      while(mStatus.getState()==UpgradeState.RUNNING) // Queue indicator is added, just wait for all of them to finish
	      {
	        try
	        {
	        	reportPercentComplete();
	        	Thread.sleep(1000);
	        }
	        catch (InterruptedException e)
	        {
	           mStatus.addError(e);
	        }
	      }
	      
	      
	      // Collected errors are logged only when the state is FAILED. Any other end state gets a
	      // final progress report instead.
	      if(mStatus.getState()==UpgradeState.FAILED && isLoggingError())
	      {
    	    	Collection<Throwable> errors = mStatus.getErrors();
    	    	Iterator<Throwable> it = errors.iterator();
    	    	while (it.hasNext()) 
    	    	{
    				Throwable err = (Throwable) it.next();
    				logError(err);
    			}
	      }
	      else
	      {
	      	reportPercentComplete();
	      }
	    }
	}
  //---------------------------------------
	// If there are properties which are sub-typed, special handling needs to be added in this method.
	//
	private Map readPropertiesUsingDirectSQL(RepositoryItemDescriptor itemDescriptor) throws SQLException, RepositoryException
	{
	  GSARepository gsaRepository = (GSARepository)mProfileTools.getProfileRepository();
	  GSAItemDescriptor gsaItemDescriptor = (GSAItemDescriptor)itemDescriptor;
	  
    Map idToPropertiesMap = new HashMap(this.mStatus.getTotalOperationCount());
	  
	  Transaction svcTran = null; 
	  ResultSet results = null;
	  Connection c = null;
	  PreparedStatement prepareStatement = null;
	  try
	  {
	    // The repository transaction is committed in the finally block only when this call
	    // returned null.
	    svcTran = gsaRepository.ensureTransaction();
	    GSATransaction tr = gsaItemDescriptor.getGSATransaction();
	    c = gsaItemDescriptor.getConnection(tr);
	    
	 	  // The select must list id columns first, then password, login, salt and hasher, because
	 	  // the loop below reads columns in that order. A configured userSelectStatement must keep
	 	  // the same order.
	 	  String userSelect = getUserSelectQuery();
	 		
	 		prepareStatement = c.prepareStatement(userSelect, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			if(isLoggingDebug()) logDebug("Executing direct SQL : " + userSelect);
			results = prepareStatement.executeQuery();
			
	    
	    int idColCnt         = gsaItemDescriptor.getPrimaryTable().getIdColumnCount();
	    
	    while (results.next()) 
	    { 
	      // JDBC columns are 1-based.
	      int colNum = 1; 

	      //Construct the id
	   
	      Object[] idvals = new Object[idColCnt];
	      while(colNum<=idColCnt)
	      {
	        // colNum++ reads the current column and then advances. With one id column, the id is
	        // column 1, password 2, login 3, salt 4 and hasher 5.
	        idvals[colNum - 1] = gsaItemDescriptor.getIdGetters()[colNum - 1].getObject(results, colNum++);
	      }
	      Map propertyValues=new HashMap();
	      // Now get the rest using the column numbers
        String password = (String)((GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getPasswordPropertyName())).getResultSetGetters()[0].getObject(results, colNum++);
        propertyValues.put(mProfileTools.getPropertyManager().getPasswordPropertyName(), password);
        
        String login = (String)((GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getLoginPropertyName())).getResultSetGetters()[0].getObject(results, colNum++);
        propertyValues.put(mProfileTools.getPropertyManager().getLoginPropertyName(), login);
        
	      String salt = (String)((GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getPasswordSaltPropertyName())).getResultSetGetters()[0].getObject(results, colNum++);
	      propertyValues.put(mProfileTools.getPropertyManager().getPasswordSaltPropertyName(), salt);
	      
	      String hasher = (String)((GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getUserPasswordHasherPropertyName())).getResultSetGetters()[0].getObject(results, colNum++);
	      propertyValues.put(mProfileTools.getPropertyManager().getUserPasswordHasherPropertyName(), hasher);

	      // Entries are keyed by the generated id string, so rows with the same id keep only the
	      // last values.
	      String newID = gsaItemDescriptor.generateGSAId(idvals).toString();
	      idToPropertiesMap.put(newID,propertyValues);
	    }
	  }
	  finally
	  {
	    // Resources are closed in the reverse order they were opened.
	    if(results!=null)
	    {
	      results.close();	      
	    }
	    if(prepareStatement != null)
	    {
	    	prepareStatement.close();
	    }
	    if(c!=null)
	    {
	      c.close();
	    }
	    
      if (svcTran == null) 
      {
        gsaRepository.commitTransaction();
      }
      
	  }	  
	  return idToPropertiesMap;
	}
	
	
  //---------------------------------------
  // If there are properties which are sub-typed, special handling needs to be added in this method.
  //
  private Object getPropertyValueFromResultSet(ResultSet pResults, int pColNum, GSAPropertyDescriptor pPropertyDescriptor)
    throws SQLException
  {
    // Returns null and logs an error when the property has no getter. A GSA id property spans one
    // column per getter.
    ResultSetGetter[] getters = pPropertyDescriptor.getResultSetGetters();
    if(getters==null || getters.length<1)
    {
      if(this.isLoggingError()) logError("no getter for: " + pPropertyDescriptor.getName());
      return null;
    }

    Object value = null;
       
    if (pPropertyDescriptor.isGSAId())
    {
      Object[] vals = new Object[getters.length];

      for(int i=0;i<getters.length; i++)
      {
        // Consecutive columns are read starting at pColNum. The caller's index is not advanced.
        vals[i] = getters[i].getObject(pResults, pColNum++);
      }
      
      value = pPropertyDescriptor.toGSAId(vals);
    }
    else
    {
      value = getters[0].getObject(pResults, pColNum++);
    }
    return value;
  }

	//---------------------------------------
	/**
	 * @return the direct sql query that will be used to select all the users
	 * @throws RepositoryException 
	 */
	String getUserSelectQuery() throws RepositoryException
	{
	  // A configured statement always replaces the generated one.
	  if (mUserSelectStatement!=null)
	  {
	  	return mUserSelectStatement;
	  }
	  
 		RepositoryItemDescriptor itemDescriptor = mProfileTools.getProfileRepository().getItemDescriptor("user");
 		if(itemDescriptor instanceof GSAItemDescriptor)
 		{
 		  GSAItemDescriptor gsaItemDescriptor = (GSAItemDescriptor)itemDescriptor;
 		  Table primaryTable = gsaItemDescriptor.getPrimaryTable();
 		  String[] idColumnNames = primaryTable.getIdColumnNames();
		  StringBuffer sql = new StringBuffer();
		  // This builds a statement shaped like SELECT id cols, password cols, login cols, salt
		  // cols, hasher cols FROM primary table.
		  sql.append("SELECT ");
		  for(int i=0;i<idColumnNames.length; i++)
		  {
			  if(i>0)
			  {
				  sql.append(", ");
			  }
			  sql.append(idColumnNames[i]);
		  }
		  sql.append(", ");
		  
      GSAPropertyDescriptor p = (GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getPasswordPropertyName());
		  String[] colNames = p.getColumnNames();
		  for(int i=0;i<colNames.length; i++)
		  {
			  if(i>0)
			  {
				  sql.append(", ");
			  }
			  sql.append(colNames[i]);
		  }
		  sql.append(", ");
		  
		  p = (GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getLoginPropertyName());
		  colNames = p.getColumnNames();
		  for(int i=0;i<colNames.length; i++)
		  {
			  if(i>0)
			  {
				  sql.append(", ");
			  }
			  sql.append(colNames[i]);
		  }
		  sql.append(", ");
		  
		  p = (GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getPasswordSaltPropertyName());
		  colNames = p.getColumnNames();
		  for(int i=0;i<colNames.length; i++)
		  {
			  if(i>0)
			  {
				  sql.append(", ");
			  }
			  sql.append(colNames[i]);
		  }
		  sql.append(", ");

		  p = (GSAPropertyDescriptor)itemDescriptor.getPropertyDescriptor(mProfileTools.getPropertyManager().getUserPasswordHasherPropertyName());
      colNames = p.getColumnNames();
		  for(int i=0;i<colNames.length; i++)
		  {
			  if(i>0)
			  {
				  sql.append(", ");
			  }
			  sql.append(colNames[i]);
		  }
		  
		  sql.append(" FROM ");
		  sql.append(primaryTable.getName());
		  return sql.toString();
	 }
	 // Returns null when the user descriptor is not a GSA descriptor.
	 return null;
          
	}
	
  //---------------------------------------------
	/**
	   * Create a new initial upgrade status for an upgrade
	   * @return The new upgrade status.
	   */
	  private UpgradeStatus newUpgradeStatus()
	  {
	    UpgradeStatus status =  new UpgradeStatus();
	    // Starts RUNNING because the producer loop and the workers proceed only in that state.
	    status.setState(UpgradeState.RUNNING);
	    // This service is the logger, so workers' debug messages and progress reports come here.
	    status.setLogger(this);
	    return status;
	  }
	  
		//---------------------------------------------
		/**
		 * Report the percent-complete to the logger. Progress is only logged
		 * in steps of at least ten percent.
		 */
	  @Override
		public void reportPercentComplete() 
		{
		  int total   = mStatus.getTotalOperationCount();
		  int counter = mStatus.getCommittedCount();
		  
		  // No profiles means no percentage, which also avoids dividing by zero.
		  if(total==0)
		  {
			  return;
		  }
		  // Integer percent, for example 450 committed of 1000 gives 45. The product counter * 100
		  // overflows int above about 21.4 million committed items.
		  int percentComplete = (counter * 100) / total;
		  if (percentComplete == mLastPercentComplete)
		  {
			  return;
		  }
		  
		  String pct = "Batch Password Hasher Upgrade: " + String.valueOf(percentComplete) + '%';
		  
		  int delta = percentComplete - mLastPercentComplete;
		  
		  // If the last logged value was 40, then 47 is skipped and 52 is logged, making 52 the
		  // new baseline.
		  if (delta < 10)
		  {
			  return;
		  }
		  
		  logInfo(pct);
		  mLastPercentComplete = percentComplete;
		  
		}  

		@Override
	public void info(Object pMsg)
	{
	  // Concatenating with "" turns a null message into the text "null".
	  if(isLoggingInfo()) logInfo(pMsg + "");
	}

	@Override
	public void warn(Object pMsg)
	{
	  if(isLoggingWarning()) logWarning(pMsg + "");
	}

	@Override
	public void dbg(Object pMsg)
	{
	  if(isLoggingDebug()) logDebug(pMsg + "");
	}
}
