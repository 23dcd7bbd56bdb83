// Stand-in for the platform's repository API: an item type described by a DynamicBeanInfo
// (e.g. the bean info of a Java class), so beans can be exposed as items.
package atg.repository;

import atg.beans.DynamicBeanDescriptor;
import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicPropertyDescriptor;

/** An item type whose properties are those of a DynamicBeanInfo. */
public class DynamicBeanInfoDescriptor extends ItemDescriptorImpl {
  final DynamicBeanInfo mBeanInfo;

  /** Makes an item type named after the bean info's descriptor. */
  public DynamicBeanInfoDescriptor(DynamicBeanInfo pBeanInfo, Repository pRepository) {
    this(nameOf(pBeanInfo), pBeanInfo, pRepository);
  }

  /** Makes a named item type from a bean info. */
  public DynamicBeanInfoDescriptor(String pName, DynamicBeanInfo pBeanInfo, Repository pRepository) {
    super(pName, pRepository);
    mBeanInfo = pBeanInfo;
    for (DynamicPropertyDescriptor d : pBeanInfo.getPropertyDescriptors()) {
      RepositoryPropertyDescriptor pd = new RepositoryPropertyDescriptor(d.getName(), d.getPropertyType(), d.getShortDescription());
      pd.setDisplayName(d.getDisplayName());
      pd.setReadable(d.isReadable());
      pd.setWritable(d.isWritable());
      pd.setHidden(d.isHidden());
      pd.setExpert(d.isExpert());
      if (d.getComponentPropertyType() != null) pd.setComponentPropertyType(d.getComponentPropertyType());
      pd.setTypeName(d.getPropertyType() == null ? "object" : d.getPropertyType().getSimpleName());
      addPropertyDescriptor(pd);
    }
  }

  static String nameOf(DynamicBeanInfo pBeanInfo) {
    DynamicBeanDescriptor d = pBeanInfo.getBeanDescriptor();
    return d == null || d.getName() == null ? "bean" : d.getName();
  }

  /** Returns the bean info. */
  public DynamicBeanInfo getBeanInfo() { return mBeanInfo; }

  public DynamicBeanDescriptor getBeanDescriptor() {
    DynamicBeanDescriptor d = mBeanInfo.getBeanDescriptor();
    return d != null ? d : super.getBeanDescriptor();
  }

}
