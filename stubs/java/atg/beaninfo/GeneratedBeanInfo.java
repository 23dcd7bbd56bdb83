// Stand-in for the platform's bean-info support: the base of generated BeanInfo classes.
package atg.beaninfo;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Base of generated BeanInfo classes: finds methods by name and type names, and merges the
 * superclass's descriptors into the class's own.
 */
public abstract class GeneratedBeanInfo extends SimpleBeanInfo {
  /** Sets the bean descriptor. */
  public abstract void setBeanDescriptor(BeanDescriptor pBeanDescriptor);
  /** Sets the event set descriptors. */
  public abstract void setEventSetDescriptors(EventSetDescriptor[] pDescriptors);
  /** Sets the method descriptors. */
  public abstract void setMethodDescriptors(MethodDescriptor[] pDescriptors);
  /** Sets the property descriptors. */
  public abstract void setPropertyDescriptors(PropertyDescriptor[] pDescriptors);

  /**
   * Finds a public method of pClass by name and parameter type names ("int", "java.lang.String[]").
   * @param pReturnType the expected return type name, or null for any
   * @throws NoSuchMethodException if there is no such method or its return type differs
   */
  protected static Method methodReferenceFor(Class pClass, String pName, String[] pParamTypes, String pReturnType)
    throws NoSuchMethodException {
    int n = pParamTypes == null ? 0 : pParamTypes.length;
    for (Method m : pClass.getMethods()) {
      if (!m.getName().equals(pName) || m.getParameterCount() != n) continue;
      boolean ok = true;
      Class[] types = m.getParameterTypes();
      for (int i = 0; i < n && ok; i++) ok = typeName(types[i]).equals(pParamTypes[i]);
      if (ok && (pReturnType == null || typeName(m.getReturnType()).equals(pReturnType))) return m;
    }
    throw new NoSuchMethodException(pClass.getName() + "." + pName);
  }

  /** @return the source-style name of a type, e.g. "java.lang.String[]" */
  static String typeName(Class pType) {
    return pType.isArray() ? typeName(pType.getComponentType()) + "[]" : pType.getName();
  }

  /** @return a key naming the method with its parameter types */
  protected static String methodSignature(Method pMethod) {
    StringBuilder sb = new StringBuilder(pMethod.getName()).append('(');
    Class[] types = pMethod.getParameterTypes();
    for (int i = 0; i < types.length; i++) sb.append(i > 0 ? "," : "").append(typeName(types[i]));
    return sb.append(')').toString();
  }

  static BeanInfo superInfo(Class pClass) {
    Class sup = pClass.getSuperclass();
    if (sup == null) return null;
    try {
      return Introspector.getBeanInfo(sup);
    } catch (IntrospectionException e) {
      return null;
    }
  }

  /** Copies the superclass's bean descriptor attributes into pInfo's descriptor. */
  protected static void mergeSuperclassAttributeBeanInfos(Class pClass, GeneratedBeanInfo pInfo) {
    BeanInfo sup = superInfo(pClass);
    BeanDescriptor mine = pInfo.getBeanDescriptor();
    if (sup == null || mine == null || sup.getBeanDescriptor() == null) return;
    BeanDescriptor theirs = sup.getBeanDescriptor();
    for (java.util.Enumeration<String> e = theirs.attributeNames(); e.hasMoreElements();) {
      String a = e.nextElement();
      if (mine.getValue(a) == null) mine.setValue(a, theirs.getValue(a));
    }
  }

  /** @return pMap's event sets plus the superclass's ones not in it */
  @SuppressWarnings("unchecked")
  protected static EventSetDescriptor[] mergeSuperclassEventSetBeanInfos(Class pClass, GeneratedBeanInfo pInfo,
      Map pMap) {
    BeanInfo sup = superInfo(pClass);
    if (sup != null && sup.getEventSetDescriptors() != null)
      for (EventSetDescriptor d : sup.getEventSetDescriptors()) pMap.putIfAbsent(d.getName(), d);
    return (EventSetDescriptor[]) pMap.values().toArray(new EventSetDescriptor[0]);
  }

  /** @return pMap's methods plus the superclass's ones not in it */
  @SuppressWarnings("unchecked")
  protected static MethodDescriptor[] mergeSuperclassMethodBeanInfos(Class pClass, GeneratedBeanInfo pInfo,
      Map pMap) {
    BeanInfo sup = superInfo(pClass);
    if (sup != null && sup.getMethodDescriptors() != null)
      for (MethodDescriptor d : sup.getMethodDescriptors()) pMap.putIfAbsent(methodSignature(d.getMethod()), d);
    return (MethodDescriptor[]) pMap.values().toArray(new MethodDescriptor[0]);
  }

  /** @return pMap's properties plus the superclass's ones not in it */
  @SuppressWarnings("unchecked")
  protected static PropertyDescriptor[] mergeSuperclassPropertyBeanInfos(Class pClass, GeneratedBeanInfo pInfo,
      Map pMap) {
    BeanInfo sup = superInfo(pClass);
    if (sup != null && sup.getPropertyDescriptors() != null)
      for (PropertyDescriptor d : sup.getPropertyDescriptors()) pMap.putIfAbsent(d.getName(), d);
    return (PropertyDescriptor[]) pMap.values().toArray(new PropertyDescriptor[0]);
  }
}
