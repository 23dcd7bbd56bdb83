package atg.targeting.schedule;

import java.text.MessageFormat;

/**
 * A TargetingSchedule for objects that only have time information.
 * If the start time is after the end time then the schedule wraps around
 * midnight and the target is off during the gap between end and start. See below:
 *   if start is null and end is null then always in schedule
 *   if start is after end and now is after end and before start then not in schedule
 *   else if now is before start or after end then not in schedule
 *   else in schedule
 * 
 */
public class BetweenTimesTargetingSchedule extends TimeTargetingSchedule {
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/BetweenTimesTargetingSchedule.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // Properties
  //-------------------------------------

  static final long serialVersionUID = -6133401547950104674L;

  //-------------------------------------
  
  TargetingScheduleTime mStartTime;
  
  /**
   * Gets property StartTime
   **/
  public TargetingScheduleTime getStartTime() {
    return mStartTime;
  }

  public void setStartTime(TargetingScheduleTime pStartTime) {
    mStartTime = pStartTime;
  }
  
  //-------------------------------------
  
  TargetingScheduleTime mEndTime;
  
  /**
   * Gets property EndTime
   **/
  public TargetingScheduleTime getEndTime() {
    return mEndTime;
  }

  public void setEndTime(TargetingScheduleTime pEndTime) {
    mEndTime = pEndTime;
  }
  
  //-------------------------------------
  // Constructor
  
  public BetweenTimesTargetingSchedule (TargetingScheduleTime pStartTime, 
      TargetingScheduleTime pEndTime) 
  {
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
    TargetingScheduleTime time = new TargetingScheduleTime (pDate);
    TargetingScheduleTime start = mStartTime;
    TargetingScheduleTime end = mEndTime;
    // When start is later than end the window wraps past midnight and only the gap strictly
    // between end and start is excluded. For example, with start 22:00 and end 06:00, a time of
    // 03:00 is in the schedule and 12:00 is not.
    if (start != null && end != null && start.compare (end) > 0) {
      // Times equal to either bound fall outside the gap, so both bounds stay inclusive.
      if (start.compare (time) > 0 && end.compare (time) < 0) {
        return false;
      }
    }
    else {
      // When the bounds are not reversed, or one is null, this is a plain inclusive range with an
      // open side for each null bound.
      if (start != null && start.compare (time) > 0) {
        return false;
      }
      if (end != null && end.compare (time) < 0) {
        return false;
      }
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
    // The both-null case has already returned, so mEndTime is not null in this branch.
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
    return (getStartTime () == null || getStartTime ().isSpecificationValid ()) && 
      (getEndTime () == null || getEndTime ().isSpecificationValid ());
  }

  //-------------------------------------
  // functions

  public boolean equals (Object pObject) {
    if (!(pObject instanceof BetweenTimesTargetingSchedule)) {
      return false;
    }
    BetweenTimesTargetingSchedule obj = (BetweenTimesTargetingSchedule)pObject;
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

    if (mStartTime != null) {
      ret += mStartTime.hashCode ();
    }
    if (mEndTime != null) {
      ret += mEndTime.hashCode ();
    }

    return ret;
  }

  public String toString () {
    return "betweenTimes " + mStartTime + " " + mEndTime;
  }
}
