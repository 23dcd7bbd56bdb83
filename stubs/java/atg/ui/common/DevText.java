// Stand-in for the desktop client framework: how widgets read their text and icon arguments.
package atg.ui.common;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/** Text/icon helpers of the Dev widgets: a resource key shows its resource, other text as is. */
final class DevText {
  private DevText() {}

  static String text(String pTextOrKey) {
    if (pTextOrKey == null) return null;
    if (DevApp.hasResource(pTextOrKey)) return DevApp.getResourceString(pTextOrKey);
    if (DevApp.hasResource(pTextOrKey + "Text")) return DevApp.getResourceString(pTextOrKey + "Text");
    return pTextOrKey;
  }

  static Icon icon(String pKey) {
    return (pKey == null) ? null : DevApp.getResourceIcon(pKey);
  }

  static String tip(String pKey) {
    return (pKey != null && DevApp.hasResource(pKey + "ToolTip")) ? DevApp.getResourceString(pKey + "ToolTip") : null;
  }

  static boolean isHorizontalAlignment(int p) {
    return p == SwingConstants.LEFT || p == SwingConstants.CENTER || p == SwingConstants.RIGHT
        || p == SwingConstants.LEADING || p == SwingConstants.TRAILING;
  }
}
