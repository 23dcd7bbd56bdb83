package atg.reporting.datacollection;

import atg.core.util.ResourceUtils;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.reporting.tools.JDBCConnectionSource;
import atg.service.dynamo.LangLicense;
import atg.service.scheduler.Schedulable;
import atg.service.scheduler.Schedule;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.sql.DataSource;
import javax.transaction.TransactionManager;

/**
 * This is a utility component that is used by
 * UserEventLoggingServices to obtain user event
 * types and user event type ID's from
 * the configured event types table.
 *
 * <p>UserEventTypes caches the list of user event
 * types and user event type ids in a hashtable.
 * Users should refrain from attempting to modify (add, remove or
 * change) any component stored in the cached user event type
 * hashtable.
 *
 *
 * <p>Parameters:
 *
 * <blockquote>
 * <dl>
 * <dt>enableLogging</dt>
 * <dd>a flag indicating whether the user events component is enabled</dd>
 * <dt>connectionSource</dt>
 * <dd>JDBCConnectionSource component used by the user events component</dd>
 * <dt>transactionManager </dt>
 * <dd>the TransactionManager to be used during loading</dd>
 * <dt>dataSource</dt>
 * <dd>the javax.sql.DataSource to use to obtain connections</dd>
 * <dt>eventTypesTable</dt>
 * <dd>the name of the event types table</dd>
 * <dt>eventTypeNamesColumn</dt>
 * <dd>the name of the column containing user event type names in the event types table</dd>
 * <dt>eventTypeIdsColumn</dt>
 * <dd>the name of the column containing user event type ids in the event types table</dd>
 * <dt>scheduler</dt>
 * <dd>the Nucleus name of the Scheduler service component to be used to
 * schedule the event type and event type id updating job.</dd>
 * <dt>updateSchedule</dt>
 * <dd>the schedule specification string that the Scheduler can use to accurately
 * schedule the event type and event type id updating job.</dd>
 * </dl>
 * </blockquote>
 * <p>Events:
 * 
 * <p><em>performScheduledTask(atg.service.scheduler.Scheduler scheduler, atg.service.scheduler.ScheduledJob job)</em></p>
 * <p>Causes the event type and event ids cache to be refreshed.</p>
 *
 *
 * @beaninfo
 *	description: A component that loads user events
 *		types and user event type ids
 *		from the DB and maintains them in a
 *		hashtable. The UserEventTypes reloads the
 *		user event types list on a regular basis
 *		set by the scheduler service.
 *
 */
public class UserEventTypes
  extends GenericService
  implements Schedulable {

  //-------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/UserEventTypes.java#3 $$Change: 1174377 $";

  //-------------------------------------
  /** Resource name **/
  final static String MY_RESOURCE_NAME = "atg.reporting.datacollection.LoggingResources";

  
  /**
   * The ID of the ScheduledJob
   **/
  int mUpdateJobId = -1;

  /**
   * The cached array of user event types, stored for fast
   * retrieval.  This array must be kept sync with the hashtable
   * below
   **/
  String[] mEventTypesArray = null;
  /**
   * The hashtable of user event types.  This hashtable
   * must be kept sync with the array above
   **/
  Hashtable mEventTypesHash = null;
  
  //-------------------------------------
  // Property: ResourceBundle
  //-------------------------------------
  private static ResourceBundle sResourceBundle =
  ResourceBundle.getBundle(MY_RESOURCE_NAME, LangLicense.getLicensedDefault());

  //-------------------------------------
  // Property: EnableLogging
  //-------------------------------------
  boolean mEnableLogging = true;
  /**
   * Enable or disable the component.
   **/
  public void setEnableLogging(boolean pEnableLogging) {
    mEnableLogging = pEnableLogging;
  }
  /**
   * Tells whether or not the UserEventTypes component is enabled.
   **/
  public boolean isEnableLogging() {
    return mEnableLogging;
  }

  //-------------------------------------
  // Property: ConnectionSource
  //-------------------------------------
  JDBCConnectionSource mConnectionSource;
  
  /**
  * Set the JDBCConnectionSource to be used for creating database connections.
  **/
  public void setConnectionSource(JDBCConnectionSource pConnectionSource) {
    mConnectionSource = pConnectionSource;
  }
  
  /**
  * Get the JDBCConnectionSource to be used for creating database connections.
  **/
  public JDBCConnectionSource getConnectionSource() {
    return mConnectionSource;
  }

  //-------------------------------------
  // Property: DataSource
  //-------------------------------------
  DataSource mDataSource;

  /**
   * Set the javax.sql.DataSource used to obtain connections.
   **/
  public void setDataSource(DataSource pDataSource) {
    mDataSource = pDataSource;
  }
  
  /**
   * Get the javax.sql.DataSource.
   **/
  public DataSource getDataSource() {
    return mDataSource;
  }

  //-------------------------------------
  // Property: TransactionManager
  //-------------------------------------
  TransactionManager mTransactionManager;
  
  /**
   * Set the TransactionManager to be used during
   * loading operations.
   **/
  public void setTransactionManager(TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }
  
  /**
   * Get the TransactionManager to be used during
   * loading operations.
   **/
  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  //-------------------------------------
  // Property: EventTypesTable
  //-------------------------------------
  /** Table name of the user event types table **/
  String mEventTypesTable;
  /**
   * Set the table name of the user event types table.
   * This is a required parameter.
   **/
  public void setEventTypesTable(String pEventTypesTable) {
    mEventTypesTable = pEventTypesTable;
  }
  /**
   * Get the table name of the user event types table.
   **/
  public String getEventTypesTable() {
    return mEventTypesTable;
  }

  //-------------------------------------
  // Property: EventTypeNamesColumn
  //-------------------------------------
  /** Column name of the event type column in the event type  table **/
  String mEventTypeNamesColumn;
  /**
   * Set the column name of the event type column
   * in the event type table.
   * This is a required parameter.
   **/
  public void setEventTypeNamesColumn(String pEventTypeNamesColumn) {
    mEventTypeNamesColumn = pEventTypeNamesColumn;
  }
  /**
   * Get the column name of the event type column
   * in the event type table.
   **/
  public String getEventTypeNamesColumn() {
    return mEventTypeNamesColumn;
  }

  //-------------------------------------
  // Property: EventTypeIdsColumn
  //-------------------------------------
  /** Column name of the event type id column in the event type table **/
  String mEventTypeIdsColumn;
  /**
   * Set the column name of the event type id column
   * in the event type table.
   * This is a required parameter.
   **/
  public void setEventTypeIdsColumn(String pEventTypeIdsColumn) {
    mEventTypeIdsColumn = pEventTypeIdsColumn;
  }
  /**
   * Get the column name of the event type id column
   * in the event type table.
   **/
  public String getEventTypeIdsColumn() {
    return mEventTypeIdsColumn;
  }


  //-------------------------------------
  // Property: Scheduler
  //-------------------------------------
  Scheduler mScheduler;
  /**
   * Set the Scheduler component to be used by this component.
   * This is a required parameter if the auto update mechanism
   * is being used.
   **/
  public void setScheduler(Scheduler pScheduler) {
    mScheduler = pScheduler;
  }
  /**
   * Get the Scheduler component used by this component.
   **/
  public Scheduler getScheduler() {
    return mScheduler;
  }

  
  //-------------------------------------
  // Property: UpdateSchedule
  //-------------------------------------
  
  Schedule mUpdateSchedule;
  /**
   * Set the schedule to be used by the Scheduler for creating
   * the job that refreshes the event types cache.
   * This is a required parameter if the auto update mechanism
   * is being used.
   **/
  public void setUpdateSchedule( Schedule pUpdateSchedule ) {
    mUpdateSchedule = pUpdateSchedule;
  }
  /**
   * Get the schedule to be used by the Scheduler for creating
   * the job that refreshes the event types cache.
   **/
  public Schedule getUpdateSchedule() {
    return mUpdateSchedule;
  }


  //-------------------------------------
  // Service State Requests
  //-------------------------------------

  /**
   *    Start the service.  On startup, the service creates a Scheduler
   *    ScheduledJob if auto updating of the event types cache is enabled.
   **/
  @Override
  public void doStartService()
  throws ServiceException
  {
      // While disabled, no refresh job is scheduled, getTypeId throws, and getEventTypes returns
      // null.
      if ( !isEnableLogging() ) {
          if (isLoggingDebug())
            logDebug("logging service disabled");

          //no more initialization necessary, since
          //no data will be handled anyway
          return;
      }

      //schedule the load task
      if (getScheduler() != null && getUpdateSchedule() != null) {
          // This is reached only when both a Scheduler and a schedule are set. Without either, the
          // cache is loaded on first use and never refreshed.
          String jobName = sResourceBundle.getString("usereventtypesUpdateScheduleName");
          String description =
            sResourceBundle.getString("usereventtypesUpdateScheduleDescription");
          ScheduledJob job =
            new ScheduledJob(jobName, description, getAbsoluteName(), getUpdateSchedule(), this, 3);
          // The job id is kept so that doStopService can remove the job; -1 means no job was
          // added.
          mUpdateJobId = getScheduler().addScheduledJob(job);
      }
  }


  /**
   *    Spin down the service.  Removes the Scheduler update job if
   *    it exists.
   **/
  @Override
  public void doStopService()
  throws ServiceException
  {
      // Resetting to -1 keeps a second stop from removing the same job again.
      if (getScheduler() != null && mUpdateJobId != -1) {
          getScheduler().removeScheduledJob(mUpdateJobId);
          mUpdateJobId = -1;
     }
  }


  //-------------------------------------
  // Schedulable method
  //-------------------------------------
  /**
   *    Reloads the event types cache.
   **/
  public void performScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
      if (isLoggingDebug()) {
          logDebug("scheduled task: load event types");
      }
      
      try {
          // Errors are logged but not rethrown. The previous array and hash are only replaced at
          // the end of a successful initialize, so a failed reload keeps the old cache.
          initialize();
      } catch (LoggingException exc) {
          if (isLoggingError()) {
            logError(exc.toString(), exc.getRootCause());
          }
      }
  }

  
  
  //-------------------------------------
  // Initialization
  //-------------------------------------
  
  /**
   * Loads the event types and event type ids from the appropriate DB table
   **/
  public synchronized void initialize() throws LoggingException {
      // The new map is filled on the side and swapped in only after the query and all closes
      // succeed, so readers never see a partial cache.
      Hashtable tempHash = new Hashtable(89);
      String[] tempArray;
      Connection dbConn = null;
      Statement stmt = null;
      ResultSet results = null;
      String query = null;
      boolean noErrors = false;
      TransactionDemarcation td = new TransactionDemarcation();

      try {
      	// The transaction is begun before the connection is taken. td.end runs in the innermost
      	// finally, after the result set, statement and connection are closed in that order.
      	td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);

    	dbConn = getDataSource().getConnection();
        stmt = dbConn.createStatement();

        // The id column comes first and the name column second; getInt(1) and getString(2) below
        // depend on this order.
        String subQuery = getEventTypeIdsColumn() + ", " + getEventTypeNamesColumn();
        // The table and column names are placed in the SQL text exactly as configured, so all
        // three properties must be set.
        query = "select " + subQuery + " from " + getEventTypesTable();

        results = stmt.executeQuery(query);
        String key = null;
        Integer value = null;
        while (results.next()) {
          value = new Integer(results.getInt(1));
          key = results.getString(2);
          // A name that occurs on two rows keeps the id of the later row. A SQL NULL id is read by
          // getInt as 0, and a null name makes Hashtable.put throw a NullPointerException that is
          // not caught here.
          tempHash.put(key, value);
        }
      } catch (SQLException sqle) {
        String message = ResourceUtils.getMsgResource
          ("usereventtypesCannotFetchUserEventIds",
           MY_RESOURCE_NAME, sResourceBundle);
        // The SQLException is kept as the cause; UserEventLoggingService.doStartService checks for
        // it to report missing tables.
        throw new LoggingException(message, sqle);
      } catch (TransactionDemarcationException exc) {
         throw new LoggingException("Transaction begin error", exc);
      } finally {

    	  try {
    		  if (results != null) results.close();
    		} catch (SQLException sqle) {
    		  String message = ResourceUtils.getMsgResource
    		            ("usereventtypesCannotFetchUserEventIds",
    		             MY_RESOURCE_NAME, sResourceBundle);
    		          throw new LoggingException(message, sqle);
    	   } finally {
    		   try {
    			  if (stmt != null) stmt.close();
    			} catch (SQLException sqle) {
    			  String message = ResourceUtils.getMsgResource
    				            ("usereventtypesCannotFetchUserEventIds",
    				             MY_RESOURCE_NAME, sResourceBundle);
    			          throw new LoggingException(message, sqle);
    		   } finally {
    			   try {
    				  if (dbConn != null) dbConn.close();
    			   } catch (SQLException sqle) {
    				  String message = ResourceUtils.getMsgResource
    					            ("usereventtypesCannotFetchUserEventIds",
    					             MY_RESOURCE_NAME, sResourceBundle);
    					          throw new LoggingException(message, sqle);
    			   } finally {
    				   try {				   
    		                td.end();
    		            } catch (TransactionDemarcationException exc) {
    		               throw new LoggingException("Transaction end error", exc);
    		            }
    			   }		    
    		   }	    
    	   }
      }
      
	 
      
      //populate the array from the hashtable
      tempArray = new String[tempHash.size()];
      // The array follows the Hashtable's enumeration order, not the row order of the table.
      Enumeration keys = tempHash.keys();
      for (int i = 0; i < tempArray.length && keys.hasMoreElements(); i++) {
          tempArray[i] = (String) keys.nextElement();
      }

      // Both fields are set under the method lock, and the readers are synchronized too, so they
      // never see a new array with an old hash. An empty table gives an empty array, not null, so
      // it is not reloaded on every call.
      mEventTypesArray = tempArray;
      mEventTypesHash = tempHash;
  }
  
  /**
   * Retrieve the array of event types, first initializing the cache
   * if it hasn't been already.
   * @return the String array of event types.
   * @throws LoggingException if one of the table column names is invalid.
   **/
  public synchronized String[] getEventTypes() throws LoggingException {
      if ( !isEnableLogging() )  return null;  //fail silently

      // The array doubles as the loaded flag; the first call loads the cache if no scheduled job
      // has run yet.
      if (mEventTypesArray == null) {
          initialize();
      }
      return mEventTypesArray;
  }
  
  /**
   * Retrieve the ID for the given event type, first initializing the cache
   * if it hasn't been already.
   * @param pTypeName the name of the event type
   * @return the event type ID, or null if the event is not a valid type
   * @throws LoggingException if enable Logging is set to false or
   * if one of the table column names is invalid.
   **/
  public synchronized Integer getTypeId(String pTypeName)
  throws LoggingException {
    if ( !isEnableLogging() ) {
      String message = ResourceUtils.getMsgResource("loggingDisabled",
						    MY_RESOURCE_NAME,
						    sResourceBundle);
      // we have to throw an exception, as the presumption here is that
      // a requester is going to require an id which is  not available
      throw new LoggingException(message);
    }

    // A null name returns null without loading the cache.
    if (pTypeName == null)
      return null;

    if (mEventTypesArray == null) {
      initialize();
    }

    if (mEventTypesHash != null) {
      // An unknown name gives null, not an exception; UserEventLoggingService treats that as a
      // missing event type.
      return (Integer) mEventTypesHash.get(pTypeName);
    }
    return null;
  }

}
