package atg.userprofiling;

import atg.core.util.ResourceUtils;
import atg.servlet.ServletUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

 /**
 * This class is used to return an individual message from
 * the resource bundle
 *
 */

public class ProfileUserMessage
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfileUserMessage.java#3 $$Change: 1174377 $";

  /**
   * Base name of the bundle that all lookups in this class go through.
   */
  public static String RESOURCE_BUNDLE = "atg.userprofiling.ProfileUserResources";

  public static ResourceBundle getResourceBundle(Locale pLocale)
       throws MissingResourceException
  {
      return ResourceUtils.getBundle(RESOURCE_BUNDLE, pLocale);
  }

  public static String getString(String pKey, Locale pLocale)
  {
    // Throws MissingResourceException when the bundle or key cannot be found for the locale.
    return getResourceBundle(pLocale).getString(pKey);
  }

  public static MessageFormat getFormat(String pKey, Locale pLocale)
  {
    // A new MessageFormat is built on every call, so single quotes and braces in the bundle text
    // follow MessageFormat's quoting rules.
    return new MessageFormat(getString(pKey, pLocale));
  }

  /**
   *
   * Format a message with no arguments
   */
  public static String format(String pKey, Locale pLocale)
  {
    // The text is returned as stored, without MessageFormat, so quotes and braces are not
    // processed.
    return getString(pKey, pLocale);
  }

  /**
   *
   * Format a message with one template argument
   */

  public static String format(String pKey, Object pParam, Locale pLocale)
  {
    Object[] params = new Object[1];
    params[0] = pParam;
    // Goes through the escaping overload, so a String argument is HTML-escaped before it is
    // substituted.
    return format(pKey, params, pLocale, true);
  }

  /**
   *
   * Format a message with multiple substitution params: template args
   */
  public static String format(String pKey, Object[] pParams, Locale pLocale)
  {
    return format(pKey, pParams, pLocale, true);
  }

  /**
   *
   * Format a message with multiple substitution params: template args
   * This method allows you to specify to not escape the parameters.
   */
  public static String format(String pKey, Object[] pParams, Locale pLocale, boolean pXmlEscapeParams)
  {
    // String parameters are escaped in place, so the caller's array is modified. Non-string
    // arguments are passed through unchanged.
    if( (pParams != null) && (pXmlEscapeParams) ) {
      for( int i = 0 ; i < pParams.length; i++ ) {
        Object o = pParams[i];
        if( o instanceof String )
          pParams[i] = ServletUtil.escapeHtmlString( (String)o );
      }
    }

    return getFormat(pKey, pLocale).format(pParams);
  }

}
