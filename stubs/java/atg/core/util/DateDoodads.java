// Stand-in for the platform's core utilities: date text in and out.
package atg.core.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Formats dates as {@code MM/dd/yyyy HH:mm:ss} and reads them back (date part alone, too). */
public class DateDoodads {
  /** English month abbreviations, January first (as in mail headers). */
  public static final String[] kMonthsAbbrev = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

  static final String[] FORMATS = { "M/d/y H:m:s", "M/d/y H:m", "M/d/y", "y-M-d H:m:s", "y-M-d H:m", "y-M-d" };

  /** @return the date as {@code MM/dd/yyyy HH:mm:ss} */
  public static String dateTimeString(Date pDate) {
    return pDate == null ? null : new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(pDate);
  }

  /**
   * Reads M/d/yyyy or yyyy-M-d, optionally followed by H:mm[:ss].
   * @throws TwoDigitYearException if the year has two digits (the exception holds the date read
   * with the year in the 80-years-back/20-years-ahead window)
   * @throws IllegalArgumentException if the text is not such a date
   */
  public static Date stringDate(String pText) {
    if (pText == null) throw new IllegalArgumentException("no date");
    String text = pText.trim();
    for (String f : FORMATS) {
      SimpleDateFormat df = new SimpleDateFormat(f);
      df.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      Date d = df.parse(text, pos);
      if (d == null || pos.getIndex() != text.length()) continue;
      String year = f.startsWith("y") ? text.split("-")[0] : text.split("[/ ]")[2];
      if (year.trim().length() <= 2) {
        SimpleDateFormat two = new SimpleDateFormat(f.replace("y", "yy"));
        Date window = two.parse(text, new ParsePosition(0));
        throw new TwoDigitYearException("two-digit year in " + pText, window != null ? window : d);
      }
      return d;
    }
    throw new IllegalArgumentException("not a date: " + pText);
  }
}
