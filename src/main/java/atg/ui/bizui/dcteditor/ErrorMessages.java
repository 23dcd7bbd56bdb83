package atg.ui.bizui.dcteditor;

import atg.core.util.ResourceUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Provide locale-specific invalid data messages from a resource bundle.
 */
public class ErrorMessages {
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ErrorMessages.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // ivars
  //-------------------------------------
  /**
   * resource bundle
   */
  static ResourceBundle sResources;

  //-------------------------------------
  // constants
  //-------------------------------------
  /**
   * basename of this bundle's resource bundle
   */
  static final String MY_RESOURCE_NAME =
    "atg.ui.bizui.dcteditor.ErrorMessagesResources";

  // static initializer
  static {
    // get the resource bundle
    sResources = ResourceBundle.getBundle(MY_RESOURCE_NAME);
  }

  /**
   * Get a message build from the resource information for the key
   */
  public static String getString(String pMessageKey)
  {
    // The bundle is loaded once when the class is initialized; if it cannot be found, class
    // loading fails instead of this method.
    try {
      return ResourceUtils.getMsgResource(pMessageKey, MY_RESOURCE_NAME, sResources);
    }
    catch (MissingResourceException mre) {
      // A missing message falls back to the key itself, so callers always get a non-null string
      // for a non-null key.
      return pMessageKey;
    }
  }
}
