package atg.ui.expreditor;

/**
 * A collection of constants used for Expression objects.
 *
 */
public interface ExpressionConstants
{
    /**
     * Version tag only; nothing in these files reads it.
     */
    static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionConstants.java#3 $$Change: 1174377 $";

    /**
     * Name of resource bundle to use
     */
    public static final String EXPRESSION_RESOURCES =
        "atg.ui.expreditor.ExpressionResources";

    /**
     * Maximum interval between keystrokes - to be kept in search buffer
     */
    public static final int MAX_SEARCH_EVENT_INTERVAL = 1000;

    /**
     * Maximum number of rows in assistant list
     */
    public static final int MAX_ASSISTANT_ROWS = 7;

    /**
     * Maximum height of assistant list in pixels
     */
    public static final int MAX_ASSISTANT_HEIGHT = 100;

    //---------------------------------------------------------------------
    // attributes that can appear in construct definitions
    //---------------------------------------------------------------------

    /**
     * If this attribute is present in a construct definition, then
     * the corresponding editor area should be disabled from user
     * input.
     */
    public final static String DISABLED_TERMINAL_ATTR = "disabled";

    /**
     * If this attribute is present in a construct definition, then
     * the corresponding editor area should not be shown in this
     * context. It might be redisplayed after a context change within
     * the editor environment.
     */
    public final static String HIDDEN_TERMINAL_ATTR = "hidden";

    /**
     * If this attribute is present in a construct definition,
     * then the corresponding editor area should force the left and
     * right editor spacing to zero. Otherwise, there will be a
     * whitespace gap on both sides.
     */
    public final static String EDITOR_NOSPACE_ATTR = "nospace";

    /*
     * an attribute containing a text that should be used to
     * denote an expression editor instead of displaying the
     * corresponding terminal expressions in the editor
     */
    public final static String EDITOR_TEXT_ATTR = "editorText";

    /*
     * an attribute containing a text resource that should be used to
     * denote an expression editor instead of displaying the
     * corresponding terminal expressions in the editor
     */
    public final static String EDITOR_TEXT_RESOURCE_ATTR =
        "editorTextResource";

    /*
     * an attribute containing an optional attribute
     * default is to treat each construct as optional
     */
    public final static String REQUIRED_ATTR = "required";

    /**
     * An attribute for specifying an XML template for a Construct.
     * You can do so by either supplying the complete XML template text
     * as an attribute value, or by specifying a URL to an XML file containing
     * that text.
     */
    public final static String XML_TEMPLATE_ATTR = "xmlTemplate";

    /**
     * An attribute for specifying an icon file.
     */
    public final static String NORMAL_ICON_ATTR = "icon";

    /**
     * An attribute to denote whether to display a textual label on the
     * construct in an expression editor
     */
    public final static String SHOW_LABEL_ATTR = "showLabel";

    /**
     * If this attribute is present in a construct definition,
     * TerminalExpressionEditors using this construct will enable
     * their verbosemode by default when 'supportsVerboseMode()'
     * returns true.
     */
    public final static String VERBOSE_TERMINAL_ATTR = "verbose";

    /**
     * If this attribute is present in a Terminal Construct,
     * TerminalExpressionEditors will use this value inside the
     * construct as the width.  For text based editors, this
     * represents the maximum number of characters visible in the text
     * area.  Its value is an Integer.  Less than 0 means it it not
     * present.
     */
    public final static String EDITOR_WIDTH_ATTR = "editorWidth";


    /* The recalculate on refresh attr */
    public final static String RECALCULATE_ON_REFRESH_ATTR =
        "recalculateOnRefresh";

    /* The exclude non-writable attr */
    public final static String EXCLUDE_NON_WRITABLE_ATTR = "excludeNonWritable";

    /* The property filter attr */
    public final static String PROPERTY_FILTER_ATTR = "propertyFilter";

    /* The typeClassName attr */
    public final static String TYPE_CLASS_NAME_ATTR = "typeClassName";

    // Used for ObjectTypePropertyTerminalEditors.
    // This attribute contains a string list representing all subexpressions
    // that should be included in the dropdown list for the
    // ObjectTypePropertyTerminalEditor containing this attribute.
    // Terminals in the subexpression list will be offered according
    // to the order specified here.
    // The atgTerminal property is the only required item. We allow
    // multiple atgterminals, because in many cases, we want to offer
    // the same properties as subexpressions.
    // Example:
    // <tokensIncluded>atgTerminal atgTerminal::.name follows
    //                   atgTerminal::.superProperty atgTerminal::.</tokensIncluded>
    public final static String TOKENS_INCLUDED_ATTR = "tokensIncluded";

    // Used by the Assistant class, to specify a tooltip
    // for an item in the dropdown list
    public final static String TOOL_TIP_ATTR = "toolTipText";

    // Used by the Expression parser for certain keyword
    // constructs.
    // Example: property.name whenUnset.suicide whenSet.variety
    // for keywords whenUnset and whenSet, a beanName is the
    // object in the name specified by the index on the preceding
    // propertyName.  In the above example for whenSet, it would be
    // "property.name" and for whenUnset, it would be
    // "property.name.suicide"
    public final static String PROPERTY_NAME_TAG = "property-name";
    /**
     * Tag for the bean name a keyword refers to, paired with PROPERTY_NAME_TAG as in the whenSet
     * and whenUnset example above.
     */
    public final static String BEAN_NAME_TAG = "bean-name";

    /**
     * Construct attribute asking for case-insensitive matching of values.
     */
    public final static String IGNORECASE_ATTR = "ignoreCase";

    /**
     * The attribute name is spelled with the letters transposed in the constant name; callers must
     * use TRIMWHITEPSACE_ATTR as written, while the attribute string itself is spelled correctly.
     */
    public final static String TRIMWHITEPSACE_ATTR = "trimWhitespace";

    /**
     * Construct attribute permitting empty entries in a delimited value list.
     */
    public final static String ALLOWEMPTYVALUES_ATTR = "allowEmptyValues";

    /**
     * Default separator for list-valued attributes when no delimiter attribute is given in the
     * construct definition.
     */
    public final static char DEFAULT_DELIMITER = ',';
    /**
     * A backslash placed before the delimiter is meant to keep it as literal text rather than a
     * separator; the char literal needs two backslashes to hold one.
     */
    public final static char DEFAULT_DELIMITER_CANCELER = '\\';
    /**
     * Names the construct attribute that overrides DEFAULT_DELIMITER for this construct.
     */
    public final static String DELIMITER_ATTR = "delimiter";
    /**
     * Names the construct attribute that overrides DEFAULT_DELIMITER_CANCELER for this construct.
     */
    public final static String DELIMITER_CANCELER_ATTR = "delimiterCanceler";

    /**
     * Construct attribute marking a construct as able to hold an array value.
     */
    public final static String SUPPORTS_ARRAY_ATTR = "supportsArray";

}
