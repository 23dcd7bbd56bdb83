// Stand-in for the platform's dynamic beans: the union of several bean infos.
package atg.beans;

import java.util.LinkedHashMap;
import java.util.Map;

/** The properties of several bean infos together (the first info with a name wins). */
public class MergedDynamicBeanInfo extends SimpleDynamicBeanInfo {
  final DynamicBeanInfo[] mInfos;
  final Map<String, DynamicPropertyDescriptor> mProperties = new LinkedHashMap<>();

  /** Merges the infos (null entries are skipped). */
  public MergedDynamicBeanInfo(DynamicBeanInfo[] pInfos) {
    mInfos = pInfos.clone();
    for (DynamicBeanInfo i : pInfos) {
      if (i == null || i.getPropertyDescriptors() == null) continue;
      for (DynamicPropertyDescriptor pd : i.getPropertyDescriptors()) mProperties.putIfAbsent(pd.getName(), pd);
    }
  }

  public DynamicBeanDescriptor getBeanDescriptor() {
    for (DynamicBeanInfo i : mInfos) if (i != null && i.getBeanDescriptor() != null) return i.getBeanDescriptor();
    return null;
  }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) { return mProperties.get(pName); }

  public DynamicPropertyDescriptor[] getPropertyDescriptors() {
    return mProperties.values().toArray(new DynamicPropertyDescriptor[0]);
  }

  public boolean isInstance(Object pObj) {
    for (DynamicBeanInfo i : mInfos) if (i != null && i.isInstance(pObj)) return true;
    return false;
  }
}
