// Stand-in for the desktop client framework's user directory picker: its texts.
package atg.ui.userdirectory.picker;

import atg.ui.common.DevResourceBundle;

/** Texts of the user directory tools (bundle atg.ui.userdirectory.picker.OrganizationAppResources). */
public class UserDirectoryResources {
  static final DevResourceBundle sBundle = DevResourceBundle.getBundle("atg.ui.userdirectory.picker.OrganizationAppResources");

  /** The text of a key (the key when missing). */
  public static String getString(String pKey) { return sBundle.getString(pKey); }
}
