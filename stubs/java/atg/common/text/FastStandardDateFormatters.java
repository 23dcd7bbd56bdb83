// Stand-in for the platform's text utilities: makes DateFormatters from patterns.
package atg.common.text;

import atg.core.text.DateFormatter;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Makes thread-safe DateFormatters from SimpleDateFormat patterns. */
public class FastStandardDateFormatters {
  static final FastStandardDateFormatters sInstance = new FastStandardDateFormatters();

  /** @return the shared instance */
  public static FastStandardDateFormatters getInstance() { return sInstance; }

  /**
   * @param pPattern SimpleDateFormat pattern
   * @param pLocale locale (default locale when null)
   * @param pTimeZone time zone (default zone when null)
   */
  public DateFormatter fromFormatString(String pPattern, Locale pLocale, TimeZone pTimeZone) {
    ThreadLocal<SimpleDateFormat> f = ThreadLocal.withInitial(() -> {
      SimpleDateFormat df = pLocale == null ? new SimpleDateFormat(pPattern) : new SimpleDateFormat(pPattern, pLocale);
      if (pTimeZone != null) df.setTimeZone(pTimeZone);
      df.setLenient(false);
      return df;
    });
    return new DateFormatter() {
      public String formatDate(Date pDate) { return pDate == null ? null : f.get().format(pDate); }
      public Date parseDate(String pText) { return pText == null ? null : f.get().parse(pText, new ParsePosition(0)); }
      public String toString() { return pPattern; }
    };
  }
}
