// Stand-in for the platform's dynamic beans: the description of a bean type whose properties
// may not be Java properties (e.g. repository items).
package atg.beans;

/** Describes the properties of a (dynamic) bean type. */
public interface DynamicBeanInfo {
  /** @return the type's descriptor */
  DynamicBeanDescriptor getBeanDescriptor();
  /** @return true if the type has that property */
  boolean hasProperty(String pName);
  /** @return the names of the properties */
  String[] getPropertyNames();
  /** @return the descriptor of a property, or null */
  DynamicPropertyDescriptor getPropertyDescriptor(String pName);
  /** @return all property descriptors */
  DynamicPropertyDescriptor[] getPropertyDescriptors();
  /** @return true if pObj is a bean of this type */
  boolean isInstance(Object pObj);
  /** @return true if every bean of pInfo's type is a bean of this type */
  boolean areInstances(DynamicBeanInfo pInfo);
}
