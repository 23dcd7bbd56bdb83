package atg.userprofiling;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

import java.beans.IntrospectionException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The bean info of a Profile: the properties of its data source's item type, and then the Java
 * bean properties of the Profile class that the item type does not have (an item property wins
 * when both have the same name, as the profile's property mapper reads it from the item).
 */
public class DynamicProfileBeanInfo implements DynamicBeanInfo {

  RepositoryItemDescriptor mDataSourceItemDescriptor;
  DynamicBeanDescriptor mBeanDescriptor;
  DynamicBeanInfo mClassInfo;

  /**
   * Returns the bean info of a profile.
   * @throws IntrospectionException if the Profile class cannot be introspected
   */
  public static DynamicBeanInfo createDynamicBeanInfo(Profile pProfile) throws IntrospectionException {
    DynamicProfileBeanInfo info = new DynamicProfileBeanInfo();
    // Class info is always set. The item descriptor is set only when the profile has a data
    // source.
    info.mClassInfo = DynamicBeans.getBeanInfoFromType(pProfile.getClass());
    info.setBeanDescriptor(new DynamicBeanDescriptor(pProfile.getClass()));
    RepositoryItem item = pProfile.getDataSource();
    if (item != null) {
      try {
        info.setDataSourceItemDescriptor(item.getItemDescriptor());
      }
      catch (RepositoryException e) {
        // Only the exception's text is carried over, not the exception itself.
        throw new IntrospectionException(e.toString());
      }
    }
    return info;
  }

  /** Returns the item type of the profile's data source (null if it has none). */
  public RepositoryItemDescriptor getDataSourceItemDescriptor() { return mDataSourceItemDescriptor; }
  /** Sets the item type of the profile's data source. */
  public void setDataSourceItemDescriptor(RepositoryItemDescriptor pDescriptor) { mDataSourceItemDescriptor = pDescriptor; }

  public DynamicBeanDescriptor getBeanDescriptor() { return mBeanDescriptor; }
  /** Sets the bean descriptor. */
  public void setBeanDescriptor(DynamicBeanDescriptor pDescriptor) { mBeanDescriptor = pDescriptor; }

  /**
   * Rebuilt on every call, so it reflects the current descriptor.
   */
  Map<String, DynamicPropertyDescriptor> properties() {
    // Insertion order gives item properties first, in descriptor order, then class-only
    // properties.
    Map<String, DynamicPropertyDescriptor> m = new LinkedHashMap<String, DynamicPropertyDescriptor>();
    if (mDataSourceItemDescriptor != null)
      for (DynamicPropertyDescriptor d : mDataSourceItemDescriptor.getPropertyDescriptors()) m.put(d.getName(), d);
    if (mClassInfo != null)
      for (DynamicPropertyDescriptor d : mClassInfo.getPropertyDescriptors()) if (!m.containsKey(d.getName())) m.put(d.getName(), d);
    return m;
  }

  public DynamicPropertyDescriptor[] getPropertyDescriptors() {
    return properties().values().toArray(new DynamicPropertyDescriptor[0]);
  }

  public boolean hasProperty(String pName) { return getPropertyDescriptor(pName) != null; }

  public String[] getPropertyNames() { return properties().keySet().toArray(new String[0]); }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) {
    if (pName == null) return null;
    // Same precedence as properties(); the two must stay in agreement.
    if (mDataSourceItemDescriptor != null && mDataSourceItemDescriptor.hasProperty(pName))
      return mDataSourceItemDescriptor.getPropertyDescriptor(pName);
    return mClassInfo == null ? null : mClassInfo.getPropertyDescriptor(pName);
  }

  /** A profile is an instance when its data source is of this item type (or it has none and neither has this). */
  public boolean isInstance(Object pObj) {
    if (!(pObj instanceof Profile)) return false;
    RepositoryItem item = ((Profile) pObj).getDataSource();
    // Without an item type, only profiles without a data source match.
    if (mDataSourceItemDescriptor == null) return item == null;
    return item != null && mDataSourceItemDescriptor.isInstance(item);
  }

  public boolean areInstances(DynamicBeanInfo pInfo) {
    // Bean infos of any other class are never compatible.
    if (!(pInfo instanceof DynamicProfileBeanInfo)) return false;
    RepositoryItemDescriptor other = ((DynamicProfileBeanInfo) pInfo).getDataSourceItemDescriptor();
    if (mDataSourceItemDescriptor == null) return other == null;
    // Compatibility is decided by the item descriptors alone.
    return other != null && mDataSourceItemDescriptor.areInstances(other);
  }
}
