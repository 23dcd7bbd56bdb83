package atg.reporting.summary;

/**
 * Interface to convey default value to the metric handler.
 */
public interface DefaultValue
{
  /**
   * Class version string
   */
  public static final String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/reporting/summary/DefaultValue.java#3 $$Change: 1174377 $";

  /**
   * @return value which should be set or mathematically added to the summary 
   * facet item definded in the metric if not present or if cannot be 
   * assessed, when value for calculation is required.
   */
  public Object getDefaultValue()
    throws ReportSummaryException;
  
} //Interface
