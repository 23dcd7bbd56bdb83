// Stand-in for the platform's dynamic beans: the DynamicBeanInfo of a plain Java class.
package atg.beans;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.LinkedHashMap;
import java.util.Map;

/** The DynamicBeanInfo of a Java class, from java.beans introspection. */
public class JavaBeanInfo extends SimpleDynamicBeanInfo {
  final Class mClass;
  final DynamicBeanDescriptor mDescriptor;
  final Map<String, DynamicPropertyDescriptor> mProperties = new LinkedHashMap<>();

  /** Introspects pClass. */
  public JavaBeanInfo(Class pClass) throws IntrospectionException {
    mClass = pClass;
    BeanInfo bi = Introspector.getBeanInfo(pClass);
    mDescriptor = bi.getBeanDescriptor() != null ? new DynamicBeanDescriptor(bi.getBeanDescriptor())
      : new DynamicBeanDescriptor(pClass);
    for (PropertyDescriptor pd : bi.getPropertyDescriptors()) {
      if ("class".equals(pd.getName()) || pd instanceof java.beans.IndexedPropertyDescriptor && pd.getPropertyType() == null) continue;
      mProperties.put(pd.getName(), new DynamicPropertyDescriptor(pd));
    }
  }

  public DynamicBeanDescriptor getBeanDescriptor() { return mDescriptor; }
  public DynamicPropertyDescriptor getPropertyDescriptor(String pName) { return mProperties.get(pName); }
  public DynamicPropertyDescriptor[] getPropertyDescriptors() {
    return mProperties.values().toArray(new DynamicPropertyDescriptor[0]);
  }
  public boolean isInstance(Object pObj) { return mClass.isInstance(pObj); }
}
