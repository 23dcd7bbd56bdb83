// Stand-in for the platform's repository API: the base item type implementation (properties,
// super/sub types, view, change listeners).
package atg.repository;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An item type: named, with ordered property descriptors (its own and its super-type's), a
 * display-name property, a view and listeners told of changed items.
 */
public class ItemDescriptorImpl implements RepositoryItemDescriptor, Serializable {
  private static final long serialVersionUID = 1L;

  String mItemDescriptorName;
  transient Repository mRepository;
  ItemDescriptorImpl mSuperType;
  final List<ItemDescriptorImpl> mSubTypes = new ArrayList<>();
  final LinkedHashMap<String, RepositoryPropertyDescriptor> mProperties = new LinkedHashMap<>();
  String mItemDisplayNameProperty;
  String mContextMembershipPropertyName;
  DynamicBeanDescriptor mBeanDescriptor;
  transient RepositoryView mRepositoryView;
  transient List<PropertiesChangedListener> mListeners = new CopyOnWriteArrayList<>();

  /** Makes an unnamed item type. */
  public ItemDescriptorImpl() {}

  /** Makes a named item type of a repository. */
  public ItemDescriptorImpl(String pName, Repository pRepository) {
    mItemDescriptorName = pName;
    mRepository = pRepository;
  }

  public String getItemDescriptorName() { return mItemDescriptorName; }
  /** Sets the item type's name. */
  public void setItemDescriptorName(String pName) { mItemDescriptorName = pName; }

  public Repository getRepository() { return mRepository; }
  /** Sets the repository. */
  public void setRepository(Repository pRepository) { mRepository = pRepository; }

  /** Returns the super-type, or null. */
  public ItemDescriptorImpl getSuperType() { return mSuperType; }
  /** Sets the super-type; its properties come first. */
  public void setSuperType(ItemDescriptorImpl pSuper) {
    mSuperType = pSuper;
    if (pSuper != null && !pSuper.mSubTypes.contains(this)) pSuper.mSubTypes.add(this);
  }
  /** Returns the direct sub-types. */
  public List<ItemDescriptorImpl> getSubTypes() { return mSubTypes; }

  /** Returns the property whose value is the item's display name, or null. */
  public String getItemDisplayNameProperty() {
    if (mItemDisplayNameProperty == null && mSuperType != null) return mSuperType.getItemDisplayNameProperty();
    return mItemDisplayNameProperty;
  }
  /** Sets the display-name property. */
  public void setItemDisplayNameProperty(String pName) { mItemDisplayNameProperty = pName; }

  /** Adds (or replaces) a property of this type. */
  public void addPropertyDescriptor(RepositoryPropertyDescriptor pDescriptor) {
    pDescriptor.setItemDescriptor(this);
    mProperties.put(pDescriptor.getName(), pDescriptor);
  }

  /** Returns the named property (own or inherited), or null. */
  public RepositoryPropertyDescriptor getRepositoryPropertyDescriptor(String pName) {
    if (pName == null) return null;
    RepositoryPropertyDescriptor pd = mProperties.get(pName);
    if (pd == null && mSuperType != null) pd = mSuperType.getRepositoryPropertyDescriptor(pName);
    return pd;
  }

  Map<String, RepositoryPropertyDescriptor> allProperties() {
    LinkedHashMap<String, RepositoryPropertyDescriptor> all = new LinkedHashMap<>();
    if (mSuperType != null) all.putAll(mSuperType.allProperties());
    all.putAll(mProperties);
    return all;
  }

  public DynamicBeanDescriptor getBeanDescriptor() {
    if (mBeanDescriptor == null) {
      mBeanDescriptor = new DynamicBeanDescriptor();
      mBeanDescriptor.setName(mItemDescriptorName);
      mBeanDescriptor.setDisplayName(mItemDescriptorName);
    }
    return mBeanDescriptor;
  }
  /** Sets the bean descriptor (display name, description, attributes). */
  public void setBeanDescriptor(DynamicBeanDescriptor pDescriptor) { mBeanDescriptor = pDescriptor; }

  public boolean hasProperty(String pName) { return getRepositoryPropertyDescriptor(pName) != null; }

  public String[] getPropertyNames() {
    return allProperties().keySet().toArray(new String[0]);
  }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) { return getRepositoryPropertyDescriptor(pName); }

  public DynamicPropertyDescriptor[] getPropertyDescriptors() {
    return allProperties().values().toArray(new RepositoryPropertyDescriptor[0]);
  }

  /** Returns true if the object is an item of this type or a sub-type. */
  public boolean isInstance(Object pObj) {
    if (!(pObj instanceof RepositoryItem)) return false;
    try {
      RepositoryItemDescriptor d = ((RepositoryItem) pObj).getItemDescriptor();
      return d != null && areInstances(d);
    }
    catch (RepositoryException e) {
      return false;
    }
  }

  /** Returns true if the type is this type or one of its sub-types. */
  public boolean areInstances(DynamicBeanInfo pInfo) {
    for (DynamicBeanInfo d = pInfo; d != null; d = d instanceof ItemDescriptorImpl ? ((ItemDescriptorImpl) d).mSuperType : null) {
      if (d == this) return true;
      if (d instanceof RepositoryItemDescriptor && mRepository != null
          && ((RepositoryItemDescriptor) d).getRepository() == mRepository
          && mItemDescriptorName != null && mItemDescriptorName.equals(((RepositoryItemDescriptor) d).getItemDescriptorName()))
        return true;
    }
    return false;
  }

  public RepositoryView getRepositoryView() {
    if (mRepositoryView == null) mRepositoryView = createRepositoryView();
    return mRepositoryView;
  }

  /** Makes the view of this type; subclasses return their own view class. */
  protected RepositoryView createRepositoryView() { return new RepositoryViewImpl(mItemDescriptorName, this); }

  /** Sets the name of the (set-of-site-ids) property holding the item's context memberships. */
  public void setContextMembershipPropertyName(String pName) { mContextMembershipPropertyName = pName; }

  /** Returns the property holding the item's context (site) memberships, or null. */
  public RepositoryPropertyDescriptor getContextMembershipProperty() {
    if (mContextMembershipPropertyName == null) return mSuperType == null ? null : mSuperType.getContextMembershipProperty();
    return getRepositoryPropertyDescriptor(mContextMembershipPropertyName);
  }

  /** Returns true if items of this type belong to contexts (sites). */
  public boolean isContextMembershipEnabled() { return getContextMembershipProperty() != null; }

  /** Adds a listener told when items of this type change. */
  public void addPropertiesChangedListener(PropertiesChangedListener pListener) {
    if (pListener != null && !listeners().contains(pListener)) listeners().add(pListener);
  }
  /** Removes a change listener. */
  public void removePropertiesChangedListener(PropertiesChangedListener pListener) { listeners().remove(pListener); }

  List<PropertiesChangedListener> listeners() {
    if (mListeners == null) mListeners = new CopyOnWriteArrayList<>();
    return mListeners;
  }

  /** Tells the listeners of this type and its super-types of a change. */
  public void firePropertiesChanged(PropertiesChangedEvent pEvent) {
    for (PropertiesChangedListener l : listeners()) l.propertiesChanged(pEvent);
    if (mSuperType != null) mSuperType.firePropertiesChanged(pEvent);
  }

  /** Drops cached item state; items live in memory here, so listeners only hear of the invalidation. */
  public void invalidateItemCache(boolean pGlobal) {
    firePropertiesChanged(new PropertiesChangedEvent(PropertiesChangedEvent.CACHE_INVALIDATE, null, mItemDescriptorName, null, null));
  }

  /** Drops one cached item; items live in memory here, so listeners only hear of the invalidation. */
  public void removeItemFromCache(String pId) throws RepositoryException {
    firePropertiesChanged(new PropertiesChangedEvent(PropertiesChangedEvent.CACHE_INVALIDATE, null, mItemDescriptorName, pId, null));
  }

  public String toString() { return "ItemDescriptor[" + mItemDescriptorName + "]"; }
}
