package atg.targeting.rules;

import org.joda.time.Period;

/**
 * InstantOffset is a period of time used as a relative offset, which can be
 * converted to an Instant object via a reference date.  It is used by a 
 * {@link atg.targeting.rules.InstantRuleTree}.
 */
public class InstantOffset {
	/**
	 * CLASS_VERSION contains the version of this class.
	 */
	public static String CLASS_VERSION =
		"$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/InstantOffset.java#3 $$Change: 1174377 $";

	/**
	 * May be null if setPeriod is given null; toString dereferences it without a check.
	 */
	Period mPeriod;

	/**
	 * Sets the period.
	 *
	 * @param pPeriod the period
	 */
	public void setPeriod(Period pPeriod) {
		mPeriod = pPeriod;
	}

	/**
	 * Gets the period.
	 *
	 * @return the period
	 */
	public Period getPeriod() {
		return mPeriod;
	}

	/**
	 * Instantiates a new instant offset.
	 *
	 * @param pDuration the duration
	 */
	public InstantOffset(long pDuration) {
		// A single long is taken as a duration in milliseconds and split into period fields, for
		// example 90000 becomes 1 minute 30 seconds.
		Period period = new Period(pDuration);
		setPeriod(period);
	}

	/**
	 * Instantiates a new instant offset.
	 *
	 * @param pYears the years
	 * @param pMonths the months
	 * @param pWeeks the weeks
	 * @param pDays the days
	 * @param pHours the hours
	 * @param pMinutes the minutes
	 * @param pSeconds the seconds
	 * @param pMillis the millis
	 */
	public InstantOffset(
		int pYears,
		int pMonths,
		int pWeeks,
		int pDays,
		int pHours,
		int pMinutes,
		int pSeconds,
		int pMillis) {
		// Each field is kept as given, for example 1 year 2 months is not normalised to 14 months,
		// and negative values are allowed.
		Period period =
			new Period(pYears, pMonths, pWeeks, pDays, pHours, pMinutes, pSeconds, pMillis);
		setPeriod(period);
	}

	/** 
	 * toString(String) is used to get a string representation suitable
	 * for encoding in XML.
	 * @param pIndent is a string to prepend to each line
	 * @return The string representation of this value.
	 */
	public String toString(String pIndent) {
		// Writes an opening tag with no closing tag; a containing element supplies the structure.
		return pIndent
			+ "<"
			+ "period"
			+ " "
			+ "years"
			+ "=\""
			+ mPeriod.getYears()
			+ "\" "
			+ "months"
			+ "=\""
			+ mPeriod.getMonths()
			+ "\" "
			+ "weeks"
			+ "=\""
			+ mPeriod.getWeeks()
			+ "\" "
			+ "days"
			+ "=\""
			+ mPeriod.getDays()
			+ "\" "
			+ "hours"
			+ "=\""
			+ mPeriod.getHours()
			+ "\" "
			+ "minutes"
			+ "=\""
			+ mPeriod.getMinutes()
			+ "\" "
			+ "seconds"
			+ "=\""
			+ mPeriod.getSeconds()
			+ "\" "
			+ "millis"
			+ "=\""
			+ mPeriod.getMillis()
			+ "\">";
	}

	/**
	 * The main method is for debugging and testing.
	 *
	 * @param pArgs ignored
	 */
	public static void main(String[] pArgs) {
		InstantOffset o = new InstantOffset(1, 2, 3, 4, 5, 6, 7, 8);

		System.out.println(o.toString(" "));
	}

}
