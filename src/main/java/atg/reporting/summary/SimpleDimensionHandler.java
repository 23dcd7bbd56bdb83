package atg.reporting.summary;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.nucleus.GenericService;
import atg.repository.RepositoryItem;

/**
 * A dimension handler whose dimension is the value of one (dotted) property of the log record.
 */
public class SimpleDimensionHandler extends GenericService implements DimensionHandler
{
  String mLogDataPropertyName;

  /** Sets the property of the log record giving the dimension. */
  public void setLogDataPropertyName(String pLogDataPropertyName) { mLogDataPropertyName = pLogDataPropertyName; }
  /** Returns the property of the log record giving the dimension. */
  public String getLogDataPropertyName() { return mLogDataPropertyName; }

  /**
   * Returns the log record's value of the logDataPropertyName property.
   * @exception ReportSummaryException if the record has no such property
   */
  public Object computeDimension(RepositoryItem pLogRecord) throws ReportSummaryException
  {
    // Checked on each call, not at start.
    if (mLogDataPropertyName == null)
      throw new ReportSummaryException("No logDataPropertyName set in " + getAbsoluteName());
    try {
      // The name may be dotted, following sub-properties of the record.
      return DynamicBeans.getSubPropertyValue(pLogRecord, mLogDataPropertyName);
    }
    catch (PropertyNotFoundException pnfe) {
      // Wrapped so callers deal with ReportSummaryException only.
      throw new ReportSummaryException(pnfe);
    }
  }

  /** Nothing is held between summary runs. */
  public void release() {}
}
