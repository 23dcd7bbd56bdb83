package atg.targeting.schedule;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * An instance of TargetingScheduleDate specifies a year, a month,
 * and a date within that month.
 * <P>
 * Note that before JDK 1.1.4, the Date class specified both a date
 * and a time.  That functionality is now irrelevant and a bit
 * confusing, so TargetingScheduleDate specifies only the date.  An
 * instance of TargetingScheduleTime specifies the time of day.
 */
public class TargetingScheduleDate implements Serializable {

  //-----------------------------------
  // CONSTANTS
  //-----------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/TargetingScheduleDate.java#3 $$Change: 1174377 $";

  static final long serialVersionUID = 3621843953492186980L;

  //-----------------------------------
  // MEMBER VARIABLES
  //-----------------------------------

  int mYear;
  /**
   * Month is 0-based like Calendar.MONTH (0 is January), while year and date are plain values.
   */
  int mMonth;
  int mDate;

  //-----------------------------------
  // MEMBER ACCESSORS
  //-----------------------------------

  /**
   * Get the year.
   *
   * @return int value of the year.
   */
  public int getYear() {
    return this.mYear;
  }

  /**
   * Set the year to be represented.
   *
   * @param pYear int value of the year.
   */
  public void setYear(int pYear) {
    this.mYear = pYear;
  }

  /**
   * Get the month.
   *
   * @return int value of the month.
   */
  public int getMonth() {
    return this.mMonth;
  }

  /**
   * Set the month to be represented.
   *
   * @param pMonth int value of the month.
   */
  public void setMonth(int pMonth) {
    this.mMonth = pMonth;
  }

  /**
   * Get the date.
   *
   * @return int value of the date.
   */
  public int getDate() {
    return this.mDate;
  }

  /**
   * Set the date to be represented.
   *
   * @param pDate int value of the date.
   */
  public void setDate(int pDate) {
    this.mDate = pDate;
  }

  //-----------------------------------
  // PUBLIC METHODS
  //-----------------------------------

  /**
   * Constructs a date.
   *
   * @param pDate date
   * @param pMonth month
   * @param pYear year
   */
  public TargetingScheduleDate( int pDate, int pMonth, int pYear ) {
    // Values are stored as given with no range check; GregorianCalendar later rolls out-of-range
    // values over, so month 12 becomes January of the next year.
    mDate = pDate;
    mMonth = pMonth;
    mYear = pYear;
  }

  /**
   * Constructs TargetingScheduleDate from a Date representing
   * date/time.
   *
   * @param pDate date
   */
  public TargetingScheduleDate( Date pDate ) {
    // Fields are taken in the default time zone, so the same instant can give a different day
    // under another zone.
    Calendar c = new GregorianCalendar();
    c.setTime( pDate );
    mDate = c.get( Calendar.DATE );
    mMonth = c.get( Calendar.MONTH );
    mYear = c.get( Calendar.YEAR );
  }

  /**
   * Returns the Date form of this TargetingScheduleDate, with the time
   * set to noon local time.
   *
   * @return Date
   */
  public Date getTime() {
    // Builds midnight local time and then adds 12 hours of millis (43,200,000). On a
    // daylight-saving change day the result can be 11:00 or 13:00, not noon.
    Calendar c = new GregorianCalendar( mYear, mMonth, mDate, 0, 0 );
    Date ret = c.getTime();
    ret = new Date( ret.getTime() + (12 * 60 * 60 * 1000) );
    return ret;
  }

  /**
   * Returns the Date form of this TargetingScheduleDate, using the
   * time specified.
   *
   * @param pTime time
   * @return Date
   */
  public Date getTime( TargetingScheduleTime pTime ) {
    // pTime must not be null. Its hour and minute go straight to GregorianCalendar, which rolls
    // values out of range, so hour 24 becomes 0:00 the next day.
    Calendar c = new GregorianCalendar( mYear, mMonth, mDate, pTime.getHour(), pTime.getMinute() );
    Date ret = c.getTime();
    return ret;
  }

  /**
   * Compares this date to another date, returning a value > 0 if this is
   * later, < 0 if earlier, and = 0 if the same.
   *
   * @param pDate date
   * @return comparison value in dates
   */
  public int compare( TargetingScheduleDate pDate ) {
    // Compares field by field, year first, and returns the raw difference, so callers should test
    // only the sign.
    if ( this.getYear() != pDate.getYear() ) {
      return (this.getYear() - pDate.getYear());
    }
    if ( this.getMonth() != pDate.getMonth() ) {
      return (this.getMonth() - pDate.getMonth());
    }
    if ( this.getDate() != pDate.getDate() ) {
      return (this.getDate() - pDate.getDate());
    }
    return 0;
  }

  /**
   * Returns a string representation (i.e. "12/10/1995").
   *
   * @return String rep
   */
  public String toString() {
    // Month is shifted to 1-based for display, so January 1998 prints as "1/d/1998";
    // TargetingScheduleParser.parseDate undoes this by subtracting 1.
    return "" + (mMonth + 1) + "/" + mDate + "/" + mYear;
  }

  /**
   * Returns a human-readable string.
   */
  public String getReadableString() {
    Calendar c = new GregorianCalendar( mYear, mMonth, mDate, 0, 0 );
    // The format follows the default locale and time zone.
    DateFormat format = DateFormat.getDateInstance( DateFormat.MEDIUM );
    return format.format( c.getTime() );
  }

  /**
   * Returns true if this schedule's specification is valid.
   */
  public boolean isSpecificationValid() {
    return true;
  }

  /**
   * Checks if two TargetingScheduleDates represent the same date.
   *
   * @param pObject object
   * @return boolean
   */
  public boolean equals( Object pObject ) {
    if (!(pObject instanceof TargetingScheduleDate)) return false;
    TargetingScheduleDate obj = (TargetingScheduleDate) pObject;
    return ( (obj.getYear() == getYear()) && (obj.getMonth() == getMonth()) && (obj.getDate() == getDate()) );
  }

  /**
   * Returns a hash value.
   *
   * @return int
   */
  public int hashCode() {
    // Agrees with equals, since it uses the same three fields; unequal dates may still share a
    // hash.
    return (getYear() * 29) + (getMonth() * 31) + (getDate() * 17);
  }

}
