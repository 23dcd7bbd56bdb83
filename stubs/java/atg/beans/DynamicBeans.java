// Stand-in for the platform's dynamic beans: uniform property access to Java beans, maps and
// dynamic beans (objects with their own property mapper or a getPropertyValue(String) method).
package atg.beans;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static property access. The mapper registered for the nearest class or interface of a bean
 * is used; otherwise maps use their keys, objects with {@code getPropertyValue(String)} are asked
 * for it, and anything else is read and written through its Java bean accessors.
 */
public class DynamicBeans {
  static final Map<Class, DynamicPropertyMapper> sMappers = new ConcurrentHashMap<>();
  static final Map<Class, DynamicBeanTyper> sTypers = new ConcurrentHashMap<>();
  static final Map<Class, DynamicBeanInfo> sClassInfos = new ConcurrentHashMap<>();
  static final DynamicPropertyMapper sDefaultMapper = new DefaultMapper();

  /** Registers the property mapper of a class (and its subclasses). */
  public static void registerPropertyMapper(Class pClass, DynamicPropertyMapper pMapper) { sMappers.put(pClass, pMapper); }

  /** @return the mapper for beans of pClass (the default mapper when none is registered) */
  public static DynamicPropertyMapper getPropertyMapper(Class pClass) {
    DynamicPropertyMapper m = nearest(sMappers, pClass);
    return m != null ? m : sDefaultMapper;
  }

  /** Registers the bean typer for "type" objects of a class. */
  public static void registerBeanTyper(Class pClass, DynamicBeanTyper pTyper) { sTypers.put(pClass, pTyper); }

  /** @return the bean typer registered for exactly pClass, or null */
  public static DynamicBeanTyper getBeanTyper(Class pClass) { return sTypers.get(pClass); }

  static <T> T nearest(Map<Class, T> pMap, Class pClass) {
    for (Class c = pClass; c != null; c = c.getSuperclass()) {
      T t = pMap.get(c);
      if (t != null) return t;
      for (Class i : c.getInterfaces()) {
        t = nearest(pMap, i);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** @return the bean info of a bean */
  public static DynamicBeanInfo getBeanInfo(Object pBean) throws IntrospectionException {
    if (pBean == null) return null;
    return getPropertyMapper(pBean.getClass()).getBeanInfo(pBean);
  }

  /**
   * @return the bean info a "type" object describes: a registered typer's answer, the object
   * itself if it is a DynamicBeanInfo, or the bean info of a Class
   */
  public static DynamicBeanInfo getBeanInfoFromType(Object pType) throws IntrospectionException {
    if (pType == null) return null;
    DynamicBeanTyper t = nearest(sTypers, pType.getClass());
    if (t != null) return t.getBeanInfoFromType(pType);
    if (pType instanceof DynamicBeanInfo) return (DynamicBeanInfo) pType;
    if (pType instanceof Class) return classInfo((Class) pType);
    Object info = invoke(pType, "getItemDescriptor");
    if (info instanceof DynamicBeanInfo) return (DynamicBeanInfo) info;
    throw new IntrospectionException("no bean info for type " + pType);
  }

  static DynamicBeanInfo classInfo(Class pClass) throws IntrospectionException {
    DynamicBeanInfo i = sClassInfos.get(pClass);
    if (i == null) sClassInfos.put(pClass, i = new JavaBeanInfo(pClass));
    return i;
  }

  /** @return the descriptor of a property of a bean, or null */
  public static DynamicPropertyDescriptor getPropertyDescriptor(Object pBean, String pName) throws IntrospectionException {
    DynamicBeanInfo i = getBeanInfo(pBean);
    return i == null ? null : i.getPropertyDescriptor(pName);
  }

  /** @return the value of a property */
  public static Object getPropertyValue(Object pBean, String pName) throws PropertyNotFoundException {
    if (pBean == null) throw new PropertyNotFoundException("null bean has no property " + pName);
    return getPropertyMapper(pBean.getClass()).getPropertyValue(pBean, pName);
  }

  /** Sets a property. */
  public static void setPropertyValue(Object pBean, String pName, Object pValue) throws PropertyNotFoundException {
    if (pBean == null) throw new PropertyNotFoundException("null bean has no property " + pName);
    getPropertyMapper(pBean.getClass()).setPropertyValue(pBean, pName, pValue);
  }

  /** @return the value of a dotted property path ("a.b.c"); null if a step on the way is null */
  public static Object getSubPropertyValue(Object pBean, String pPath) throws PropertyNotFoundException {
    Object o = pBean;
    for (String p : pPath.split("\\.")) {
      if (o == null) return null;
      int b = p.indexOf('[');
      if (b > 0 && p.endsWith("]") && !(o instanceof Map)) {
        // an indexed step "name[i]": element i of the list or array property
        o = getPropertyValue(o, p.substring(0, b));
        int i;
        try { i = Integer.parseInt(p.substring(b + 1, p.length() - 1).trim()); }
        catch (NumberFormatException e) { throw new PropertyNotFoundException("bad index in " + p); }
        if (o instanceof java.util.List) o = i < ((java.util.List) o).size() ? ((java.util.List) o).get(i) : null;
        else if (o != null && o.getClass().isArray()) o = i < java.lang.reflect.Array.getLength(o) ? java.lang.reflect.Array.get(o, i) : null;
        else if (o != null) throw new PropertyNotFoundException(p.substring(0, b) + " is not a list or array");
        continue;
      }
      o = getPropertyValue(o, p);
    }
    return o;
  }

  /** @return the value of a dotted property path as a string (null stays null) */
  public static String getSubPropertyValueAsString(Object pBean, String pPath) throws PropertyNotFoundException {
    Object o = getSubPropertyValue(pBean, pPath);
    return o == null ? null : o.toString();
  }

  /** Sets the last property of a dotted path on the bean the rest of the path leads to. */
  public static void setSubPropertyValue(Object pBean, String pPath, Object pValue) throws PropertyNotFoundException {
    int dot = pPath.lastIndexOf('.');
    Object target = dot < 0 ? pBean : getSubPropertyValue(pBean, pPath.substring(0, dot));
    if (target == null) throw new PropertyNotFoundException("null value on the way to " + pPath);
    setPropertyValue(target, dot < 0 ? pPath : pPath.substring(dot + 1), pValue);
  }

  static Object invoke(Object pBean, String pMethod) {
    try {
      Method m = pBean.getClass().getMethod(pMethod);
      return m.invoke(pBean);
    } catch (Exception e) {
      return null;
    }
  }

  /** Property access for maps, self-describing dynamic beans and Java beans. */
  static class DefaultMapper implements DynamicPropertyMapper {
    public Object getPropertyValue(Object pBean, String pName) throws PropertyNotFoundException {
      if (pBean instanceof Map) return ((Map) pBean).get(pName);
      Method m = method(pBean, "getPropertyValue", String.class);
      if (m != null) return call(m, pBean, pName);
      DynamicPropertyDescriptor pd = javaProperty(pBean, pName);
      if (pd.getReadMethod() == null) throw new PropertyNotFoundException(pName + " is not readable in " + pBean.getClass().getName());
      return pd.getPropertyValue(pBean);
    }

    public void setPropertyValue(Object pBean, String pName, Object pValue) throws PropertyNotFoundException {
      if (pBean instanceof Map) { ((Map) pBean).put(pName, pValue); return; }
      Method m = method(pBean, "setPropertyValue", String.class, Object.class);
      if (m != null) { call(m, pBean, pName, pValue); return; }
      DynamicPropertyDescriptor pd = javaProperty(pBean, pName);
      if (pd.getWriteMethod() == null) throw new PropertyNotFoundException(pName + " is not writable in " + pBean.getClass().getName());
      pd.setPropertyValue(pBean, pValue);
    }

    public DynamicBeanInfo getBeanInfo(Object pBean) throws IntrospectionException {
      // a detached state describes the properties of the bean it copies
      if (pBean instanceof DynamicBeanState && ((DynamicBeanState) pBean).getBeanInfo() != null) return ((DynamicBeanState) pBean).getBeanInfo();
      Object info = method(pBean, "getPropertyValue", String.class) != null ? invoke(pBean, "getItemDescriptor") : null;
      if (info instanceof DynamicBeanInfo) return (DynamicBeanInfo) info;
      return classInfo(pBean.getClass());
    }

    static DynamicPropertyDescriptor javaProperty(Object pBean, String pName) throws PropertyNotFoundException {
      DynamicPropertyDescriptor pd;
      try {
        pd = classInfo(pBean.getClass()).getPropertyDescriptor(pName);
      } catch (IntrospectionException e) {
        pd = null;
      }
      if (pd == null) throw new PropertyNotFoundException("no property " + pName + " in " + pBean.getClass().getName());
      return pd;
    }

    static Method method(Object pBean, String pName, Class... pTypes) {
      try {
        return pBean.getClass().getMethod(pName, pTypes);
      } catch (NoSuchMethodException e) {
        return null;
      }
    }

    static Object call(Method pMethod, Object pBean, Object... pArgs) throws PropertyNotFoundException {
      try {
        return pMethod.invoke(pBean, pArgs);
      } catch (java.lang.reflect.InvocationTargetException e) {
        if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
        PropertyNotFoundException p = new PropertyNotFoundException(String.valueOf(e.getCause()));
        p.initCause(e.getCause());
        throw p;
      } catch (IllegalAccessException e) {
        throw new PropertyNotFoundException(e.toString());
      }
    }
  }
}
