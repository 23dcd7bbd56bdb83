// Stand-in for the platform's scheduler: a schedule given as calendar fields.
package atg.service.scheduler;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A schedule of six space-separated calendar fields (an optional leading word "calendar" is
 * allowed): <i>months days-of-month occurrences-in-month days-of-week hours minutes</i>.
 * Each field is {@code *} (any) or a comma-separated list of values and ranges ({@code a-b}):
 * months 1-12 or names ("jan"), days of month 1-31, occurrences 1-5 or first..fifth and
 * "last" (which weekday of the month, e.g. the third Tuesday), days of week 1-7 (1 = Sunday)
 * or names ("mon"), hours 0-23, minutes 0-59. Example: {@code * * * mon-fri 9,17 0} runs at
 * 9:00 and 17:00 on weekdays. A malformed text throws NumberFormatException.
 */
public class CalendarSchedule implements Schedule, java.io.Serializable {
  static final String[] OCCURRENCES = { "", "first", "second", "third", "fourth", "fifth" };
  static final int LAST = 6;
  static final long MINUTE = 60000L;

  final String[] mFields = new String[6];
  final boolean[] mMonths = new boolean[12];
  final boolean[] mDays = new boolean[32];
  final boolean[] mOccurrences = new boolean[7];
  final boolean[] mWeekDays = new boolean[8];
  final boolean[] mHours = new boolean[24];
  final boolean[] mMinutes = new boolean[60];

  /** Parses the schedule text with English and pLocale's month and weekday names. */
  public CalendarSchedule(String pText, Locale pLocale) {
    if (pText == null) throw new NumberFormatException("no calendar schedule");
    String text = pText.trim();
    if (text.toLowerCase().startsWith("calendar ")) text = text.substring(9).trim();
    String[] f = text.split("\\s+");
    if (f.length != 6) throw new NumberFormatException("a calendar schedule has 6 fields: " + pText);
    System.arraycopy(f, 0, mFields, 0, 6);
    Locale loc = pLocale == null ? Locale.US : pLocale;
    String[] months = names(new DateFormatSymbols(loc).getShortMonths(), new DateFormatSymbols(Locale.US).getShortMonths());
    String[] days = names(new DateFormatSymbols(loc).getShortWeekdays(), new DateFormatSymbols(Locale.US).getShortWeekdays());
    fill(mMonths, f[0], 1, 12, months, -1);
    fill(mDays, f[1], 1, 31, null, 0);
    fill(mOccurrences, f[2], 1, LAST, OCCURRENCES, 0);
    fill(mWeekDays, f[3], 1, 7, days, 0);
    fill(mHours, f[4], 0, 23, null, 0);
    fill(mMinutes, f[5], 0, 59, null, 0);
  }

  /** Parses the schedule text with English names. */
  public CalendarSchedule(String pText) { this(pText, Locale.US); }

  /** Lower-case names of the locale and English, side by side as "name|name". */
  static String[] names(String[] pLocal, String[] pEnglish) {
    String[] r = new String[pEnglish.length];
    for (int i = 0; i < r.length; i++) r[i] = (pLocal[i] + "|" + pEnglish[i]).toLowerCase(Locale.US);
    return r;
  }

  /** Parses one value: a number, or a name (index into pNames shifted by pNameShift). */
  static int value(String pToken, int pMin, int pMax, String[] pNames, int pNameShift) {
    String t = pToken.toLowerCase(Locale.US);
    if ("last".equals(t) && pMax == LAST) return LAST;
    if (pNames != null) {
      for (int i = 0; i < pNames.length; i++) {
        if (pNames[i].isEmpty() || "|".equals(pNames[i])) continue;
        for (String n : pNames[i].split("\\|")) if (!n.isEmpty() && (n.equals(t) || t.startsWith(n) && n.length() >= 3)) return i - pNameShift;
      }
    }
    int v = Integer.parseInt(pToken);
    if (v < pMin || v > (pMax == LAST ? 5 : pMax)) throw new NumberFormatException(pToken + " is out of range");
    return v;
  }

  /** Sets the flags of one field; months are stored 0-based. */
  static void fill(boolean[] pFlags, String pField, int pMin, int pMax, String[] pNames, int pNameShift) {
    int offset = pFlags.length == 12 ? 1 : 0;
    if ("*".equals(pField)) {
      for (int i = pMin; i <= pMax; i++) pFlags[i - offset] = true;
      return;
    }
    for (String item : pField.split(",")) {
      if (item.isEmpty()) throw new NumberFormatException("empty item in " + pField);
      int dash = item.indexOf('-', 1);
      int a = value(dash < 0 ? item : item.substring(0, dash), pMin, pMax, pNames, pNameShift);
      int b = dash < 0 ? a : value(item.substring(dash + 1), pMin, pMax, pNames, pNameShift);
      if (b < a) throw new NumberFormatException("bad range " + item);
      for (int i = a; i <= b; i++) pFlags[i - offset] = true;
    }
  }

  /** @return true if the job runs in the minute of pDate */
  public boolean jobOccursAtTime(Date pDate) {
    Calendar c = new GregorianCalendar();
    c.setTime(pDate);
    return dayMatches(c) && mHours[c.get(Calendar.HOUR_OF_DAY)] && mMinutes[c.get(Calendar.MINUTE)];
  }

  /** @return true if the job runs at some time of pDate's day */
  public boolean jobOccursOnDay(Date pDate) {
    Calendar c = new GregorianCalendar();
    c.setTime(pDate);
    return dayMatches(c);
  }

  boolean dayMatches(Calendar pCal) {
    int dom = pCal.get(Calendar.DAY_OF_MONTH);
    int occurrence = (dom - 1) / 7 + 1;
    boolean last = dom + 7 > pCal.getActualMaximum(Calendar.DAY_OF_MONTH);
    return mMonths[pCal.get(Calendar.MONTH)] && mDays[dom] && mWeekDays[pCal.get(Calendar.DAY_OF_WEEK)]
      && (mOccurrences[occurrence] || (last && mOccurrences[LAST]));
  }

  /** @return the first matching minute after pCurrentTime (searched up to ten years ahead), or -1 */
  public long getNextJobTime(long pLastJobTime, long pCurrentTime) {
    Calendar c = new GregorianCalendar();
    c.setTimeInMillis(Math.max(pCurrentTime, pLastJobTime) / MINUTE * MINUTE + MINUTE);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    long end = pCurrentTime + 3660L * 24 * 60 * MINUTE;
    while (c.getTimeInMillis() < end) {
      if (!dayMatches(c)) {
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
      } else if (!mHours[c.get(Calendar.HOUR_OF_DAY)]) {
        c.add(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
      } else if (!mMinutes[c.get(Calendar.MINUTE)]) {
        c.add(Calendar.MINUTE, 1);
      } else {
        return c.getTimeInMillis();
      }
    }
    return -1;
  }

  /** @return the schedule text, "calendar" followed by the six fields */
  public String scheduleString() { return "calendar " + String.join(" ", mFields); }

  public String toString() { return scheduleString(); }
}
