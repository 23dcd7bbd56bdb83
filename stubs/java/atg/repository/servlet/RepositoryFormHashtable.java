// Stand-in for the platform's repository form handlers: the values a form gives for an item's properties.
package atg.repository.servlet;

import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.util.Hashtable;

/**
 * Property names to submitted values for one item. Reading the name of an item-valued property
 * that has no entry yet gives a nested table for the referenced item, so forms can set
 * "value.homeAddress.city".
 */
public class RepositoryFormHashtable extends Hashtable<Object, Object> {
  final transient RepositoryFormHandler mFormHandler;
  final transient RepositoryFormHashtable mParent;
  final String mPropertyName;
  final transient RepositoryItemDescriptor mItemDescriptor;

  /** Makes the table of a form handler's item. */
  public RepositoryFormHashtable(RepositoryFormHandler pFormHandler) {
    mFormHandler = pFormHandler;
    mParent = null;
    mPropertyName = null;
    mItemDescriptor = null;
  }

  /** Makes the table of the item referenced by a property of the parent's item. */
  public RepositoryFormHashtable(RepositoryFormHashtable pParent, String pPropertyName, RepositoryItemDescriptor pItemDescriptor) {
    mFormHandler = pParent.mFormHandler;
    mParent = pParent;
    mPropertyName = pPropertyName;
    mItemDescriptor = pItemDescriptor;
  }

  /** Returns the item type the values are for. */
  public RepositoryItemDescriptor getItemDescriptor() {
    return mItemDescriptor != null ? mItemDescriptor : mFormHandler == null ? null : mFormHandler.getItemDescriptor();
  }

  /** Returns the item the values are for (the form handler's item, or the one its property references), or null. */
  public RepositoryItem getRepositoryItem() {
    if (mParent == null) return mFormHandler == null ? null : mFormHandler.getRepositoryItem();
    RepositoryItem p = mParent.getRepositoryItem();
    Object v = p == null ? null : p.getPropertyValue(mPropertyName);
    return v instanceof RepositoryItem ? (RepositoryItem) v : null;
  }

  /** Returns the key stored under another letter case than pKey (value names are case-insensitive), or pKey. */
  synchronized Object storedKey(Object pKey) {
    if (!(pKey instanceof String) || super.containsKey(pKey)) return pKey;
    for (Object k : keySet()) if (k instanceof String && ((String) k).equalsIgnoreCase((String) pKey)) return k;
    return pKey;
  }

  public synchronized Object put(Object pKey, Object pValue) {
    Object k = storedKey(pKey);
    if (k != pKey) super.remove(k);
    return super.put(pKey, pValue);
  }

  public synchronized Object remove(Object pKey) { return super.remove(storedKey(pKey)); }

  public synchronized boolean containsKey(Object pKey) { return super.containsKey(storedKey(pKey)); }

  public synchronized Object get(Object pKey) {
    Object v = super.get(storedKey(pKey));
    if (v != null || !(pKey instanceof String)) return v;
    RepositoryItemDescriptor d = getItemDescriptor();
    Object pd = d == null ? null : d.getPropertyDescriptor((String) pKey);
    if (pd instanceof RepositoryPropertyDescriptor && ((RepositoryPropertyDescriptor) pd).getPropertyItemDescriptor() != null) {
      RepositoryFormHashtable nested = new RepositoryFormHashtable(this, (String) pKey, ((RepositoryPropertyDescriptor) pd).getPropertyItemDescriptor());
      put(pKey, nested);
      return nested;
    }
    return null;
  }
}
