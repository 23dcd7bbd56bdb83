// Stand-in for the platform's scheduler: reads a Schedule property from its configured text.
package atg.service.scheduler;

import java.beans.PropertyEditorSupport;
import java.util.Locale;

/**
 * Property editor for Schedule values: {@code every 5 minutes} (PeriodicSchedule, "with catch
 * up" optional), {@code in 30 seconds} (RelativeSchedule) or {@code calendar <six fields>}
 * (CalendarSchedule). Units: msec, sec(onds), min(utes), hour(s), day(s), week(s).
 */
public class ScheduleEditor extends PropertyEditorSupport {
  public void setAsText(String pText) {
    String t = pText == null ? "" : pText.trim();
    String lower = t.toLowerCase(Locale.US);
    if (t.isEmpty()) setValue(null);
    else if (lower.startsWith("every ")) {
      boolean catchUp = lower.endsWith(" with catch up");
      String d = catchUp ? t.substring(6, t.length() - 14) : t.substring(6);
      if (lower.endsWith(" without catch up")) d = t.substring(6, t.length() - 17);
      setValue(new PeriodicSchedule(parseDuration(d), catchUp));
    } else if (lower.startsWith("in ")) setValue(new RelativeSchedule(parseDuration(t.substring(3))));
    else setValue(new CalendarSchedule(t, Locale.US));
  }

  public String getAsText() { return getValue() == null ? "" : ((Schedule) getValue()).scheduleString(); }

  /** @return the milliseconds of a text like "5 minutes" or "1 hour 30 min" */
  static long parseDuration(String pText) {
    String[] w = pText.trim().toLowerCase(Locale.US).split("\\s+");
    long total = 0;
    for (int i = 0; i + 1 < w.length; i += 2) total += Long.parseLong(w[i]) * unit(w[i + 1]);
    if (w.length % 2 != 0) throw new IllegalArgumentException("bad duration: " + pText);
    return total;
  }

  static long unit(String pUnit) {
    if (pUnit.startsWith("ms") || pUnit.startsWith("msec") || pUnit.startsWith("milli")) return 1;
    if (pUnit.startsWith("s")) return 1000;
    if (pUnit.startsWith("m")) return 60000;
    if (pUnit.startsWith("h")) return 3600000;
    if (pUnit.startsWith("d")) return 86400000;
    if (pUnit.startsWith("w")) return 7 * 86400000L;
    throw new IllegalArgumentException("unknown time unit " + pUnit);
  }

  /** @return a duration as text in the largest whole unit */
  static String formatDuration(long pMillis) {
    long[] units = { 86400000, 3600000, 60000, 1000 };
    String[] names = { "days", "hours", "minutes", "seconds" };
    for (int i = 0; i < units.length; i++) if (pMillis >= units[i] && pMillis % units[i] == 0) return pMillis / units[i] + " " + names[i];
    return pMillis + " msec";
  }
}
