package atg.reporting.summary;

import atg.dtm.TransactionDemarcation;
import atg.dtm.TransactionDemarcationException;
import atg.repository.MutableRepository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;

import javax.transaction.TransactionManager;

/**
 * Extends CachingDimensionHandler and provides functionailty to lookup dimension  
 * values by name. Assumes that the input object is the name of the dimension value. 
 */
public class NameLookupDimensionHandler extends CachingDimensionHandler
{
    //---------------------------------------------------------------------------
    // STATIC MEMBERS
    //---------------------------------------------------------------------------
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/NameLookupDimensionHandler.java#3 $$Change: 1174377 $";


    //---------------------------------------------------------------------------
    // MEMBERS
    //---------------------------------------------------------------------------
    /**
     * Helper class used to execute repository queries
     */
    protected RepositoryUtils mRepositoryUtils = new RepositoryUtils();
    //---------------------------------------------------------------------------
    // PROPERTIES
    //---------------------------------------------------------------------------

    //---------------------------------------------------------------------------
    // Property: DimensionRepository
    /**
     * Repository from which to retrieve dimension items
     */
    protected MutableRepository mDimensionRepository = null;
    /**
     * @return dimension repository
     */
    public MutableRepository getDimensionRepository()
    { return mDimensionRepository; }
    public void setDimensionRepository(MutableRepository pDimensionRepository)
    { mDimensionRepository = pDimensionRepository; }

/**
     * Name of the item descriptior to be queried for dimension items
     */
    protected String mDimensionItemDescriptorName = null;
    /**
     * @return dimension descriptor name
     */
    public String getDimensionItemDescriptorName()
    { return mDimensionItemDescriptorName; }
    public void setDimensionItemDescriptorName(String pDimensionItemDescriptorName)
    { mDimensionItemDescriptorName = pDimensionItemDescriptorName; }

    //---------------------------------------------------------------------------
    // Property: FindDimensionByNameQuery.
    /**
     * Query used to find the ID of a dimension value with the name specified by 
     * the input log record. By default, this query has one parameter which
     * is the name of the dimension
     */
    protected String mFindDimensionByNameQuery = null;
    /**
     * @return find dimension query with parameters to be determined by the 
     * implementing class.
     */
    public String getFindDimensionByNameQuery()
    { return mFindDimensionByNameQuery; }
    public void setFindDimensionByNameQuery(String pFindDimensionByNameQuery)
    { mFindDimensionByNameQuery = pFindDimensionByNameQuery; }


    //-------------------------------------------------------------------------
    // Property: TransactionManager
    /**
     * Transaction manager used to perform transactional work
     */
    protected TransactionManager mTransactionManager = null;
    /**
    * @return Transaction Manager
    */
    public TransactionManager getTransactionManager()
    { return mTransactionManager; }
    public void setTransactionManager(TransactionManager pTransactionManager)
    { mTransactionManager = pTransactionManager; }

  
  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------
  
  //-------------------------------------------------------------------------
  /**
   * Looks up the ID of the dimension item whose name is taken from the log record.
   */
  public Object computeDimension(RepositoryItem pLogRecord)
    throws ReportSummaryException
  {
    // Get the dimension name from the log item
    String dimensionName = (String)super.computeDimension(pLogRecord);
    // Find the corresponding dimension ID
    Object result;
    // Mode 3 is passed to begin without a name. The lookup and any cache fill run inside that
    // demarcation.
    TransactionDemarcation td = new TransactionDemarcation();
    try
    {
      // If begin fails, end still runs in the finally block.
      td.begin(getTransactionManager(), TransactionDemarcation.REQUIRED);
      // The cast assumes that the parent handler yields the dimension name as a String. A null
      // name is passed on to the query and the cache.
      result = findDimensionIdByName(dimensionName);
    }
    catch (RepositoryException re)
    {
      throw new ReportSummaryException(re);
    }
    catch (TransactionDemarcationException tde)
    {
      throw new ReportSummaryException(tde);
    }
    finally
    {
      try
      {
        // An exception thrown by end replaces any exception already in flight from the try block.
        td.end();
      }
      catch (TransactionDemarcationException tde)
      {
        throw new ReportSummaryException(tde);
      } // try - catch
    } // try - finally
    
    // This returns the repository id string, not the item.
    return result;
  } // computeDimension()

  //-------------------------------------------------------------------------
  /**
   * Finds the ID of the dimension item with the given name, using the cache
   * first and the find-by-name query otherwise.
   */
  protected Object findDimensionIdByName(String pDimensionName)
    throws RepositoryException, ReportSummaryException
  {
    // First try to lookup by name for cached entries
    Object dimensionId = getCacheEntry(pDimensionName);
    // If cached entries weren't found
    if (dimensionId == null)
    {
      // Execute the find dimension by name query to retreive the dimension
      RepositoryItem[] items = 
        mRepositoryUtils.executeQuery(getDimensionRepository()
                                     ,getDimensionItemDescriptorName()
                                     ,getFindDimensionByNameQuery()
                                     ,new Object[]{pDimensionName});

      // If no items were found then throw exception
      if (items == null || items.length == 0)
      {
        // A name that is not found is not cached, so every record with that name runs the query
        // again and fails again.
        throw new ReportSummaryException("No " + 
                                         getDimensionItemDescriptorName() + 
                                         " dimension found with the name " +
                                         "\"" + pDimensionName  + "\".");
      } // if

      // If more than one items was found, thrown exception
      if (items.length != 1)
      {
        // An ambiguous name is treated as an error rather than picking one of the matches.
        throw new ReportSummaryException("More than one " + 
                                         getDimensionItemDescriptorName() + 
                                         " dimension found with the name " +
                                         "\"" + pDimensionName  + "\".");
      }  // if

      // Get the ID of the retreived item
      dimensionId = items[0].getRepositoryId();
      // Cache the result
      putCacheEntry(pDimensionName, dimensionId);
    } // if

    // A cached id is returned without checking that the item still exists or still has this name.
    return dimensionId;
  } // findDimensionIdByName()

  
  //------------------------------------------------------------------------------------
  /**
   * @see CachingDimensionHandler#release()
   */
  public void release()
  {
    // The dimension cache is cleared first, then the cache of the query helper.
    super.release();
    // Flush the repository utils cache
    mRepositoryUtils.flushCache();
  }//release()
  
  
} // NameLookupDimensionHandler
