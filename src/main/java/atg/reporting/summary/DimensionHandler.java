package atg.reporting.summary;

import atg.repository.RepositoryItem;

/**
 * Interface used by MetricHandler to compute the value of a fact's dimension 
 * based on the input log data.
 */
public interface DimensionHandler
{
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/DimensionHandler.java#3 $$Change: 1174377 $";

  /**
   * Computes the value of the dimension for the input log record. This 
   * method can either add or update a dimension repository item, however 
   * here the return value should simply be the repository item id of the 
   * appropriate dimension item.
   *
   * @param pLogRecord input log record to compute dimension value for
   * @return Object representing the dimension item for the log record
   */
  public Object computeDimension(RepositoryItem pLogRecord)
    throws ReportSummaryException;

  /**
   * Releases any resources the implementation of this interface may have 
   * acquired.  This method will be called by the MetricHandler that is using 
   * this DimensionHandler when it is releasing resources.
   */
  public void release();

} //Interface
