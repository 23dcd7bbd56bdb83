// Stand-in for the platform's data collection API: a data listener that may hold items back.
package atg.service.datacollection;

/** A data listener that may batch items; flush hands on what it holds. */
public interface DataCollector extends DataListener {
  /** Hands on any items held. */
  void flush();
}
