/*
 * Decides whether a moment falls inside a date range with an optional start and end, and renders
 * that range as readable text. isInSchedule wraps the checked Date in a
 * TargetingScheduleDateAndTime and compares it against each bound; a null bound leaves that side
 * open. getReadableString chooses the ON, BEFORE, AFTER or BETWEEN message pattern according to
 * which bounds are set. equals and hashCode treat two schedules as equal when both bounds match,
 * with null matching null.
 */
package atg.targeting.schedule;

import java.text.MessageFormat;

/**
 * A TargetingSchedule for objects that only have date information.
 * 
 */
public class BetweenDatesTargetingSchedule extends DateTargetingSchedule {
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/BetweenDatesTargetingSchedule.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // Properties
  //-------------------------------------

  static final long serialVersionUID = 7722557858644106084L;

  //-------------------------------------
  
  TargetingScheduleDateAndTime mStartTime;
  
  /**
   * Gets property StartTime
   **/
  public TargetingScheduleDateAndTime getStartTime() {
    return mStartTime;
  }

  public void setStartTime(TargetingScheduleDateAndTime pStartTime) {
    mStartTime = pStartTime;
  }
  
  //-------------------------------------
  
  TargetingScheduleDateAndTime mEndTime;
  
  /**
   * Gets property EndTime
   **/
  public TargetingScheduleDateAndTime getEndTime() {
    return mEndTime;
  }

  public void setEndTime(TargetingScheduleDateAndTime pEndTime) {
    mEndTime = pEndTime;
  }
  
  //-------------------------------------
  // Constructor
  
  public BetweenDatesTargetingSchedule (TargetingScheduleDateAndTime pStartTime, 
      TargetingScheduleDateAndTime pEndTime) {
    mStartTime = pStartTime;
    mEndTime = pEndTime;
  }
  
  //-------------------------------------
  // TargetingSchedule interface

  /**
   * Returns true if the target is in the schedule
   * @param pDate the date and time to check for the target
   * @return true if the target is in the schedule
   **/
  public boolean isInSchedule (java.util.Date pDate) {
    TargetingScheduleDateAndTime time = new TargetingScheduleDateAndTime (pDate);
    TargetingScheduleDateAndTime start = mStartTime;
    TargetingScheduleDateAndTime end = mEndTime;
    
    // Bounds given in reverse order are swapped in locals only, so the fields keep their order.
    // For example, start day 10 and end day 3 is checked as day 3 to day 10.
    if (start != null && end != null && start.compare (end) > 0) {
      TargetingScheduleDateAndTime tmp = end;
      end = start;
      start = tmp;      
    }

    // compare is positive when the receiver is later, so a start later than the checked time
    // rejects it. Equal values pass both tests, which makes both bounds inclusive.
    if (start != null && start.compare (time) > 0) {
        return false;
    }
    if (end != null && end.compare (time) < 0) {
      return false;
    }

    return true;
  }
  
  /**
   * Gets a human readable string describing schedule
   * @return String containing human readable string for schedule
   */
  public String getReadableString () {
    if (mStartTime == null && mEndTime == null) {
      return "";
    }
    // When both bounds hold the same date and neither has a time of day, the range is a single day
    // and is phrased with ON, using only the date.
    if (mStartTime != null && mEndTime != null &&
        mStartTime.getDate () != null && mEndTime.getDate () != null &&
        mStartTime.getDate ().equals (mEndTime.getDate ()) &&
        mStartTime.getTime () == null && mEndTime.getTime () == null) {
      return MessageFormat.format (ON, 
                                   new Object[] {mStartTime.getDate ().getReadableString ()});
    }
    // Reaching this line means at least one bound is set, so a null start implies mEndTime is
    // non-null here.
    if (mStartTime == null) {
      return MessageFormat.format (BEFORE, 
                                   new Object[] {mEndTime.getReadableString ()});      
    }
    if (mEndTime == null) {
      return MessageFormat.format (AFTER, 
                                   new Object[] {mStartTime.getReadableString ()});      
    }
    return MessageFormat.format (BETWEEN, 
                                 new Object[] {mStartTime.getReadableString (), 
                                     mEndTime.getReadableString ()});
  }
  
  /**
   * Returns false if the specification is invalid
   * @return true if the specification is valid
   */
  public boolean isSpecificationValid () {
    // A null bound counts as valid because it only leaves that side of the range open.
    return (getStartTime () == null || getStartTime ().isSpecificationValid ()) && 
      (getEndTime () == null || getEndTime ().isSpecificationValid ());
  }

  //-------------------------------------
  // functions
  
  public boolean equals (Object pObject) {
    if (!(pObject instanceof BetweenDatesTargetingSchedule)) {
      return false;
    }
    BetweenDatesTargetingSchedule obj = (BetweenDatesTargetingSchedule)pObject;
    // Bounds match when they are the same reference, both null included, or both non-null and
    // equal; one null and one set fails.
    if (!(mStartTime == obj.mStartTime || (mStartTime != null && obj.mStartTime != null && mStartTime.equals (obj.mStartTime)))) {
      return false;
    }
    if (!(mEndTime == obj.mEndTime || (mEndTime != null && obj.mEndTime != null && mEndTime.equals (obj.mEndTime)))) {
      return false;
    }
    
    return true;
  }
  
  public int hashCode () {
    int ret = 0;

    // Summing the bound hashes keeps hashCode consistent with equals, and null bounds add nothing.
    // Swapping start and end gives the same hash even though the schedules are not equal.
    if (mStartTime != null) {
      ret += mStartTime.hashCode ();
    }
    if (mEndTime != null) {
      ret += mEndTime.hashCode ();
    }

    return ret;
  }

  public String toString () {
    // String concatenation prints "null" for an absent bound.
    return "betweenDates " + mStartTime + " " + mEndTime;
  }
}
