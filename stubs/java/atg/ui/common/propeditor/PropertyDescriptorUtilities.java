// Stand-in for the desktop client framework's property editors: per-property UI flags.
package atg.ui.common.propeditor;

import atg.beans.DynamicPropertyDescriptor;

/**
 * UI flags a property descriptor may carry as attributes: "uiqueryable" and "uiwritable"
 * (Boolean or "true"/"false"; missing means true).
 */
public class PropertyDescriptorUtilities {
  /** Whether the property may be used in UI queries. */
  public static boolean isPropertyUIQueryable(DynamicPropertyDescriptor pDescriptor) {
    return flag(pDescriptor, "uiqueryable");
  }

  /** Whether the property may be edited in the UI. */
  public static boolean isPropertyUIWritable(DynamicPropertyDescriptor pDescriptor) {
    return pDescriptor != null && pDescriptor.isWritable() && flag(pDescriptor, "uiwritable");
  }

  static boolean flag(DynamicPropertyDescriptor pDescriptor, String pName) {
    if (pDescriptor == null) return false;
    Object v = pDescriptor.getValue(pName);
    if (v == null) return true;
    if (v instanceof Boolean) return (Boolean) v;
    return !"false".equalsIgnoreCase(v.toString().trim());
  }
}
