package atg.reporting.summary;

import atg.nucleus.GenericService;
import atg.repository.CompositeKey;
import atg.repository.CompositeKeyImpl;
import atg.repository.MutableCompositeKeyRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

/**
 * Base class for handlers that compute summary metrics from log records and
 * store them in a composite key repository.
 */
public abstract class MetricHandler
  extends GenericService
{
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/MetricHandler.java#3 $$Change: 1174377 $";


  //---------------------------------------------------------------------------
  // PROPERTIES
  //---------------------------------------------------------------------------
    
  //---------------------------------------------------------------------------
  /**
   * @return Log data item descriptor name
   */
  private String[] mLogDataItemDescriptorName;
  /**
   * Several log item descriptors can feed one handler, which is why this is an array.
   */
  public String[] getLogDataItemDescriptorName()
  { return mLogDataItemDescriptorName; }
  public void setLogDataItemDescriptorName(String[] pLogDataItemDescriptorName)
  { mLogDataItemDescriptorName = pLogDataItemDescriptorName; }

  //---------------------------------------------------------------------------
  /**
   * @return FactItemDescriptorName
   */
  private String mFactItemDescriptorName;
  public String getFactItemDescriptorName()
  { return mFactItemDescriptorName; }
  public void setFactItemDescriptorName(String pFactItemDescriptorName)
  { mFactItemDescriptorName = pFactItemDescriptorName; }

  //---------------------------------------------------------------------------
  /**
   * DimensionHandler objects used to compute dimension values for a MetricHandler.
   */
  DimensionHandler[] mDimensionHandlers;
  /**
   * Sets array of dimension handlers
   * @param pDimensionHandlers
   */
  public void setDimensionHandlers(DimensionHandler[] pDimensionHandlers)
  { mDimensionHandlers = pDimensionHandlers; }
  /**
   * @return array of dimension handlers
   */
  public DimensionHandler[] getDimensionHandlers()
  { return mDimensionHandlers; }

  //---------------------------------------------------------------------------
  /**
   * Repository used to persist the facts and dimensions.
   */
  MutableCompositeKeyRepository mReportRepository;
  /**
   * Sets report repository which is used to store a summary data. 
   * Cannot be mapped to non repository source.
   * @param pReportRepository
   */
  public void setReportRepository(MutableCompositeKeyRepository pReportRepository)
  { 
    // The report repository must support composite keys, because summary items are looked up by a
    // key built from the dimension handlers.
    mReportRepository = pReportRepository; 
  }//setReportRepository(MutableCompositeKeyRepository)
  public MutableCompositeKeyRepository getReportRepository()
  { 
    return mReportRepository; 
  }//getReportRepository()

  //-------------------------------------------------------------------------
  // Property: SkipWrongEvent
  
  private boolean mSkipWrongEvent = true;
  /**
   * Indicates if the event that caused the problem should be omitted or 
   * processing should be aborted and error code thrown further.
   * @param pSkipWrongEvent <em>true</em> if such event should be skipped,
   *        <em>false</em> otherwise.
   */
  public void setSkipWrongEvent(boolean pSkipWrongEvent)
  { mSkipWrongEvent = pSkipWrongEvent; }
  /**
   * Return informationif the event that caused the problem should be omitted or 
   * processing should be aborted and error code thrown further.
   * @return <em>true</em> if such event should be skipped,
   *        <em>false</em> otherwise.
   */
  public boolean isSkipWrongEvent()
  { return mSkipWrongEvent; }

  
  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------
  
  //-------------------------------------------------------------------------
  /**
   * Computes the metrics based on the input log record. This method will 
   * lookup the summary item associated with the specified log record, and if 
   * no summary item exists one will be created where the dimensions are set, 
   * and then all metrics are computed.  After the requested work is 
   * executed, all changes will be applied to the appropriate report 
   * repository.
   *
   * @param pLogRecord the log record to compute metrics for
   *
   * @throws ReportSummaryException if an unexpected {@link Exception} occurs
   */
  public void computeMetrics(RepositoryItem pLogRecord)
    throws  ReportSummaryException
  {
    // A null record or a null summary item is silently ignored. Any failure is passed to
    // processWrongEventException, which either skips the record or rethrows.
    try
    {
      if (pLogRecord == null)
      {
        return;
      }
      
      // Find the summary item for this log record
      MutableRepositoryItem summaryItem = findSummaryItem(pLogRecord);

      // Shouldn't normally happen, but rather safe than sorry
      if (summaryItem == null)
      {
        return;
      }

      // Update all the needed metrics for this summary item
      updateSummaryItem(pLogRecord, summaryItem);

      // Update or add the final item to the appropriate repository
      if (summaryItem.isTransient())
      {
        // A transient item was created by findSummaryItem and has never been stored, so it must be
        // added rather than updated.
        getReportRepository().addItem(summaryItem);
      }
      else
      {
        getReportRepository().updateItem(summaryItem);
      }
    }
    catch (RepositoryException re)
    {
      processWrongEventException(pLogRecord, re);
    }
    catch (ReportSummaryException rse)
    {
      processWrongEventException(pLogRecord, rse);
    }
    catch(RuntimeException rte)
    {
      processWrongEventException(pLogRecord, rte);
    }
  } /* computeMetrics() */

  //-------------------------------------------------------------------------
  /**
   * Process exception raised during updating a metric
   * @param pLogRecord item which is currently processed
   * @param pException thrown exception
   * @throws ReportSummaryException exception based on thrown exception.
   */
  protected void processWrongEventException(RepositoryItem pLogRecord, Exception pException)
    throws ReportSummaryException
  {
    // The original failure is always logged, whether or not the event is skipped.
    if( isLoggingError() )
    {
      logError(pException );
    }
    // If such event should not be skipped  
    if(!isSkipWrongEvent())
    {
      // If summary item could not be found or created log error and throw 
      // summary exception to the caller.
      throw new ReportSummaryException(pException);    
    }

    // If event should be skipped and informaiton about it
    // logged to the output chanell send it to the caller
    try
    {
      // Building this message reads the item descriptor, which may itself fail. That failure is
      // rethrown even when skipping is enabled.
      if(isLoggingWarning())
        logWarning("Processing of record "+ 
                   pLogRecord.getItemDescriptor().getItemDescriptorName() + 
                   ":"+
                   pLogRecord.getRepositoryId()+
                   " failed. Record has been skipped by handler.");
      return;
    }
    catch(RepositoryException rex)
    {
      if(isLoggingError())
        logError(rex);
      throw new ReportSummaryException(rex);
    }
  
  }//processWrongEventException(RepositoryItem, Exception)
  
  //-------------------------------------------------------------------------
  /**
   * Finds the summary item associated with the specified log record.  If a 
   * summary item cannot be found for the specified log record, one will be 
   * created. When creating a new summary item, all dimensions will be set, 
   * however all metrics will need to be updated.
   *
   * @param pLogRecord The log record to find the summary item for.
   * 
   * @return a summary item based on the input log record
   *
   * @throws ReportSummaryException if an unexpected {@link Exception} occurs
   */
  protected MutableRepositoryItem findSummaryItem(RepositoryItem pLogRecord)
    throws ReportSummaryException
  {
    // Generate composite key for the specified log record
    CompositeKey key = buildSummaryItemCompositeKey(pLogRecord);

    // The key is computed before this try block, so a dimension handler failure propagates
    // unwrapped from here.
    MutableCompositeKeyRepository reportRep = getReportRepository();
    try
    {
      // Try to get an item from the specified repository that already has 
      // this key
      if (isLoggingDebug())
      {
        logDebug("Getting record for " + getFactItemDescriptorName() +
                 " with key " + key);
      }
      // The lookup is for update, so the returned item can be modified and then saved with
      // updateItem.
      MutableRepositoryItem item = 
        reportRep.getItemForUpdate(key, getFactItemDescriptorName());

      if (item != null)
      {
        return item;
      }
      else if (isLoggingDebug())
      {
        logDebug("Creating record for " + getFactItemDescriptorName() +
                 " with key " + key);
      }
      // The created item is only in memory. computeMetrics adds it after the metrics are filled.
      return reportRep.createItem(key, getFactItemDescriptorName());
    }
    catch (RepositoryException re)
    {
      throw new ReportSummaryException(re);
    }
  } // findSummaryItem()

  //-------------------------------------------------------------------------
  /**
   * When a new summary item is being created, all dimensions need to be 
   * populated.  To do so, the log record is passed to each one of the 
   * dimension handlers configured to this metric handler.
   *
   * @param pLogRecord the log record to compute the composite key for
   * 
   * @return composite key for the specified log record
   * @throws ReportSummaryException if an exception occurs building the key 
   * value components for this composite key
   */
  private CompositeKey buildSummaryItemCompositeKey(RepositoryItem pLogRecord)
    throws ReportSummaryException
  {
    DimensionHandler[] dimensionHandlers = getDimensionHandlers();
    // The order of the key components follows the order of the dimension handlers, so reordering
    // the handlers changes every key.
    Object[] keys = new Object[dimensionHandlers.length];
    for (int i = 0; i < dimensionHandlers.length; i++)
    {
      Object keyValue = dimensionHandlers[i].computeDimension(pLogRecord);
      if (keyValue instanceof RepositoryItem)
      {
        // An item is reduced to its id, so the key holds ids only, whatever the handler is
        // configured to return.
        keys[i] = ((RepositoryItem)keyValue).getRepositoryId();
      }
      else
      {
        keys[i] = keyValue;
      }
      if (isLoggingDebug())
      {
        logDebug("key[" + i + "]: " + keys[i]);
      }
    }
    // A null component is kept as is, when a handler returned null.
    return new CompositeKeyImpl(keys);
  } // buildSummaryItemCompositeKey()

  
  //-------------------------------------------------------------------------
  /**
   * After the summary item has been looked up or created, all metrics need to 
   * be updated.  The actual implementation of this method is left to the 
   * implementing class as there is no good generic way to handle all the 
   * details.  However, the logic needed to find or create the item required 
   * is provided through the <code>computeMetrics(RepositoryItem)</code> 
   * method.
   *
   * @param pLogRecord log record to be considered for computing metrics
   * @param pSummaryItem summary item to compute metrics for, and where values 
   * should be saved
   * 
   * @throws ReportSummaryException if an unexpected {@link Exception} occurs
   */
  public void updateSummaryItem(RepositoryItem pLogRecord, MutableRepositoryItem pSummaryItem)
    throws ReportSummaryException
  {
    // By default does nothing
  } // updateSummaryItem()
  
  //--------------------------------------------------------------------------
  /**
   * Releases the resources held by the configured dimension handlers.
   */
  public void release()
  {
    DimensionHandler[] dimensionHandlers = getDimensionHandlers();
    // Handlers that are not configured are tolerated here. buildSummaryItemCompositeKey, however,
    // fails without them.
    if (dimensionHandlers != null)
    {
      for (int i = 0; i < dimensionHandlers.length; i++)
      {
        dimensionHandlers[i].release();
      }
    }
  } // release

}
