package atg.reporting.datacollection;

import atg.service.datacollection.GenericDataListenerService;
import java.util.Vector;

/**
 * The base of the logging services whose entries carry an id: sends entries to the data
 * listeners, and numbers them with ids reserved in blocks from a ReportingIdSource.
 */
public class IdGeneratorLoggingService extends GenericDataListenerService
{
  /**
   * When false, this class does nothing different itself; the flag is only stored here.
   */
  boolean mEnableLogging = true;
  ReportingIdSource mIdSource;
  int mIdBlockSize = 32;
  /**
   * The unused rest of the last reserved block, lowest id first.
   */
  Vector mIds = new Vector();

  /** Turns logging on or off. */
  public void setEnableLogging(boolean pEnableLogging) { mEnableLogging = pEnableLogging; }
  /** Returns true if logging is on. */
  public boolean isEnableLogging() { return mEnableLogging; }

  /** Sets where ids come from. */
  public void setIdSource(ReportingIdSource pIdSource) { mIdSource = pIdSource; }
  /** Returns where ids come from. */
  public ReportingIdSource getIdSource() { return mIdSource; }

  /** Sets how many ids are reserved at a time. */
  public void setIdBlockSize(int pIdBlockSize) { mIdBlockSize = pIdBlockSize; }
  /** Returns how many ids are reserved at a time. */
  public int getIdBlockSize() { return mIdBlockSize; }

  /**
   * Returns the next id for an entry, reserving a new block when the last one is used up.
   * @exception LoggingException if there is no id source or it fails
   */
  protected synchronized Long nextId() throws LoggingException
  {
    // A new block is reserved only when the last one is used up. Being synchronized keeps two
    // callers from taking the same id or both reserving.
    if (mIds.isEmpty()) {
      if (mIdSource == null) throw new LoggingException("No idSource set in " + getAbsoluteName());
      // A block size of zero or less still reserves one id, so remove(0) below always finds an
      // element.
      mIds = mIdSource.reserveIds(Math.max(1, mIdBlockSize));
    }
    // Ids come out in increasing order, because reserveIds returns them that way and they are
    // taken from the front.
    return (Long) mIds.remove(0);
  }

  /** Sends an entry to the data listeners. */
  protected void sendDataItem(Object pDataItem)
  {
    if (isLoggingDebug()) logDebug("logging " + pDataItem);
    super.sendDataItem(pDataItem);
  }
}
