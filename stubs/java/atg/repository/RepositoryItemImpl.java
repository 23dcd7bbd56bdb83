// Stand-in for the platform's repository API: the base item implementation, holding its
// property values in memory.
package atg.repository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An item: id, item type and a map of stored values. Reads go through the property descriptor
 * (defaults, empty collections for multi-valued properties, computed values); writes convert to
 * the property's type and are recorded so the repository can announce and undo them.
 */
public class RepositoryItemImpl implements MutableRepositoryItem, RepositoryChangedItem, Serializable {
  private static final long serialVersionUID = 1L;
  /** Pseudo-property giving the id when the type declares no such property. */
  public static final String REPOSITORY_ID_PROPERTY = "repositoryId";

  String mRepositoryId;
  ItemDescriptorImpl mItemDescriptor;
  transient RepositoryImpl mRepository;
  final Map<String, Object> mValues = new HashMap<>();
  final Map<RepositoryPropertyDescriptor, Object> mChanges = new LinkedHashMap<>();
  boolean mTransient = true;

  /** Makes a (transient) item of a type. */
  public RepositoryItemImpl(String pId, ItemDescriptorImpl pItemDescriptor, RepositoryImpl pRepository) {
    mRepositoryId = pId;
    mItemDescriptor = pItemDescriptor;
    mRepository = pRepository;
  }

  public String getRepositoryId() { return mRepositoryId; }
  /** Sets the id (only before the item is added). */
  public void setRepositoryId(String pId) { if (mTransient) mRepositoryId = pId; }

  public RepositoryItemDescriptor getItemDescriptor() { return mItemDescriptor; }
  public Repository getRepository() { return mRepository; }
  public boolean isTransient() { return mTransient; }
  /** Marks the item as added to (or taken out of) its repository. */
  public void setTransient(boolean pTransient) { mTransient = pTransient; }

  public String getItemDisplayName() {
    String p = mItemDescriptor.getItemDisplayNameProperty();
    Object v = p == null ? null : getPropertyValue(p);
    return v == null ? mRepositoryId : String.valueOf(v);
  }

  public Object getPropertyValue(String pPropertyName) {
    RepositoryPropertyDescriptor pd = mItemDescriptor.getRepositoryPropertyDescriptor(pPropertyName);
    if (pd == null) {
      if (REPOSITORY_ID_PROPERTY.equals(pPropertyName)) return mRepositoryId;
      if (pPropertyName != null && pPropertyName.indexOf('.') > 0)
        return atg.repository.query.Values.readPath(this, pPropertyName);
      return null;
    }
    if (pd.isIdProperty()) return mRepositoryId;
    Object raw;
    synchronized (mValues) {
      if (!mValues.containsKey(pd.getName())) {
        // computed (read-only) collection properties get no empty value: their descriptor computes one
        Object init = pd.getDefaultValue() != null ? pd.copyOfDefault() : pd.isCollectionOrMap() && pd.isWritable() ? pd.createEmptyValue() : null;
        if (init != null) mValues.put(pd.getName(), init);
      }
      raw = mValues.get(pd.getName());
    }
    return pd.getPropertyValue(this, raw);
  }

  /** Returns the stored value of a property, as it is (no default, no computation). */
  public Object getStoredValue(String pPropertyName) {
    synchronized (mValues) { return mValues.get(pPropertyName); }
  }

  public void setPropertyValue(String pPropertyName, Object pValue) {
    RepositoryPropertyDescriptor pd = mItemDescriptor.getRepositoryPropertyDescriptor(pPropertyName);
    if (pd == null)
      throw new IllegalArgumentException("No property " + pPropertyName + " in item type " + mItemDescriptor.getItemDescriptorName());
    if (!pd.isWritable() && !mTransient)
      throw new IllegalArgumentException("Property " + pPropertyName + " of " + mItemDescriptor.getItemDescriptorName() + " is not writable");
    if (pd.isIdProperty()) {
      if (mTransient && pValue != null) mRepositoryId = String.valueOf(pValue);
      return;
    }
    if (pd instanceof atg.repository.dp.DerivedPropertyDescriptor) {
      try {
        pd.setPropertyValue(this, pValue);
      }
      catch (atg.beans.PropertyNotFoundException e) {
        throw new IllegalArgumentException(e.getMessage());
      }
      return;
    }
    Object v = pd.convertValue(pValue);
    if (mRepository != null && !mTransient) mRepository.itemChanging(this);
    synchronized (mValues) {
      mValues.put(pd.getName(), v);
      if (!mTransient) mChanges.put(pd, v);
    }
  }

  /** Stores a value as it is, without conversion or change tracking (loading, computed values). */
  public void setPropertyValueInCache(RepositoryPropertyDescriptor pDescriptor, Object pValue) {
    synchronized (mValues) { mValues.put(pDescriptor.getName(), pValue); }
  }

  /** Returns and clears the changes made since the last call. */
  public Map<RepositoryPropertyDescriptor, Object> takeChanges() {
    synchronized (mValues) {
      Map<RepositoryPropertyDescriptor, Object> c = new LinkedHashMap<>(mChanges);
      mChanges.clear();
      return c;
    }
  }

  /** Returns a copy of the stored values (collections copied too). */
  public Map<String, Object> copyValues() {
    synchronized (mValues) {
      Map<String, Object> m = new HashMap<>();
      for (Map.Entry<String, Object> e : mValues.entrySet()) m.put(e.getKey(), copy(e.getValue()));
      return m;
    }
  }

  /** Replaces the stored values by a copy made earlier. */
  public void restoreValues(Map<String, Object> pValues) {
    synchronized (mValues) {
      mValues.clear();
      mValues.putAll(pValues);
      mChanges.clear();
    }
  }

  static Object copy(Object pValue) {
    if (pValue instanceof java.util.Set) return new java.util.LinkedHashSet<>((Collection) pValue);
    if (pValue instanceof Collection) return new ArrayList<>((Collection) pValue);
    if (pValue instanceof Map) return new LinkedHashMap<>((Map) pValue);
    return pValue;
  }

  public Collection<String> getContextMemberships() throws RepositoryException {
    RepositoryPropertyDescriptor pd = mItemDescriptor.getContextMembershipProperty();
    if (pd == null) return Collections.emptyList();
    Collection<String> out = new ArrayList<>();
    for (Object o : atg.repository.query.Values.asCollection(getPropertyValue(pd.getName())))
      if (o != null) out.add(o instanceof RepositoryItem ? ((RepositoryItem) o).getRepositoryId() : String.valueOf(o));
    return out;
  }

  public String toString() {
    return mItemDescriptor.getItemDescriptorName() + ":" + mRepositoryId;
  }
}
