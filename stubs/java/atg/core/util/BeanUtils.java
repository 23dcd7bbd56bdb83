// Stand-in for the platform's core utilities: JavaBeans lookups.
package atg.core.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/** JavaBeans helpers. */
public class BeanUtils {
  /** @return the JavaBeans descriptor of a property of pClass, or null */
  public static PropertyDescriptor getPropertyDescriptor(Class pClass, String pName) throws IntrospectionException {
    for (PropertyDescriptor pd : Introspector.getBeanInfo(pClass).getPropertyDescriptors())
      if (pd.getName().equals(pName)) return pd;
    return null;
  }
}
