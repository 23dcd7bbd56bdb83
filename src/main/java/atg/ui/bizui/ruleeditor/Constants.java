package atg.ui.bizui.ruleeditor;

/**
 * This Interface defines constants used by the rule editor.
 */
public interface Constants {
  /**
   * Fields in an interface are implicitly final, so these values cannot be reassigned by
   * implementors.
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/Constants.java#3 $$Change: 1174377 $";

  //-------------------------------------------------------------------------
  // Internal Selection
  //-------------------------------------
  /**
   * Selection value for components that are not connected with rule elements.
   */
  public static String INTERNAL_SELECTION = "internal";

  //-------------------------------------------------------------------------
  // Comparisons
  //-------------------------------------
  /**
   * expression value = specified value
   */
  public static int COMPARISON_EQUALS = 1;

  //-------------------------------------
  /**
   * expression value != specified value
   */
  public static int COMPARISON_NOT_EQUALS = 2;

  //-------------------------------------
  /**
   * expression value > specified value
   */
  public static int COMPARISON_GREATER_THAN = 3;

  //-------------------------------------
  /**
   * expression value < specified value
   */
  public static int COMPARISON_LESS_THAN = 4;

  //-------------------------------------
  /**
   * expression value >= specified value
   */
  public static int COMPARISON_GREATER_THAN_OR_EQUALS = 5;

  //-------------------------------------
  /**
   * expression value <= specified value
   */
  public static int COMPARISON_LESS_THAN_OR_EQUALS = 6;

  //-------------------------------------
  // value1 AND value2
  /**
   * lower value <= expression value <= upper value
   */
  public static int COMPARISON_BETWEEN = 7;

  //-------------------------------------
  // value1 AND value2
  /**
   * expression value < lower value or upper value < expression value
   */
  public static int COMPARISON_NOT_BETWEEN = 8;

  //-------------------------------------
  /**
   * expression value starts with specified value
   */
  public static int COMPARISON_STARTS_WITH = 9;

  //-------------------------------------
  /**
   * expression value ends with specified value
   */
  public static int COMPARISON_ENDS_WITH = 10;

  //-------------------------------------
  /**
   * expression value is not null
   */
  public static int COMPARISON_EXISTS = 11;

  //-------------------------------------
  /**
   * expression value is null
   */
  public static int COMPARISON_DOES_NOT_EXIST = 12;

  //-------------------------------------
  /**
   * expression value contains specified value
   */
  public static int COMPARISON_CONTAINS = 13;

  //-------------------------------------
  /**
   * expression value = one of specified values
   */
  public static int COMPARISON_IS_ONE_OF = 14;

  //-------------------------------------
  /**
   * expression value != one of specified values
   */
  public static int COMPARISON_IS_NOT_ONE_OF = 15;

  //-------------------------------------
  /**
   * list expression value includes specified value
   */
  public static int COMPARISON_INCLUDES = 16;

  //-------------------------------------
  /**
   * list expression value does not include specified value or list expression value does not exist
   */
  public static int COMPARISON_DOES_NOT_INCLUDE = 17;

  //-------------------------------------
  /**
   * list expression value includes at least one of specified values
   */
  public static int COMPARISON_INCLUDES_ONE_OF = 18;

  //-------------------------------------
  /**
   * list expression value includes none of specified values
   */
  public static int COMPARISON_DOES_NOT_INCLUDE_ONE_OF = 19;

  //-------------------------------------
  /**
   * list expression value includes all of specified values
   */
  public static int COMPARISON_INCLUDES_ALL_OF = 20;

  //-------------------------------------
  /**
   * list expression value does not include all of specified values
   */
  public static int COMPARISON_DOES_NOT_INCLUDE_ALL_OF = 21;

  //-------------------------------------
  /**
   * Default comparison choices.
   * @beaninfo description: default comparison choices
   */
  public static Item[] DEFAULT_COMPARISONS = new Item[] {
    new Item(COMPARISON_EQUALS, RuleStrings.EQ_STRING),
  };

  //-------------------------------------------------------------------------
  // Comparison Values
  //-------------------------------------
  /**
   * expression value is ignored (does not exist)
   * value is ignored (no value)
   */
  public static int COMPARISON_VALUE_NONE = 1;

  //-------------------------------------
  /**
   * expression value is enumerated
   * value is selected from a list of choices
   */
  public static int COMPARISON_VALUE_ENUMERATED = 2;

  //-------------------------------------
  /**
   * expression value is user entered
   * user enters the value
   */
  public static int COMPARISON_VALUE_USER_ENTERED = 3;

  //-------------------------------------
  /**
   * expression value is system determined
   */
  public static int COMPARISON_VALUE_SYSTEM_OBJECT = 4;

  //-------------------------------------
  /**
   * Item to represent boolean TRUE in comparison value
   * @beaninfo description: Item to represent boolean TRUE in comparison value
   */
  public static Item BOOLEAN_COMPARISON_VALUE_TRUE = new Item(COMPARISON_VALUE_ENUMERATED, Boolean.TRUE, RuleStrings.TRUE);

  //-------------------------------------
  /**
   * Item to represent boolean FALSE in comparison value
   * @beaninfo description: Item to represent boolean FALSE in comparison value
   */
  public static Item BOOLEAN_COMPARISON_VALUE_FALSE = new Item(COMPARISON_VALUE_ENUMERATED, Boolean.FALSE, RuleStrings.FALSE);

  //-------------------------------------------------------------------------
  // People Model Type
  //-------------------------------------
  /**
   * This people model type allows comparison on the basis of
   * profile attributes and other generic criteria.
   */
  public static int PERSONTYPE_BY_ATTRIBUTE = 1;

  //-------------------------------------
  /**
   * This people model type allows selection of user's profile group membership.
   */
  public static int PERSONTYPE_PROFILEGROUP = 2;

  //-------------------------------------------------------------------------
  // Schedule
  //-------------------------------------
  /**
   * Date Model type refers to a specific date.
   */
  public static int SCHEDULETYPE_DATE = 1;

  //-------------------------------------
  /**
   * Date Model type refers to specific days of the week.
   */
  public static int SCHEDULETYPE_DAYS_OF_WEEK = 2;

  //-------------------------------------
  /**
   * Date Model type refers to specific days of the month.
   */
  public static int SCHEDULETYPE_DAYS_OF_MONTH = 3;

  //-------------------------------------
  /**
   * Date Model type refers to any date before a specific date.
   */
  public static int SCHEDULETYPE_BEFORE_DATE = 4;

  //-------------------------------------
  /**
   * Date Model type refers to any date after a specific date.
   */
  public static int SCHEDULETYPE_AFTER_DATE = 5;

  //-------------------------------------
  /**
   * Date Model type refers to any date between two specific dates.
   */
  public static int SCHEDULETYPE_BETWEEN_DATES = 6;

  //-------------------------------------
  /**
   * This property contains date types used by schedule model choices.
   * @beaninfo description: date types used by schedule model choices
   */
  public static Item[] SCHEDULETYPES = new Item[] {
      new Item(SCHEDULETYPE_DATE, RuleStrings.ON_THIS_DATE),
      new Item(SCHEDULETYPE_DAYS_OF_WEEK, RuleStrings.ON_THESE_DAYS_OF_THE_WEEK),
      new Item(SCHEDULETYPE_DAYS_OF_MONTH, RuleStrings.ON_THESE_DAYS_OF_THE_MONTH),
      new Item(SCHEDULETYPE_BEFORE_DATE, RuleStrings.BEFORE_THIS_DATE),
      new Item(SCHEDULETYPE_AFTER_DATE, RuleStrings.AFTER_THIS_DATE),
      new Item(SCHEDULETYPE_BETWEEN_DATES, RuleStrings.BETWEEN_THESE_DATES),
    };

  //-------------------------------------------------------------------------
  // Schedule Time
  //-------------------------------------
  /**
   * Indicates that schedule time choices should include all day.
   */
  public static int SCHEDULETIMETYPE_ALLDAY = 1;

  //-------------------------------------
  /**
   * Indicates that schedule time choices should include between two specific times.
   */
  public static int SCHEDULETIMETYPE_BETWEEN_TIMES = 2;

  //-------------------------------------
  /**
   * This property contains time types used by schedule model choices.
   * @beaninfo description: time types used by schedule model choices
   */
  public static Item[] SCHEDULETIMETYPES = new Item[] {
    new Item(SCHEDULETIMETYPE_ALLDAY, RuleStrings.ALL_DAY),
    new Item(SCHEDULETIMETYPE_BETWEEN_TIMES, RuleStrings.BETWEEN_THESE_TIMES),
  };

  //-------------------------------------
  /**
   * Indicate that schedule day type choices should include every.
   */
  public static int SCHEDULEDAYTYPE_EVERY = 1;

  //-------------------------------------
  /**
   * Indicate that schedule day type choices should include first ... week of the month
   */
  public static int SCHEDULEDAYTYPE_FIRST = 2;

  //-------------------------------------
  /**
   * Indicate that schedule day type choices should include second ... week of the month
   */
  public static int SCHEDULEDAYTYPE_SECOND = 3;

  //-------------------------------------
  /**
   * Indicate that schedule day type choices should include third ... week of the month
   */
  public static int SCHEDULEDAYTYPE_THIRD = 4;

  //-------------------------------------
  /**
   * Indicate that schedule day type choices should include fourth ... week of the month
   */
  public static int SCHEDULEDAYTYPE_FOURTH = 5;

  //-------------------------------------
  /**
   * Indicate that schedule day type choices should include last ... week of the month
   */
  public static int SCHEDULEDAYTYPE_LAST = 6;

  //-------------------------------------------------------------------------
  // Day of Week
  //-------------------------------------
  /**
   * number for Sunday day of week
   */
  public static int DOW_SUNDAY = 1;

  //-------------------------------------
  /**
   * number for Monday day of week
   */
  public static int DOW_MONDAY = 2;

  //-------------------------------------
  /**
   * number for Tuesday day of week
   */
  public static int DOW_TUESDAY = 3;

  //-------------------------------------
  /**
   * number for Wednesday day of week
   */
  public static int DOW_WEDNESDAY = 4;

  //-------------------------------------
  /**
   * number for Thursday day of week
   */
  public static int DOW_THURSDAY = 5;

  //-------------------------------------
  /**
   * number for Friday day of week
   */
  public static int DOW_FRIDAY = 6;

  //-------------------------------------
  /**
   * number for Saturday day of week
   */
  public static int DOW_SATURDAY = 7;

  //-------------------------------------
  /**
   * This property contains items used for day selection through a clause panel choice.
   * @beaninfo description: items used for day selection through a clause panel choice
   */
  public static Item[] DAYS_OF_WEEK = new Item[] {
    new Item(DOW_SUNDAY, RuleStrings.SUNDAY),
    new Item(DOW_MONDAY, RuleStrings.MONDAY),
    new Item(DOW_TUESDAY, RuleStrings.TUESDAY),
    new Item(DOW_WEDNESDAY, RuleStrings.WEDNESDAY),
    new Item(DOW_THURSDAY, RuleStrings.THURSDAY),
    new Item(DOW_FRIDAY, RuleStrings.FRIDAY),
    new Item(DOW_SATURDAY, RuleStrings.SATURDAY),
  };

  //-------------------------------------
  /**
   * This property contains items used for date selection through a clause panel choice.
   * @beaninfo description: items used for date selection through a clause panel choice
   */
  public static Item[] DAYS_OF_MONTH = new Item[] {
    new Item(1, "  1   "),
    new Item(2, "  2   "),
    new Item(3, "  3   "),
    new Item(4, "  4   "),
    new Item(5, "  5   "),
    new Item(6, "  6   "),
    new Item(7, "  7   "),
    new Item(8, "  8   "),
    new Item(9, "  9   "),
    new Item(10, "  10   "),
    new Item(11, "  11   "),
    new Item(12, "  12   "),
    new Item(13, "  13   "),
    new Item(14, "  14   "),
    new Item(15, "  15   "),
    new Item(16, "  16   "),
    new Item(17, "  17   "),
    new Item(18, "  18   "),
    new Item(19, "  19   "),
    new Item(20, "  20   "),
    new Item(21, "  21   "),
    new Item(22, "  22   "),
    new Item(23, "  23   "),
    new Item(24, "  24   "),
    new Item(25, "  25   "),
    new Item(26, "  26   "),
    new Item(27, "  27   "),
    new Item(28, "  28   "),
    new Item(29, "  29   "),
    new Item(30, "  30   "),
    new Item(31, "  31   "),
  };

}
