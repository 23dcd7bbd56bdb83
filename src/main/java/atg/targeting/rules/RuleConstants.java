package atg.targeting.rules;

/**
 * This interface defines constant values used by the rule framework.
 */
public interface RuleConstants
{
  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/rules/RuleConstants.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------
  // RuleNode Return Types
  //---------------------------------------------------------

  //----------------------------------------
  /**
   * The boolean return type.
   */
  
  public static final int RETURN_TYPE_BOOLEAN = 0x01;

  //----------------------------------------
  /**
   * The number return type, incl. integer and float types.
   */
  
  public static final int RETURN_TYPE_NUMBER = 0x02; 

  //----------------------------------------
  /**
   * The integer return type. This is actually everything using RETURN_TYPE_NUMBER
   * except for float.
   */
  
  public static final int RETURN_TYPE_INTEGER = 0x06;
  
  //----------------------------------------
  /**
   * The string return type.
   */
  
  public static final int RETURN_TYPE_STRING = 0x08;
  
  //----------------------------------------
  /**
   * The indexable return type, incl. integer and float array types, as well as
   * boolean and String arrays (vectors).
   */
  
  public static final int RETURN_TYPE_INDEXABLE = 0x10; 

  //----------------------------------------
  /**
   * The multi (table) return type.
   */
  
  public static final int RETURN_TYPE_MULTI = 0x30;

  //----------------------------------------
  /**
   * The Date and/or Time return type.
   */
  
  public static final int RETURN_TYPE_DATE = 0x40;

  //----------------------------------------
  /**
   * The Schedule return type.
   */
  
  public static final int RETURN_TYPE_SCHEDULE = 0x80;

  //----------------------------------------
  /**
   * The any return type, used for things like the Null node, or in Parameter bindings.
   */
  
  public static final int RETURN_TYPE_ANY = 0xff; 

  //----------------------------------------
  /**
   * The Null return type. This is returned for rule node that ignore null values. Because
   * of this, this value is mutually exclusive with the other rule return types.
   * Note it uses the 13th bit and so is nominally never a valid return type for a Binding to match on.
   */
  public static final int RETURN_TYPE_NULL = 0x1000;

  //----------------------------------------
  /**
   * The noop return type, for rule nodes that don't have meaningful return types,
   * such as RepeatRuleNode (when printing) or RuleSetIncludeNode.
   */
  public static final int RETURN_TYPE_NOOP = 0x2000;

  //---------------------------------------------------------
  // Rule Attribute names
  //---------------------------------------------------------

  //----------------------------------------
  /**
   * This is the top-level tag for a rule set.
   */
  
  public static final String RULESET_TAG = "ruleset";
  
  //----------------------------------------
  /**
   * This is the attribute value for an accepts clause.
   */
  
  public static final String ACCEPTS_TAG = "accepts";
  
  //----------------------------------------
  /**
   * This is the attribute value for a rejects clause.
   */
  
  public static final String REJECTS_TAG = "rejects";
  
  //----------------------------------------
  /**
   * This is the attribute value for an includes clause.
   */
  
  public static final String INCLUDES_TAG = "includes";
  
  //----------------------------------------
  /**
   * This is the tag for a rule clause.
   */
  
  public static final String RULE_TAG = "rule"; 
  
  //----------------------------------------
  /**
   * This is the tag for a value of clause.
   */
  
  public static final String VALUEOF_TAG = "valueof"; 
  
  //----------------------------------------
  /**
   * This is the attribute that determines the operation of the current node.
   */
  
  public static final String OP_ATTRIBUTE_NAME = "op";
  
  //----------------------------------------
  /**
   * This is an attribute that determines a use of parameter replacement where the
   * value of the parameter is used to get a value from the evaluation tree.
   */
  
  public static final String SRC_ATTRIBUTE_NAME = "src";
  
  //----------------------------------------
  /**
   * This is an attribute that determines an exposed name of the current node.
   * The name can be used for evaluation tree references.
   */
  
  public static final String NAME_ATTRIBUTE_NAME = "name"; 
  
  //----------------------------------------
  /**
   * This is an attribute that determines a tag for the current node.
   * The tag can be used for evaluator tags.
   */
  
  public static final String TAG_ATTRIBUTE_NAME = "tag"; 

  //---------------------------------------------------------
  // Values for OP attribute of RuleNode tags
  //---------------------------------------------------------

  // Boolean operations
  //----------------------------------------
  /**
   * Used to denote intersection of boolean clauses, for example in a feature of a rule.
   */
  
  public static final String AND_ATTRIBUTE_VALUE = "and";
  
  //----------------------------------------
  /**
   * Used to denote union of boolean clauses, for example in a feature of a rule.
   */
  
  public static final String OR_ATTRIBUTE_VALUE = "or";
  
  //----------------------------------------
  /**
   * Used to denote the falsehood of any boolean incidence of this attribute value.
   */
  
  public static final String ANY_ATTRIBUTE_VALUE = "any";
  
  //----------------------------------------
  /**
   * Tests the falsehood of any boolean clause this attribute value is a part of.
   */
  
  public static final String NOT_ATTRIBUTE_VALUE = "not";
  
  // Comparison operations
  //----------------------------------------
  /**
   * Returns 'true' if the property value equals the user's value.
   */
  
  public static final String EQ_ATTRIBUTE_VALUE = "eq";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value does not equal the user's value.
   */
  
  public static final String NEQ_ATTRIBUTE_VALUE = "neq";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is numerically less than the user's value.
   */
  
  public static final String LT_ATTRIBUTE_VALUE = "lt";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is numerically greater than the user's value.
   */
  
  public static final String GT_ATTRIBUTE_VALUE = "gt";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is numerically less than or equal to the
   * user's value.
   */
  
  public static final String LTEQ_ATTRIBUTE_VALUE = "lteq";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is numerically greater than or equal 
   * to the user's value.
   */
  
  public static final String GTEQ_ATTRIBUTE_VALUE = "gteq";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is greater than or equal to the first
   * user value, and less than the second user value.
   */
  
  public static final String ISBETWEEN_ATTRIBUTE_VALUE = "isbetween";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is not greater than or equal to the first
   * user value, or not less than the second user value.
   */
  
  public static final String ISNOTBETWEEN_ATTRIBUTE_VALUE = "isnotbetween";
  
  // Collection operations
  //----------------------------------------
  /**
   * Returns 'true' if the user value is contained as an element of the property.
   */
  
  public static final String INCLUDES_ATTRIBUTE_VALUE = "includes";
  
  //----------------------------------------
  /**
   * Returns 'true' if the user value is not contained as an element of the property.
   */
  
  public static final String NOTINCLUDES_ATTRIBUTE_VALUE = "notincludes";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is contained an element of the user's values.
   * This is the inverse operation to INCLUDES_ATTRIBUTE_VALUE.
   */
  
  public static final String ISONEOF_ATTRIBUTE_VALUE = "isoneof";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is not contained as an element of the user's values.
   */
  
  public static final String ISNOTONEOF_ATTRIBUTE_VALUE = "isnotoneof";
  
  //----------------------------------------
  /**
   * Returns 'true' if any of the user values are contained as elements of the property.
   */
  
  public static final String INCLUDESANY_ATTRIBUTE_VALUE = "includesany";
  
  //----------------------------------------
  /**
   * Returns 'true' if none of the user values are contained as elements of the property.
   */
  
  public static final String NOTINCLUDESANY_ATTRIBUTE_VALUE = "notincludesany";
  
  //----------------------------------------
  /**
   * Returns 'true' if all of the user values are contained as elements of the property.
   */
  
  public static final String INCLUDESALL_ATTRIBUTE_VALUE = "includesall";
  
  //----------------------------------------
  /**
   * Returns 'true' if not all of the user values are contained as elements of the property.
   */
  
  public static final String NOTINCLUDESALL_ATTRIBUTE_VALUE = "notincludesall";
  
  //----------------------------------------
  /**
   * Returns 'true' if all of the property values are contained as an element of the user's value.
   */
  
  public static final String INCLUDESITEM_ATTRIBUTE_VALUE = "includesitem";
  
  //----------------------------------------
  /**
   * Returns 'true' if not all of the property values are contained as an element 
   * of the user's value.
   */
  
  public static final String NOTINCLUDESITEM_ATTRIBUTE_VALUE = "notincludesitem";
  
  //----------------------------------------
  /**
   * Returns the item at the user's given index from the property, or null 
   * if an invalid index is supplied.
   */
  
  public static final String ELEMENTAT_ATTRIBUTE_VALUE = "elementat";
  
  //----------------------------------------
  /**
   * Returns the index of the user value within the property, assuming the 
   * property is either a String, or an explicitly ordered collection such as 
   * vector or array, and false otherwise.
   */
  
  public static final String INDEXOF_ATTRIBUTE_VALUE = "indexof";
  
  //----------------------------------------
  /**
   * Returns the number of elements in the property value.
   */
  
  public static final String COUNT_ATTRIBUTE_VALUE = "count";
  
  // String operations
  //----------------------------------------
  /**
   * Returns 'true' if the user value is a substring of the property value.
   */
  
  public static final String CONTAINS_ATTRIBUTE_VALUE = "contains";
  
  //----------------------------------------
  /**
   * Returns 'true' if the user value is a prefix substring of the property value.
   */
  
  public static final String STARTSWITH_ATTRIBUTE_VALUE = "startswith";
  
  //----------------------------------------
  /**
   * Returns 'true' if the user value is a suffix substring of the property value.
   */
  
  public static final String ENDSWITH_ATTRIBUTE_VALUE = "endswith";
  
  //----------------------------------------
  /**
   * Returns 'true' if the user value is a substring of the property value, 
   * ignoring differences in the case of the letters.
   */
  
  public static final String CONTAINSIGNORECASE_ATTRIBUTE_VALUE = "containsignorecase";
  
  //----------------------------------------
  /**
   * Returns 'true' if the user value is a prefix substring of the property value,
   * ignoring differences in the case of the letters.
   */
  
  public static final String STARTSWITHIGNORECASE_ATTRIBUTE_VALUE = "startswithignorecase";
  
  //----------------------------------------
  /**
   * Returns 'true' if the user value is a suffix substring of the property value,
   * ignoring differences in the case of the letters.
   */
  
  public static final String ENDSWITHIGNORECASE_ATTRIBUTE_VALUE = "endswithignorecase";
  
  //----------------------------------------
  /**
   * Returns 'true' if the user value is contained within the property value,
   * regardless of case and word order.
   */
  
  public static final String TEXTSEARCH_ATTRIBUTE_NAME = "textsearch";
  
  // Date operations
  //----------------------------------------
  /**
   * Returns true if a given date is with the specified date range/time frame.
   */
  
  public static final String INSCHEDULE_ATTRIBUTE_VALUE = "inschedule";
  
  // repository operations
  //----------------------------------------
  /**
   * Returns true if a repository item is contained in a repository folder.
   */
  
  public static final String INFOLDERS_ATTRIBUTE_VALUE = "infolders";

  //----------------------------------------
  /**
   * Returns true if a repository item matches a supplied repository ID.
   */
  
  public static final String MATCHID_ATTRIBUTE_VALUE = "matchid";

  // Object operations
  //----------------------------------------
  /**
   * Returns 'true' if the property value is null.
   */
  
  public static final String ISNULL_ATTRIBUTE_VALUE = "isnull";
  
  //----------------------------------------
  /**
   * Returns 'true' if the property value is not null.
   */
  
  public static final String ISNOTNULL_ATTRIBUTE_VALUE = "isnotnull";
  
  //----------------------------------------
  /**
   * Returns the value of the bean property to which the expression refers.
   */
  
  public static final String BEAN_ATTRIBUTE_NAME = "bean";
  
  //----------------------------------------
  /**
   * Returns the value of the named property of a bean to which the expression refers.
   */
  
  public static final String PROPERTY_ATTRIBUTE_NAME = "property";
  
  //----------------------------------------
  /**
   * Returns the value of the JNDI URL to which the expression refers.
   */
  
  public static final String JNDI_URL_ATTRIBUTE_NAME = "jndi-url";
  
  //----------------------------------------
  /**
   * Returns the value of the  dot-notation path (a DPS property) to which the 
   * expression refers.
   */
  
  public static final String PATH_ATTRIBUTE_NAME = "path";
  
  //----------------------------------------
  /**
   * This is an expression of the target of the comparison operations.
   */
  
  public static final String TARGET_ATTRIBUTE_NAME = "target";
  
  //----------------------------------------
  /**
   * This is an expression of the value-of that is returned within an attribute.
   */
  
  public static final String CONSTANT_ATTRIBUTE_NAME = "constant";
  
  //----------------------------------------
  /**
   * This is a string expressing a TRUE value
   */
  
  public static final String TRUE_ATTRIBUTE_VALUE = "true";
  
  //----------------------------------------
  /**
   * This is a string expressing a FALSE value
   */
  
  public static final String FALSE_ATTRIBUTE_VALUE = "false";
  
  //----------------------------------------
  /**
   * This is the string prefix that indicates that a comparison
   * is against another property of the bean.
   */
  
  public static final String BEAN_PREFIX = "bean:";
  
  //----------------------------------------
  /**
   * This is the string prefix that indicates that a comparison
   * is against the property of another bean.
   */
  
  public static final String PROPERTY_PREFIX = "property:";
  
  // Date operations
  //----------------------------------------
  /**
   * Denotes a Date value defined by an instantaneous standard java instant.
   */
  
  public static final String INSTANT_TAG = "instant";
  
  //----------------------------------------
  /**
   * Denotes the current date and/or and time
   */
  
  public static final String NOW_TAG = "now";
  
  //----------------------------------------
  /**
   * Denotes the midnight of the current date (or newly given date value).
   */
  
  public static final String MIDNIGHT_ATTRIBUTE_NAME = "midnight";
  
  //----------------------------------------
  /**
   * Denotes a Date value defined by the year.
   */
  
  public static final String YEAR_ATTRIBUTE_NAME = "year";
  
  //----------------------------------------
  /**
   * Denotes a Date value defined by the year and the month.
   */
  
  public static final String MONTHOFYEAR_ATTRIBUTE_NAME = "monthOfYear";
  
  //----------------------------------------
  /**
   * Denotes a Date value defined by the year, month and day of month.
   */
  
  public static final String DAYOFMONTH_ATTRIBUTE_NAME = "dayOfMonth";
  
  //----------------------------------------
  /**
   * Denotes a Time value defined by the hour of the day.
   */
  
  public static final String HOUROFDAY_ATTRIBUTE_NAME = "hourOfDay";
  
  //----------------------------------------
  /**
   * Denotes a Time value defined by the minute of the hour.
   */
  
  public static final String MINUTEOFHOUR_ATTRIBUTE_NAME = "minuteOfHour";
  
  //----------------------------------------
  /**
   * Denotes a Time value defined by the second of the minute.
   */
  
  public static final String SECONDOFMINUTE_ATTRIBUTE_NAME = "secondOfMinute";
  
  //----------------------------------------
  /**
   * Denotes a Time value defined by the millisecond of the second.
   */
  
  public static final String MILLISOFSECOND_ATTRIBUTE_NAME = "millisOfSecond";
  
  //----------------------------------------
  /**
   * Denotes a Date or Time value defined by a period of time.
   * If this Date or Time refers to a Date value, the units of time are years, months, weeks, or days.
   * If it refers to a Time value, the units of time are hours, minutes, seconds or millis.
   */
  
  public static final String PERIOD_TAG = "period";
  
  //----------------------------------------
  /**
   * The period unit when referring to years.
   */
  
  public static final String YEARS_ATTRIBUTE_NAME = "years";
  
  //----------------------------------------
  /**
   * The period unit when referring to months.
   */
  
  public static final String MONTHS_ATTRIBUTE_NAME = "months";
  
  //----------------------------------------
  /**
   * The period unit when referring to weeks.
   */
  
  public static final String WEEKS_ATTRIBUTE_NAME = "weeks";
  
  //----------------------------------------
  /**
   * The period unit when referring to days.
   */
  
  public static final String DAYS_ATTRIBUTE_NAME = "days";
  
  //----------------------------------------
  /**
   * The period unit when referring to hours.
   */
  
  public static final String HOURS_ATTRIBUTE_NAME = "hours";
  
  //----------------------------------------
  /**
   * The period unit when referring to minutes.
   */
  
  public static final String MINUTES_ATTRIBUTE_NAME = "minutes";
  
  //----------------------------------------
  /**
   * The period unit when referring to seconds.
   */
  
  public static final String SECONDS_ATTRIBUTE_NAME = "seconds";
  
  //----------------------------------------
  /**
   * The period unit when referring to millis.
   */
  
  public static final String MILLIS_ATTRIBUTE_NAME = "millis";
  
  // Scalar operations
  //----------------------------------------
  /**
   * Denotes a Scalar value defined by some constant expression.
   */
  
  public static final String SCALAR_TAG = "scalar";
  
  //----------------------------------------
  /**
   * The value returned by a scaler value expression.
   */
  
  public static final String SCALARVALUE_ATTRIBUTE_NAME = "value";

  // user rule operators
  //----------------------------------------
  /**
   * Denotes a user rule for a specific site.
   */
  
  public static final String SITE_TAG = "site";

  //----------------------------------------
  /**
   * Denotes the site id.
   */
  
  public static final String SITE_ATTRIBUTE_NAME = "site";

  //----------------------------------------
  /**
   * Denotes a segment type for the user rule.
   */
  
  public static final String TYPE_ATTRIBUTE_NAME = "type";

  //----------------------------------------
  /**
   * Denotes a per-user memory segment of a user rule.
   */
  
  public static final String CURRENT_ATTRIBUTE_VALUE = "current";

  //----------------------------------------
  /**
   * Denotes a shareable, cross-session memory segment of a user rule.
   */
  
  public static final String SHAREABLE_ATTRIBUTE_VALUE = "shareable";

}
