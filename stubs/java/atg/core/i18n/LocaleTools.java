// Stand-in for the platform's i18n support: locale-dependent formatting patterns.
package atg.core.i18n;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Gives the formatting helper of the user's (default) locale. */
public class LocaleTools {
  static final LocaleTools sInstance = new LocaleTools();

  /** @return the shared instance */
  public static LocaleTools getInstance() { return sInstance; }

  /** @return the helper for the default formatting locale */
  public LocaleHelper getUserFormattingLocaleHelper() { return new LocaleHelper(Locale.getDefault(Locale.Category.FORMAT)); }

  /** The patterns of one locale. */
  public static class LocaleHelper {
    final Locale mLocale;

    LocaleHelper(Locale pLocale) { mLocale = pLocale; }

    /**
     * @return named date-time patterns: short, medium, long and shortWith4DigitYear (the short
     * date pattern with a four-digit year, followed by the short time pattern)
     */
    public Map<String, String> getDateTimePatterns() {
      Map<String, String> m = new HashMap<>();
      String[] names = { "short", "medium", "long" };
      int[] styles = { DateFormat.SHORT, DateFormat.MEDIUM, DateFormat.LONG };
      for (int i = 0; i < names.length; i++) {
        DateFormat f = DateFormat.getDateTimeInstance(styles[i], styles[i], mLocale);
        if (f instanceof SimpleDateFormat) m.put(names[i], ((SimpleDateFormat) f).toPattern());
      }
      DateFormat d = DateFormat.getDateInstance(DateFormat.SHORT, mLocale);
      DateFormat t = DateFormat.getTimeInstance(DateFormat.SHORT, mLocale);
      if (d instanceof SimpleDateFormat && t instanceof SimpleDateFormat) {
        String dp = ((SimpleDateFormat) d).toPattern();
        if (!dp.contains("yyyy")) dp = dp.replaceAll("y+", "yyyy");
        m.put("shortWith4DigitYear", dp + " " + ((SimpleDateFormat) t).toPattern());
      }
      return m;
    }
  }
}
