package atg.targeting.schedule;

/**
 * Base class for TargetingSchedules that check date information.
 * 
 */
public abstract class DateTargetingSchedule implements TargetingSchedule, java.io.Serializable {
  /** Class version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/DateTargetingSchedule.java#3 $$Change: 1174377 $";

  /**
   * Subclasses supply the actual date test; this base class only groups the date-based schedules
   * so they can be combined with time schedules.
   */
  static final long serialVersionUID = -8088944776065476200L;
  
}
