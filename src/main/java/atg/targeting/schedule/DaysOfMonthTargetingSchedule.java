package atg.targeting.schedule;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A TargetingSchedule for selected days of the month.
 * 
 */
public class DaysOfMonthTargetingSchedule extends DateTargetingSchedule {
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/DaysOfMonthTargetingSchedule.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // Properties
    //-------------------------------------

    static final long serialVersionUID = -6570490582692508880L;
    
    //-------------------------------------

    boolean mDaysOfMonth[];

    /**
     * Gets property DaysOfMonth
     *
     **/
    public boolean[] getDaysOfMonth () {
	return mDaysOfMonth;
    }

    //-------------------------------------

    int mDaysOfMonthCount;

    /**
     * Gets property DaysOfMonthCount
     *
     **/
    public int getDaysOfMonthCount () {
	return mDaysOfMonthCount;
    }

    //-------------------------------------
    // Constructor

    public DaysOfMonthTargetingSchedule (boolean[] pDaysOfMonth) {
	// The array is kept by reference, so changing it later changes the schedule but not
	// mDaysOfMonthCount.
	mDaysOfMonth = pDaysOfMonth;
	mDaysOfMonthCount = 0;
	// A null array gives a count of zero, and isSpecificationValid then reports the spec as
	// invalid.
	for (int i = 0; pDaysOfMonth != null && i < pDaysOfMonth.length; i++) {
	    if (pDaysOfMonth[i]) {
		mDaysOfMonthCount++;
	    }
	}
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
    // Calendar.DATE starts at 1, so the array is indexed by day number and index 0 is never used.
    // Covering day 31 takes a length of 32.
    int date = c.get (Calendar.DATE);
    
    // A day beyond the end of the array is treated as not selected rather than raising an error.
    return mDaysOfMonth != null && mDaysOfMonth.length > date && mDaysOfMonth [date];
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
    for (int i = 0; i < mDaysOfMonth.length; i++) {
      if (mDaysOfMonth[i]) {
        if (hasADay) {
          buf.append (',');
        }
        buf.append (i);
        hasADay = true;
      }
    }
    String days;
    if (hasADay) {
      days = buf.toString ();
    }
    else {
      days = NO_DAYS;
    }
    return MessageFormat.format (DAYS_OF_MONTH, 
                                 new Object[] {days});
  }
  
  public String toString () {
    StringBuffer buf = new StringBuffer ();
    buf.append ("daysOfMonth ");
    boolean added = false;
    // This loop starts at 1 and stops before 32 so that it lists only real days of the month.
    for (int i = 1; mDaysOfMonth != null && i < mDaysOfMonth.length && i < 32; i++) {
      if (mDaysOfMonth [i]) {
        if (added) {
          buf.append (',');
        }
        buf.append (i);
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
    return getDaysOfMonthCount () > 0;
  }

    //-------------------------------------
    // functions

    public boolean equals (Object pObject) {
	if (!(pObject instanceof DaysOfMonthTargetingSchedule)) {
	    return false;
	}
	DaysOfMonthTargetingSchedule obj = (DaysOfMonthTargetingSchedule) pObject;
	boolean[] arr1 = mDaysOfMonth;
	boolean[] arr2 = obj.mDaysOfMonth;
	// The arrays are compared element by element; mDaysOfMonthCount follows from the array and is
	// not compared.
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
