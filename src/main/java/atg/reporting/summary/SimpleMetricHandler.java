package atg.reporting.summary;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;
import java.util.Properties;

/**
 * A metric handler that counts log records in its fact items: every record adds one to the
 * generatedCountProperty, and, when enumeratedCountLogProperty names a property of the record,
 * one to the fact property enumeratedCountProperties maps that record's value to.
 */
public class SimpleMetricHandler extends MetricHandler
{
  String mGeneratedCountProperty;
  String mEnumeratedCountLogProperty;
  /**
   * Keys are compared with the string form of the record's value.
   */
  Properties mEnumeratedCountProperties = new Properties();

  /** Sets the fact property counting every record. */
  public void setGeneratedCountProperty(String pGeneratedCountProperty) { mGeneratedCountProperty = pGeneratedCountProperty; }
  /** Returns the fact property counting every record. */
  public String getGeneratedCountProperty() { return mGeneratedCountProperty; }

  /** Sets the log record property whose value picks an enumerated count property. */
  public void setEnumeratedCountLogProperty(String pEnumeratedCountLogProperty) { mEnumeratedCountLogProperty = pEnumeratedCountLogProperty; }
  /** Returns the log record property whose value picks an enumerated count property. */
  public String getEnumeratedCountLogProperty() { return mEnumeratedCountLogProperty; }

  /** Sets the map from log record value to the fact property counting it. */
  public void setEnumeratedCountProperties(Properties pEnumeratedCountProperties)
  {
    // Null becomes an empty map, so getProperty never runs on null.
    mEnumeratedCountProperties = pEnumeratedCountProperties == null ? new Properties() : pEnumeratedCountProperties;
  }
  /** Returns the map from log record value to the fact property counting it. */
  public Properties getEnumeratedCountProperties() { return mEnumeratedCountProperties; }

  /** Counts the record in the fact item. */
  public void updateSummaryItem(RepositoryItem pLogRecord, MutableRepositoryItem pSummaryItem)
    throws ReportSummaryException
  {
    generateCount(pLogRecord, pSummaryItem);
  }

  /**
   * Returns the fact property that enumeratedCountProperties maps the record's value of
   * pLogProperty to; null if pLogProperty is null, the value is null or not mapped.
   */
  protected String getEnumeratedUpdateProperty(String pLogProperty, RepositoryItem pLogRecord)
    throws ReportSummaryException
  {
    if (pLogProperty == null) return null;
    try {
      Object value = DynamicBeans.getSubPropertyValue(pLogRecord, pLogProperty);
      // The lookup uses value.toString(), e.g. an Integer 3 matches the key "3".
      return value == null ? null : mEnumeratedCountProperties.getProperty(value.toString());
    }
    catch (PropertyNotFoundException pnfe) {
      throw new ReportSummaryException(pnfe);
    }
  }

  /** Adds one to the generated count and to the enumerated count the record picks. */
  protected void generateCount(RepositoryItem pLogRecord, MutableRepositoryItem pSummaryItem)
    throws ReportSummaryException
  {
    // The generated count is added before the lookup. So if the lookup throws
    // PropertyNotFoundException, the item already has this count incremented.
    increment(pSummaryItem, getGeneratedCountProperty());
    // A null or unmapped value, or no enumeratedCountLogProperty, adds nothing here.
    increment(pSummaryItem, getEnumeratedUpdateProperty(getEnumeratedCountLogProperty(), pLogRecord));
  }

  void increment(MutableRepositoryItem pSummaryItem, String pProperty)
  {
    // An unset property name, generated or enumerated, is skipped.
    if (pProperty == null) return;
    // The fact property must hold an Integer or null, or the cast fails.
    Integer count = (Integer) pSummaryItem.getPropertyValue(pProperty);
    // Null starts at 1; otherwise it adds one, e.g. 4 becomes 5.
    pSummaryItem.setPropertyValue(pProperty, new Integer(count == null ? 1 : count.intValue() + 1));
  }
}
