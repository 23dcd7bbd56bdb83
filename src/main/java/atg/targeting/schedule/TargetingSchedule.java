/*
 * Defines what every targeting schedule must do: test whether a Date falls inside it, describe
 * itself in readable text, and report whether its specification is valid. It also supplies the
 * localized words those descriptions are built from. The words are read once, when the interface
 * is initialized, from a resource bundle chosen by the licensed default locale.
 */
package atg.targeting.schedule;

import atg.service.dynamo.LangLicense;

import java.util.Date;
import java.util.ResourceBundle;

public interface TargetingSchedule {
    //-----------------------------------
    // CONSTANTS
    //-----------------------------------

    /**
     * Class version string
     */
    public static final String CLASS_VERSION =
	"$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/TargetingSchedule.java#3 $$Change: 1174377 $";

    /**
     * Resource bundle
     */
    static ResourceBundle sResources = ResourceBundle.getBundle("atg.targeting.schedule.TargetingScheduleResources", LangLicense.getLicensedDefault());

    /**
     * Interface fields are implicitly public static final and are set in textual order during
     * interface initialization, so sResources above must already be assigned. A key missing from
     * the bundle makes getString throw MissingResourceException, and the interface then fails to
     * initialize.
     */
    static String AM = sResources.getString("am");
    static String PM = sResources.getString("pm");
    static String ON = sResources.getString("on");
    static String BEFORE = sResources.getString("before");
    static String AFTER = sResources.getString("after");
    static String UNTIL = sResources.getString("until");
    static String BETWEEN = sResources.getString("between");

    /**
     * TargetingScheduleTime.getReadableString passes this pattern to MessageFormat with {0} as the
     * hour without a leading zero, {1} as the two-digit minute and {2} as the AM or PM word. For
     * example, 14:05 supplies "2", "05" and PM.
     */
    static String TIME_FORMAT = sResources.getString("timeFormat");

    // Days Of Month Targeting Schedule

    static String DAYS_OF_MONTH = sResources.getString("daysOfMonth");
    static String NO_DAYS = sResources.getString("noDays");

    static String SUN = sResources.getString("sun");
    static String MON = sResources.getString("mon");
    static String TUE = sResources.getString("tue");
    static String WED = sResources.getString("wed");
    static String THU = sResources.getString("thu");
    static String FRI = sResources.getString("fri");
    static String SAT = sResources.getString("sat");

    /**
     * Index 0 is null so that SUN through SAT sit at 1 through 7, matching Calendar.SUNDAY (1)
     * through Calendar.SATURDAY (7).
     */
    static String[] DAY_NAMES = {
        null, SUN, MON, TUE, WED, THU, FRI, SAT
    };

    // Days Of Week Targeting Schedule
    static String NO_DAYS_OF_WEEK = sResources.getString("noDaysOfWeek");
    static String DOW_EVERY = sResources.getString("dowEvery");
    static String DOW_FIRST = sResources.getString("dowFirst");
    static String DOW_SECOND = sResources.getString("dowSecond");
    static String DOW_THIRD = sResources.getString("dowThird");
    static String DOW_FOURTH = sResources.getString("dowFourth");
    static String DOW_LAST = sResources.getString("dowLast");
    static String DAYS_OF_WEEK = sResources.getString("daysOfWeek");

    // Calendar Schedule
    static String JAN = sResources.getString("jan");
    static String FEB = sResources.getString("feb");
    static String MAR = sResources.getString("mar");
    static String APR = sResources.getString("apr");
    static String MAY = sResources.getString("may");
    static String JUN = sResources.getString("jun");
    static String JUL = sResources.getString("jul");
    static String AUG = sResources.getString("aug");
    static String SEP = sResources.getString("sep");
    static String OCT = sResources.getString("oct");
    static String NOV = sResources.getString("nov");
    static String DEC = sResources.getString("dec");

    /**
     * Index 0 is null so JAN sits at 1. A zero-based Calendar.MONTH or TargetingScheduleDate month
     * needs 1 added before lookup; for example, month 0 maps to JAN.
     */
    static String[] MONTH_NAMES = {
        null, JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC
    };

    static String DATE_FORMAT = sResources.getString("dateFormat");

    //-----------------------------------
    // REQUIRED PUBLIC METHODS
    //-----------------------------------

    /**
     * Returns true if the argument date/time is inside the scope of this
     * schedule, false otherwise.
     *
     * @param pDate date/time
     */
    public boolean isInSchedule( Date pDate );

    /**
     * Returns a human-readable string describing this schedule.
     */
    public String getReadableString();

    /**
     * Returns true if this schedule's specification is valid.
     */
    public boolean isSpecificationValid();
}
