/*
 * Parses schedule strings of each kind and checks each result against a Monday morning and a
 * Saturday evening, one inside the schedule and one outside. parse fails the test if the parser
 * returns null, which it does for malformed text. check asserts both dates in one call. Readable
 * strings and the normalized toString form are checked as well.
 */
package atg.targeting.schedule;

import static org.junit.Assert.*;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import org.junit.Test;

/** Parses schedule strings and checks isInSchedule for chosen dates. */
public class TargetingScheduleParserTest {
  /** Monday 15 January 2024, 10:30 */
  static final Date MON = date(2024, Calendar.JANUARY, 15, 10, 30);
  /** Saturday 20 January 2024, 18:00 */
  static final Date SAT = date(2024, Calendar.JANUARY, 20, 18, 0);

  static Date date(int pYear, int pMonth, int pDay, int pHour, int pMinute) {
    // The date is built in the default time zone, with months zero-based through the Calendar
    // constants.
    return new GregorianCalendar(pYear, pMonth, pDay, pHour, pMinute).getTime();
  }

  static TargetingSchedule parse(String pText) {
    TargetingSchedule s = TargetingScheduleParser.parseTargetingSchedule(pText);
    assertNotNull(pText, s);
    return s;
  }

  void check(String pText, Date pIn, Date pOut) {
    TargetingSchedule s = parse(pText);
    assertTrue(pText + " at " + pIn, s.isInSchedule(pIn));
    assertFalse(pText + " at " + pOut, s.isInSchedule(pOut));
  }

  @Test
  public void eachKindAnswersForChosenDates() {
    assertTrue(parse("all").isInSchedule(MON));
    check("betweenDates 1/10/2024,null 1/17/2024,null", MON, SAT);
    check("betweenTimes 9:00 17:00", MON, SAT);
    check("daysOfMonth 1,15", MON, SAT);
    check("daysOfWeek every mon,wed", MON, SAT);
    // The Saturday constant falls on the third Saturday of its month, and the Monday does not.
    check("daysOfWeek third sat", SAT, MON);
    check("dateAndTime date daysOfWeek every sat,sun time betweenTimes 17:00 19:00", SAT, MON);
    check("calendar * * * mon-fri 9-17 *", MON, SAT);
    check("jan * * sat 18 0", SAT, MON);
  }

  @Test
  public void readableStringsAndBadInput() {
    assertEquals("between 9:00 AM and 5:30 PM", parse("betweenTimes 9:00 17:30").getReadableString());
    assertEquals("on the last Friday", parse("daysOfWeek last fri").getReadableString());
    // toString sorts the days of the month, so 12,2,5 becomes 2,5,12.
    assertEquals("daysOfMonth 2,5,12", parse("daysOfMonth 12,2,5").toString());
    assertNull(TargetingScheduleParser.parseTargetingSchedule("calendar not a schedule"));
    // betweenTimes with only one time is incomplete, and the parser gives null.
    assertNull(TargetingScheduleParser.parseTargetingSchedule("betweenTimes 9:00"));
  }
}
