package atg.userprofiling;

/**
 * The ConfigurableAccessController interface extends AccessController by adding the
 * ability to enable/disable all access control.
 *
 */
public interface ConfigurableAccessController extends AccessController {
  //-------------------------------------
  // Constants
  //-------------------------------------

  /** Class version string */
  public static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ConfigurableAccessController.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // Public methods
  //-------------------------------------

  /**
   * Returns true if this service is enabled.
   * @return a <code>boolean</code> value
   */
  boolean isEnabled();
}
