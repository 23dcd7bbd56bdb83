// Stand-in for the platform's repository API: a detached, serializable copy of an item.
package atg.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A serializable copy of an item for messages: id, type, its serializable property values
 * (referenced items kept as their ids) and context memberships. The repository and item type
 * are kept only in this process (transient).
 */
public class SerializableRepositoryItem implements RepositoryItem, Serializable {
  private static final long serialVersionUID = 1L;
  final String mRepositoryId;
  final String mItemDisplayName;
  final Map<String, Serializable> mValues = new HashMap<>();
  final ArrayList<String> mContextMemberships = new ArrayList<>();
  transient Repository mRepository;
  transient RepositoryItemDescriptor mItemDescriptor;

  /** Copies an item. */
  public SerializableRepositoryItem(RepositoryItem pItem) {
    mRepositoryId = pItem.getRepositoryId();
    mItemDisplayName = pItem.getItemDisplayName();
    mRepository = pItem.getRepository();
    try {
      mItemDescriptor = pItem.getItemDescriptor();
      for (String n : mItemDescriptor.getPropertyNames()) {
        Serializable v = detach(pItem.getPropertyValue(n));
        if (v != null) mValues.put(n, v);
      }
      mContextMemberships.addAll(pItem.getContextMemberships());
    }
    catch (RepositoryException | RuntimeException e) { /* keep what was copied */ }
  }

  static Serializable detach(Object pValue) {
    if (pValue instanceof RepositoryItem) return ((RepositoryItem) pValue).getRepositoryId();
    if (pValue instanceof Collection) {
      ArrayList<Serializable> l = new ArrayList<>();
      for (Object o : (Collection) pValue) l.add(detach(o));
      return l;
    }
    return pValue instanceof Serializable && !(pValue instanceof Map) ? (Serializable) pValue : null;
  }

  public String getRepositoryId() { return mRepositoryId; }
  public Object getPropertyValue(String pName) { return mValues.get(pName); }
  public RepositoryItemDescriptor getItemDescriptor() throws RepositoryException { return mItemDescriptor; }
  public String getItemDisplayName() { return mItemDisplayName; }
  public Repository getRepository() { return mRepository; }
  public boolean isTransient() { return false; }
  public Collection<String> getContextMemberships() { return mContextMemberships; }

  public String toString() { return "SerializableRepositoryItem[" + mRepositoryId + "]"; }
}
