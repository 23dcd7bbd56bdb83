package atg.targeting.schedule;

import atg.service.scheduler.CalendarSchedule;

/**
 * A TargetingSchedule backed by a CalendarSchedule.
 * 
 */
public class CalendarTargetingSchedule implements TargetingSchedule, java.io.Serializable {
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/CalendarTargetingSchedule.java#3 $$Change: 1174377 $";
  
  //-------------------------------------
  // Properties
  //-------------------------------------

  static final long serialVersionUID = 3547491111824656156L;

  //-------------------------------------
  
  CalendarSchedule mSchedule;
  
  /**
   * Gets property Schedule
   **/
  public CalendarSchedule getSchedule() {
    return mSchedule;
  }

  public void setSchedule(CalendarSchedule pSchedule) {
    mSchedule = pSchedule;
  }
  
  //-------------------------------------
  // Constructor
  
  public CalendarTargetingSchedule (CalendarSchedule pSchedule) {
    mSchedule = pSchedule;
  }
  
  //-------------------------------------
  // TargetingSchedule interface

  /**
   * Returns true if the target is in the schedule
   * @param pDate the date and time to check for the target
   * @return true if the target is in the schedule
   **/
  public boolean isInSchedule (java.util.Date pDate) {
    // With no calendar set nothing is in the schedule, unlike the open-ended null bounds of the
    // range schedules.
    if (getSchedule () == null) {
      return false;
    }
    // Whether the date matches is decided entirely by the calendar schedule.
    return getSchedule ().jobOccursAtTime (pDate);
  }
  
  /**
   * Gets a human readable string describing schedule
   * @return String containing human readable string for schedule
   */
  public String getReadableString () {
    // A missing calendar gives an empty string rather than a null, the same way toString behaves.
    return getSchedule () == null ? "" : getSchedule ().scheduleString ();
  }

  /**
   * Returns false if the specification is invalid
   * @return true if the specification is valid
   */
  public boolean isSpecificationValid () {
    // The spec is only valid when a calendar is present; the calendar's own contents are not
    // checked.
    return getSchedule () != null;
  }
  
  //-------------------------------------
  // functions
  
  public String toString () {
    return getSchedule () == null ? "" : getSchedule ().scheduleString ();
  }
  
}
