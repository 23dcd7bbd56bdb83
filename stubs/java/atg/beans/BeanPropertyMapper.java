// Stand-in for the platform's dynamic beans: property access to plain Java beans of a class.
package atg.beans;

import java.beans.IntrospectionException;

/** A DynamicPropertyMapper reading and writing a class's Java bean properties. */
public class BeanPropertyMapper implements DynamicPropertyMapper {
  final DynamicBeanInfo mInfo;

  /** Creates the mapper for beans of pClass. */
  public BeanPropertyMapper(Class pClass) {
    try {
      mInfo = DynamicBeans.classInfo(pClass);
    } catch (IntrospectionException e) {
      throw new IllegalArgumentException(e.toString(), e);
    }
  }

  DynamicPropertyDescriptor descriptor(String pName) throws PropertyNotFoundException {
    DynamicPropertyDescriptor pd = mInfo.getPropertyDescriptor(pName);
    if (pd == null) throw new PropertyNotFoundException("no property " + pName);
    return pd;
  }

  public Object getPropertyValue(Object pBean, String pName) throws PropertyNotFoundException {
    return descriptor(pName).getPropertyValue(pBean);
  }

  public void setPropertyValue(Object pBean, String pName, Object pValue) throws PropertyNotFoundException {
    descriptor(pName).setPropertyValue(pBean, pValue);
  }

  public DynamicBeanInfo getBeanInfo(Object pBean) { return mInfo; }
}
