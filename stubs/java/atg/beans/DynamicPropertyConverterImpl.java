// Stand-in for the platform's dynamic beans: the standard value converter.
package atg.beans;

import atg.core.util.DateDoodads;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * Converts strings, numbers and dates to numbers, booleans, characters, strings and dates.
 * Date text goes through DateDoodads (a two-digit year gives TwoDigitYearException).
 */
public class DynamicPropertyConverterImpl implements DynamicPropertyConverter {
  /** The shared converter */
  public static final DynamicPropertyConverterImpl CONVERTER = new DynamicPropertyConverterImpl();

  public Object convertValue(DynamicPropertyDescriptor pDescriptor, Object pValue) {
    if (pDescriptor == null) return null;
    if (pValue instanceof java.util.Collection && pDescriptor.isMultiValued()) {
      // a collection for a multi-valued property: convert its elements (null when none change)
      Class c = pDescriptor.getComponentPropertyType();
      if (c == null) return null;
      java.util.List out = new java.util.ArrayList();
      boolean changed = false;
      for (Object o : (java.util.Collection) pValue) {
        Object n = convertValue(c, o);
        changed |= n != null;
        out.add(n == null ? o : n);
      }
      return !changed ? null : pValue instanceof java.util.Set ? new java.util.LinkedHashSet(out) : out;
    }
    Class t = pDescriptor.isMultiValued() && !(pValue != null && pValue.getClass().isArray())
      && pDescriptor.getComponentPropertyType() != null ? pDescriptor.getComponentPropertyType() : pDescriptor.getPropertyType();
    return t == null ? null : convertValue(t, pValue);
  }

  public Object convertValue(Class pType, Object pValue) {
    if (pValue == null || pType == null) return null;
    Class t = box(pType);
    if (t.isInstance(pValue)) return null;
    if (t == String.class) return pValue.toString();
    if (pValue instanceof String) {
      String s = ((String) pValue).trim();
      try {
        if (t == Integer.class) return Integer.valueOf(s);
        if (t == Long.class) return Long.valueOf(s);
        if (t == Short.class) return Short.valueOf(s);
        if (t == Byte.class) return Byte.valueOf(s);
        if (t == Double.class) return Double.valueOf(s);
        if (t == Float.class) return Float.valueOf(s);
        if (t == BigDecimal.class) return new BigDecimal(s);
        if (t == BigInteger.class) return new BigInteger(s);
        if (t == Number.class) return s.contains(".") ? (Object) Double.valueOf(s) : (Object) Long.valueOf(s);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("cannot convert \"" + s + "\" to " + t.getName());
      }
      if (t == Boolean.class) {
        if ("true".equalsIgnoreCase(s) || "false".equalsIgnoreCase(s)) return Boolean.valueOf(s);
        throw new IllegalArgumentException("cannot convert \"" + s + "\" to boolean");
      }
      if (t == Character.class && s.length() == 1) return s.charAt(0);
      if (Date.class.isAssignableFrom(t)) return date(DateDoodads.stringDate(s), t);
      if (t.isArray()) {
        // "[a, b]" (or "a, b") to an array of the component type
        if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
        String[] parts = s.isEmpty() ? new String[0] : s.split(",");
        Object arr = java.lang.reflect.Array.newInstance(t.getComponentType(), parts.length);
        for (int i = 0; i < parts.length; i++) {
          Object n = convertValue(t.getComponentType(), parts[i].trim());
          java.lang.reflect.Array.set(arr, i, n == null ? parts[i].trim() : n);
        }
        return arr;
      }
    }
    if (pValue instanceof Number) {
      Number n = (Number) pValue;
      if (t == Integer.class) return n.intValue();
      if (t == Long.class) return n.longValue();
      if (t == Short.class) return n.shortValue();
      if (t == Byte.class) return n.byteValue();
      if (t == Double.class) return n.doubleValue();
      if (t == Float.class) return n.floatValue();
      if (t == BigDecimal.class) return new BigDecimal(n.toString());
      if (t == BigInteger.class) return BigInteger.valueOf(n.longValue());
      if (Date.class.isAssignableFrom(t)) return date(new Date(n.longValue()), t);
    }
    if (pValue instanceof Date) {
      if (Date.class.isAssignableFrom(t)) return date((Date) pValue, t);
      if (t == Long.class) return ((Date) pValue).getTime();
    }
    throw new IllegalArgumentException("cannot convert " + pValue.getClass().getName() + " to " + t.getName());
  }

  static Object date(Date pDate, Class pType) {
    if (pType == java.sql.Timestamp.class) return new java.sql.Timestamp(pDate.getTime());
    if (pType == java.sql.Date.class) return new java.sql.Date(pDate.getTime());
    return pDate;
  }

  static Class box(Class pType) {
    if (!pType.isPrimitive()) return pType;
    if (pType == int.class) return Integer.class;
    if (pType == long.class) return Long.class;
    if (pType == boolean.class) return Boolean.class;
    if (pType == double.class) return Double.class;
    if (pType == float.class) return Float.class;
    if (pType == short.class) return Short.class;
    if (pType == byte.class) return Byte.class;
    return Character.class;
  }
}
