// Stand-in for the platform's language licence: names the default locale for bundles.
package atg.service.dynamo;

import java.util.Locale;

/** Picks the locale bundles are read in. */
public class LangLicense {
  /** @return the default Locale of this process */
  public static Locale getLicensedDefault() { return Locale.getDefault(); }
}
