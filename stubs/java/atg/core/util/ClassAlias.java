// Stand-in for the platform's core utilities: short names for common classes.
package atg.core.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Encodes classes as short names ("string", "int", "date", "string[]" ...) and decodes those
 * names (or any class name, "[]" suffix for arrays) back to classes.
 */
public class ClassAlias {
  static final Map<String, Class> sByAlias = new HashMap<>();
  static final Map<Class, String> sByClass = new HashMap<>();

  static void alias(String pAlias, Class pClass) {
    sByAlias.put(pAlias, pClass);
    sByClass.putIfAbsent(pClass, pAlias);
  }

  static {
    alias("string", String.class);
    alias("boolean", Boolean.class);
    alias("int", Integer.class);
    alias("integer", Integer.class);
    alias("long", Long.class);
    alias("short", Short.class);
    alias("byte", Byte.class);
    alias("float", Float.class);
    alias("double", Double.class);
    alias("char", Character.class);
    alias("date", java.util.Date.class);
    alias("timestamp", java.sql.Timestamp.class);
    alias("bigdecimal", java.math.BigDecimal.class);
    alias("object", Object.class);
    sByAlias.put("boolean.primitive", boolean.class);
  }

  /** @return the short name of a class (its class name when it has none) */
  public static String encodeClassName(Class pClass) {
    if (pClass == null) return null;
    if (pClass.isArray()) return encodeClassName(pClass.getComponentType()) + "[]";
    if (pClass.isPrimitive()) return pClass.getName();
    String a = sByClass.get(pClass);
    return a != null ? a : pClass.getName();
  }

  /** @return the class of a short name or class name */
  public static Class decodeClassName(String pName) throws ClassNotFoundException {
    if (pName == null) return null;
    String name = pName.trim();
    if (name.endsWith("[]")) return java.lang.reflect.Array.newInstance(decodeClassName(name.substring(0, name.length() - 2)), 0).getClass();
    Class c = sByAlias.get(name.toLowerCase());
    if (c != null) return c;
    switch (name) {
      case "int": return int.class;
      case "long": return long.class;
      case "short": return short.class;
      case "byte": return byte.class;
      case "float": return float.class;
      case "double": return double.class;
      case "char": return char.class;
      case "boolean": return boolean.class;
      default:
    }
    ClassLoader l = Thread.currentThread().getContextClassLoader();
    return Class.forName(name, true, l != null ? l : ClassAlias.class.getClassLoader());
  }
}
