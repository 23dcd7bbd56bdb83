package atg.ui.expreditor;

import atg.core.i18n.LayeredResourceBundle;
import atg.core.util.ResourceUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Defines some common utility functions for the expression editor. 
 * 
 */
public class ExpressionUtils {
    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionUtils.java#3 $$Change: 1174377 $";

  /**
   * One bundle name serves both the bundle lookup and the message lookup, so the two always refer
   * to the same messages.
   */
  static final String USER_RESOURCES_NAME = "atg.ui.expreditor.UserMessages";
    
    /** <p>
     * Returns the message for the given key from the user messages bundle,
     * using the locale of the current request, or the default locale if
     * there is no current request.
     </p>
     *@param pResourceKey The message key
     *@return The message, or null if the key is null
     **/
    public static String getUserResource(String pResourceKey)
    {
      if (pResourceKey == null) return null;
      
      Locale locale = null;
      DynamoHttpServletRequest request = ServletUtil.getCurrentRequest();
      if (request == null)
        locale = Locale.getDefault();
      else
        locale = ServletUtil.getUserLocale(request);
      
      // The bundle is looked up on every call, so each request gets messages in its own locale.
      ResourceBundle bundle = ResourceUtils.getBundle(USER_RESOURCES_NAME, locale);
      return ResourceUtils.getMsgResource(pResourceKey, USER_RESOURCES_NAME, bundle);
    }
    
    /**
     * Formats the message with MessageFormat; pResourceKey must be non-null, because a null key
     * gives a null pattern.
     */
    public static String getUserResource(String pResourceKey, String[] pArgs)
    {
      return MessageFormat.format(getUserResource(pResourceKey), (Object[])pArgs);
    }

    /** <p>
     * Returns the resource bundle of Expression Editor messages for the
     * current user's locale.
     </p>
     **/
    public static ResourceBundle getExpressionResourceBundle()
    {
      // Uses the no-argument ServletUtil.getUserLocale(), not the request check done by
      // getUserResource.
      return getExpressionResourceBundle(ServletUtil.getUserLocale());
    }

    /** <p>
     * Returns the resource bundle of Expression Editor messages for the specified locale.
     </p>
     **/
    public static ResourceBundle getExpressionResourceBundle(Locale pLocale)
    {
      return LayeredResourceBundle.getBundle("atg.ui.expreditor.ExpressionResources", pLocale);
    }

}
