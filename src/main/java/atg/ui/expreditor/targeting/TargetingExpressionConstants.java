package atg.ui.expreditor.targeting;

/**
 * Constant names shared by the targeting expression editor; the operator strings are the values
 * compared against OperatorExpression values when deciding which operators a repository supports.
 */
public interface TargetingExpressionConstants {
	/**
	 * Version identifier string kept as a plain static field; no code here reads it.
	 */
	public static String CLASS_VERSION =
		"$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/TargetingExpressionConstants.java#3 $$Change: 1174377 $";

	/**
	 * Operator testing for a null value.
	 */
	public static final String OP_IS_NULL = "isNull";
	
	/**
	 * Operator testing for a non-null value.
	 */
	public static final String OP_IS_NOT_NULL = "isNotNull";
	
	/**
	 * Operator testing for a boolean true value.
	 */
	public static final String OP_IS_TRUE = "isTrue";
	
	/**
	 * Operator testing for a boolean false value.
	 */
	public static final String OP_IS_FALSE = "isFalse";
	

	/**
	 * Equals operator
	 */
	public static final String OP_EQ = "eq";
	/**
	 * Not Equals operator
	 */
	public static final String OP_NE = "ne";

	/**
	 * Less Than operator
	 */
	public static final String OP_LT = "lt";
	/**
	 * Less Than Or Equals operator
	 */
	public static final String OP_LE = "le";

	/**
	 * Greater Than operator
	 */
	public static final String OP_GT = "gt";
	/**
	 * Greater Than Or Equals operator
	 */
	public static final String OP_GE = "ge";

	/**
	 * Contains operator
	 */
	public static final String OP_CONTAINS = "contains";
	/**
	 * Contains (Ignore Case) operator
	 */
	public static final String OP_CONTAINS_IGNORE_CASE = "containsIgnoreCase";

	/**
	 * Starts With operator
	 */
	public static final String OP_STARTS_WITH = "startsWith";
	/**
	 * Starts With (Ignore Case) operator
	 */
	public static final String OP_STARTS_WITH_IGNORE_CASE = "startsWithIgnoreCase";

	/**
	 * Ends With operator
	 */
	public static final String OP_ENDS_WITH = "endsWith";
	/**
	 * Ends With (Ignore Case) operator
	 */
	public static final String OP_ENDS_WITH_IGNORE_CASE = "endsWithIgnoreCase";


	/**
	 * Collection Includes operator
	 */
	public static final String OP_INCLUDES = "includes";
	/**
	 * Collection Does Not Include operator
	 */
	public static final String OP_NOT_INCLUDES = "notIncludes";
	/**
	 * Collection Includes All operator
	 */
	public static final String OP_INCLUDES_ALL = "includesAll";
	/**
	 * Collection Includes Any operator
	 */
	public static final String OP_INCLUDES_ANY = "includesAny";
	/**
	 * Collection Does Not Include Any operator
	 */
	public static final String OP_NOT_INCLUDES_ANY = "notIncludesAny";
	/**
	 * Is One Of operator
	 */
	public static final String OP_IS_ONE_OF = "isOneOf";
	/**
	 * Is Not One Of operator
	 */
	public static final String OP_IS_NOT_ONE_OF = "isNotOneOf";
	/**
	 * Is Between operator
	 */
	public static final String OP_IS_BETWEEN = "isBetween";
	/**
	 * Is Not Between operator
	 */
	public static final String OP_IS_NOT_BETWEEN = "isNotBetween";
	/**
	 * Contains Item operator
	 */
	public static final String OP_CONTAINS_ITEM = "containsItem";
	/**
	 * Does Not Contain Item operator
	 */
	public static final String OP_NOT_CONTAINS_ITEM = "notContainsItem";

	/**
	 * <code>ConstructExpression</code> attribute for the repository name
	 */
	public static final String REPOSITORY_NAME_ATTR = "repositoryName";
	
	/**
	 * <code>ConstructExpression</code> attribute for the repository item type
	 */
	public static final String REPOSITORY_ITEM_TYPE_ATTR = "repositoryItemType";

	
	/**
	 * <code>ConstructExpression</code> attribute for determining whether a
	 * UserDirectoryExpression's terminal is multi-valued
	 */
	public static final String MULTI_VALUED_ATTR = "multiValued";

	/**
	 * <code>ConstructExpression</code> attribute for a
	 * UserDirectoryExpression's display type
	 * <code>(organizations, roles)</code>
	 */
	public static final String DISPLAY_TYPE_ATTR = "displayType";

}
