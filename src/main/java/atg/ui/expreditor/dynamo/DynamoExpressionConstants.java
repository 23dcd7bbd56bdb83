package atg.ui.expreditor.dynamo;

/**
 * Defines constants that are used by Dynamo-specific PTEs to communicate with each other.
 * Rather than knowing which PTE it's trying to communicate with, an expression asks
 * another element for a specific property, the value of which tells what kind of
 * operator is required.
 *
 */

public interface DynamoExpressionConstants
{
    /**
     * Class version identifier
     */
    public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/DynamoExpressionConstants.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // attributes
    //-------------------------------------
    public static String OPERATOR_TYPE_ATTR = "operatorType"; //if known
    /**
     * The names on the right are attribute keys that one element reads from another through
     * AttributeFinder, so the strings must match the grammar's attribute names exactly.
     */
    public static String OPERATOR_ALWAYS_SUPPORTED_ATTR = "operatorAlwaysSupported"; //if known
    //-------------------------------------
    // operator types
    //-------------------------------------
    public static String NUMERIC_OPERATOR_TYPE = "numeric";
    /**
     * The operator-type values are compared by equals, so their spelling is part of the contract
     * with the grammar.
     */
    public static String NUMERIC_OR_DATE_OPERATOR_TYPE = "numeric-or-date";
    /**
     * These values are compared as plain strings, so changing one means changing every grammar
     * that uses it.
     */
    public static String DATE_OPERATOR_TYPE = "date";
    public static String NON_DATE_OPERATOR_TYPE = "non-date";
    public static String STRING_OPERATOR_TYPE = "string";
    public static String SCALAR_OPERATOR_TYPE = "scalar";
    public static String ARRAY_OPERATOR_TYPE = "array";
    /**
     * This value narrows a multi-valued type to its component type in ConditionFunctionExpression.
     */
    public static String ARRAY_COMPONENT_OPERATOR_TYPE = "array-component";
    /**
     * This value widens a type to its array type in ConditionFunctionExpression.
     */
    public static String COMPONENT_ARRAY_OPERATOR_TYPE = "component-array";
    public static String SUBQUERY_OPERATOR_TYPE = "subquery";
    /**
     * The misspelled value name is public and must be kept for existing references.
     */
    public static String BOOLEAN_OR_NUMBERIC_OPERATOR_TYPE = "boolean-or-numeric";

    //-------------------------------------
    // description attributes
    //-------------------------------------

    /**
     * This attribute can contain an arbitrary string which describes an expression
     * that yields a value of type Java type 'Date'.
     */
    public static String DATE_DESCRIPTION_ATTR =
      "dateDescription";

    /**
     * This attribute is an alternative to the dateDescription, in the form
     * resourceBundle[space]resourceName.
     */
    public static String DATE_DESCRIPTION_RESOURCE_ATTR =
      "dateDescriptionResource";

    /**
     * This attribute can contain an arbitrary string which describes an expression
     * that yields an enumerated value (i.e. one of a set of finite values).
     */
    public static String ENUMERATED_DESCRIPTION_ATTR =
      "enumeratedDescription";

    /**
     * This attribute is an alternative to the enumeratedDescription, in the form
     * resourceBundle[space]resourceName.
     */
    public static String ENUMERATED_DESCRIPTION_RESOURCE_ATTR =
      "enumeratedDescriptionResource";

    /**
     * This attribute can contain an arbitrary string which describes an expression
     * that yields the properties of an item within the item descriptor(s) (i.e. one of a set of finite values).
     */
    public static String ITEM_DESCRIPTION_ATTR =
      "itemDescription";

    /**
     * This attribute is an alternative to the itemDescription, in the form
     * resourceBundle[space]resourceName.
     */
    public static String ITEM_DESCRIPTION_RESOURCE_ATTR =
      "itemDescriptionResource";


    // ------------------------------------
    // constructs
    // ------------------------------------
    public static String DATE_TERM_CONSTRUCT = "date-term";
    /**
     * These construct names are the keys for child elements in the date term, used by getElement.
     */
    public static String DATE_YEAR_CONSTRUCT = "date-year";
    public static String DATE_MONTH_CONSTRUCT = "date-month";
    public static String DATE_DAY_CONSTRUCT = "date-day";

    /**
     * This element may be absent, and callers check it for null.
     */
    public static String TIME_OF_DAY_CONSTRUCT = "time-of-day";
    
    // ------------------------------------
    // other stuff
    // ------------------------------------
    public static String TYPE_ATTR_NAME = "type";
}
