// Stand-in for the platform's core utilities: a date relative to now ("3 days ago").
package atg.core.util;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A date some amount of units (second, minute, hour, day, week, month, year) before (tense -1)
 * or after (tense 1) now; tense 0 is now. Text form: "3 days ago", "2 weeks from now", "now".
 */
public class RelativeDate implements Serializable {
  final int mTense;
  final Map<String, Integer> mOffsets = new LinkedHashMap<>();

  /** Creates a relative date of pMagnitude pUnits in the past (-1) or future (1). */
  public RelativeDate(int pTense, int pMagnitude, String pUnits) {
    mTense = pTense;
    if (pTense != 0 && pUnits != null) mOffsets.put(pUnits, pMagnitude);
  }

  /** @return -1 past, 0 now, 1 future */
  public int getTense() { return mTense; }

  /** @return units to magnitude */
  public Map getOffsets() { return Collections.unmodifiableMap(mOffsets); }

  /** @return the date this stands for, computed from now */
  public Date getDate() { return getDate(new Date()); }

  /** @return the date this stands for, computed from pNow */
  public Date getDate(Date pNow) {
    Calendar c = Calendar.getInstance();
    c.setTime(pNow);
    for (Map.Entry<String, Integer> e : mOffsets.entrySet()) c.add(field(e.getKey()), mTense * e.getValue());
    return c.getTime();
  }

  static int field(String pUnits) {
    String u = pUnits.toLowerCase();
    if (u.startsWith("sec")) return Calendar.SECOND;
    if (u.startsWith("min")) return Calendar.MINUTE;
    if (u.startsWith("hour")) return Calendar.HOUR_OF_DAY;
    if (u.startsWith("day")) return Calendar.DAY_OF_MONTH;
    if (u.startsWith("week")) return Calendar.WEEK_OF_YEAR;
    if (u.startsWith("month")) return Calendar.MONTH;
    if (u.startsWith("year")) return Calendar.YEAR;
    throw new IllegalArgumentException("unknown units " + pUnits);
  }

  /** @return the text form, e.g. "3 day ago" */
  public String toString() {
    if (mTense == 0 || mOffsets.isEmpty()) return "now";
    Map.Entry<String, Integer> e = mOffsets.entrySet().iterator().next();
    return e.getValue() + " " + e.getKey() + (mTense < 0 ? " ago" : " from now");
  }

  /** @return the relative date of a text made by toString */
  public static RelativeDate parse(String pText) {
    String t = pText.trim();
    if ("now".equalsIgnoreCase(t)) return new RelativeDate(0, 0, null);
    int tense = t.endsWith(" ago") ? -1 : t.endsWith(" from now") ? 1 : 0;
    if (tense == 0) throw new IllegalArgumentException("not a relative date: " + pText);
    String[] w = t.substring(0, t.length() - (tense < 0 ? 4 : 9)).trim().split("\\s+");
    if (w.length != 2) throw new IllegalArgumentException("not a relative date: " + pText);
    field(w[1]);
    return new RelativeDate(tense, Integer.parseInt(w[0]), w[1]);
  }

  public boolean equals(Object pOther) {
    return pOther instanceof RelativeDate && ((RelativeDate) pOther).mTense == mTense && ((RelativeDate) pOther).mOffsets.equals(mOffsets);
  }

  public int hashCode() { return mTense * 31 + mOffsets.hashCode(); }
}
