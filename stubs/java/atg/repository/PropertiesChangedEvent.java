// Stand-in for the platform's repository API: the event of an item change.
package atg.repository;

import java.util.EventObject;
import java.util.Map;

/** An item was updated, removed, added or invalidated; carries the changed properties and values. */
public class PropertiesChangedEvent extends EventObject {
  /** Properties of an item changed. */
  public static final int UPDATE = 0;
  /** An item was removed. */
  public static final int DELETE = 1;
  /** An item was added. */
  public static final int INSERT = 2;
  /** Cached item state was invalidated. */
  public static final int CACHE_INVALIDATE = 3;

  final int mType;
  final transient RepositoryChangedItem mItem;
  final String mItemDescriptorName;
  final String mRepositoryId;
  final Map mProperties;

  /**
   * Makes an event.
   * @param pType UPDATE, DELETE, INSERT or CACHE_INVALIDATE
   * @param pItem the item, or null
   * @param pItemDescriptorName the item type
   * @param pRepositoryId the id, or null for all items
   * @param pProperties changed property descriptors to new values, or null for the whole item
   */
  public PropertiesChangedEvent(int pType, RepositoryChangedItem pItem, String pItemDescriptorName, String pRepositoryId, Map pProperties) {
    super(pItem == null ? (Object) String.valueOf(pItemDescriptorName) : pItem);
    mType = pType;
    mItem = pItem;
    mItemDescriptorName = pItemDescriptorName;
    mRepositoryId = pRepositoryId;
    mProperties = pProperties;
  }

  /** Returns the kind of change. */
  public int getType() { return mType; }
  /** Returns the item, or null. */
  public RepositoryChangedItem getItem() { return mItem; }
  /** Returns the item type's name. */
  public String getItemDescriptorName() { return mItemDescriptorName; }
  /** Returns the item id, or null. */
  public String getRepositoryId() { return mRepositoryId; }
  /** Returns the changed property descriptors mapped to their new values, or null. */
  public Map getProperties() { return mProperties; }

  public String toString() {
    return "PropertiesChangedEvent[type=" + mType + ", " + mItemDescriptorName + ":" + mRepositoryId + "]";
  }
}
