// Stand-in for the platform's core utilities: messages from resource bundles.
package atg.core.util;

import atg.service.dynamo.LangLicense;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Reads (and formats) messages from resource bundles. */
public class ResourceUtils {
  /** @return the bundle for the licensed default locale */
  public static ResourceBundle getBundle(String pName) { return getBundle(pName, LangLicense.getLicensedDefault()); }

  /** @return the bundle for the locale (the licensed default when null) */
  public static ResourceBundle getBundle(String pName, Locale pLocale) {
    return ResourceBundle.getBundle(pName, pLocale == null ? LangLicense.getLicensedDefault() : pLocale);
  }

  /**
   * @return the message of pKey from pBundle (or, when null, the bundle named pResourceName);
   * the key itself when the bundle has no such entry
   */
  public static String getMsgResource(String pKey, String pResourceName, ResourceBundle pBundle) {
    return getMsgResource(pKey, pResourceName, pBundle, (Object[]) null);
  }

  /** @return the message of pKey formatted (MessageFormat) with pArgs */
  public static String getMsgResource(String pKey, String pResourceName, ResourceBundle pBundle, Object[] pArgs) {
    String text;
    try {
      ResourceBundle b = pBundle != null ? pBundle : getBundle(pResourceName);
      text = b.getString(pKey);
    } catch (MissingResourceException | NullPointerException e) {
      text = pKey;
    }
    if (pArgs == null || pArgs.length == 0) return text;
    try {
      return MessageFormat.format(text, pArgs);
    } catch (IllegalArgumentException e) {
      return text;
    }
  }

  /** @return the message of pKey formatted with the single argument pArg */
  public static String getMsgResource(String pKey, String pResourceName, ResourceBundle pBundle, Object pArg) {
    return getMsgResource(pKey, pResourceName, pBundle, new Object[] { pArg });
  }

  /** @return the message of pKey formatted with the two arguments */
  public static String getMsgResource(String pKey, String pResourceName, ResourceBundle pBundle, Object pArg1, Object pArg2) {
    return getMsgResource(pKey, pResourceName, pBundle, new Object[] { pArg1, pArg2 });
  }
}
