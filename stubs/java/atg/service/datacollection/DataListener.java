// Stand-in for the platform's data collection API: receives data items (log entries and the like).
package atg.service.datacollection;

/** Receives data items. */
public interface DataListener {
  /** Receives one data item. */
  void addDataItem(Object pDataItem);
}
