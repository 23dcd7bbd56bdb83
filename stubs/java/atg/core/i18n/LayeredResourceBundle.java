// Stand-in for the platform's i18n support: resource bundles that may be layered.
package atg.core.i18n;

import atg.service.dynamo.LangLicense;
import java.util.Locale;
import java.util.ResourceBundle;

/** Loads resource bundles (the plain java.util mechanism, with its locale fallback). */
public class LayeredResourceBundle {
  /** @return the bundle for the licensed default locale */
  public static ResourceBundle getBundle(String pName) { return getBundle(pName, LangLicense.getLicensedDefault()); }

  /** @return the bundle for the locale */
  public static ResourceBundle getBundle(String pName, Locale pLocale) {
    return ResourceBundle.getBundle(pName, pLocale == null ? LangLicense.getLicensedDefault() : pLocale);
  }
}
