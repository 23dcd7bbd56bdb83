/*
 * Reads profile message text from the atg.userprofiling.ProfileResources bundle for the default
 * locale, and formats messages with MessageFormat.
 */
package atg.userprofiling;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ProfileServiceUtils
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileServiceUtils.java#3 $$Change: 1174377 $";
  public static final String RESOURCE_BUNDLE_NAME = "atg.userprofiling.ProfileResources";
  /**
   * Loaded once, when the class initializes, using the JVM default locale at that moment. A later
   * change of the default locale is not picked up.
   */
  public static ResourceBundle sResourceBundle = LayeredResourceBundle.getBundle("atg.userprofiling.ProfileResources", Locale.getDefault());

  public static String getStringResource(String pResource)
    throws MissingResourceException
  {
    try
    {
      String ret = ResourceUtils.getMsgResource(pResource, "atg.userprofiling.ProfileResources", sResourceBundle);

      // A null lookup is turned into MissingResourceException. The catch below logs it a second
      // time before rethrowing.
      if (ret == null) {
        String str = "ERROR: Unable to load resource " + pResource;

        System.err.println(str);
        throw new MissingResourceException(str, "atg.userprofiling.ProfileResources", pResource);
      }

      return ret;
    }
    catch (MissingResourceException exc)
    {
      System.err.println("ERROR: Unable to load resource " + pResource + ": " + exc);
      throw exc;
    }
  }

  /**
   * Fills {0}-style placeholders from pArgs. For example, the pattern "Item {0} missing" with args
   * {"42"} gives "Item 42 missing".
   */
  public static String getMessage(String pString, Object[] pArgs)
  {
    return MessageFormat.format(pString, pArgs);
  }
}
