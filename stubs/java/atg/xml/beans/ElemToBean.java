// Stand-in for the platform's XML-to-bean mapping: an element that becomes a bean.
package atg.xml.beans;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import org.xml.sax.SAXException;

/**
 * An element made into a new bean of a class; its child elements set the mapped properties.
 * A child value for an array or collection property is appended to it.
 */
public class ElemToBean extends ElemHandler {
  final Class mBeanClass;
  final ElemToProperty[] mProperties;
  final Map<String, PropertyDescriptor> mDescriptors = new HashMap<>();

  /** @throws IntrospectionException if a mapped property has no setter in the class */
  public ElemToBean(String pElementName, Class pBeanClass, ElemToProperty[] pProperties) throws IntrospectionException {
    super(pElementName);
    mBeanClass = pBeanClass;
    mProperties = pProperties == null ? new ElemToProperty[0] : pProperties.clone();
    for (PropertyDescriptor pd : Introspector.getBeanInfo(pBeanClass).getPropertyDescriptors()) mDescriptors.put(pd.getName(), pd);
    for (ElemToProperty p : mProperties) {
      PropertyDescriptor pd = mDescriptors.get(p.getPropertyName());
      if (pd == null || pd.getWriteMethod() == null)
        throw new IntrospectionException("no writable property " + p.getPropertyName() + " in " + pBeanClass.getName());
    }
  }

  /** @return the bean class */
  public Class getBeanClass() { return mBeanClass; }
  /** @return the child element mappings */
  public ElemToProperty[] getProperties() { return mProperties.clone(); }

  boolean isTextElement() { return false; }

  Object startValue() throws SAXException {
    try {
      Object bean = mBeanClass.getDeclaredConstructor().newInstance();
      // array-valued child elements start empty, so a bean read without any of them holds an empty array
      for (ElemToProperty p : mProperties) {
        PropertyDescriptor pd = mDescriptors.get(p.getPropertyName());
        if (pd.getPropertyType().isArray() && pd.getReadMethod() != null && pd.getReadMethod().invoke(bean) == null)
          pd.getWriteMethod().invoke(bean, Array.newInstance(pd.getPropertyType().getComponentType(), 0));
      }
      return bean;
    } catch (Exception e) {
      throw new SAXException("cannot create " + mBeanClass.getName() + " for <" + getElementName() + ">", e);
    }
  }

  Object endValue(String pText, Object pBean) { return pBean; }

  boolean accepts(Object pValue) { return pValue != null && pValue.getClass() == mBeanClass; }

  /** @return the mapping of a child element, or null */
  ElemToProperty propertyFor(String pElementName) {
    for (ElemToProperty p : mProperties) if (p.getElementName().equals(pElementName)) return p;
    return null;
  }

  PropertyDescriptor descriptor(String pProperty) { return mDescriptors.get(pProperty); }

  /** Puts a child's value into the bean (appending for arrays and collections). */
  void setChild(Object pBean, ElemToProperty pProperty, Object pValue) throws SAXException {
    PropertyDescriptor pd = mDescriptors.get(pProperty.getPropertyName());
    try {
      Class type = pd.getPropertyType();
      Object value = pValue;
      if (type.isArray()) {
        Object old = pd.getReadMethod() == null ? null : pd.getReadMethod().invoke(pBean);
        int n = old == null ? 0 : Array.getLength(old);
        Object arr = Array.newInstance(type.getComponentType(), n + 1);
        if (n > 0) System.arraycopy(old, 0, arr, 0, n);
        Array.set(arr, n, pValue);
        value = arr;
      } else if (Collection.class.isAssignableFrom(type)) {
        Collection old = pd.getReadMethod() == null ? null : (Collection) pd.getReadMethod().invoke(pBean);
        Collection c = old == null ? new ArrayList() : old;
        c.add(pValue);
        value = c;
      }
      pd.getWriteMethod().invoke(pBean, value);
    } catch (java.lang.reflect.InvocationTargetException e) {
      throw new SAXException("cannot set " + pProperty.getPropertyName() + " of <" + getElementName() + ">: " + e.getCause(),
        e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
    } catch (Exception e) {
      throw new SAXException("cannot set " + pProperty.getPropertyName() + " of <" + getElementName() + ">: " + e, e);
    }
  }

  static Class box(Class pType) {
    if (pType == int.class) return Integer.class;
    if (pType == long.class) return Long.class;
    if (pType == boolean.class) return Boolean.class;
    if (pType == double.class) return Double.class;
    if (pType == float.class) return Float.class;
    if (pType == short.class) return Short.class;
    if (pType == byte.class) return Byte.class;
    if (pType == char.class) return Character.class;
    return pType;
  }
}
