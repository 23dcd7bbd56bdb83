/*
 * Declares constants for code that works with targeting rules: single characters and condition
 * words used in rules, plus the names of properties read or written by that code. The interface
 * has no methods, so callers use these values either by implementing it or by naming the interface
 * directly, as in TargetingConstants.GT_CHAR.
 */
package atg.targeting.html;

/**
 * <p>
 * These are the public constants that may be used by code that is
 * interacting with Targeting.
 *
 */
public
interface		TargetingConstants
  {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/targeting/html/TargetingConstants.java#3 $ $Change: 1174377 $";

  //------------------------------------------------------------------------
  // constants
  //------------------------------------------------------------------------

  //  rule operator characters and condition values
  public static final char OR_CHAR = '|';
  /**
   * The operator characters here are char values, while the condition words below are Strings, so
   * any comparison against them must use the matching type.
   */
  public static final char GT_CHAR = '>';
  public static final char LT_CHAR = '<';
  public static final String IS_CONDITION = "is";
  public static final String ISNOT_CONDITION = "isnot";
  public static final String TRUE_CONDITION = "true";
  public static final String FALSE_CONDITION = "false";
  public static final String YES_CONDITION = "yes";
  public static final String NO_CONDITION = "no";

  // property names:
  public static final String CLASS_PROPERTY = "$class";
  /**
   * Two of these property names begin with a dollar sign and the rest do not.
   */
  public static final String DESCRIPTION_PROPERTY = "$description";
  public static final String REPOSITORY_PATH_PROPERTY = "repository";
  public static final String REPOSITORY_VIEW_PROPERTY = "repositoryViewName";
  public static final String RULES_PROPERTY = "rules";
  public static final String RULESTRING_PROPERTY = "ruleStrings";
  public static final String BCC_EDITABLE_PROPERTY = "editable";
  public static final String SITE_RULES_PROPERTY = "siteRules";
	public static final String NULL_PROPERTY_VALUE = "/Constants.null";	
	public static final String NULL_PROPERTY_NAME_SUFFIX = "^";	


  }
