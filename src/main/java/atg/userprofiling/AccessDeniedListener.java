package atg.userprofiling;

import java.util.EventListener;

/**
 *
 * An AccessDeniedListener is implemented by classes that want notification
 * each time access to a URL is denied, for example, for tracking or debugging.
 *
 */
public interface AccessDeniedListener extends EventListener {
  //-------------------------------------
  /** Class version string */
  public static final String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/AccessDeniedListener.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Public methods
  //-------------------------------------
  /**
   * The event listener method is invoked whenever access to a URL is denied.
   * This method is invoked before the access denied redirection takes place.
   */
  void accessDenied(AccessDeniedEvent pEvent);
}
