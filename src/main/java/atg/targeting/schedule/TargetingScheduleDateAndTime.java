package atg.targeting.schedule;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** 
* Class that represents a date and a time together.  Either part
* may be null.
*
* @see TargetingScheduleTime
* @see TargetingScheduleDate
* @see Date 
*/
public class TargetingScheduleDateAndTime implements Serializable {
  //-----------------------------------
  // CONSTANTS
  //-----------------------------------

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/TargetingScheduleDateAndTime.java#3 $$Change: 1174377 $";
  
  static final long serialVersionUID = -9218979043723460097L;

  //-----------------------------------
  // MEMBER VARIABLES
  //-----------------------------------
  TargetingScheduleDate mDate;
  /**
   * Either part may be null; compare, equals and hashCode all allow for that.
   */
  TargetingScheduleTime mTime;

  //-----------------------------------
  // MEMBER ACCESSORS
  //-----------------------------------

  /**
   * Get the date field of this instance.
   *
   * @return TargetingScheduleDate
   */
  public TargetingScheduleDate getDate() {
    return this.mDate;
  }

  /**
   * Set the date field of this instance.
   *
   * @param pDate TargetingScheduleDate
   */
  public void setDate(TargetingScheduleDate pDate) {
    this.mDate = pDate;
  }

  /**
   * Get the time field of this instance.
   *
   * @return TargetingScheduleTime
   */
  public TargetingScheduleTime getTime() {
    return this.mTime;
  }

  /**
   * Set the time field of this instance.
   *
   * @param pTime TargetingScheduleTime
   */
  public void setTime(TargetingScheduleTime pTime) {
    this.mTime = pTime;
  }

  //-----------------------------------
  // PUBLIC METHODS
  //-----------------------------------

  /**
   * Constructs an instance from a date and a time.
   *
   * @param pDate TargetingScheduleDate object
   * @param pTime TargetingScheduleTime object
   */
  public TargetingScheduleDateAndTime( TargetingScheduleDate pDate, TargetingScheduleTime pTime ) {
    mDate = pDate;
    mTime = pTime;
  }

  /**
   * Construct a DateAndTime object from a date.
   *
   * @param pDate java.util.Date object
   */
  public TargetingScheduleDateAndTime( Date pDate ) {
    // pDate must not be null. Date and time are both read in the default time zone.
    mDate = new TargetingScheduleDate( pDate );
    mTime = new TargetingScheduleTime( pDate );
  }

  /**
   * Comparison method.
   *
   * @param pDateAndTime TargetingScheduleDateAndTime
   * @return int
   */
  public int compare( TargetingScheduleDateAndTime pDateAndTime ) {
    // Compare TargetingScheduleDateAndTimes
    TargetingScheduleDate date = pDateAndTime.getDate();
    TargetingScheduleTime time = pDateAndTime.getTime();
    // If either side has no date, the result is 0, so the two count as equal in order even when
    // their times differ.
    if ( this.mDate != null && date != null ) {
      int cmp = this.mDate.compare( date );
      if ( cmp != 0 ) {
        return cmp;
      } else if ( this.mTime != null && time  != null ) {
        return this.mTime.compare( time );
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /** 
  * Returns a string representation of the date and time (i.e. "12/10/1995,15:45").
  *
  * @return String
  */
  public String toString(){
    // A null part prints as "null", which is the token TargetingScheduleParser reads back as a
    // missing part, for example "3/14/1998,null".
    return ( "" + mDate + "," + mTime );
  }

  /**
   * Returns a human-readable string.
   */
  public String getReadableString() {
    if ( mDate == null ) {
      if ( mTime == null ) {
        return "";
      } else {
        return mTime.getReadableString();
      }
    } else {
      if ( mTime == null ) {
        return mDate.getReadableString();
      } else {
        Calendar c = new GregorianCalendar( mDate.getYear(), mDate.getMonth(), mDate.getDate(), mTime.getHour(), mTime.getMinute() );
        DateFormat format = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM );
        return format.format( c.getTime() );
      }
    }
  }

  /**
   * Returns true if this schedule's specification is valid.
   */
  public boolean isSpecificationValid() {
    return true;
  }

  /** 
  * Checks if two TargetingScheduleDateAndTimes represent the same time.
  */
  public boolean equals( Object pObject  ) {
    if (!(pObject instanceof TargetingScheduleDateAndTime)) return false;
    TargetingScheduleDateAndTime obj = (TargetingScheduleDateAndTime) pObject;
    // Two null parts match each other; a null part never matches a non-null one.
    if ( mDate != obj.mDate ) {
      if ( mDate == null || obj.mDate == null ) {
        return false;
      } else if ( !( mDate.equals( obj.mDate ) ) ) {
        return false;
      }
    }
    if ( mTime != obj.mTime ) {
      if ( mTime == null || obj.mTime == null ) {
        return false;
      } else if ( !( mTime.equals( obj.mTime ) ) ) {
        return false;
      }
    }
    return true;
  }

  /** 
   * Returns a hash value.
   *
   * @return int
   */
  public int hashCode() {
    // Null parts add nothing, so an instance with only a date hashes the same as that date alone.
    int ret = 0;
    if ( mDate != null ) {
      ret = ret + mDate.hashCode();
    } 
    if ( mTime != null ) {
      ret = ret + mTime.hashCode(); 
    }
    return ret;
  }

}
