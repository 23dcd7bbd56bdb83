package atg.targeting.schedule;

import java.io.Serializable;

/** 
* Abstract class that represents a time schedule (or anything else
* which is independent of date information, i.e. this is not
* something like DateTargetingSchedule which applies only to date
* information no matter what time of day).  Note that a pure date
* specifying which month/date an event happened on (independent of
* the time) is independent of the users timezone while specifying a
* time relative to the epoch is dependent on the user's timezone.
* 
* @see TargetingSchedule
* @see DateAndTimeTargetingSchedule
*/
public abstract  class TimeTargetingSchedule
  implements TargetingSchedule, Serializable
{

  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/schedule/TimeTargetingSchedule.java#3 $$Change: 1174377 $";
  
  static final long serialVersionUID = 2936295833433457277L;

}
