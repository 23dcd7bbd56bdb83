package atg.targeting.schedule;

/**
 * A targeting schedule that is never over.
 */
public class AllTargetingSchedule
   implements TargetingSchedule, java.io.Serializable
{
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/AllTargetingSchedule.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables

  static final long serialVersionUID = -5405988559297976159L;

  //-------------------------------------
  // TargetingSchedule interface

  /**
   * Returns true if the target is in the schedule.
   * @param pDate the date and time to check for the target
   * @return true if the target is in the schedule
   */
  public boolean isInSchedule (java.util.Date pDate) {
    // Every date is accepted, so this schedule never excludes a target, including for a null date.
    return true;
  }
  
  /**
   * Gets a human readable string describing schedule
   * @return String containing human readable string for schedule
   */
  public String getReadableString () {
    // An empty string marks a schedule with nothing to describe.
    return "";
  }

  /**
   * Returns false if the specification is invalid
   * @return true if the specification is valid
   */
  public boolean isSpecificationValid () {
    return true;
  }
     
  //-------------------------------------
  // functions
  
  /**
   * Compares this AllTargetingSchedule and another object (usually another
   * AllTargetingSchedule) for equality.
   * @param pObject Object to be compared to this schedule
   * @return true if the other object is also an AllTargetingSchedule
   */
  public boolean equals (Object pObject) {
    // Any two instances are equal because the class holds no state.
    if (!(pObject instanceof AllTargetingSchedule)) {
      return false;
    }
    AllTargetingSchedule obj = (AllTargetingSchedule)pObject;
    
    return true;
  }

  public int hashCode () {
    // A constant hash keeps all instances in one bucket, which matches equals treating them all as
    // equal.
    int ret = 0;
    
    return ret;
  }

  public String toString () {
    return "all";
  }
}
