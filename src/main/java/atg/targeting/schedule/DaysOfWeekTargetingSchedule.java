package atg.targeting.schedule;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A TargetingSchedule for selected days of the week.
 * 
 */
public class DaysOfWeekTargetingSchedule extends DateTargetingSchedule {
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/DaysOfWeekTargetingSchedule.java#3 $$Change: 1174377 $";
  
    //-------------------------------------
    // Properties
    //-------------------------------------

    static final long serialVersionUID = -1389451326176737103L;

    //-------------------------------------

    public static final int EVERY = 1;
    public static final int FIRST = 2;
    public static final int SECOND = 3;
    public static final int THIRD = 4;
    public static final int FOURTH = 5;
    public static final int LAST = 6;

    /**
     * Entries are indexed by the occurrence constants EVERY through LAST, so slot 0 is unused.
     */
    public static final String OCCURRENCE_NAMES [] = new String [] {null, "every", "first", "second", "third", "fourth", "last"};
    /**
     * Entries are indexed by Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, so slot 0
     * is unused.
     */
    public static final String TEXT_NAMES [] = new String [] {null, "sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    boolean mDaysOfWeek[];

    /**
     * Gets property DaysOfWeek
     *
     **/
    public boolean[] getDaysOfWeek () {
	return mDaysOfWeek;
    }

    //-------------------------------------

    int mDaysOfWeekCount;

    /**
     * Gets property DaysOfWeekCount
     *
     **/
    public int getDaysOfWeekCount () {
	return mDaysOfWeekCount;
    }

    //-------------------------------------

    int mOccurrence;

    /**
     * Gets property Occurrence
     *
     **/
    public int getOccurrence () {
	return mOccurrence;
    }

    //-------------------------------------
    // Constructor

    public DaysOfWeekTargetingSchedule (boolean[] pDaysOfWeek) {
	mOccurrence = EVERY;
	// The array must follow Calendar.DAY_OF_WEEK numbering, so a length of 8 covers every day. It
	// is kept by reference, and a null array gives a count of zero.
	mDaysOfWeek = pDaysOfWeek;
	for (int i = 0; pDaysOfWeek != null && i < pDaysOfWeek.length; i++) {
	    if (pDaysOfWeek[i]) {
		mDaysOfWeekCount++;
	    }
	}
    }

    /**
     * Creates a schedule for the given days of the week and occurrence
     *
     **/
    public DaysOfWeekTargetingSchedule (boolean[] pDaysOfWeek, int pOccurrence) {
	this (pDaysOfWeek);
	// pOccurrence is not checked. A value outside EVERY through LAST matches like EVERY in
	// isInSchedule, but toString indexes OCCURRENCE_NAMES with it.
	mOccurrence = pOccurrence;
    }

   //-------------------------------------
  // TargetingSchedule interface

    /**
     * Returns true if the target is in the schedule
     * @param pDate the date and time to check for the target
     * @return true if the target is in the schedule
     **/
  public boolean isInSchedule (java.util.Date pDate) {
      Calendar c = new GregorianCalendar ();
      c.setTime (pDate);
      int dayOfWeek = c.get (Calendar.DAY_OF_WEEK);
      // DAY_OF_WEEK_IN_MONTH counts the occurrences of this weekday so far in the month, so days 1
      // to 7 give 1 and days 8 to 14 give 2.
      int dayOfWeekInMonth = c.get (Calendar.DAY_OF_WEEK_IN_MONTH);
    
      if (mDaysOfWeek != null && mDaysOfWeek.length > dayOfWeek && mDaysOfWeek [dayOfWeek]) {
	  switch (mOccurrence) {
	  case FIRST:
	      return dayOfWeekInMonth == 1;
	  case SECOND:
	      return dayOfWeekInMonth == 2;
	  case THIRD:
	      return dayOfWeekInMonth == 3;
	  case FOURTH:
	      return dayOfWeekInMonth == 4;
	  // LAST cannot use DAY_OF_WEEK_IN_MONTH, because the number of occurrences varies from 4 to 5
	  // depending on the month.
	  case LAST: {
	      int nowMonth = c.get (Calendar.MONTH);
	      // It is the last occurrence if one week later falls in another month
	      Calendar cc = new GregorianCalendar ();
	      // 60 * 60 * 24 * 7000 is 604,800,000 ms, which is exactly seven days. The product still
	      // fits in an int, so it does not overflow.
	      Date oneWeekLater = new Date (pDate.getTime () + 60 * 60 * 24 * 7000);
	      cc.setTime (oneWeekLater);
	      int monthNextWeek = cc.get (Calendar.MONTH);
	      return monthNextWeek != nowMonth;
	  }
	  // EVERY, and any value not listed here, matches every selected weekday.
	  default:
	      return true;
	  }
      }
    
      return false;
  }

  /**
   * Gets a human readable string describing schedule
   * @return String containing human readable string for schedule
   */
  public String getReadableString () {
    // Construct list of dates separated by comma
    StringBuffer buf = new StringBuffer ();
    boolean hasADay = false;

    // Index 0 is included here, and a null array is not guarded, unlike toString.
    for (int i = 0; i < mDaysOfWeek.length; i++) {
      if (mDaysOfWeek[i]) {
        if (hasADay) {
          buf.append (',');
        }
        buf.append (DAY_NAMES [i]);
        hasADay = true;
      }
    }
    String days;
    if (hasADay) {
      days = buf.toString ();
    }
    else {
      days = NO_DAYS_OF_WEEK;
    }

    // The default means an occurrence that is not listed is described as "every", which matches
    // how isInSchedule treats it.
    String occurrenceStr = DOW_EVERY;
    switch (mOccurrence) {
    case FIRST:
      occurrenceStr = DOW_FIRST;
      break;
    case SECOND:
      occurrenceStr = DOW_SECOND;
      break;
    case THIRD:
      occurrenceStr = DOW_THIRD;
      break;
    case FOURTH:
      occurrenceStr = DOW_FOURTH;
      break;
    case LAST:
      occurrenceStr = DOW_LAST;
      break;
    case EVERY:
      occurrenceStr = DOW_EVERY;
      break;
    }
    
    return MessageFormat.format (DAYS_OF_WEEK, 
                                 new Object[] {occurrenceStr, days});
  }
  
  public String toString () {
    StringBuffer buf = new StringBuffer ();
    buf.append ("daysOfWeek ");
    buf.append (OCCURRENCE_NAMES [mOccurrence]);
    buf.append (' ');
    boolean added = false;
    // This loop is limited to indexes 1 to 7 so that it matches the TEXT_NAMES slots.
    for (int i = 1; mDaysOfWeek != null && i < mDaysOfWeek.length && i < 8; i++) {
      if (mDaysOfWeek [i]) {
        if (added) {
          buf.append (',');
        }
        buf.append (TEXT_NAMES [i]);
        added = true;
      }
    }
    return buf.toString ();
  }

  /**
   * Returns false if the specification is invalid
   * @return true if the specification is valid
   */
  public boolean isSpecificationValid () {
    return getDaysOfWeekCount () > 0;
  }

    //-------------------------------------
    // functions

  public boolean equals (Object pObject) {
    if (!(pObject instanceof DaysOfWeekTargetingSchedule)) {
      return false;
    }
    DaysOfWeekTargetingSchedule obj = (DaysOfWeekTargetingSchedule)pObject;
    // Occurrence is compared first, because the same days with a different occurrence form a
    // different schedule.
    if (mOccurrence != obj.mOccurrence) {
      return false;
    }
    boolean[] arr1 = mDaysOfWeek;
    boolean[] arr2 = obj.mDaysOfWeek;
    if (arr1 == arr2) {
      return true;
    }
    if (arr1 == null || arr2 == null) {
      return false;
    }
    if (arr1.length != arr2.length) {
      return false;
    }
    for (int i = 0; i < arr1.length; i++) {
      if (arr1[i] != arr2[i]) {
        return false;
      }
    }
    
    return true;
  }

}
