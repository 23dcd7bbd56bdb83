// Stand-in for the platform's component container: turns configured text into property values.
package atg.nucleus;

import atg.naming.NameContext;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Converts the text of a configured property to the setter's type: strings, primitives and
 * wrappers, arrays, lists and types built from a String[] (comma-separated), Properties/Map ({@code k=v,k2=v2}), File, Class,
 * Locale, Date, enums, types with a property editor, and component references (paths absolute or
 * relative to the component's folder).
 */
class PropertyValueConverter {
  final Nucleus mNucleus;
  final String mFolder;
  final NameContext mRequest, mSession;

  PropertyValueConverter(Nucleus pNucleus, String pFolder, NameContext pRequest, NameContext pSession) {
    mNucleus = pNucleus;
    mFolder = pFolder;
    mRequest = pRequest;
    mSession = pSession;
  }

  /** Splits at commas not escaped with a backslash; trims; drops empty items. */
  static List<String> split(String pText) {
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pText.length(); i++) {
      char c = pText.charAt(i);
      if (c == '\\' && i + 1 < pText.length() && pText.charAt(i + 1) == ',') { sb.append(','); i++; }
      else if (c == ',') { add(out, sb); sb.setLength(0); }
      else sb.append(c);
    }
    add(out, sb);
    return out;
  }

  static void add(List<String> pOut, StringBuilder pItem) {
    String s = pItem.toString().trim();
    if (!s.isEmpty()) pOut.add(s);
  }

  /** @return the value for a setter of type pType (generic type pGeneric), from pText */
  Object convert(String pText, Class pType, Type pGeneric, Class pEditorClass) throws Exception {
    String text = pText.trim();
    if (pEditorClass != null) {
      PropertyEditor ed = (PropertyEditor) pEditorClass.getDeclaredConstructor().newInstance();
      ed.setAsText(text);
      return ed.getValue();
    }
    if (pType == String.class) return text;
    if (pType.isPrimitive() || isWrapper(pType)) return simple(text, pType);
    if (pType.isArray()) {
      List<String> items = split(text);
      Class comp = pType.getComponentType();
      Object arr = Array.newInstance(comp, items.size());
      for (int i = 0; i < items.size(); i++) Array.set(arr, i, convert(items.get(i), comp, comp, null));
      return arr;
    }
    if (pType == File.class) return new File(text);
    if (pType == Class.class) return text.isEmpty() ? null : Class.forName(text, true, loader());
    if (pType == Locale.class) return text.isEmpty() ? null : Locale.forLanguageTag(text.replace('_', '-'));
    if (pType == Date.class) return text.isEmpty() ? null : date(text);
    if (pType == BigDecimal.class) return text.isEmpty() ? null : new BigDecimal(text);
    if (pType == BigInteger.class) return text.isEmpty() ? null : new BigInteger(text);
    if (pType.isEnum()) return text.isEmpty() ? null : Enum.valueOf(pType, text);
    if (ServiceMap.class.isAssignableFrom(pType) || Properties.class.isAssignableFrom(pType)
        || (pType.isAssignableFrom(LinkedHashMap.class) && Map.class.isAssignableFrom(pType))) {
      Map map = ServiceMap.class.isAssignableFrom(pType) || Properties.class.isAssignableFrom(pType)
        ? (Map) pType.getDeclaredConstructor().newInstance() : new LinkedHashMap();
      boolean components = map instanceof ServiceMap;
      for (String item : split(text)) {
        int eq = item.indexOf('=');
        String k = eq < 0 ? item : item.substring(0, eq).trim();
        String v = eq < 0 ? "" : item.substring(eq + 1).trim();
        map.put(k, components ? component(v, Object.class) : v);
      }
      return map;
    }
    if (Collection.class.isAssignableFrom(pType)) {
      Class elem = String.class;
      if (pGeneric instanceof ParameterizedType) {
        Type t = ((ParameterizedType) pGeneric).getActualTypeArguments()[0];
        if (t instanceof Class) elem = (Class) t;
      }
      Collection c = pType.isInterface()
        ? (Set.class.isAssignableFrom(pType) ? new LinkedHashSet() : new ArrayList())
        : (Collection) pType.getDeclaredConstructor().newInstance();
      for (String item : split(text)) c.add(convert(item, elem, elem, null));
      return c;
    }
    if (text.isEmpty() || "null".equals(text)) return null;
    try {
      java.lang.reflect.Constructor k = pType.getConstructor(String[].class);
      return k.newInstance((Object) split(text).toArray(new String[0]));
    } catch (NoSuchMethodException e) {
      // not a list-of-strings type
    }
    PropertyEditor ed = pType == Object.class ? null : PropertyEditorManager.findEditor(pType);
    if (ed != null) {
      ed.setAsText(text);
      return ed.getValue();
    }
    return component(text, pType);
  }

  /** Resolves a component path; for an Object-typed setter an unresolvable text is kept as is. */
  Object component(String pText, Class pType) throws Exception {
    String abs = Nucleus.makeAbsolute(pText, mFolder);
    Object o = mNucleus.resolveName(abs, mRequest, mSession, true);
    if (o == null) {
      if (pType == Object.class) return pText;
      Configuration c = mNucleus.getConfiguration(abs);
      throw new Exception("could not resolve component " + abs + (c == null ? " (not configured)"
        : !"global".equals(c.getScope()) ? " (" + c.getScope() + "-scoped, no " + c.getScope() + " here)" : ""));
    }
    if (!pType.isInstance(o))
      throw new Exception("component " + abs + " (" + o.getClass().getName() + ") is not a " + pType.getName());
    return o;
  }

  static ClassLoader loader() {
    ClassLoader l = Thread.currentThread().getContextClassLoader();
    return l != null ? l : PropertyValueConverter.class.getClassLoader();
  }

  static boolean isWrapper(Class pType) {
    return pType == Boolean.class || pType == Integer.class || pType == Long.class || pType == Double.class
      || pType == Float.class || pType == Short.class || pType == Byte.class || pType == Character.class;
  }

  static Object simple(String pText, Class pType) {
    if (!pType.isPrimitive() && pText.isEmpty()) return null;
    if (pType == boolean.class || pType == Boolean.class) return Boolean.valueOf(pText);
    if (pType == int.class || pType == Integer.class) return Integer.valueOf(pText);
    if (pType == long.class || pType == Long.class) return Long.valueOf(pText);
    if (pType == double.class || pType == Double.class) return Double.valueOf(pText);
    if (pType == float.class || pType == Float.class) return Float.valueOf(pText);
    if (pType == short.class || pType == Short.class) return Short.valueOf(pText);
    if (pType == byte.class || pType == Byte.class) return Byte.valueOf(pText);
    if (pType == char.class || pType == Character.class) return pText.isEmpty() ? '\0' : pText.charAt(0);
    throw new IllegalArgumentException(pType.getName());
  }

  static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
    "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM/dd/yyyy" };

  static Date date(String pText) throws ParseException {
    for (String f : DATE_FORMATS) {
      try {
        SimpleDateFormat df = new SimpleDateFormat(f);
        df.setLenient(false);
        return df.parse(pText);
      } catch (ParseException e) {
        // try the next format
      }
    }
    throw new ParseException("unparseable date: " + pText, 0);
  }
}
