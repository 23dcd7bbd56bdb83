// Stand-in for the desktop client framework's template language (XCL): turning attribute text
// into the values setters and constructors take.
package atg.xcl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/** Conversions used by templates. */
final class XclConverter {
  private XclConverter() {}

  /** True when a value can be passed for a parameter of this type. */
  static boolean fits(Object pValue, Class<?> pType) {
    if (pValue == null) return !pType.isPrimitive();
    return wrap(pType).isInstance(pValue);
  }

  static Class<?> wrap(Class<?> c) {
    if (!c.isPrimitive()) return c;
    if (c == int.class) return Integer.class;
    if (c == boolean.class) return Boolean.class;
    if (c == long.class) return Long.class;
    if (c == double.class) return Double.class;
    if (c == float.class) return Float.class;
    if (c == short.class) return Short.class;
    if (c == byte.class) return Byte.class;
    if (c == char.class) return Character.class;
    return Void.class;
  }

  /** Converts text to a type (pTypeName, when given, names the wanted type). */
  static Object convert(String pText, Class<?> pType, String pTypeName) {
    Class<?> t = pType;
    if (pTypeName != null) {
      try { t = Class.forName(pTypeName.contains(".") ? pTypeName : "java.lang." + pTypeName); }
      catch (ClassNotFoundException e) { throw new XclException("Unknown type " + pTypeName); }
    }
    if (pText == null) return null;
    String s = pText.trim();
    Class<?> w = wrap(t);
    if (w == String.class || w == Object.class) return pText;
    if (w == Integer.class) return Integer.valueOf(intValue(s));
    if (w == Boolean.class) return Boolean.valueOf(s);
    if (w == Long.class) return Long.valueOf(s);
    if (w == Double.class) return Double.valueOf(s);
    if (w == Float.class) return Float.valueOf(s);
    if (w == Short.class) return Short.valueOf(s);
    if (w == Byte.class) return Byte.valueOf(s);
    if (w == Character.class) return Character.valueOf(s.isEmpty() ? ' ' : s.charAt(0));
    if (w == Class.class) {
      try { return Class.forName(s); } catch (ClassNotFoundException e) { throw new XclException("Unknown class " + s, e); }
    }
    if (w == Color.class) return color(s);
    if (w == Dimension.class) { int[] a = ints(s); return new Dimension(a[0], a[1]); }
    if (w == Insets.class) { int[] a = ints(s); return new Insets(a[0], a[1], a[2], a[3]); }
    if (w == Font.class) {
      Font f = atg.ui.common.FontUtilities.getRegisteredFont(s);
      return (f != null) ? f : Font.decode(s);
    }
    if (Icon.class.isAssignableFrom(w)) return atg.ui.common.DevApp.getResourceIcon(s);
    if (w == KeyStroke.class) return KeyStroke.getKeyStroke(s);
    if (w.isEnum()) return enumValue(w, s);
    if (w.isArray()) {
      String[] parts = s.isEmpty() ? new String[0] : s.split("\\s*,\\s*");
      Object arr = Array.newInstance(w.getComponentType(), parts.length);
      for (int i = 0; i < parts.length; i++) Array.set(arr, i, convert(parts[i], w.getComponentType(), null));
      return arr;
    }
    throw new XclException("Cannot convert '" + pText + "' to " + t.getName());
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  static Object enumValue(Class<?> pType, String pName) { return Enum.valueOf((Class) pType, pName); }

  /** An int, or the name of a constant of SwingConstants/ JComponent-like holders (LEFT, CENTER...). */
  static int intValue(String s) {
    try { return Integer.parseInt(s); } catch (NumberFormatException e) { /* a constant name */ }
    String cls = SwingConstants.class.getName(), field = s;
    int dot = s.lastIndexOf('.');
    if (dot > 0) { cls = s.substring(0, dot); field = s.substring(dot + 1); }
    try {
      Field f = Class.forName(cls).getField(field);
      if (Modifier.isStatic(f.getModifiers())) return f.getInt(null);
    } catch (ReflectiveOperationException e) { /* reported below */ }
    throw new XclException("Not a number or constant: " + s);
  }

  static int[] ints(String s) {
    String[] p = s.split("\\s*,\\s*");
    int[] a = new int[p.length];
    for (int i = 0; i < p.length; i++) a[i] = intValue(p[i].trim());
    return a;
  }

  static Color color(String s) {
    if (s.startsWith("#")) return new Color(Integer.parseInt(s.substring(1), 16));
    if (s.indexOf(',') > 0) { int[] a = ints(s); return new Color(a[0], a[1], a[2]); }
    try {
      Field f = Color.class.getField(s);
      return (Color) f.get(null);
    } catch (ReflectiveOperationException e) {
      return atg.ui.common.DevApp.getResourceColor(s);
    }
  }

  /** Makes a layout from its short name or class. */
  static LayoutManager layout(String pSpec, Container pTarget, ClassLoader pLoader) {
    String s = pSpec.trim();
    String arg = null;
    int colon = s.indexOf(':');
    if (colon > 0) { arg = s.substring(colon + 1); s = s.substring(0, colon); }
    switch (s) {
      case "border": return new BorderLayout();
      case "flow": return new FlowLayout(arg == null ? FlowLayout.CENTER : intValue(arg));
      case "grid": { int[] a = ints(arg); return new GridLayout(a[0], a[1], a.length > 2 ? a[2] : 0, a.length > 3 ? a[3] : 0); }
      case "box": return new BoxLayout(pTarget, "y".equalsIgnoreCase(arg) ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS);
      case "gridbag": return new GridBagLayout();
      case "card": return new CardLayout();
      case "hbar": { int[] a = arg == null ? new int[] { 0, 0 } : ints(arg); return new atg.ui.common.HorizontalBarLayout(a[0], a[1]); }
      case "vbar": { int[] a = arg == null ? new int[] { 0, 0 } : ints(arg); return new atg.ui.common.VerticalBarLayout(a[0], a[1]); }
      default:
        try { return (LayoutManager) Class.forName(pSpec, true, pLoader).getDeclaredConstructor().newInstance(); }
        catch (ReflectiveOperationException e) { throw new XclException("Unknown layout " + pSpec, e); }
    }
  }

  /** Grid-bag constraints from <code>x,y[,w,h[,weightx,weighty[,fill[,anchor]]]]</code>. */
  static GridBagConstraints gridBag(String pSpec) {
    String[] p = pSpec.split("\\s*,\\s*");
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = intValue(p[0]);
    c.gridy = p.length > 1 ? intValue(p[1]) : GridBagConstraints.RELATIVE;
    if (p.length > 3) { c.gridwidth = intValue(p[2]); c.gridheight = intValue(p[3]); }
    if (p.length > 5) { c.weightx = Double.parseDouble(p[4]); c.weighty = Double.parseDouble(p[5]); }
    if (p.length > 6) c.fill = gbConst(p[6]);
    if (p.length > 7) c.anchor = gbConst(p[7]);
    c.insets = new Insets(2, 2, 2, 2);
    return c;
  }

  static int gbConst(String s) {
    try { return Integer.parseInt(s); } catch (NumberFormatException e) { /* name */ }
    try { return GridBagConstraints.class.getField(s.toUpperCase()).getInt(null); }
    catch (ReflectiveOperationException e) { throw new XclException("Unknown grid-bag constant " + s); }
  }
}
