package atg.web.expreditor;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A set of "final String" constants used by the Expression Manager classes. The
 * Strings are loaded from a resource bundle for easy manipulation.
 */
class ResourceConstants {
    //---------------------------------------
    /** Class version string. */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ResourceConstants.java#3 $$Change: 1174377 $";

    /**
     * Loaded once at class initialisation; a missing bundle makes class loading fail, so every
     * constant below depends on it.
     */
    static ResourceBundle sResources = ResourceBundle.getBundle("atg.web.expreditor.Resources");

    /**
     * Each constant is resolved during static initialisation, so one missing key stops the whole
     * class from loading.
     */
    public static final String NO_GRAMMAR_CONSTRUCT = getStringResource("NO_GRAMMAR_CONSTRUCT");
    public static final String NO_GRAMMAR_XML = getStringResource("NO_GRAMMAR_XML");
    public static final String HEADLESS_NULL = getStringResource("HEADLESS_NULL");
    public static final String HEADLESS_FALSE = getStringResource("HEADLESS_FALSE");
    public static final String CHOICE_OUT_OF_BOUNDS = getStringResource("CHOICE_OUT_OF_BOUNDS");
    public static final String INVALID_TERMINAL_EXPRESSION = getStringResource("INVALID_TERMINAL_EXPRESSION");
    public static final String INVALID_LITERAL_EXPRESSION = getStringResource("INVALID_LITERAL_EXPRESSION");
    public static final String INVALID_MUTABLE_TOKEN_EXPRESSION = getStringResource("INVALID_MUTABLE_TOKEN_EXPRESSION");
    public static final String INVALID_BUTTON_EXPRESSION = getStringResource("INVALID_BUTTON_EXPRESSION");
    public static final String INVALID_PARENT_EXPRESSION = getStringResource("INVALID_PARENT_EXPRESSION");

    // HELPER

    /**
     * Loads and returns a String constant from the resource bundle.
     * 
     * @param pResourceName the name of the resource
     * @return the string resource
     * @exception MissingResourceException if the resource could not be found
     */
    public static String getStringResource(String pResourceName) throws MissingResourceException {
        try {
            String ret = sResources.getString(pResourceName);

            // Reports the failure on stderr before throwing, because during static initialisation
            // the exception surfaces only as an initialiser error.
            if (ret == null) {
                String str = "ERROR: Unable to load resource " + pResourceName;

                System.err.println(str);
                throw new MissingResourceException(str, "atg.web.expreditor.Constants", pResourceName);
            }

            return ret;
        } catch (MissingResourceException exc) {
            System.err.println("ERROR: Unable to load resource " + pResourceName + ": " + exc);
            throw exc;
        }
    }

}
