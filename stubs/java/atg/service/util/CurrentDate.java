// Stand-in for the platform's current-date service: the clock components read "now" from, which
// previews can set to another date.
package atg.service.util;

import atg.nucleus.GenericService;
import java.util.Date;

/** Gives the current time; once a time is set (e.g. for a preview) it gives that time instead. */
public class CurrentDate extends GenericService {
  private volatile Date mSetTime;

  /** Sets the time to give; null goes back to the real clock. */
  public void setTimeAsDate(Date pDate) { mSetTime = pDate == null ? null : new Date(pDate.getTime()); }

  /** Returns the current (or set) time as a date. */
  public Date getTimeAsDate() { return new Date(getTime()); }

  /** Returns the current (or set) time in milliseconds. */
  public long getTime() {
    Date set = mSetTime;
    return set == null ? System.currentTimeMillis() : set.getTime();
  }

  /** True while a set time replaces the real clock. */
  public boolean isTimeSet() { return mSetTime != null; }
}
