package atg.ui.builder;

import atg.ui.common.DevResourceBundle;
import atg.ui.common.LocaleString;

/**
 * The texts of the repository admin tasks (bundle <code>atg.ui.builder.BuilderResources</code>).
 */
public class BuilderResources {
  /** The bundle name. */
  public static final String BUNDLE_NAME = "atg.ui.builder.BuilderResources";

  /**
   * Loaded once, when the class is initialized.
   */
  static final DevResourceBundle sBundle = DevResourceBundle.getBundle(BUNDLE_NAME);

  /** The text of a key (the key itself when the bundle lacks it). */
  public static String getString(String pKey) {
    return sBundle.getString(pKey);
  }

  /** A message of the bundle, formatted when used. */
  public static LocaleString getLocaleString(String pKey) {
    // Only the bundle and key are kept here. The message is formatted later.
    return new LocaleString(sBundle.getBundle(), pKey);
  }
}
