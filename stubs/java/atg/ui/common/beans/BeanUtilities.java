// Stand-in for the desktop client framework: bean type helpers.
package atg.ui.common.beans;

import atg.beans.DynamicPropertyDescriptor;
import java.util.Date;
import java.util.Locale;

/** Tells simple value types (shown and compared as values) from beans and items. */
public class BeanUtilities {
  /** Whether a class is a value type: primitives, wrappers, strings, numbers, dates, locales, enums (and arrays of those). */
  public static boolean isValueType(Class pClass) {
    if (pClass == null) return false;
    Class c = pClass.isArray() ? pClass.getComponentType() : pClass;
    return c.isPrimitive() || Number.class.isAssignableFrom(c) || c == String.class || c == Boolean.class
        || c == Character.class || Date.class.isAssignableFrom(c) || c == Locale.class || c.isEnum() || CharSequence.class.isAssignableFrom(c);
  }

  /** Whether a property holds values (for multi-valued properties: whether its elements do). */
  public static boolean isValueType(DynamicPropertyDescriptor pDescriptor) {
    if (pDescriptor == null) return false;
    Class c = pDescriptor.isMultiValued() && pDescriptor.getComponentPropertyType() != null
        ? pDescriptor.getComponentPropertyType() : pDescriptor.getPropertyType();
    return isValueType(c);
  }
}
