package atg.reporting.datacollection;

/**
 * A log entry telling that an item of a repository was added, changed or removed.
 */
public class RepositoryItemChangeLogEntry extends LogEntry
{
  /**
   * These are filled after construction, by the generator.
   */
  String mItemId;
  String mEventType;
  String mItemDescriptorName;
  String mRepositoryPath;

  /** Creates an entry made now. */
  public RepositoryItemChangeLogEntry(Long pId)
  {
    // The generator passes null, so these entries carry no id.
    super(pId);
  }

  /** Sets the id of the item. */
  public void setItemId(String pItemId) { mItemId = pItemId; }
  /** Returns the id of the item. */
  public String getItemId() { return mItemId; }

  /** Sets the change: INSERT, UPDATE or DELETE. */
  public void setEventType(String pEventType) { mEventType = pEventType; }
  /** Returns the change: INSERT, UPDATE or DELETE. */
  public String getEventType() { return mEventType; }

  /** Sets the item type logged. */
  public void setItemDescriptorName(String pItemDescriptorName) { mItemDescriptorName = pItemDescriptorName; }
  /** Returns the item type logged. */
  public String getItemDescriptorName() { return mItemDescriptorName; }

  /** Sets the component path of the repository. */
  public void setRepositoryPath(String pRepositoryPath) { mRepositoryPath = pRepositoryPath; }
  /** Returns the component path of the repository. */
  public String getRepositoryPath() { return mRepositoryPath; }

  public String toString()
  {
    // Prints as "RepositoryItemChangeLogEntry[<eventType>
    // <repositoryPath>:<itemDescriptorName>:<itemId>; timestamp=...]". Unlike LogEntry.toString,
    // it leaves out the id.
    return "RepositoryItemChangeLogEntry[" + mEventType + " " + mRepositoryPath + ":" + mItemDescriptorName
      + ":" + mItemId + "; timestamp=" + getTimestampAsDate() + "]";
  }
}
