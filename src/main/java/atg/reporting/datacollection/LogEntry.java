package atg.reporting.datacollection;

import java.sql.Timestamp;

/**
 * The base of the log entries the logging services send to their data listeners: an id (null
 * for entries that have none) and the time the entry was made.
 */
public class LogEntry
{
  /**
   * Null for entries that have no id.
   */
  Long mId;
  long mTimestamp;

  /**
   * Creates an entry made now.
   * @param pId the entry's id, or null
   */
  public LogEntry(Long pId)
  {
    // The clock is read when the entry is built, not when it is sent.
    this(pId, System.currentTimeMillis());
  }

  /**
   * Creates an entry made at a time.
   * @param pId the entry's id, or null
   * @param pTimestamp the time, in milliseconds since 1970
   */
  public LogEntry(Long pId, long pTimestamp)
  {
    mId = pId;
    mTimestamp = pTimestamp;
  }

  /** Sets the entry's id. */
  public void setId(Long pId) { mId = pId; }
  /** Returns the entry's id, or null. */
  public Long getId() { return mId; }

  /** Sets the time the entry was made, in milliseconds since 1970. */
  public void setTimestamp(long pTimestamp) { mTimestamp = pTimestamp; }
  /** Returns the time the entry was made, in milliseconds since 1970. */
  public long getTimestamp() { return mTimestamp; }

  /** Returns the time the entry was made as a date (a JDBC timestamp). */
  public Timestamp getTimestampAsDate() { return new Timestamp(mTimestamp); }

  public String toString()
  {
    // A null id prints as "null". A new Timestamp is made on each call.
    return getClass().getName() + "[id=" + getId() + "; timestamp=" + getTimestampAsDate() + "]";
  }
}
