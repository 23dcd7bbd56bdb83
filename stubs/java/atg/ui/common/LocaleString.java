// Stand-in for the desktop client framework: a resource string looked up when used.
package atg.ui.common;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/** A message from a bundle, with {@link MessageFormat} arguments. */
public class LocaleString {
  private final ResourceBundle mBundle;
  private final String mKey;

  /** A message of a bundle. */
  public LocaleString(ResourceBundle pBundle, String pKey) {
    mBundle = pBundle;
    mKey = pKey;
  }

  /** A message of the application's resources. */
  public LocaleString(String pKey) { this(null, pKey); }

  /** The message key. */
  public String getKey() { return mKey; }

  /** The message text. */
  public String toString() {
    if (mBundle != null) {
      try { return mBundle.getString(mKey); } catch (java.util.MissingResourceException e) { /* fall back */ }
    }
    return DevApp.getResourceString(mKey);
  }

  /** The message with its {0}, {1}... filled in. */
  public String format(Object[] pArgs) {
    String pattern = toString();
    try { return MessageFormat.format(pattern, pArgs); }
    catch (IllegalArgumentException e) { return pattern; }
  }

  /** The message with string arguments. */
  public String format(String[] pArgs) { return format((Object[]) pArgs); }
}
