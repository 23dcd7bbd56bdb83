// Stand-in for the platform's i18n support: looks messages up in several bundles.
package atg.core.i18n;

import atg.nucleus.GenericService;
import atg.service.dynamo.LangLicense;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Finds a key in the first of its bundles that has it and formats it with MessageFormat. */
public class MultiBundleFormatter extends GenericService {
  String[] mBundleNames = new String[0];

  /** @return the bundle names, searched in order */
  public String[] getBundleNames() { return mBundleNames; }
  /** Sets the bundle names, searched in order. */
  public void setBundleNames(String[] pNames) { mBundleNames = pNames == null ? new String[0] : pNames; }

  /** @return the formatted message of pKey, or the key itself when no bundle has it */
  public String format(String pKey, Object... pArgs) {
    for (String name : mBundleNames) {
      try {
        String text = ResourceBundle.getBundle(name, LangLicense.getLicensedDefault()).getString(pKey);
        return pArgs == null || pArgs.length == 0 ? text : MessageFormat.format(text, pArgs);
      } catch (MissingResourceException e) {
        // try the next bundle
      }
    }
    return pKey;
  }
}
