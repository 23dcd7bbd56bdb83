/*
 * Defines the property-name prefixes and the integer subject codes that the sensor tree objects
 * pass to their superclass.
 */
package atg.ui.bizui.model;

/**
 * Sensor constants.
 */
public interface SensorConstants
{
  /**
   * Source control version identifier.
  **/
  public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorConstants.java#3 $$Change: 1174377 $";


  /**
   * CONTENT_PREFIX is passed to addDynamicBeanInfo for repository items.
   */
  public static final String CONTENT_PREFIX = "content.";
  public static final String SESSION_PREFIX = "session.";
  public static final String REQUEST_PREFIX = "request.";
  public static final String PROFILE_PREFIX = "profile.";

  /**
   * Object types constants.
   */
  public static final int SESSION = 0;
  /**
   * The content and page tree objects pass these codes to the SensorTreeObject constructor.
   */
  public static final int PAGE = 1;
  public static final int CONTENT = 2;
  public static final int CONTENT_TYPE = 3;
}
