package atg.reporting.datacollection;

import atg.service.datacollection.DataCollector;
import atg.service.datacollection.GenericDataListenerService;

/**
 * Turns SegmentChangeEvent data items into SegmentLogEntry objects and
 * sends them to its data listeners. If the enabled property is false,
 * data items are ignored.
 * 
 */
public class SegmentLogEntryGenerator
   extends  GenericDataListenerService
   implements DataCollector
{


  //-------------------------------------
  /** Class version string. */
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/reporting/datacollection/SegmentLogEntryGenerator.java#3 $$Change: 1174377 $";

  /** 
   * The item type recorded in segment log entries.
   */
  public static final String ITEM_TYPE = "segment";


  //-------------------------------------
  public static final String UPDATE = "UPDATE";

  //-------------------------------------
  public static final String DELETE = "DELETE";

  //-------------------------------------
  public static final String INSERT = "INSERT";


  //-------------------------------------
  boolean mEnabled;
  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /**
   * Defaults to false, so the generator drops every data item until it is enabled.
   */
  public boolean isEnabled() {
    return mEnabled;
  }


  /**
   * Constructor
   */
  public SegmentLogEntryGenerator() { }
  
  //-------------------------------------
  // dataListener interface methods
  //-------------------------------------

    /**
     * Does nothing, since this class caches no data.
     */
   public void flush() {
     // No cached data in this class
     return;
   }

    /**
     * Creates a SegmentLogEntry from the given SegmentChangeEvent and sends it
     * to the data listeners.
     * @param pDataItem the data to be added. Only SegmentChangeEvent objects are
     * recognized.
     */
    public void addDataItem(Object pDataItem) {

        // Disabled items are dropped without any logging.
        if (! isEnabled()) {
            return;
        }

        // Sanity check for the object type of pDataItem

        if (!(pDataItem instanceof SegmentChangeEvent)) {
            // Items of other types are logged as errors and dropped rather than thrown, so one bad
            // item does not stop other data listeners.
            if (isLoggingError()) {
                logError("dataItem: " + pDataItem +
                        " is not a SegmentChangeEvent object");
            }
            return;
        }

        // Create the log Entry
        
        SegmentLogEntry logEntry = generateSegmentLogEntry((SegmentChangeEvent) pDataItem);
   
        // Send the log events
        
        sendDataItem(logEntry);

    }


    /**
     * Builds a SegmentLogEntry from the given change event.
     */
    protected SegmentLogEntry generateSegmentLogEntry(SegmentChangeEvent pEvent){

        // The entry is created with a null id; generating an id is left to the data listeners.
        SegmentLogEntry logEntry = new SegmentLogEntry(null);

        // Populate the log entry

        logEntry.setItemId(pEvent.getNaturalId());
        logEntry.setSegmentName(pEvent.getSegmentName());
        logEntry.setSegmentDescription(pEvent.getSegmentDescription());
        logEntry.setItemType(ITEM_TYPE);

        logEntry.setRepositoryName(pEvent.getRepositoryName());

        // Maps the numeric change type of the event to its text; any value other than DELETE or
        // INSERT, including unknown ones, becomes UPDATE.
        switch(pEvent.getChangeType()) {
            case SegmentChangeEvent.DELETE:
                logEntry.setChangeType(DELETE);
                break;
            case SegmentChangeEvent.INSERT:
                logEntry.setChangeType(INSERT);
                break;
            default:
                logEntry.setChangeType(UPDATE);
        }

        return logEntry;
    }
}
