// Stand-in for the platform's search indexing: an item change queued for (re)indexing.
package atg.repository.search.indexing;

/** A changed item waiting to be (re)indexed: item type, id and kind of change. */
public class ConfigRepositoryItemChanged {
  final String mItemDescriptorName;
  final String mRepositoryId;
  final int mChangeType;

  /** Makes a queued change. */
  public ConfigRepositoryItemChanged(String pItemDescriptorName, String pRepositoryId, int pChangeType) {
    mItemDescriptorName = pItemDescriptorName;
    mRepositoryId = pRepositoryId;
    mChangeType = pChangeType;
  }

  /** Returns the item type. */
  public String getItemDescriptorName() { return mItemDescriptorName; }
  /** Returns the item id. */
  public String getRepositoryId() { return mRepositoryId; }
  /** Returns the kind of change (PropertiesChangedEvent type). */
  public int getChangeType() { return mChangeType; }

  public String toString() { return mItemDescriptorName + ":" + mRepositoryId + " (" + mChangeType + ")"; }
}
