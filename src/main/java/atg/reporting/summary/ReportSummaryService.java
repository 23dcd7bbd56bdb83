package atg.reporting.summary;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.nucleus.ServiceException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryView;
import atg.repository.SortDirective;
import atg.repository.SortDirectives;
import atg.repository.rql.RqlStatement;
import atg.service.perfmonitor.PerformanceMonitor;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;
import atg.service.scheduler.SingletonSchedulableService;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.transaction.TransactionManager;

public class ReportSummaryService
extends
  SingletonSchedulableService
{
  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/ReportSummaryService.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Constants
  //-------------------------------------

  public static final String CONTROL_RECORD_ITEM_DESCRIPTOR_NAME = "controlRecord";
  public static final String CONTROL_RECORD_TIMESTAMP_PROPERTY = "lastReportTimestamp";
  
  private static final String PERFMON_PROCESS_ALL_DATA =
    "Process all logging data";

  private static final String PERFMON_PROCESS_DATA_BATCH =
    "Process one batch of logging data";

  private static final String PERFMON_PROCESS_SINGLE_RECORD =
    "Process a single log record";
  
  /** Query one log record descriptor at a time by using its lastModificationPropertyName */
  protected static final int QUERY_BY_TIMESTAMP = 0;
  /** Query the log records using a flag property */
  protected static final int QUERY_BY_FLAG = 1;
  /** Query and delete the log records in a single operation */
  protected static final int QUERY_AND_DELETE = 2;

  /** Batch the log record by a fixed batch item count */
  protected static final int BATCH_BY_SIZE = 0;
  /** Batch the log record by a fixed time interval */
  protected static final int BATCH_BY_TIME = 1;

  //-------------------------------------
  // Property: logDataItemDescriptorMap
  //-------------------------------------

  /** Mapping of log data item descriptor names to metric handlers */
  Map mLogDataItemDescriptorMap = null;
  
  /** Report Utilities */
  RepositoryUtils mRepositoryUtils = new RepositoryUtils();

  //-------------------------------------
  // Property: controlRecordItemDescriptorName
  //-------------------------------------

  /** Name of ItemDescriptor used for creating control record in report
   *  repository.  The control record stores the lastModifiedDate property used
   *  to query for input logging records. */
  String mControlRecordItemDescriptorName = CONTROL_RECORD_ITEM_DESCRIPTOR_NAME;

  /** Set the ItemDescriptor name used for creating control record in
   *  report repository.  The control record stores the lastModifiedDate
   *  property used to query for input logging records.
   * 
   *  @beaninfo
   *    description: name of ItemDescriptor used for creating control record in
   *                 report repository
   *          default: controlRecord
   * 
   * @param pControlRecordItemDescriptorName   name of Item Descriptor
   */
  public void setControlRecordItemDescriptorName
  (
    String pControlRecordItemDescriptorName)
  {
    mControlRecordItemDescriptorName =
      pControlRecordItemDescriptorName;
  }

  /** Return name of ItemDescriptor used for creating control record in
   *  report repository.
   *  
   *  @return name of Item Descriptor
   */
  public String getControlRecordItemDescriptorName
  ()
  {
    return( mControlRecordItemDescriptorName );
  }
  
  //-------------------------------------
  // Property: controlRecordTimestampPropertyName
  //-------------------------------------

  /** Name of ItemDescriptor property used to store the timestamp of the last summarization.
   *  This timestamp is compared with log record timestamps */
  String mControlRecordTimestampPropertyName =
    CONTROL_RECORD_TIMESTAMP_PROPERTY;

  /** Set the name of the ItemDescriptor property used to store the
   *  timestamp of the last summarization.  This timestamp is compared
   *  with log record timestamps to determine which log records to add
   *  to the next summarization.
   *  
   *  @beaninfo
   *    description: name of TimeStamp ItemDescriptor property used to store
   *                 timestamp for the current summarization.  This timestamp
   *                 is compared with log record timestamps to determine which
   *                 log records to add to the next summarization when querying 
   *                 was done by timestamp.
   *          default: lastReportTimestamp
   *
   * @param pControlRecordTimestampPropertyName   name of TimeStamp ItemDescriptor property
   */
  public void setControlRecordTimestampPropertyName
  (
    String pControlRecordTimestampPropertyName)
  {
    mControlRecordTimestampPropertyName =
      pControlRecordTimestampPropertyName;
  }

  /** Return name of the ItemDescriptor property used to store the
   *  timestamp of the last summarization.  This timestamp is compared
   *  with log record record timestamps to determine which log records
   *  to add to the next summarization.
   *  
   *  @return name of TimeStamp ItemDescriptor property 
   */
  public String getControlRecordTimestampPropertyName
  ()
  {
    return( mControlRecordTimestampPropertyName );
  }
  
  //-------------------------------------
  // Property: enabled
  //-------------------------------------

  /** True if this service is enabled.  If disabled, the user must
   *  manually call the generateSummary() method. */
  boolean mEnabled;

  /** Set true if this service is enabled.  If enabled, the startService() 
   *  and doStartService() methods will create a job schedule.
   *  If disabled, the user must manually call the generateSummary() method.
   * 
   * @beaninfo
   *    description: true if this service is enabled.  If enabled, the
   *                 startService() and doStartService() methods will create
   *                 a job schedule.  If disabled, the user must manually
   *                 call the generateSummary() method.
   *
   * @param pEnabled  boolean true to enable this service
   */
  public void setEnabled
  (
    boolean pEnabled)
  {
    mEnabled = pEnabled;
  }

  /**
   * Returns true if this service is enabled.
   * 
   * @return boolean 
   */
  public boolean isEnabled
  ()
  {
    return( mEnabled );
  }

  //-------------------------------------
  // Property: summarizing
  //-------------------------------------

  /** True if this service is actively generating summaries. */
  boolean mSummarizing;

  /**
   * Returns true when the service is actively generating summaries. 
   * @return boolean
   */
  public boolean isSummarizing
  ()
  {
    return( mSummarizing );
  }


  //-------------------------------------
  // Property: logDataRepository
  //-------------------------------------

  /** Repository containing the log data records to be summarized */
  MutableRepository mLogDataRepository;

  /** Set the repository containing the log data records to be summarized.
   * 
   * @beaninfo description: Repository containing the log data records to
   *                        be summarized
   *
   * @param pLogDataRepository   log data repository
   */
  public void setLogDataRepository
  (
    MutableRepository pLogDataRepository)
  {
    mLogDataRepository =
      pLogDataRepository;
  }

  /** Return the log data repository.
   * 
   * @return atg.repository.MutableRepository 
   */
  public MutableRepository getLogDataRepository
  ()
  {
    return( mLogDataRepository );
  }
  
  //-------------------------------------
  // Property: metricHandlers
  //-------------------------------------

  /** Metric handlers used by this service for generating summaries */
  MetricHandler[] mMetricHandlers;

  /** Set the array of Metric Handlers used to generate the summaries. 
   *
   * @beaninfo
   * expert: true
   * description: metric handlers used to generate the summary
   *
   * @param pMetricHandlers metric handlers used to generate the summaries
   */
  public void setMetricHandlers
  (
    MetricHandler[] pMetricHandlers)
  {
    mMetricHandlers = pMetricHandlers;
  }

  /** Return the array of Metric Handlers used to generate the summary. 
   * 
   * @return atg.reporting.summary.MetricHandler[]  
   */
  public MetricHandler[] getMetricHandlers
  ()
  {
    return( mMetricHandlers );
  }

  
  //-------------------------------------
  // Property: reportRepository
  //-------------------------------------

  /** Repository storing the summarized log data records */
  MutableRepository mReportRepository;

  /** Set the repository to use to store the summarized log data records.
   *
   * @beaninfo
   * expert: true
   * description: the repository where reports are stored
   *
   * @param pReportRepository Repository used to store summarized log data
   */
  public void setReportRepository
  (
    MutableRepository pReportRepository)
  {
    mReportRepository = pReportRepository;
  }

  /** Return the report repository.
   * 
   * @return atg.repository.MutableRepository 
   */
  public MutableRepository getReportRepository
  ()
  {
    return( mReportRepository );
  }

  //-------------------------------------
  // Property: timestampPropertyName
  //-------------------------------------

  /** Timestamp property name to query with in the log record item
   *  descriptors.  Defaults to null. */
  String mTimestampPropertyName = null;

  /** Set the name of the timestamp property to query on in the source
   *  log record item descriptors.
   * 
   * @beaninfo
   *    expert: true
   * description: timestamp property name to query with in the log record item
   *              descriptors.  Defaults to null.
   *
   * @param pTimestampPropertyName timestamp property name
   */
  public void setTimestampPropertyName
  (
    String pTimestampPropertyName)
  {
    mTimestampPropertyName = pTimestampPropertyName;
  }

  /** Return the name of the timestamp property to query on in the source
   *  log record item descriptors.
   * 
   * @return timestamp property name
   */
  public String getTimestampPropertyName
  ()
  {
    return( mTimestampPropertyName );
  }

  //-------------------------------------
  // Property: transactionManager
  //-------------------------------------

  /** Transaction manager used by this component to manage transactions. */
  TransactionManager mTransactionManager;

  /** Set the TransactionManager component used to manage transactions
   *  by this component.  Only set for expert users. */
  public void setTransactionManager
  (
    TransactionManager pTransactionManager)
  {
    mTransactionManager =
      pTransactionManager;
  }

  /** Return the TransactionManager component used to manage transactions for
   *  this component.  Only set for expert users. */
  public TransactionManager getTransactionManager
  ()
  {
    return( mTransactionManager );
  }

  //-------------------------------------
  // Property: queryLogRecordsNoStartTime
  //-------------------------------------

  /** Query used to query log records when no start timestamp is available */
  protected String mQueryLogRecordsNoStartTime = null;

  /** Return the query to use to query the log records when no start
   *  timestamp is available. */
  public String getQueryLogRecordsNoStartTime
  ()
  {
    return( mQueryLogRecordsNoStartTime );
  }

  /** Set the query to use to query the log records when no start
   *  timestamp is available. */
  public void setQueryLogRecordsNoStartTime
  (
    String pQueryLogRecordsNoStartTime)
  {
    mQueryLogRecordsNoStartTime = pQueryLogRecordsNoStartTime;
  }
  
  //-------------------------------------
  // Property: queryLogRecordsWithStartTime
  //-------------------------------------

  /** Query used to query log records when a start timestamp is available */
  protected String mQueryLogRecordsWithStartTime = null;

  /** Return the query to use to query the log records when a start
   *  timestamp is available */
  public String getQueryLogRecordsWithStartTime
  ()
  {
    return( mQueryLogRecordsWithStartTime );
  }

  /** Set the query to use to query the log records when a start
   *  timestamp is available */
  public void setQueryLogRecordsWithStartTime
  (
    String pQueryLogRecordsWithStartTime)
  {
    mQueryLogRecordsWithStartTime = pQueryLogRecordsWithStartTime;
  }

  //-------------------------------------
  // Property: batchSize
  //-------------------------------------

  /** Number of log records to batch at a time */
  protected int mBatchSize = -1;

  /** Return the number of log records to process in a single batch. */
  public int getBatchSize
  ()
  {
    return( mBatchSize );
  }

  /** Set the number of log records to process in a single batch. */
  public void setBatchSize
  (
    int pBatchSize)
  {
    mBatchSize = pBatchSize;
  }

  //-------------------------------------
  // Property: timeBatchSeconds
  //-------------------------------------

  /** Number of seconds to batch log records with */
  private long mTimeBatchSeconds = 1800L;

  /** Return the number of seconds to batch log records with */
  public long getTimeBatchSeconds
  ()
  {
    return( mTimeBatchSeconds );
  }

  /** Set the number of seconds to batch log records with.  Defaults to 30 minutes.
   *
   * @beaninfo default: 1800
   */
  public void setTimeBatchSeconds
  (
    long pTimeBatchSeconds)
  {
    mTimeBatchSeconds = pTimeBatchSeconds;
  }
  
  //-------------------------------------
  // Property: deletingLogRecords
  //-------------------------------------

  /** True if log records are to be deleted after successful report update */
  protected boolean mDeletingLogRecords = false;

  /** Return true if log records are to be deleted after successful
   *  summarization. */
  public boolean isDeletingLogRecords
  ()
  {
    return( mDeletingLogRecords );
  }

  /** Set true if log records are to be deleted after successful
   *  summarization. 
   *
   * @beaninfo expert: true
   * default: false
   */
  public void setDeletingLogRecords
  (
    boolean pDeletingLogRecords)
  {
    mDeletingLogRecords = pDeletingLogRecords;
  }

  //-------------------------------------
  // Property: logRecordQueryStrategy
  //-------------------------------------

  /** Strategy used to query the log records */
  protected int mLogRecordQueryStrategy = QUERY_BY_TIMESTAMP;

  /**
   * Returns the strategy used to query the log records
   *
   * @return int
   */
  public synchronized int getLogRecordQueryStrategy
  ()
  {
    return( mLogRecordQueryStrategy );
  }


  /**
   * Sets the strategy used to query the log records
   * @param pLogRecordQueryStrategy strategy
   *
   * @beaninfo 
   *    description: Strategy used to query the log records
   *         default: QUERY_BY_TIMESTAMP
   *            enum: QUERY_BY_TIMESTAMP QUERY_BY_FLAG QUERY_AND_DELETE
   */
  public synchronized void setLogRecordQueryStrategy
  (
    int pLogRecordQueryStrategy)
  {
    mLogRecordQueryStrategy = pLogRecordQueryStrategy;;
  }

  /** Return true if query strategy is QUERY_BY_TIMESTAMP */
  public boolean isQueryByTimestamp
  ()
  {
    return( getLogRecordQueryStrategy() == QUERY_BY_TIMESTAMP );
  }

  /** Return true if query strategy is QUERY_BY_FLAG */
  public boolean isQueryByFlag
  ()
  {
    return( getLogRecordQueryStrategy() == QUERY_BY_FLAG );
  }

  /** Return true if query strategy is QUERY_AND_DELETE */
  public boolean isQueryAndDelete
  ()
  {
    return( getLogRecordQueryStrategy() == QUERY_AND_DELETE );
  }

  /** Return true if this query strategy modifies the source log data */
  public boolean isDataModifiedDuringBatchProcessing
  ()
  {
    // When this is true, each batch runs in its own transaction, so work already committed
    // survives a later failure. Otherwise one transaction spans a whole item descriptor. Batching
    // by time counts here because the control record is advanced after every time window.
    return(
      isQueryByFlag()   ||
      isQueryAndDelete() ||
      isBatchByTime());
  }

  //-------------------------------------
  // Property: logRecordBatchStrategy
  //-------------------------------------

  /** Strategy used to batch the log records */
  private int mLogRecordBatchStrategy = BATCH_BY_SIZE;
  
  /**
   * Returns the strategy used to batch the log records
   *
   * @return int
   */
  public synchronized int getLogRecordBatchStrategy
  ()
  {
    return( mLogRecordBatchStrategy );
  }


  /**
   * Sets the strategy used to batch the log records
   * @param pLogRecordBatchStrategy strategy
   *
   * @beaninfo 
   *    description: Strategy used to batch the log records
   *         default: BATCH_BY_SIZE
   *            enum: BATCH_BY_SIZE BATCH_BY_TIME
   */
  public synchronized void setLogRecordBatchStrategy
  (
    int pLogRecordBatchStrategy)
  {
    mLogRecordBatchStrategy = pLogRecordBatchStrategy;;
  }

  //-------------------------------------
  // Property: flagPropertyName
  //-------------------------------------

  /** Property name on the logging record used for a flag.  This property is
   *  set to true when a logging record is summarized */
  protected String mFlagPropertyName = null;

  /**
   * Returns the property name used to flag a logging record after it
   * is summarized
   *
   * @return property name
   */
  public String getFlagPropertyName
  ()
  {
    return( mFlagPropertyName );
  }


  /**
   * Sets the property name used to flag a logging record after it
   * is summarized
   * @param pFlagPropertyName property name
   */
  public void setFlagPropertyName
  (
    String pFlagPropertyName)
  {
    mFlagPropertyName = pFlagPropertyName;;
  }


  //-------------------------------------
  // Property: queryByFlagQuery
  //-------------------------------------

  /** Query used to query the log records when the query by flag
   *  strategy is used. */
  protected String mQueryByFlagQuery = null;

  /**
   * Returns the query used to query the log records
   * 
   * @return query string
   */
  public String getQueryByFlagQuery
  ()
  {
    return( mQueryByFlagQuery );
  }


  /**
   * Property: queryByFlagQuery
   * Sets the query used to query the log records when the query by flag
   * strategy is used.
   * @param pQueryByFlagQuery query string
   */
  public void setQueryByFlagQuery
  (
    String pQueryByFlagQuery)
  {
    mQueryByFlagQuery = pQueryByFlagQuery;;
  }

  //-------------------------------------
  // Property: queryAndDeleteQuery
  //-------------------------------------

  /** Query used to query the log records when the query and delete
   *  strategy is used. */
  protected String mQueryAndDeleteQuery = null;

  /**
   * Returns the query used to query the log records
   *
   * @beaninfo 
   *    description: query used to query the log records
   *
   * @return query string
   */
  public String getQueryAndDeleteQuery
  ()
  {
    return( mQueryAndDeleteQuery );
  }

  /**
   * Sets the query used to query the log records when the query and delete
   * strategy is used.
   *
   * @param pQueryAndDeleteQuery query string
   */
  public void setQueryAndDeleteQuery
  (
    String pQueryAndDeleteQuery)
  {
    mQueryAndDeleteQuery = pQueryAndDeleteQuery;;
  }

  //-------------------------------------
  // Property: continueOnError
  //-------------------------------------

  /** if true, continue processing the logging records.  Defaults to false */
  private boolean mContinueOnError = false;

  /**
   * return true if processing of logging records should continue on error, false
   * otherwise.
   * 
   * @return boolean 
   */
  public boolean isContinueOnError
  ()
  {
    return( mContinueOnError );
  }

  /**
   * Set to true if processing of logging records should continue on error, false
   * otherwise.  Defaults to false.
   * 
   * @param pContinueOnError boolean
   * 
   * @beaninfo description: if true, continue processing the logging records
   *                        on error, if false, stop processing
   */
  public void setContinueOnError
  (
    boolean pContinueOnError)
  {
    mContinueOnError = pContinueOnError;
  }

  /**
   * Returns the time of the last successful summarization.
   *
   * @return null if no summarization has ever succeeded.
   */
  public Timestamp getLastSummarization
  (
  )
  {
    Timestamp last = null;

    Repository repository = getReportRepository();
    String controlRecordIDName = getControlRecordItemDescriptorName();
    String timestampPropertyName = getControlRecordTimestampPropertyName();

    try {
      RepositoryView view = repository.getItemDescriptor(controlRecordIDName).getRepositoryView();
      Query all = view.getQueryBuilder().createUnconstrainedQuery();
      // Control records are sorted newest first, so the first item has the latest timestamp across
      // all log descriptors.
      RepositoryItem[] items = view.executeQuery(all, getLastSummarizationSortDirectives());
      if (items.length > 0) {
        last = (Timestamp) items[0].getPropertyValue(timestampPropertyName);
      }
    } catch (RepositoryException re) {
      if (isLoggingError()) {
        logError(re);
      }
    }

    return last;
  } 
  
  
  /** Sort by descending timestamp - last summarization is retrieved
   * first */
  private SortDirectives mLastSummarizationSortDirectives;

  /**
   * Returns the sort directives used to get the last summarization record.
   *
   * @return sort directives
   */
  protected SortDirectives getLastSummarizationSortDirectives
  ()
  {
    // The sort directive is built lazily and cached. Changing the timestamp property name later
    // does not update it. The sort direction 2 orders newest first, per the field comment.
    if (this.mLastSummarizationSortDirectives == null) {
      this.mLastSummarizationSortDirectives = new SortDirectives();
      this.mLastSummarizationSortDirectives.addDirective(
        new SortDirective(getControlRecordTimestampPropertyName(),
            2));
    }
    return (mLastSummarizationSortDirectives);
  }  
  
  //-------------------------------------
  // Property: timeDelay
  //-------------------------------------

  /** Number of seconds before the current time; only log records older
   *  than that are processed. */
  private long mTimeDelay = 900L;

  /** Set the number of seconds between the current time through
   *  which only older log records are processed.
   * 
   * @beaninfo
   *    description: number of seconds between the current time through
   *                 which only older log records are processed
   *          units: MILLISECONDS millisecond  Milliseconds;
   *                 SECONDS       second        Seconds;
   *                 MINUTES       minute        Minutes;
   *                 HOURS         hour          Hours;
   *      default:  900 seconds
   * 
   * @param pTimeDelay - number of seconds between the current time
   */
  public void setTimeDelay
  (
    long pTimeDelay)
  {
    mTimeDelay = pTimeDelay;
  }

  /** Return the number of seconds between the current time through which
   *  only older log records are processed.
   *  
   *  @return number of seconds of time delay
   */
  public long getTimeDelay
  ()
  {
    return( mTimeDelay );
  }
 
  //-------------------------------------
  // METHOD: doScheduledTask
  //-------------------------------------

  /** This class implements the ScheduledJob doScheduledTask() method.
   *  This method is invoked according to the schedule specified
   *  from the schedule property.  This method simply calls the
   *  generateSummary() method.
   *  
   *  @param pScheduler - schedular handling the current scheduled job
   *  @param pScheduledJob - the job occurrence to be executed
   */
  public void doScheduledTask
  (
    Scheduler pScheduler,
    ScheduledJob pScheduledJob)
  {
    try {
      generateSummary();
    } catch (ReportSummaryException rse) {
      if (isLoggingError()) {
        logError(rse);
      }
    }
  }


  //-------------------------------------------
  /** Starts the scheduled job if this service is enabled and a
   *  schedule is configured.
   **/
  public void doStartService
  ()
    throws ServiceException
  {
    // If the service is disabled or no schedule is set, no job is started, and generateSummary()
    // must be called directly.
    if (isEnabled() && (getSchedule() != null))
      startScheduledJob();
  }

  /**
   * Returns the Set of all log data item descriptor names.
   * 
   * @return set of log data item descriptor names
   */
  protected Set getLogDataItemDescriptors
  ()
  {
    return (getLogDataItemDescriptorMap().keySet());
  }

  /**
   * Returns the name of the item descriptor used to query records from the
   * data repository.  This allows a single log record to support multiple
   * metric handlers listening on the same log record type but the log
   * record itself contains an indicator as to which handler is correct for
   * the current record.  Defaults to the log record item descriptor name.
   *
   * @param pDescriptorName - name of the current log item descriptor name
   * @param pItem - the log record instance of the descriptor
   * @return the item-descriptor name that will trigger that metric handler
   * @exception RepositoryException if anything goes wrong
   */
  protected String specifyLogDataItemDescriptor
  (
    String pDescriptorName,
    RepositoryItem pItem)
    throws RepositoryException
  {
    return( pDescriptorName );
  }
  
  /**
   * Returns true if the query log records should be batched by size.  This is
   * true when the batch by size strategy is selected and the batch size is
   * greater than 0.
   */
  public boolean isBatchBySize
  ()
  {
    // A batch size of 0 or less disables size batching even when BATCH_BY_SIZE is selected.
    return(mLogRecordBatchStrategy == BATCH_BY_SIZE) && (mBatchSize > 0);
  }
  
  /**
   * Returns true if the query log records should be batched by time.  This is
   * true when:
   * <ol>
   *   <li> "Query by Timestamp" strategy is selected <i>AND</i> 
   *        the batch by time is selected (and time batch time > 0)
   * </ol>
   */
  public boolean isBatchByTime
  ()
  {
    // Batching by time applies only to the timestamp query strategy and only when the window
    // length is positive. Otherwise each query covers the full range.
    return isQueryByTimestamp() && (mLogRecordBatchStrategy == BATCH_BY_TIME) && (mTimeBatchSeconds > 0);
  }


  /**
   * Generate a summary by storing the received log data into the
   * reporting repository using the transform properties.
   *
   * @exception ReportSummaryException if anything goes wrong
   */
  public synchronized void generateSummary
  ()
    throws ReportSummaryException
  {
    if (isLoggingDebug()) {
      logDebug("Starting summarization");
    }
    mSummarizing =
      true;

    boolean perfmonCanceled=false;
    PerformanceMonitor.startOperation(PERFMON_PROCESS_ALL_DATA);
    try {
      TransactionDemarcation td =
        new TransactionDemarcation();

      // Under time batching, a batch size of 0 means each query returns every record in the
      // current time window.
      int batchSize = (mLogRecordBatchStrategy == BATCH_BY_SIZE) ? mBatchSize : 0;
      
      try {
        // The end timestamp is fixed once per run, timeDelay seconds in the past. The default of
        // 900 means records newer than 15 minutes are left for a later run.
        Timestamp newTimestamp =
          new Timestamp(System.currentTimeMillis() - (getTimeDelay() * 1000L));

        for (
          Iterator logDataIter = getLogDataItemDescriptors().iterator();
          logDataIter.hasNext(); )
        {
          boolean rollback = true;

          String logDataItemDescriptor =
            (String)logDataIter.next();

          if (isLoggingDebug()) {
            logDebug("Handling log records for item-descriptor: "+logDataItemDescriptor);
          }

          try {
            if (!isDataModifiedDuringBatchProcessing()) {
              // In non-modifying modes a single transaction covers the whole item descriptor, and
              // the control record is updated inside it. A failure rolls back both the control
              // record and any metric updates.
              td.begin(getTransactionManager(), TransactionDemarcation.REQUIRES_NEW);
            }

            Timestamp lastModifiedDate =
              getLastModifiedDate(logDataItemDescriptor);

            // Returns the number of records
            int recordCount = findLogRecordCount(logDataItemDescriptor, lastModifiedDate, newTimestamp);
            
            if (recordCount > 0) {
              
              // The window start is null when no control record exists yet. Batching by time
              // replaces it with the earliest record's timestamp.
              Timestamp firstTime =  lastModifiedDate;
              
              // Run an extra query just to find the first time to query for
              if (isBatchByTime()) {
                // Query the logging records, sorted by the timestamp property
                RepositoryItem[] recs = 
                  findLogRecords(logDataItemDescriptor, lastModifiedDate, 
                                 newTimestamp, 
                                 getTimestampPropertyName(),
                                 1, 0);
                RepositoryItem item = recs[0];
                
                try {
                  firstTime = (Timestamp)DynamicBeans.getSubPropertyValue(item, getTimestampPropertyName());
                } catch(PropertyNotFoundException e) {
                  throw new ReportSummaryException(e);
                }  
              }
              
              // Example: if the first record is at 10:00 and timeBatchSeconds is 1800, the first
              // window covers 10:00 to 10:30. Each later window starts where the previous one
              // ended.
              Timestamp lastTime = isBatchByTime() ?
                new Timestamp(firstTime.getTime() + (mTimeBatchSeconds*1000L)) :
                newTimestamp;
              
              Timestamp timeToCompare = lastTime;
              
              // The loop advances by the number of records actually returned, not by the batch
              // size, so a short or empty batch never skips records. It is bounded by the count
              // taken before processing started, so records logged during the run wait for the
              // next run.
              for (int batchIndex=0; batchIndex < recordCount; ) {
                boolean perfmonCanceled2=false;
                // Each batch is timed separately. A failed batch cancels its timing instead of
                // ending it, so failed batches are not counted as completed ones.
                PerformanceMonitor.startOperation(PERFMON_PROCESS_DATA_BATCH, logDataItemDescriptor);
                try {
                  if (isDataModifiedDuringBatchProcessing()) {
                    td.begin(getTransactionManager(), TransactionDemarcation.REQUIRES_NEW);
                  }
                  
                  // This clamps the time window so no batch reads past the end timestamp fixed at
                  // the start of the run. Clamping is also what lets the stop test below see the
                  // same object.
                  if (lastTime.after(newTimestamp)) {
                    lastTime = newTimestamp;
                  }

                  // Query the logging records, sorted by the timestamp property
                  RepositoryItem[] logRecords =
                    findLogRecords(logDataItemDescriptor, firstTime, lastTime, 
                        getTimestampPropertyName(),
                        batchSize, batchIndex);

                  int batchCount =
                    (logRecords != null) ? logRecords.length : 0;
                  
                  if (isLoggingDebug()) {
                    logDebug("Handling "+batchCount+" log records for item descriptor "+logDataItemDescriptor);
                  }

                  if (batchCount > 0) {
                    for (int j=0; j < batchCount; j++) {
                      RepositoryItem logRecord =
                        logRecords[j];

                      String descriptorName =
                        specifyLogDataItemDescriptor(logDataItemDescriptor, logRecord);

                      if (isLoggingDebug()) {
                        logDebug("Computing metrics for record "+descriptorName+":"+logRecord.getRepositoryId());
                      }
                      
                      computeMetrics(
                        logRecord,
                        descriptorName);
                      postComputeMetrics(logRecord);
                    }
                  }

                  batchIndex += batchCount;

                  // If we are batching by time, then update the report
                  // repository
                  if (isBatchByTime()) {
                    // Under batching by time, the control record moves forward after each window.
                    // A failure in a later window therefore resumes from there instead of
                    // reprocessing everything.
                    updateControlRecord(
                      logDataItemDescriptor,
                      lastTime);
                    
                    // Query to the next date and update the new last query time
                    timeToCompare = lastTime;
                    firstTime = lastTime;
                    lastTime = new Timestamp(firstTime.getTime() + (mTimeBatchSeconds*1000L));
                  }

                  if (isDataModifiedDuringBatchProcessing()) {
                    rollback = false;
                  }

                  // Stop on an empty size batch, or once the time window
                  // has reached the end timestamp
                  if ((isBatchBySize() && batchCount == 0) ||
                      (!isBatchBySize() && timeToCompare == newTimestamp)) {
                    break;
                  }
                }
                catch(RepositoryException re) {
                  PerformanceMonitor.cancelOperation(PERFMON_PROCESS_DATA_BATCH, logDataItemDescriptor);
                  perfmonCanceled2 = true;
                  // With continueOnError set, a failed batch is rolled back and the loop moves past
                  // it (next batch or next time window) in the finally block below.
                  if (!isContinueOnError()) {
                    throw re;
                  }
                }
                catch(ReportSummaryException e) {
                  PerformanceMonitor.cancelOperation(PERFMON_PROCESS_DATA_BATCH, logDataItemDescriptor);
                  perfmonCanceled2 = true;
                  if (!isContinueOnError()) {
                    throw e;
                  }
                }
                catch(RuntimeException e) {
                  PerformanceMonitor.cancelOperation(PERFMON_PROCESS_DATA_BATCH, logDataItemDescriptor);
                  perfmonCanceled2 = true;                  
                  if (!isContinueOnError()) {
                    throw e;
                  }
                } finally {
                  if(!perfmonCanceled2)
                  PerformanceMonitor.endOperation(PERFMON_PROCESS_DATA_BATCH, logDataItemDescriptor);
                  if (isDataModifiedDuringBatchProcessing()) {
                    try {
                      // rollback is reset to true so the next batch's transaction rolls back
                      // unless it reaches its own success point. A failure to end the transaction
                      // stops the batch loop.
                      td.end(rollback);
                      rollback = true;
                    } catch(TransactionDemarcationException tde) {
                      logError(tde);
                      break;
                    }
                  }
                  if (perfmonCanceled2) {
                    // Move past the failed batch so the same batch is not retried
                    if (isBatchByTime()) {
                      timeToCompare = lastTime;
                      firstTime = lastTime;
                      lastTime = new Timestamp(firstTime.getTime() + (mTimeBatchSeconds*1000L));
                      if (timeToCompare == newTimestamp) {
                        break;
                      }
                    } else {
                      batchIndex += (batchSize > 0) ? batchSize : recordCount;
                    }
                  }
                }
              } // end loop through all records

              // On success, the control record is set to the run's end timestamp. The next run
              // then starts where this one stopped, whatever the batching mode.
              updateControlRecord(
                logDataItemDescriptor,
                newTimestamp);
            } // end is there records to process
            else {
              vlogDebug("No log records found", new Object[0]);
            }

            // This is the success point for the single-descriptor transaction. Any exception skips
            // it, so the finally block rolls back.
            if (!isDataModifiedDuringBatchProcessing()) {
              rollback = false;
            }
          } catch(TransactionDemarcationException tde) {
            logError(tde);
            // A transaction demarcation failure stops processing of all remaining item
            // descriptors, not just this one.
            break;
          } finally {
            if (!isDataModifiedDuringBatchProcessing()) {
              try {
                td.end(rollback);
              } catch(TransactionDemarcationException tde) {
                logError(tde);
                break;
              }
            }
          }
        } // end loop through all item descriptors
      } finally {
        // Caches and handler state are released even on failure, so the next run rebuilds the
        // descriptor map from the current handlers.
        release();
      }
    } 
    catch(RepositoryException re) {
      PerformanceMonitor.cancelOperation(PERFMON_PROCESS_ALL_DATA);
      perfmonCanceled = true;
      throw new ReportSummaryException(re);
    }
    catch(ReportSummaryException rse) {
      PerformanceMonitor.cancelOperation(PERFMON_PROCESS_ALL_DATA);
      perfmonCanceled = true;
      throw rse;
    }
    catch(RuntimeException e) {
      PerformanceMonitor.cancelOperation(PERFMON_PROCESS_ALL_DATA);
      perfmonCanceled = true;
      throw e;
    } finally {
      if (!perfmonCanceled)
        PerformanceMonitor.endOperation(PERFMON_PROCESS_ALL_DATA);
      mSummarizing = 
        false;
      if (isLoggingDebug()) {
        logDebug("Finished summarization");
      }
    }
  }

  /**
   * Get a mapping between the Item Descriptor name and the list of
   * Metric Handlers listening on it.
   * 
   * @return The map
   */
  protected Map getLogDataItemDescriptorMap
  ()
  { 
    // The map is cached until release() clears it at the end of each run. Changes to
    // metricHandlers are picked up on the next run.
    if (mLogDataItemDescriptorMap != null) {
      return( mLogDataItemDescriptorMap );
    }

    MetricHandler[] metricHandlers =
      getMetricHandlers();

    // With no handlers configured this returns null, and getLogDataItemDescriptors() would then
    // throw NullPointerException.
    if (metricHandlers == null) {
      return( null );
    }

    HashMap logDataMap =
      new HashMap();

    // loop through the metric handlers
    for (int i=0; i < metricHandlers.length; i++) {
      String [] logDataItemDescriptorArray =
        metricHandlers[i].getLogDataItemDescriptorName();
        String emptyEntryMsg = "Encountered a MetricHandler instance that does " +
                               "not have a configured logDataItemDescriptorName property. " +
                               "Ignoring MetricHandler with name \"" + metricHandlers[i].getAbsoluteName() +
                               "\".";
      if (logDataItemDescriptorArray == null || logDataItemDescriptorArray.length==0) {
        if (isLoggingWarning()) {
          logWarning(emptyEntryMsg);
        }
    } else {
      for (int j=0; j < logDataItemDescriptorArray.length; j++) {
        String logDataItemDescriptor = logDataItemDescriptorArray[j];
        // A null or empty descriptor name is skipped with a warning. One handler may list several
        // descriptors, and several handlers may share one descriptor.
        if ((logDataItemDescriptor != null) && !logDataItemDescriptor.equals(""))
        {
          List mappedMetricHandlers;

          if (logDataMap.containsKey(logDataItemDescriptor)) {
            mappedMetricHandlers = (List)logDataMap.get(logDataItemDescriptor);
          } else {
            mappedMetricHandlers = new ArrayList();
          }
        
          // add the metric handler to the list
          mappedMetricHandlers.add( metricHandlers[i] );
            
          // set the mapping info in the map
          logDataMap.put(logDataItemDescriptor, mappedMetricHandlers);
        } else if (isLoggingWarning()) {
          logWarning(emptyEntryMsg);
        }
      }
    }
  }
    
    mLogDataItemDescriptorMap = logDataMap;

    return( logDataMap );
  }

  /**
   * Get the last time the data was modified by the service so
   * that we know how much data to modify.
   */
  protected Timestamp getLastModifiedDate
  (
    String pControlRecordId)
    throws RepositoryException
  {
    MutableRepository reportRepository =
      getReportRepository();

    // The item descriptor name is used as the control record's repository id, giving one control
    // record per log descriptor. The record is fetched for update so it is locked in the current
    // transaction.
    MutableRepositoryItem controlRecord =
      reportRepository.getItemForUpdate(
        pControlRecordId,
        getControlRecordItemDescriptorName());

    // A null result means this descriptor has never been summarized, so the query without a start
    // time is used.
    if (controlRecord == null) {
      return( null );
    }

    return ((Timestamp)controlRecord.getPropertyValue(getControlRecordTimestampPropertyName()));
  }

  /**
   * Updates the last time the data was modified, so that we know how much
   * data to process in the next run.
   *
   * @param pControlRecordId id of the control record, if not found, this method
   *        will attempt to create the record.
   * @exception RepositoryException
   */
  protected void updateControlRecord
  (
    String pControlRecordId,
    Timestamp pTime)
    throws RepositoryException
  {
    MutableRepository reportRepository =
      getReportRepository();

    MutableRepositoryItem controlRecord =
      reportRepository.getItemForUpdate(
        pControlRecordId,
        getControlRecordItemDescriptorName());

    // On the first summarization the control record is created here, and addItem is used below
    // because the new item is still transient.
    if (controlRecord == null) {
      controlRecord =
        reportRepository.createItem(
          pControlRecordId,
          getControlRecordItemDescriptorName());
    }

    controlRecord.setPropertyValue(
      getControlRecordTimestampPropertyName(),
      pTime);

    if (controlRecord.isTransient()) {
      reportRepository.addItem(controlRecord);
    } else {
      reportRepository.updateItem(controlRecord);
    }
  }

  /**
   * Query the log repository for log records matching the lastModifiedDate that are
   * older than the currentTimestamp.  This method will call {@link #addFilter} to
   * process any additional query filters.
   * 
   * @param pLogDataItemDescriptorName item-descriptor name
   * @param pLastModifiedDate timestamp
   * @param pCurrentTimestamp timestamp to query on
   * @param pOrderByProperty property to order the result set by
   * @param pBatchSize batch size.  A value less than 1 means return ALL records
   * @param pBatchIndex 0 based index of the query
   * @return array of RepositoryItems matching the query
   * @throws RepositoryException
   */
  protected RepositoryItem[] findLogRecords
  (
    String pLogDataItemDescriptorName,
    Timestamp pLastModifiedDate,
    Timestamp pCurrentTimestamp,
    String pOrderByProperty,
    int pBatchSize,
    int pBatchIndex)
    throws RepositoryException
  {
    ArrayList paramList =
      new ArrayList();

    StringBuffer rqlQuery =
      createBaseRqlQuery(
        paramList,
        pLastModifiedDate,
        pCurrentTimestamp);

    // Time batching depends on ordering by the timestamp property. The first-record lookup takes
    // recs[0] as the earliest record.
    if (pOrderByProperty != null) {
      rqlQuery.
        append(" ORDER BY ").
        append(pOrderByProperty);
    }
    
    if (pBatchSize > 0) {
      rqlQuery.append(" RANGE ");
      // When summarizing flags or deletes records, processed records drop out of the query result,
      // so every batch reads from the start ("RANGE +n"). Using the running index here would skip
      // unprocessed records. With a batch size of 100, the second batch is "RANGE +100" rather
      // than "RANGE 100+100".
      if (!isDataModifiedDuringBatchProcessing()) {
        rqlQuery.append(pBatchIndex);
      }
      rqlQuery.append("+").append(pBatchSize);
    }

    Object[] params =
      new Object[paramList.size()];

    paramList.toArray(params);

    if(isLoggingDebug()) {
      StringBuffer mParamStr = new StringBuffer();
      int i = 0;
      for(Iterator it = paramList.iterator(); it.hasNext(); i++)
        mParamStr.append("[").append(i).append("] = ").append(it.next()).append(";");
      logDebug("Rql Query: "+rqlQuery);
      logDebug("Params: "+mParamStr);
    }
    return( mRepositoryUtils.executeQuery(
      getLogDataRepository(),
      pLogDataItemDescriptorName,
      rqlQuery.toString(),
      params) );
  }

  /**
   * Query the log repository for log records matching the lastModifiedDate that are
   * older than the currentTimestamp.  This method will call {@link #addFilter} to
   * process any additional query filters.
   * 
   * @param pLogDataItemDescriptorName item-descriptor name
   * @param pLastModifiedDate timestamp
   * @param pCurrentTimestamp timestamp to query on
   * @return RepositoryItems count
   * @throws RepositoryException
   */
  protected int findLogRecordCount
  (
    String pLogDataItemDescriptorName,
    Timestamp pLastModifiedDate,
    Timestamp pCurrentTimestamp)
    throws RepositoryException
  {
    RepositoryView logDataView = 
      getLogDataRepository().getView(pLogDataItemDescriptorName);

    ArrayList paramList =
      new ArrayList();

    StringBuffer rqlQuery =
      createBaseRqlQuery(
        paramList,
        pLastModifiedDate,
        pCurrentTimestamp);

    if(isLoggingDebug())
      logDebug("Rql Query: "+rqlQuery.toString());

    Object[] params =
      new Object[paramList.size()];

    paramList.toArray(params);

    RqlStatement statement = 
      RqlStatement.parseRqlStatement(rqlQuery.toString());

    // The count uses the same base query and parameters as findLogRecords but has no ORDER BY or
    // RANGE.
    return statement.executeCountQuery(logDataView, params);
  }


  /**
   * Adds any subclass-specific filtering to the rql query.
   */
  protected void addFilter
  (
    StringBuffer pRqlQuery,
    Collection pParams)
  {
    return;
  }

  /**
   * Creates the basic query used by all queries.
   * 
   * @param pParams list of query params
   * @param pLastModifiedDate time
   * @param pCurrentTimestamp time
   */
  private StringBuffer createBaseRqlQuery
  (
    Collection pParams,
    Timestamp pLastModifiedDate,
    Timestamp pCurrentTimestamp)
  {
    StringBuffer rqlQuery =
      new StringBuffer();
    
    // If the strategy matches none of the known values, the query stays empty apart from any added
    // filters.
    if (isQueryByTimestamp()) {
      // Parameter order matters: the end timestamp is always ?0 and the start timestamp, when
      // present, is ?1. Filters added by subclasses must come after these.
      pParams.add(pCurrentTimestamp);

      if (pLastModifiedDate == null) {
        rqlQuery.append(getQueryLogRecordsNoStartTime());
      } else {
        rqlQuery.append(getQueryLogRecordsWithStartTime());
        pParams.add(pLastModifiedDate);
      }
    }
    else if (isQueryByFlag()) {
      rqlQuery.append(getQueryByFlagQuery());
    }
    else if (isQueryAndDelete()) {
      rqlQuery.append(getQueryAndDeleteQuery());
    }

    addFilter(rqlQuery, pParams);

    return( rqlQuery );
  }

  /**
   * Compute the required metrics for the given log record.  Passes the
   * logging record to each metric handler that returned from a
   * call to metricHandler.getLogDataItemDescriptorName().
   *
   * @param pLogRecord - Log record to aggregate
   */
  protected void computeMetrics
  (
    RepositoryItem pLogRecord,
    String descriptorName)
    throws RepositoryException, ReportSummaryException
  {
    boolean perfmonCanceled=false;
    PerformanceMonitor.startOperation(PERFMON_PROCESS_SINGLE_RECORD);
    try  {
      String logDescriptorName = pLogRecord.getItemDescriptor().getItemDescriptorName();
      // The descriptor name chosen by specifyLogDataItemDescriptor takes precedence over the
      // record's own descriptor name.
      if(!logDescriptorName.equals(descriptorName))
        logDescriptorName = descriptorName;
      List metricHandlers =
        getMetricHandlersForItem(logDescriptorName);

      // The error message reports the record's actual descriptor name, which can differ from the
      // name that was looked up.
      if (metricHandlers == null) {
        throw new
          ReportSummaryException("Could not found metric handlers for item type "+
                                 "\""+pLogRecord.getItemDescriptor().getItemDescriptorName()+"\"");
      }

      for (Iterator i=metricHandlers.iterator(); i.hasNext();) {
        MetricHandler metricHandler =
          (MetricHandler)i.next();

        metricHandler.computeMetrics(pLogRecord);
      }
    }
    catch(RepositoryException e) {
      PerformanceMonitor.cancelOperation(PERFMON_PROCESS_SINGLE_RECORD);
      perfmonCanceled = true;
      if (isLoggingError()) {
              logError("Error on processing log record: "+pLogRecord);
        }
      throw e;
    }
    catch(ReportSummaryException e) {
      PerformanceMonitor.cancelOperation(PERFMON_PROCESS_SINGLE_RECORD);
      perfmonCanceled = true;
      if (isLoggingError()) {
              logError("Error on processing log record: "+pLogRecord);
        }
      throw e;
    }
    catch(RuntimeException e) {
      PerformanceMonitor.cancelOperation(PERFMON_PROCESS_SINGLE_RECORD);
      perfmonCanceled = true;
      if (isLoggingError()) {
              logError("Error on processing log record: "+pLogRecord);
        }
      throw e;
    } finally {
      if (!perfmonCanceled)
        PerformanceMonitor.endOperation(PERFMON_PROCESS_SINGLE_RECORD);
    }
  }

  /** Update the record with an indication that it has been summarized. */
  protected void postComputeMetrics
  (
    RepositoryItem pLogRecord)
    throws ReportSummaryException
  {
    try {
      MutableRepository rep = getLogDataRepository();

      if (isQueryByFlag()) { 
        MutableRepositoryItem mutLogRecord = null;
        // A non-mutable record is reloaded by id using the repository's default view name, not the
        // record's own descriptor.
        if(pLogRecord instanceof MutableRepositoryItem)
          mutLogRecord = (MutableRepositoryItem) pLogRecord;
        else
          mutLogRecord =
            rep.getItemForUpdate(pLogRecord.getRepositoryId(), rep.getDefaultViewName());
        mutLogRecord.setPropertyValue(getFlagPropertyName(),Boolean.TRUE);
        rep.updateItem(mutLogRecord);
      }
      else if (isQueryAndDelete()) {
        rep.removeItem(
          pLogRecord.getRepositoryId(),
          pLogRecord.getItemDescriptor().getItemDescriptorName());
      }
    } catch(RepositoryException e) {
      throw new ReportSummaryException(e);
    }
  }

  /**
   * Returns the list of metric handlers for an item
   * 
   * @param pDescriptorName log item descriptor name
   * @return a list of MetricHandler objects 
   */
  private List getMetricHandlersForItem
  (
    String pDescriptorName)
    throws RepositoryException
  {
    Map logDataMap =
      getLogDataItemDescriptorMap();

    RepositoryItemDescriptor itemDescriptor =
      getLogDataRepository().getItemDescriptor(pDescriptorName);

    List metricHandlers = null;
    // If no handler is registered for the descriptor itself, this walks up the parent descriptors.
    // A handler on a parent descriptor therefore also receives records of its sub-descriptors.
    while (metricHandlers == null && itemDescriptor != null) {
      metricHandlers =
        (List)logDataMap.get(itemDescriptor.getItemDescriptorName());

      if (metricHandlers == null) {
        itemDescriptor =
          atg.repository.RepositoryUtils.getParentItemDescriptor(itemDescriptor);
      }
    }

    return( metricHandlers );
  }

  /**
   * Release resources that were query cached for this run.
   */
  protected void release
  ()
  {
    mLogDataItemDescriptorMap = null;
    mRepositoryUtils.flushCache();

    // Clean up each metric handler
    MetricHandler[] metricHandlers =
      getMetricHandlers();

    // This assumes metricHandlers is not null, which holds whenever a run has reached this point.
    for (int i=0; i < metricHandlers.length; i++) {
      metricHandlers[i].release();
    }

    Repository rep = getReportRepository();
    if (rep instanceof RepositoryImpl) {
      ((RepositoryImpl)rep).invalidateCaches();
    }

    rep = getLogDataRepository();
    if (rep instanceof RepositoryImpl) {
      ((RepositoryImpl)rep).invalidateCaches();
    }
  }
}
