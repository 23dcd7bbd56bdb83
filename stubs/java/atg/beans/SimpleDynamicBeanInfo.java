// Stand-in for the platform's dynamic beans: a base DynamicBeanInfo over its descriptors.
package atg.beans;

/** A DynamicBeanInfo whose answers derive from getPropertyDescriptors and getBeanDescriptor. */
public abstract class SimpleDynamicBeanInfo implements DynamicBeanInfo {
  public DynamicBeanDescriptor getBeanDescriptor() { return null; }

  public DynamicPropertyDescriptor[] getPropertyDescriptors() { return new DynamicPropertyDescriptor[0]; }

  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) {
    DynamicPropertyDescriptor[] pds = getPropertyDescriptors();
    if (pds != null) for (DynamicPropertyDescriptor pd : pds) if (pd.getName().equals(pName)) return pd;
    return null;
  }

  public boolean hasProperty(String pName) { return getPropertyDescriptor(pName) != null; }

  public String[] getPropertyNames() {
    DynamicPropertyDescriptor[] pds = getPropertyDescriptors();
    String[] names = new String[pds == null ? 0 : pds.length];
    for (int i = 0; i < names.length; i++) names[i] = pds[i].getName();
    return names;
  }

  public boolean isInstance(Object pObj) {
    DynamicBeanDescriptor d = getBeanDescriptor();
    if (d != null && d.getBeanClass() != null) return d.getBeanClass().isInstance(pObj);
    try {
      return pObj != null && DynamicBeans.getBeanInfo(pObj) == this;
    } catch (java.beans.IntrospectionException e) {
      return false;
    }
  }

  public boolean areInstances(DynamicBeanInfo pInfo) {
    if (pInfo == this) return true;
    DynamicBeanDescriptor mine = getBeanDescriptor(), theirs = pInfo == null ? null : pInfo.getBeanDescriptor();
    return mine != null && theirs != null && mine.getBeanClass() != null && theirs.getBeanClass() != null
      && mine.getBeanClass().isAssignableFrom(theirs.getBeanClass());
  }
}
