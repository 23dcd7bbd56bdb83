// Stand-in for the platform's dynamic beans: reads and writes the properties of one kind of bean.
package atg.beans;

import java.beans.IntrospectionException;

/** Property access for beans of a registered class. */
public interface DynamicPropertyMapper {
  /** @return the value of the property */
  Object getPropertyValue(Object pBean, String pName) throws PropertyNotFoundException;
  /** Sets the property. */
  void setPropertyValue(Object pBean, String pName, Object pValue) throws PropertyNotFoundException;
  /** @return the bean info of pBean */
  DynamicBeanInfo getBeanInfo(Object pBean) throws IntrospectionException;
}
