package atg.web.expreditor;

import atg.core.util.ResourceUtils;
import atg.core.util.StringUtils;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;
import atg.ui.expreditor.TerminalSet;

import java.beans.PropertyEditor;
import java.lang.reflect.Array;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Utility functions for use in the expression editor
 */
public class Utils {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/Utils.java#3 $" +
        "$Change: 1174377 $";

    /**
     * Returns the leading terminal expression for an Expression object.
     * If the input object is itself a terminal expression, it is returned;
     * otherwise, we attempt to resolve the Expression into the first
     * terminal expression in it's chain. If no such terminal can be found,
     * null is returned.
     *
     */
    public static TerminalExpression findLeadingTerminal(Expression pExpression) {
        if (pExpression == null)
            return null;
        else if (pExpression instanceof TerminalExpression)
            return ((TerminalExpression) pExpression);
        else if (pExpression instanceof SequenceExpression) {
            // An empty sequence has no first element, so it yields null instead of calling
            // getElement(0).
            if (pExpression.getNumElements() > 0) {
                return findLeadingTerminal(pExpression.getElement(0));
            } else
                return null;
        } else if (pExpression instanceof ChoiceExpression) {
            // Only the currently selected branch of a choice is followed; the other alternatives
            // are ignored.
            return findLeadingTerminal(((ChoiceExpression) pExpression).getCurrentChoice());
        } else
            return null;
    }

    /**
     * Toggles (selects the next) terminal expression that is offered by the
     * given terminal's choice expression.
     */
    public static void toggleTerminalExpression(TerminalExpression pTarget) {
        if (pTarget == null)
            return;

        // Create a TerminalChoice from the expression we're trying to toggle
        TerminalChoice choice = new TerminalChoice(pTarget);
        TerminalSet terminals = choice.getTerminals();
        // If pTarget is not found, indexOf is presumably -1, and the step below wraps it to index
        // 0.
        int idx = terminals.indexOf(pTarget);
        // Wraps around, so toggling the last terminal selects the first; for 3 terminals, index 2
        // becomes 0.
        idx = (idx + 1) % terminals.size();
        TerminalExpression newTerminal = terminals.terminalAt(idx);

        // Now do the toggle for the selected choice (ie, update the
        // hierarchy as necessary)
        TerminalMatcher.match(newTerminal);
    }

    /**
     * The base name for the user message resources
     */
    final static String USER_RESOURCES_NAME =
        "atg.web.expreditor.UserMessages";

    /**
     * Gets the user message for the given resource key.
     * The locale is determined via the ServletUtil getUserLocale() method,
     * or the default locale if there is no current request.
     */
    public static String getUserResource(String pResourceKey) {
        return getUserResource(pResourceKey, (Locale) null);
    }

    /**
     * Falls back to the JVM default locale when no request is bound to the current thread, such as
     * in background work.
     */
    private static Locale getLocale() {
        // Get a locale for the user
        DynamoHttpServletRequest request = atg.servlet.ServletUtil.getCurrentRequest();
        Locale locale =
            (request == null)
                ? Locale.getDefault()
                : atg.servlet.ServletUtil.getUserLocale(request);
        return locale;
    }

    /**
     * Gets the user message for the given resource key and Locale.
     */
    public static String getUserResource(String pResourceKey, Locale pLocale) {
        if (pResourceKey == null)
            return null;

        // A null locale means the current user's locale.
        Locale locale = (pLocale == null) ? getLocale() : pLocale;

        ResourceBundle bundle =
            ResourceUtils.getBundle(USER_RESOURCES_NAME, locale);

        return ResourceUtils.getMsgResource(pResourceKey, USER_RESOURCES_NAME,
                                            bundle);
    }

    /**
     * Gets the user message for the given resource key and Locale.
     * pMsgArgs are used to replace {0}, {1}, ..., values in the resource.
     */
    public static String getUserResource(String pResourceKey, Locale pLocale,
                                         Object[] pMsgArgs) {
        if (pResourceKey == null)
            return null;

        Locale locale = (pLocale == null) ? getLocale() : pLocale;

        ResourceBundle bundle =
            ResourceUtils.getBundle(USER_RESOURCES_NAME, locale);

        return ResourceUtils.getMsgResource(pResourceKey, USER_RESOURCES_NAME,
                                            bundle, pMsgArgs);
    }
    
    
    /**
     * This method extracts multiple values from a single terminal expression
     * whose values are separated by a delimiter (a comma unless the construct
     * specifies another one).
     * 
     * @param pExpression
     * @param pComponentClass
     * @param pEditor
     * @return an array of parsed values or null if the expression is either
     *         empty or invalid
     * @throws IllegalArgumentException
     *             if the value is not valid for property type
     */
    public static Object[] getDelimitedValues(TerminalExpression pExpression, Class pComponentClass,
                                              PropertyEditor pEditor) {
        // The expression itself is not null-checked, so a null pExpression fails below with a
        // NullPointerException.
        if ((pComponentClass == null) || (pEditor == null))
            return null;

        // get the value from the expression
        Object valueObj = pExpression.getValue();
        String value = null;
        if (valueObj instanceof String) {
            value = (String) valueObj;
        } else if (valueObj != null) {
            value = valueObj.toString();
        }
        if (StringUtils.isBlank(value))
            return null;

        // See if the expression has a custom delimeter specified.
        char delimiter = ',';
        String delimiterStr = (String) pExpression.getConstruct().getAttribute("delimiter");
        // Only the first character of the delimiter attribute is used; "ab" splits at 'a'.
        if (!StringUtils.isEmpty(delimiterStr))
            delimiter = delimiterStr.charAt(0);
        
        // See if the expression has a delimiter canceler char specified.
        String delimiterCanceler = (String) pExpression.getConstruct().getAttribute("delimiterCanceler");
        // Turns an empty canceler into null so that one test picks the split form below.
        if (StringUtils.isEmpty(delimiterCanceler))
            delimiterCanceler = null;

        // split at the delimiter
        String[] components = null;
        if (StringUtils.isEmpty(delimiterCanceler))
            components = StringUtils.splitStringAtCharacter(value, delimiter);
        else
            components = StringUtils.splitStringAtCharacter(value, delimiter, delimiterCanceler.charAt(0));
        
        // A missing attribute parses as false.
        boolean allowEmptyValues = Boolean.parseBoolean((String) pExpression.getConstruct().getAttribute("allowEmptyValues"));

        // An empty split result gives a zero-length array only when empty values are allowed;
        // otherwise it gives null.
        if ((components == null) || (components.length == 0)) {
            if (allowEmptyValues) {
                Object[] values = (Object[]) Array.newInstance(pComponentClass, 0);
                return values;
            } else
                return null;
        } else {
            boolean trimWhitepsace = Boolean.parseBoolean((String) pExpression.getConstruct().getAttribute("trimWhitespace"));
            
            int numValues = components.length;
            int j = 0;
            Object[] values = (Object[]) Array.newInstance(pComponentClass, numValues);
            for (int i = 0; i < numValues; i++) {
                try {
                    String v = components[i];
                    // Trimming runs before the emptiness test, so a whitespace-only component
                    // counts as empty when trimming is on.
                    if (trimWhitepsace && v != null)
                        v = v.trim();
                    // When empty values are not allowed, empty components are skipped and j falls
                    // behind i; the results stay packed at the front.
                    if (allowEmptyValues || !StringUtils.isEmpty(v)) {
                        // The shared editor is reused for each component, so each value is read
                        // right after setAsText.
                        pEditor.setAsText(v);
                        values[j++] = pEditor.getValue();
                    }
                } catch (IllegalArgumentException e) {
                    throw e;
                }
            }
            // Shrinks the array to the values actually kept; for "a,,b" without empty values, 3
            // slots become 2.
            if (j < numValues) {
                Object[] newvalues = (Object[]) Array.newInstance(pComponentClass, j);
                for (int i = 0; i < j; i++)
                    newvalues[i] = values[i];
                values = newvalues;
            }
            // If every component was skipped, this returns null instead of an empty array.
            return (allowEmptyValues || (values.length > 0)) ? values : null;
        }
    }
}
