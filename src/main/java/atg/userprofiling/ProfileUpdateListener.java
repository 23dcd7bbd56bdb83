package atg.userprofiling;

import java.util.EventListener;

/**
 *
 *  This interface is used in receiving notification that a Profile has been updated.
 */
public interface ProfileUpdateListener extends EventListener {

  /**
   * Implementers receive each update as a ProfileUpdateEvent, whose admin profile and updates
   * array may be null.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileUpdateListener.java#3 $$Change: 1174377 $";

  /**
   *  Notification that a Profile has been updated.
   */
  public void profileUpdate(ProfileUpdateEvent pUpdateEvent);
}
