// Stand-in for the platform's data collection API: a service that sends data items on to its
// configured data listeners.
package atg.service.datacollection;

import atg.nucleus.GenericService;

/** Sends each data item to every one of its <code>dataListeners</code>, in order. */
public class GenericDataListenerService extends GenericService {
  private DataListener[] mDataListeners = new DataListener[0];

  /** Sets the listeners items are sent to. */
  public void setDataListeners(DataListener[] pListeners) { mDataListeners = pListeners == null ? new DataListener[0] : pListeners; }
  /** Returns the listeners items are sent to. */
  public DataListener[] getDataListeners() { return mDataListeners; }

  /** Sends the item to every listener; a failing listener is logged and the others still get it. */
  protected void sendDataItem(Object pDataItem) {
    for (DataListener l : mDataListeners) {
      try {
        l.addDataItem(pDataItem);
      }
      catch (RuntimeException e) {
        if (isLoggingError()) logError("data listener failed on " + pDataItem, e);
      }
    }
  }
}
