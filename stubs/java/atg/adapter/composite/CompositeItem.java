// Stand-in for the platform's composite repositories: an item joining a primary item with a
// contributing item (same id, or the id held in a link property).
package atg.adapter.composite;

import atg.repository.MutableRepositoryItem;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.util.Collection;

/** Reads and writes the primary item's properties, and the contributing item's for the others. */
public class CompositeItem implements MutableRepositoryItem {
  final MutableCompositeRepository mRepository;
  final CompositeItemDescriptor mItemDescriptor;
  final RepositoryItem mPrimaryItem;

  /** Wraps a primary item. */
  public CompositeItem(MutableCompositeRepository pRepository, CompositeItemDescriptor pDescriptor, RepositoryItem pPrimaryItem) {
    mRepository = pRepository;
    mItemDescriptor = pDescriptor;
    mPrimaryItem = pPrimaryItem;
  }

  /** Returns the primary item. */
  public RepositoryItem getPrimaryItem() { return mPrimaryItem; }

  /** Returns the primary item's type, or null if it cannot be read. */
  public RepositoryItemDescriptor getCurrentPrimaryItemDescriptor() {
    try {
      return mPrimaryItem.getItemDescriptor();
    }
    catch (RepositoryException e) {
      return null;
    }
  }

  RepositoryItem contributing() {
    RepositoryItemDescriptor c = mItemDescriptor.getContributingItemDescriptor();
    if (c == null) return null;
    String link = mRepository.getLinkPropertyName();
    Object id = link == null ? mPrimaryItem.getRepositoryId() : mPrimaryItem.getPropertyValue(link);
    if (id == null) return null;
    try {
      return c.getRepository().getItem(String.valueOf(id), c.getItemDescriptorName());
    }
    catch (RepositoryException e) {
      return null;
    }
  }

  public String getRepositoryId() { return mPrimaryItem.getRepositoryId(); }

  public Object getPropertyValue(String pName) {
    if (mItemDescriptor.isPrimaryProperty(pName)) return mPrimaryItem.getPropertyValue(pName);
    RepositoryItem c = contributing();
    return c == null ? null : c.getPropertyValue(pName);
  }

  public void setPropertyValue(String pName, Object pValue) {
    if (mItemDescriptor.isPrimaryProperty(pName)) { ((MutableRepositoryItem) mPrimaryItem).setPropertyValue(pName, pValue); return; }
    RepositoryItem c = contributing();
    if (!(c instanceof MutableRepositoryItem)) throw new IllegalArgumentException("Property " + pName + " cannot be set");
    ((MutableRepositoryItem) c).setPropertyValue(pName, pValue);
  }

  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  public String getItemDisplayName() { return mPrimaryItem.getItemDisplayName(); }
  public Repository getRepository() { return mRepository; }
  public boolean isTransient() { return mPrimaryItem.isTransient(); }
  public Collection<String> getContextMemberships() throws RepositoryException { return mPrimaryItem.getContextMemberships(); }

  public boolean equals(Object pOther) { return pOther instanceof CompositeItem && ((CompositeItem) pOther).mPrimaryItem == mPrimaryItem; }
  public int hashCode() { return mPrimaryItem.hashCode(); }
  public String toString() { return "CompositeItem[" + mPrimaryItem + "]"; }
}
