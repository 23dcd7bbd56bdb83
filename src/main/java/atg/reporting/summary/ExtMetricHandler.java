package atg.reporting.summary;

import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryItem;

/**
 * Class extends standard metric handler to empower it with ability to 
 * decrease a count value.
 */
public class ExtMetricHandler extends SimpleMetricHandler
{
  //---------------------------------------------------------------------------
  // STATIC MEMBERS
  //---------------------------------------------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/ExtMetricHandler.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------------
  // PROPERTIES
  //---------------------------------------------------------------------------
  
  //---------------------------------------------------------------------------
  // Property: IncreaseCount
  /**
   * Define should the count should be increased by 1 [true] or 
   * decreased by 1 [false].
   */
  boolean mIncreaseCount = true;
  /**
   * Property: IncreaseCount
   * @return is the count should be increased (true) or decreased(false)
   */
  public boolean isIncreaseCount()
  { return mIncreaseCount; }
  /**
   * Only the count changes direction. With false, a count that starts absent goes from 0 to -1.
   */
  public void setIncreaseCount(boolean pIncreaseCount)
  { mIncreaseCount = pIncreaseCount; }
  
  //---------------------------------------------------------------------------
  // METHODS
  //---------------------------------------------------------------------------
  /**
   * Override method from SimpleMetricsHandler to allow decreasing count value. 
   * Method generates the count value for the specified summary item. 
   * @see SimpleMetricHandler#generateCount(RepositoryItem, MutableRepositoryItem)
   */
  protected void generateCount(RepositoryItem pLogRecord
                              ,MutableRepositoryItem pSummaryItem)
    throws ReportSummaryException
  {
    // Get the enumerated update log property if any
    String countProperty = getEnumeratedUpdateProperty(getEnumeratedCountLogProperty(), pLogRecord);

    // If none then default
    if (countProperty == null)
    {
      // The enumerated property chosen from the log record takes precedence; the generated count
      // property is used only as a fallback.
      countProperty = getGeneratedCountProperty();
    }//if

    // If the count property is defined
    if (countProperty != null)
    {
      // Get the original count value
      Integer countObject = (Integer)pSummaryItem.getPropertyValue(countProperty);
      // A missing count starts from 0. The cast assumes that the stored value is an Integer.
      int count = 0;
      if (countObject != null)
      {
        count = countObject.intValue();
      }//if
     
      // Depending on the setting increment or decrement the count
      if(isIncreaseCount())
      {
        // The plain int arithmetic wraps at Integer.MAX_VALUE without an error.
        count++;
      }
      else
      {
        count--;
      }//if
      // Set the updated value
      pSummaryItem.setPropertyValue(countProperty, new Integer(count));
    }//if
  }//generateCount(RepositoryItem,MutableRepositoryItem)
  
}//ExtMetricHandler
