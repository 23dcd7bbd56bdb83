package atg.reporting.summary;

import atg.core.util.NumberTable;
import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryView;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.transaction.TransactionManager;

/**
 * This dimension handler creates or gets dimension values from the time
 * dimension table. Repository updates are done within transaction
 * demarcation.
 * <p>
 * This class has a simple cache. All the times passed in get normalized to the
 * hour. Calling release() flushes all cached data.
 */
public class TimeDimensionHandler
  extends CachingDimensionHandler
{

  //-----------------------------------------------------------------------------------
  // CLASS FIELDS
  //-----------------------------------------------------------------------------------

  /**
   * Class version string
   */

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/TimeDimensionHandler.java#3 $$Change: 1174377 $";

  public final static Integer QUARTER1 = new Integer(1);
  public final static Integer QUARTER2 = new Integer(2);
  public final static Integer QUARTER3 = new Integer(3);
  public final static Integer QUARTER4 = new Integer(4);

  static DateFormat sLogFormatter = DateFormat.getDateTimeInstance();

  //-------------------------------------
  /**
   * RepositoryUtils class
   */
 
  RepositoryUtils mRepositoryUtils = new RepositoryUtils();

  //-------------------------------------
  /**
   * First Time Dimension
   */

  Calendar mFirstTime = null;

  //-------------------------------------
  /**
   * Last Time Dimension
   */

  Calendar mLastTime = null;

  //-------------------------------------
  /**
   * Time Dimension Meta Repository Item
   */

  MutableRepositoryItem mTimeDimMeta = null;

  //-------------------------------------
  // property: timeDimensionRepository
  /** 
   * Repository for storing time dimensions
   */

  protected MutableRepository mTimeDimensionRepository = null;

  /**
   * Get Repository for storing time dimensions
   * @beaninfo description: Repository for storing time dimensions
   */

  public MutableRepository getTimeDimensionRepository() {
    return mTimeDimensionRepository;
  }

  /**
   * Set Repository for storing time dimensions
   */
  
  public void setTimeDimensionRepository (MutableRepository pTimeDimensionRepository) {
    mTimeDimensionRepository = pTimeDimensionRepository;
  }

  //-------------------------------------
  // property: timeDimensionMetaDataItemDescriptorName
  /** 
   * The time dimension meta data item descriptor
   */

  protected String mTimeDimensionMetaDataItemDescriptorName = "timeDimensionMetaData";

  /**
   * Get The time dimension meta data item descriptor
   * @beaninfo description: The time dimension meta data item descriptor
   */

  public String getTimeDimensionMetaDataItemDescriptorName() {
    return mTimeDimensionMetaDataItemDescriptorName;
  }

  /**
   * Set The time dimension meta data item descriptor
   */
  
  public void setTimeDimensionMetaDataItemDescriptorName (String pTimeDimensionMetaDataItemDescriptorName) {
    mTimeDimensionMetaDataItemDescriptorName = pTimeDimensionMetaDataItemDescriptorName;
  }
  
  //-------------------------------------
  // property: timeDimensionMetaDataItemId
  /** 
   * The time dimension meta data item id
   */

  protected String mTimeDimensionMetaDataItemId = null;

  /**
   * Get The time dimension meta data item id
   * @beaninfo description: The time dimension meta data item id
   */

  public String getTimeDimensionMetaDataItemId() {
    return mTimeDimensionMetaDataItemId;
  }

  /**
   * Set The time dimension meta data item id
   */
  
  public void setTimeDimensionMetaDataItemId (String pTimeDimensionMetaDataItemId) {
    mTimeDimensionMetaDataItemId = pTimeDimensionMetaDataItemId;
  }
  
  //-------------------------------------
  // property: firstTimeDimensionPropertyName
  /** 
   * First Time Dimension
   */

  protected String mFirstTimeDimensionPropertyName = "firstTimeDimension";

  /**
   * Get First Time Dimension
   * @beaninfo description: First Time Dimension
   */

  public String getFirstTimeDimensionPropertyName() {
    return mFirstTimeDimensionPropertyName;
  }

  /**
   * Set First Time Dimension
   */
  
  public void setFirstTimeDimensionPropertyName (String pFirstTimeDimensionPropertyName) {
    mFirstTimeDimensionPropertyName = pFirstTimeDimensionPropertyName;
  }

  //-------------------------------------
  // property: lastTimeDimensionPropertyName
  /** 
   * Last Time Dimension
   */

  protected String mLastTimeDimensionPropertyName = "lastTimeDimension";

  /**
   * Get Last Time Dimension
   * @beaninfo description: Last Time Dimension
   */

  public String getLastTimeDimensionPropertyName() {
    return mLastTimeDimensionPropertyName;
  }

  /**
   * Set Last Time Dimension
   */
  
  public void setLastTimeDimensionPropertyName (String pLastTimeDimensionPropertyName) {
    mLastTimeDimensionPropertyName = pLastTimeDimensionPropertyName;
  }

  //-------------------------------------
  // property: timeDimensionItemDescriptorName
  /** 
   * Time Item Descriptor Name
   */

  protected String mTimeDimensionItemDescriptorName = null;

  /**
   * Get Time Item Descriptor Name
   * @beaninfo description: Time Item Descriptor Name
   */

  public String getTimeDimensionItemDescriptorName() {
    return mTimeDimensionItemDescriptorName;
  }

  /**
   * Set Time Item Descriptor Name
   */
  
  public void setTimeDimensionItemDescriptorName (String pTimeDimensionItemDescriptorName) {
    mTimeDimensionItemDescriptorName = pTimeDimensionItemDescriptorName;
  }

  //-------------------------------------
  // property: transactionManager 
  /** 
   * Transaction Manager
   */

  protected TransactionManager mTransactionManager = null;

  /**
   * Get Transaction Manager 
   * @beaninfo description: Transaction Manager
   */

  public TransactionManager getTransactionManager() {
    return mTransactionManager;
  }

  /**
   * Set Transaction Manager 
   */
  
  public void setTransactionManager (TransactionManager pTransactionManager) {
    mTransactionManager = pTransactionManager;
  }

  //-------------------------------------
  // property: hourPropertyName
  /** 
   * Hour Property Name
   */

  protected String mHourPropertyName = null;

  /**
   * Get Hour Property Name
   * @beaninfo description: Hour Property Name
   */

  public String getHourPropertyName() {
    return mHourPropertyName;
  }

  /**
   * Set Hour Property Name
   */
  
  public void setHourPropertyName (String pHourPropertyName) {
    mHourPropertyName = pHourPropertyName;
  }

  //-------------------------------------
  // property: dayOfWeekPropertyName
  /** 
   * Day of Week Property Name
   */

  protected String mDayOfWeekPropertyName = null;

  /**
   * Get Day of Week Property Name
   * @beaninfo description: Day of Week Property Name
   */

  public String getDayOfWeekPropertyName() {
    return mDayOfWeekPropertyName;
  }

  /**
   * Set Day of Week Property Name
   */
  
  public void setDayOfWeekPropertyName (String pDayOfWeekPropertyName) {
    mDayOfWeekPropertyName = pDayOfWeekPropertyName;
  }

  //-------------------------------------
  // property: dayOfMonthPropertyName
  /** 
   * Day of Month Property Name
   */

  protected String mDayOfMonthPropertyName = null;

  /**
   * Get Day of Month Property Name
   * @beaninfo description: Day of Month Property Name
   */

  public String getDayOfMonthPropertyName() {
    return mDayOfMonthPropertyName;
  }

  /**
   * Set Day of Month Property Name
   */
  
  public void setDayOfMonthPropertyName (String pDayOfMonthPropertyName) {
    mDayOfMonthPropertyName = pDayOfMonthPropertyName;
  }

  //-------------------------------------
  // property: dayOfYearPropertyName
  /** 
   * Day of Year Property Name
   */

  protected String mDayOfYearPropertyName = null;

  /**
   * Get Day of Year Property Name
   * @beaninfo description: Day of Year Property Name
   */

  public String getDayOfYearPropertyName() {
    return mDayOfYearPropertyName;
  }

  /**
   * Set Day of Year Property Name
   */
  
  public void setDayOfYearPropertyName (String pDayOfYearPropertyName) {
    mDayOfYearPropertyName = pDayOfYearPropertyName;
  }

  //-------------------------------------
  // property: monthPropertyName
  /** 
   * Month Property Name
   */

  protected String mMonthPropertyName = null;

  /**
   * Get Month Property Name
   * @beaninfo description: Month Property Name
   */

  public String getMonthPropertyName() {
    return mMonthPropertyName;
  }

  /**
   * Set Month Property Name
   */
  
  public void setMonthPropertyName (String pMonthPropertyName) {
    mMonthPropertyName = pMonthPropertyName;
  }

  //-------------------------------------
  // property: quarterPropertyName
  /** 
   * Quarter Property Name
   */

  protected String mQuarterPropertyName = null;

  /**
   * Get Quarter Property Name
   * @beaninfo description: Quarter Property Name
   */

  public String getQuarterPropertyName() {
    return mQuarterPropertyName;
  }

  /**
   * Set Quarter Property Name
   */
  
  public void setQuarterPropertyName (String pQuarterPropertyName) {
    mQuarterPropertyName = pQuarterPropertyName;
  }

  //-------------------------------------
  // property: yearPropertyName
  /** 
   * Year Property Name
   */

  protected String mYearPropertyName = null;

  /**
   * Get Year Property Name
   * @beaninfo description: Year Property Name
   */

  public String getYearPropertyName() {
    return mYearPropertyName;
  }

  /**
   * Set Year Property Name
   */
  
  public void setYearPropertyName (String pYearPropertyName) {
    mYearPropertyName = pYearPropertyName;
  }

  //-------------------------------------
  // property: timePropertyName
  /** 
   * Time Property Name
   */

  protected String mTimePropertyName = null;

  /**
   * Get Time Property Name
   * @beaninfo description: Time Property Name
   */

  public String getTimePropertyName() {
    return mTimePropertyName;
  }

  /**
   * Set Time Property Name
   */
  
  public void setTimePropertyName (String pTimePropertyName) {
    mTimePropertyName = pTimePropertyName;
  }

  //-------------------------------------
  // property: findTimeDimensionQuery
  /** 
   * Find Time Dimension Query
   */

  protected String mFindTimeDimensionQuery = null;

  /**
   * Get Find Time Dimension Query
   * @beaninfo description: Find Time Dimension Query
   */

  public String getFindTimeDimensionQuery() {
    return mFindTimeDimensionQuery;
  }

  /**
   * Set Find Time Dimension Query
   */
  
  public void setFindTimeDimensionQuery (String pFindTimeDimensionQuery) {
    mFindTimeDimensionQuery = pFindTimeDimensionQuery;
  }

  //-----------------------------------------------------------------------------------
  // METHODS
  //-----------------------------------------------------------------------------------

  //-----------------------------------------------------------------------------------
  /** 
   * This method computes the hour the log record was created. First it cleans
   * up the Timestamp and creates a unique time key.
   * 
   * @param pLogRecord
   *          The record from which to extract the time
   * @returns The repository id of the time dimension
   */

  public Object computeDimension(RepositoryItem pLogRecord)
    throws ReportSummaryException
  {
    // Any minutes, seconds and milliseconds are dropped, so every record within the same hour maps
    // to one key and one dimension row. For example, 14:37:12.500 becomes 14:00:00.000.
    Timestamp time = (Timestamp) super.computeDimension(pLogRecord);
    // HashingCalendar mixes the instant into its hash so that cache keys for different hours
    // spread across buckets. Equality is still Calendar.equals.
    Calendar lowerBound = new HashingCalendar();
    lowerBound.setTime(time);
    lowerBound.set(Calendar.MINUTE, 0);
    lowerBound.set(Calendar.SECOND, 0);
    lowerBound.set(Calendar.MILLISECOND, 0);

    // A cache hit skips the repository and the transaction entirely.
    Object timeId = getCacheEntry(lowerBound);
    if (timeId != null) {
      return timeId;
    }

    // load the first and last known time dimensions
    initialize(lowerBound);

    // create the transaction demarcation object
    TransactionDemarcation td = new TransactionDemarcation();
    try {
      // start transaction
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);

      // ---- do transactional code ----

      // find the time dimension we are looking for
      RepositoryItem timeDimension = findTimeDimension(lowerBound);
      // A missing row is created by extending the stored range out to this hour instead of
      // creating just this one row.
      if (timeDimension == null) {
        timeDimension = fillTimeDimension(lowerBound);
      }
      // Null is returned without caching, so the next call for this hour queries again.
      if (timeDimension == null) {
        return null;
      }

      timeId = timeDimension.getRepositoryId();

    }
    catch (TransactionDemarcationException tde){
        throw new ReportSummaryException(tde);
    }
    finally { 
      try {
        // end transaction
        td.end();
      }
      catch (TransactionDemarcationException tde){
          throw new ReportSummaryException(tde);
      }
    }

    // Caching happens only after the transaction has ended without throwing, so an id is cached
    // only once its row has been found or created.
    putCacheEntry(lowerBound, timeId);
    return timeId;
  }

  //-------------------------------------
  /**
   * initialize mFirstTime and mLastTime
   */

  protected void initialize(Calendar pLowerBound) 
    throws ReportSummaryException
  {
    // Runs once per lifetime of the cached state. release() clears these fields, which makes the
    // next call reload them from the repository.
    if (mTimeDimMeta != null && mFirstTime != null && mLastTime != null)
      return;

    TransactionDemarcation td = new TransactionDemarcation();
    // Stays true unless every step below succeeds, so any exception rolls back the meta update and
    // the creation of the initial dimension.
    boolean rollback = true;
    try {
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);

      // --- start transactional code ---

      // retrieve cached first and last time dims
      MutableRepositoryItem meta = getTimeDimMeta();
      RepositoryItem firstTimeDim = (RepositoryItem) meta.getPropertyValue(getFirstTimeDimensionPropertyName());
      RepositoryItem lastTimeDim = (RepositoryItem) meta.getPropertyValue(getLastTimeDimensionPropertyName());

      // create one if first or last time dim are null
      RepositoryItem initialDim = null;

      // A single initial row serves as both first and last when the meta item records neither,
      // which starts the range at the first hour seen.
      if (firstTimeDim == null || lastTimeDim == null) {
        initialDim = createTimeDimension(pLowerBound);
      }

      // set first time dim if needed
      if (firstTimeDim == null) {
        // save in repository to remember it is the first time
        meta.setPropertyValue(getFirstTimeDimensionPropertyName(), initialDim);

        // This holds the same calendar the caller also uses as a cache key, so mFirstTime and the
        // key share one object. fillTimeDimension clones before stepping, so this calendar is not
        // changed.
        mFirstTime = pLowerBound;
        // getTimeDimMeta() has just set mTimeDimMeta, so this updates the same item as meta.
        getTimeDimensionRepository().updateItem(mTimeDimMeta);

      }
      else {
        // build calendar from repository record
        Timestamp firstTime = (Timestamp) firstTimeDim.getPropertyValue(getTimePropertyName());
        // A plain GregorianCalendar is used here. Boundary checks in fillTimeDimension use before,
        // after and equals, which compare against the HashingCalendar key.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(firstTime);
        mFirstTime = calendar;

      }

      // set last time dim if needed
      if (lastTimeDim == null) {
        // save in repository to remember it is the last time
        meta.setPropertyValue(getLastTimeDimensionPropertyName(), initialDim);

        mLastTime = pLowerBound;
        getTimeDimensionRepository().updateItem(mTimeDimMeta);
      }
      else {
        // build calendar from repository record
        Timestamp lastTime = (Timestamp) lastTimeDim.getPropertyValue(getTimePropertyName());
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(lastTime);
        mLastTime = calendar;
      }

      // --- end transactional code ---
      rollback = false;

    } catch (RepositoryException re) {
      throw new ReportSummaryException(re);
    }
    catch (TransactionDemarcationException tde) {
        throw new ReportSummaryException(tde);
    }
    finally { 
      try {
        td.end(rollback);
      }
      catch (TransactionDemarcationException tde){
          throw new ReportSummaryException(tde);
      }
    }
  }

  //-------------------------------------
  protected MutableRepositoryItem getTimeDimMeta() throws ReportSummaryException {
    // The meta item is loaded or created once and then held until release(). The configured item
    // id names a single shared meta row.
    if (mTimeDimMeta == null) {
      try {
        mTimeDimMeta = getTimeDimensionRepository().getItemForUpdate(getTimeDimensionMetaDataItemId(), getTimeDimensionMetaDataItemDescriptorName());
        // When no meta row exists yet, one is created with the configured id. This is the first
        // run against an empty table.
        if (mTimeDimMeta == null) {
          mTimeDimMeta = getTimeDimensionRepository().createItem(getTimeDimensionMetaDataItemId(), getTimeDimensionMetaDataItemDescriptorName());
          getTimeDimensionRepository().addItem(mTimeDimMeta);
        }
      }
      catch (RepositoryException re) {
        throw new ReportSummaryException(re);
      }    
    }
    return mTimeDimMeta;
  }

  //-----------------------------------------------------------------------------------
  /**
   * Find the time dimension for pLowerBound (rounded to the hour) by running
   * the configured query. This method must be called from within a
   * transaction.
   * 
   * @param pLowerBound
   *          The time we want to find the dimension record for
   * @return The dimension record or null if it couldn't be found
   * @throws ReportSummaryException
   */

  protected RepositoryItem findTimeDimension(Calendar pLowerBound)
    throws ReportSummaryException
  {
    try {
      if (isLoggingDebug()) {
        logDebug("Executing RQL: \"" + getFindTimeDimensionQuery() + "\" with parameter: " + pLowerBound.getTime());
      }
      RepositoryItem[] items = mRepositoryUtils.executeQuery(getTimeDimensionRepository(), getTimeDimensionItemDescriptorName(), getFindTimeDimensionQuery(), new Object[] {pLowerBound.getTime()});
      // A null result and an empty result are both reported as not found.
      if (items == null || items.length == 0) {
        if (isLoggingDebug()) {
          logDebug("No time dimension found");
        }
        return null;
      }
      // Each hour must map to exactly one row. Duplicates are an error rather than picking one of
      // them.
      if (items.length > 1) {
        throw new ReportSummaryException("More than one time record found for query: " + pLowerBound);
      }
      if (isLoggingDebug()) {
      	logDebug("Found time dimension: " + items[0]);
      }
      return items[0];
    }
    catch (RepositoryException re) {
      throw new ReportSummaryException(re);
    }
  }

  //-----------------------------------------------------------------------------------
  /**
   * The time dimension for pLowerBound does not exist yet. All the times
   * between mFirstTime and mLastTime exist, so fillers are created for the
   * hours in between. This method returns the actual time dimension
   * represented by pLowerBound. This method must be called from within a
   * transaction.
   * 
   * @param pLowerBound
   *          the time for which the dimension is being requested.
   * @return The time dimension item
   * @throws ReportSummaryException
   */

  protected RepositoryItem fillTimeDimension(Calendar pLowerBound)
    throws ReportSummaryException
  {
    RepositoryItem item = null;

    // Extends the range by one hour per pass, toward pLowerBound, creating every hour in between.
    // For example, with mLastTime at 10:00 and pLowerBound at 13:00, the rows for 11:00, 12:00 and
    // 13:00 are made and 13:00 is returned. Each pass moves only one end, so the loop must reach
    // equality with mFirstTime or mLastTime to stop.
    while (true) {
      // if (mFirstTime < pLowerBound < mLastTime) the record represented
      // by pLowerBound should have existed before running this method
      if (pLowerBound.before(mLastTime) && pLowerBound.after(mFirstTime)) {
        throw new ReportSummaryException("fillTimeDimension called with a date \"" + sLogFormatter.format(pLowerBound.getTime()) + " that should have already exist in the database");
      }

      // create any needed records before mFirstTime
      if (pLowerBound.before(mFirstTime)) {
        // Clone so that stepping back an hour does not change the calendar mFirstTime refers to.
        Calendar previousTimeDim = (Calendar) mFirstTime.clone();
        previousTimeDim.add(Calendar.HOUR, -1);

        item = createTimeDimension(previousTimeDim);
        mFirstTime = previousTimeDim;
      }

      // create any needed records after mLastTime
      if (pLowerBound.after(mLastTime)) {
        // Clone so that stepping forward an hour does not change the calendar mLastTime refers to.
        Calendar nextTimeDim = (Calendar) mLastTime.clone();
        nextTimeDim.add(Calendar.HOUR, 1);

        item = createTimeDimension(nextTimeDim);
        mLastTime = nextTimeDim;
      }

      // set needed values and get out of loop
      if (pLowerBound.equals(mLastTime)) {
        getTimeDimMeta().setPropertyValue(getLastTimeDimensionPropertyName(), item);
        break;
      }

      if (pLowerBound.equals(mFirstTime)) {
        getTimeDimMeta().setPropertyValue(getFirstTimeDimensionPropertyName(), item);
        break;
      }
    }

    return item;
  }

  //-----------------------------------------------------------------------------------
  /**
   * This method actually creates the item necessary to record the time dimension.
   * It must be called from within a transaction.
   * @param pLowerBound the time for which record must be created.
   * @returns the RepositoryItem created to record this timeDimension.
   */
  protected RepositoryItem createTimeDimension(Calendar pLowerBound)
    throws ReportSummaryException
  {
    if (isLoggingDebug()) {
      logDebug("Creating Time Dimension: " + sLogFormatter.format(pLowerBound.getTime()));
    }
    try {
      MutableRepository rep = getTimeDimensionRepository();

      // now see if any other dimension exists for this time and just return it
      RepositoryView view = rep.getView(getTimeDimensionItemDescriptorName());
      // If a row for this exact time already exists, it is reused so that a second row is never
      // inserted for one hour.
      if (view != null) {
        // query by time (equality comparison)
        QueryBuilder qb = view.getQueryBuilder();
        // Operator 4 is passed as the comparison type. Per the comment above, this is intended as
        // an equality test on the time property.
        Query q = qb.createComparisonQuery(qb.createPropertyQueryExpression(getTimePropertyName()), qb.createConstantQueryExpression(pLowerBound.getTime()), 4);
        RepositoryItem[] items = view.executeQuery(q);
        // This assumes a non-null result holds at least one item, so it only reads items[0].
        if (items != null) {
          return items[0];

        }
      }
      MutableRepositoryItem timeItem = rep.createItem(getTimeDimensionItemDescriptorName());
      // Each calendar field is stored as it is. The Calendar rules apply, so HOUR_OF_DAY is 0 to
      // 23, DAY_OF_WEEK starts at 1 for Sunday, and MONTH starts at 0.
      timeItem.setPropertyValue(getHourPropertyName(), NumberTable.getInteger(pLowerBound.get(Calendar.HOUR_OF_DAY)));
      timeItem.setPropertyValue(getDayOfWeekPropertyName(), NumberTable.getInteger(pLowerBound.get(Calendar.DAY_OF_WEEK)));
      timeItem.setPropertyValue(getDayOfMonthPropertyName(), NumberTable.getInteger(pLowerBound.get(Calendar.DAY_OF_MONTH)));
      timeItem.setPropertyValue(getDayOfYearPropertyName(), NumberTable.getInteger(pLowerBound.get(Calendar.DAY_OF_YEAR)));
      // MONTH is stored zero-based, so January is 0 and December is 11. Quarters below are 1 to 4.
      timeItem.setPropertyValue(getMonthPropertyName(), NumberTable.getInteger(pLowerBound.get(Calendar.MONTH)));

      Integer quarter = null;
      // Groups months by three into calendar quarters. For example, MONTH 4 (May) falls in
      // QUARTER2.
      switch (pLowerBound.get(Calendar.MONTH)) {
        case Calendar.JANUARY :
        case Calendar.FEBRUARY :
        case Calendar.MARCH :
          quarter = QUARTER1;
          break;
        case Calendar.APRIL :
        case Calendar.MAY :
        case Calendar.JUNE :
          quarter = QUARTER2;
          break;
        case Calendar.JULY :
        case Calendar.AUGUST :
        case Calendar.SEPTEMBER :
          // The time dimension table is kept as one unbroken run of hourly rows from mFirstTime to
          // mLastTime, so any hour inside that range must already exist.
          quarter = QUARTER3;
          break;
        case Calendar.OCTOBER :
        case Calendar.NOVEMBER :
        case Calendar.DECEMBER :
          quarter = QUARTER4;
          break;

      }

      timeItem.setPropertyValue(getQuarterPropertyName(), quarter);
      timeItem.setPropertyValue(getYearPropertyName(), new Integer(pLowerBound.get(Calendar.YEAR)));

      // The stored time is the hour-rounded instant. The find query and the equality lookup above
      // both match on this value.
      timeItem.setPropertyValue(getTimePropertyName(), pLowerBound.getTime());
      rep.addItem(timeItem);

      return timeItem;
    }
    catch (RepositoryException re)
    {
      throw new ReportSummaryException(re);
    }
  }

  /**
   * Reset all cached data
   *
   */
  public void release() {
    // Clears the per-hour cache from the superclass as well as the local boundaries. The next
    // computeDimension then reloads everything from the repository.
    super.release();
  	mRepositoryUtils.flushCache();
    mFirstTime = null;
    mLastTime = null;
    mTimeDimMeta = null;
  }

  /**
   * Calendar used as a cache key, whose hash code also includes the
   * hash of the represented point in time.
   */
  class HashingCalendar
    extends GregorianCalendar
  {

    public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/TimeDimensionHandler.java#3 $$Change: 1174377 $";
    /**
      * Combines the Calendar hash code with the hash of the represented time.
      */
    public int hashCode(){  
      // Calendar.equals is unchanged. Two keys for the same hour with the same calendar settings
      // are equal and have equal hashes.
      return super.hashCode() ^ getTime().hashCode();    
    }
  }

}
