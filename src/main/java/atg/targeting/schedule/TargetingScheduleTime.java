package atg.targeting.schedule;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * An instance of TargetingScheduleTime specifies a time.
 * <P>
 * Note that before JDK 1.1.4, the Date class specified both a date
 * and a time.  That functionality is now irrelevant and a bit
 * confusing, so TargetingScheduleTime specifies only the time.  An
 * instance of TargetingScheduleDate specifies the month/date/year.
 */
public class TargetingScheduleTime implements Serializable {

  //-----------------------------------
  // CONSTANTS
  //-----------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/TargetingScheduleTime.java#3 $$Change: 1174377 $";

  static final long serialVersionUID = -90440618958675497L;

  //-----------------------------------
  // MEMBER VARIABLES
  //-----------------------------------

  int mHour;
  int mMinute;

  //-----------------------------------
  // MEMBER ACCESSORS
  //-----------------------------------

  /**
   * Get the hour.
   *
   * @return int value of the hour.
   */
  public int getHour() {
    return this.mHour;
  }

  /**
   * Set the hour to be represented.
   *
   * @param pHour int value of the hour.
   */
  public void setHour(int pHour) {
    this.mHour = pHour;
  }

  /**
   * Get the minute.
   *
   * @return int value of the minute.
   */
  public int getMinute() {
    return this.mMinute;
  }

  /**
   * Set the minute to be represented.
   *
   * @param pMinute int value of the minute.
   */
  public void setMinute(int pMinute) {
    this.mMinute = pMinute;
  }

  //-----------------------------------
  // PUBLIC METHODS
  //-----------------------------------

  /**
   * Constructs a time.
   *
   * @param pHour Hour, 0-23
   * @param pMinute Minute, 0-59
   */
  public TargetingScheduleTime( int pHour, int pMinute ) {
    // Values are stored as given with no range check.
    mHour = pHour;
    mMinute = pMinute;
  }

  /**
   * Constructs TargetingScheduleTime from a Date representing
   * date/time.
   *
   * @param pDate date
   */
  public TargetingScheduleTime( Date pDate ) {
    Calendar c = new GregorianCalendar();
    c.setTime( pDate );
    // HOUR_OF_DAY gives 0 to 23 in the default time zone.
    mHour = c.get( Calendar.HOUR_OF_DAY );
    mMinute = c.get( Calendar.MINUTE );
  }

  /**
   * Compares this time to another time, returning a value > 0 if this is
   * later, < 0 if earlier, and = 0 if the same.
   *
   * @param pTime time
   */
  public int compare( TargetingScheduleTime pTime ) {
    if ( this.getHour() != pTime.getHour() ) {
      return (this.getHour() - pTime.getHour());
    }
    if ( this.getMinute() != pTime.getMinute() ) {
      return (this.getMinute() - pTime.getMinute());
    }
    return 0;
  }

  /**
   * Returns a string representation (i.e. "15:45").
   */
  public String toString() {
    // Minutes are not zero-padded, so 9:05 prints as "9:5"; parseTime still reads that back
    // correctly.
    return "" + mHour + ":" + mMinute;
  }

  /**
   * Returns a human-readable string.
   */
  public String getReadableString() {
    // The % 100 limits each value to at most two digits before display; for example 14:05 gives
    // hour 2, minute "05" and the PM label.
    int hour = mHour % 100;
    int minute = mMinute % 100;
    int meridian = hour / 12;
    String meridianStr = ( meridian == 0 ? TargetingSchedule.AM : TargetingSchedule.PM );
    hour %= 12;
    // Hour 0 and hour 12 are shown as 12 on the 12-hour clock.
    if ( hour == 0 ) hour = 12;
    int hourDig1 = hour / 10;
    int hourDig2 = hour % 10;
    String hourStr = ( hourDig1 == 0 ? ( "" + hourDig2 ) : ( "" + hourDig1 + hourDig2 ) );
    int minuteDig1 = minute / 10;
    int minuteDig2 = minute % 10;
    String minuteStr = ( "" + minuteDig1 + minuteDig2 );
    return MessageFormat.format( TargetingSchedule.TIME_FORMAT , hourStr, minuteStr, meridianStr );
  }

  /**
   * Returns true if this schedule's specification is valid.
   */
  public boolean isSpecificationValid() {
    return true;
  }

  /**
   * Checks if two TargetingScheduleTimes represent the same time.
   *
   * @param pObject object
   * @return boolean
   */
  public boolean equals( Object pObject ) {
    if (!(pObject instanceof TargetingScheduleTime)) return false;
    TargetingScheduleTime obj = (TargetingScheduleTime) pObject;
    return ( (obj.getHour() == getHour()) && (obj.getMinute() == getMinute()) );
  }

  /**
   * Returns a hash value.
   *
   * @return int
   */
  public int hashCode() {
    // Agrees with equals, since it uses the same two fields.
    return (getHour() * 29) + (getMinute() * 31);
  }

}
