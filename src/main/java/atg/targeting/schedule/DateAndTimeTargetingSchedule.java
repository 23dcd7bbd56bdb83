package atg.targeting.schedule;

/**
 * A TargetingSchedule for objects that have either date or time information.
 * 
 */
public class DateAndTimeTargetingSchedule implements TargetingSchedule, java.io.Serializable {
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/DateAndTimeTargetingSchedule.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // Properties
  //-------------------------------------

  static final long serialVersionUID = 820559518897911359L;

  //-------------------------------------
  
  DateTargetingSchedule mDateSchedule;
  
  /**
   * Gets property DateSchedule
   **/
  public DateTargetingSchedule getDateSchedule() {
    return mDateSchedule;
  }

  //-------------------------------------
  
  TimeTargetingSchedule mTimeSchedule;
  
  /**
   * Gets property TimeSchedule
   **/
  public TimeTargetingSchedule getTimeSchedule() {
    return mTimeSchedule;
  }

  //-------------------------------------
  // Constructor
  
  public DateAndTimeTargetingSchedule (DateTargetingSchedule pDateSchedule, TimeTargetingSchedule pTimeSchedule) {
    mDateSchedule = pDateSchedule;
    mTimeSchedule = pTimeSchedule;
  }
  
  //-------------------------------------
  // TargetingSchedule interface
  
  /**
   * Returns true if the target is in the schedule
   * @param pDate the date and time to check for the target
   * @return true if the target is in the schedule
   **/
  public boolean isInSchedule (java.util.Date pDate) {
    // Both parts must match, and a null part places no limit on its side. With both parts null
    // every date is in the schedule.
    return (mDateSchedule == null || mDateSchedule.isInSchedule (pDate)) && 
      (mTimeSchedule == null || mTimeSchedule.isInSchedule (pDate));
  }

  /**
   * Gets a human readable string describing schedule
   * @return String containing human readable string for schedule
   */
  public String getReadableString () {
    // Null means the part is absent. An empty string returned by a present part is still joined,
    // which can leave a stray space.
    String dateStr = null;
    if (mDateSchedule != null) {
      dateStr = mDateSchedule.getReadableString ();
    }
    String timeStr = null;
    if (mTimeSchedule != null) {
      timeStr = mTimeSchedule.getReadableString ();
    }
    if (dateStr == null) {
      if (timeStr == null) {
        return "";
      }
      return timeStr;
    }
    if (timeStr == null) {
      return dateStr;
    }

    // The date text comes first, separated from the time text by one space.
    return dateStr + " " + timeStr;
  }
  
  public String toString () {
    StringBuffer buf = new StringBuffer ();
    buf.append ("dateAndTime");
    if (mDateSchedule != null) {
      buf.append (" date ");
      buf.append (mDateSchedule);
    }
    if (mTimeSchedule != null) {
      buf.append (" time ");
      buf.append (mTimeSchedule);
    }
    return buf.toString ();
  }
  
  /**
   * Returns false if the specification is invalid
   * @return true if the specification is valid
   */
  public boolean isSpecificationValid () {
    return (getDateSchedule () == null || getDateSchedule ().isSpecificationValid ()) &&
    (getTimeSchedule () == null || getTimeSchedule ().isSpecificationValid ());
  }

  //-------------------------------------
  // functions
  
  public boolean equals (Object pObject) {
    if (!(pObject instanceof DateAndTimeTargetingSchedule)) {
      return false;
    }
    DateAndTimeTargetingSchedule obj = (DateAndTimeTargetingSchedule)pObject;
    // Parts are compared by their own equals, and two null parts count as equal.
    if (!(mDateSchedule == obj.mDateSchedule || (mDateSchedule != null && obj.mDateSchedule != null && mDateSchedule.equals (obj.mDateSchedule)))) {
      return false;
    }
    if (!(mTimeSchedule == obj.mTimeSchedule || (mTimeSchedule != null && obj.mTimeSchedule != null && mTimeSchedule.equals (obj.mTimeSchedule)))) {
      return false;
    }
    
    return true;
  }
  
}
