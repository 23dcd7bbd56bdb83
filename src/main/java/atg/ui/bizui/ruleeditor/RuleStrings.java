/*
 * Gives the rule editor its user-visible words and a few layout sizes, each read once from the
 * RuleStringsResources bundle when the class is initialized. Every text field calls getString with
 * a key, which falls back to the key itself, and every size field calls getInteger, which falls
 * back to 0 and prints the missing key. Static initializers run top to bottom, so sResources must
 * stay declared above the first field that reads it, or the first lookup would hit a null bundle.
 * A handful of fields are plain literals, not looked up, and stay the same in every locale.
 */
package atg.ui.bizui.ruleeditor;

import atg.ui.common.DevApp;
import atg.ui.common.DevResourceBundle;

/**
 * Holds only static members; each text field is filled by its own lookup at class initialization,
 * so the first use of any field, such as RuleStrings.SHOW, performs every lookup in the class at
 * once, and an exception in any one of them fails initialization of the whole class.
 */
public class RuleStrings
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/RuleStrings.java#3 $$Change: 1174377 $";


  //-------------------------------------
  static DevResourceBundle sResources =
    DevResourceBundle.getBundle("atg.ui.bizui.ruleeditor.RuleStringsResources");


  //-------------------------------------
  public static final String SHOW =
    getString("show");

  /**
   * HIDE is paired with SHOW but read under its own key, so a bundle may define one and not the
   * other; only the missing one then shows its raw key.
   */
  public static final String HIDE =
    getString("hide");

  public static final String SHOW_ALL_ITEMS =
    getString("showAllItems");

  public static final String HIDE_ALL_ITEMS =
    getString("hideAllItems");

  public static final String CHOOSE_CONTENT_IDS =
    getString("chooseContentIds");

  public static final String THIS_ITEM =
    getString("thisItem");

  public static final String MISSING_ITEM_NAME =
    getString("missingItemName");

  /**
   * The bundle text is returned as is, since getString does no argument formatting, so any count
   * shown with this text must be put in by the caller.
   */
  public static final String THESE_N_ITEMS =
    getString("theseNItems");

  public static final String TO =
    getString("to");

  public static final String FROM =
    getString("from");

  public static final String INCLUDE =
    getString("include");

  public static final String EXCLUDE =
    getString("exclude");

  public static final String ALL =
    getString("all");

  public static final String ITEMS =
    getString("items");

  public static final String PEOPLE =
    getString("people");

  public static final String EVERYTHING =
    getString("everything");

  public static final String EVERYONE =
    getString("everyone");

  public static final String ALL_PEOPLE =
    getString("allPeople");

  public static final String WHOSE =
    getString("whose");

  /**
   * AND and OR use keys distinct from AND_BUTTON and OR_BUTTON below, so a bundle can word the
   * connective and the button label differently.
   */
  public static final String AND =
    getString("and");

  public static final String OR =
    getString("or");

  public static final String IF =
    getString("if");

  public static final String WHEN =
    getString("when");

  public static final String BETWEEN =
    getString("between");

  public static final String TRUE =
    getString("true");

  public static final String FALSE =
    getString("false");

  /**
   * Read from the key null; the field is a String like the others and never the null reference,
   * because getString returns the key "null" itself when the lookup gives null.
   */
  public static final String NULL =
    getString("null");

  public static final String OK =
    getString("ok");

  public static final String CANCEL =
    getString("cancel");

  public static final String DELETE =
    getString("delete");

  public static final String ELLIPSIS =
    getString("ellipsis");

  public static final String MOVE_UP =
    getString("moveUp");

  public static final String MOVE_DOWN =
    getString("moveDown");

  public static final String PROFILE_NAME =
    getString("profileName");

  public static final String ITEMS_FROM =
    getString("itemsFrom");

  public static final String ITEMS_WHOSE =
    getString("itemsWhose");

  public static final String ALL_ITEMS =
    getString("allItems");

  public static final String ITEMS_IN_GROUPS =
    getString("itemsInGroups");

  public static final String ITEMS_IN_FOLDERS =
    getString("itemsInFolders");

  public static final String THESE_ITEMS =
    getString("theseItems");

  /**
   * Looked up under its own key rather than joined from AND and WHOSE, so the word order can
   * differ from one bundle to another.
   */
  public static final String AND_WHOSE =
    getString("andWhose");

  public static final String OR_WHOSE =
    getString("orWhose");

  public static final String AND_BUTTON =
    getString("andButton");

  public static final String OR_BUTTON =
    getString("orButton");

  public static final String PEOPLE_WHOSE =
    getString("peopleWhose");

  public static final String PEOPLE_IN_GROUPS =
    getString("peopleInGroups");

  public static final String PEOPLE_WHOSE_ROLES =
    getString("peopleWhoseRoles");

  public static final String ON_THIS_DATE =
    getString("onThisDate");

  public static final String ON_THESE_DAYS_OF_THE_WEEK =
    getString("onTheseDaysOfTheWeek");

  public static final String ON_THESE_DAYS_OF_THE_MONTH =
    getString("onTheseDaysOfTheMonth");

  public static final String BEFORE_THIS_DATE =
    getString("beforeThisDate");

  public static final String AFTER_THIS_DATE =
    getString("afterThisDate");

  public static final String BETWEEN_THESE_DATES =
    getString("betweenTheseDates");

  public static final String ALL_DAY =
    getString("allDay");

  public static final String BETWEEN_THESE_TIMES =
    getString("betweenTheseTimes");

  public static final String ALSO_ON =
    getString("alsoOn");

  public static final String ALSO_BETWEEN =
    getString("alsoBetween");

  /**
   * AM and PM come from the bundle rather than from a date formatter, so they change only when the
   * bundle entries change.
   */
  public static final String AM =
    getString("am");

  public static final String PM =
    getString("pm");

  public static final String STARTING_ON =
    getString("startingOn");

  public static final String ENDING_ON =
    getString("endingOn");

  public static final String AT =
    getString("at");

  /**
   * DOW_EVERY through DOW_LAST are six separate keys, one each for every, first, second, third,
   * fourth and last; no fifth is defined among these fields.
   */
  public static final String DOW_EVERY =
    getString("dowEvery");

  public static final String DOW_FIRST =
    getString("dowFirst");

  public static final String DOW_SECOND =
    getString("dowSecond");

  public static final String DOW_THIRD =
    getString("dowThird");

  public static final String DOW_FOURTH =
    getString("dowFourth");

  public static final String DOW_LAST =
    getString("dowLast");

  /**
   * The seven day names run from SUNDAY to SATURDAY, each under its own key, in that order in this
   * class.
   */
  public static final String SUNDAY =
    getString("sunday");

  public static final String MONDAY =
    getString("monday");

  public static final String TUESDAY =
    getString("tuesday");

  public static final String WEDNESDAY =
    getString("wednesday");

  public static final String THURSDAY =
    getString("thursday");

  public static final String FRIDAY =
    getString("friday");

  public static final String SATURDAY =
    getString("saturday");

  public static final String CONTENT_GROUPS =
    getString("contentGroups");

  public static final String CHOOSE_GROUPS =
    getString("chooseGroups");

  public static final String CHOOSE_ROLES =
    getString("chooseRoles");

  public static final String PROFILE_GROUPS =
    getString("profileGroups");

  public static final String CHOOSE_ITEMS =
    getString("chooseItems");

  public static final String CHOOSE_FOLDERS =
    getString("chooseFolders");

  public static final String CHOOSE_AN_ATTRIBUTE =
    getString("chooseAnAttribute");

  public static final String CHOOSE_AN_OBJECT =
    getString("chooseAnObject");

  public static final String CHOOSE_A_VALUE =
    getString("chooseAValue");

  public static final String CHOOSE_A_GROUP =
    getString("chooseAGroup");

  public static final String CHOOSE_A_PROFILE_GROUP =
    getString("chooseAProfileGroup");

  public static final String CHOOSE_AN_ENVIRONMENT_OBJECT =
    getString("chooseAnEnvironmentObject");

  public static final String OBJECT_WITH_ATTRIBUTES =
    getString("objectWithAttributes");

  public static final String CONTENT_GROUPS_DIALOG_TITLE =
    getString("contentGroupsDialogTitle");

  public static final String IN_ANY_CONTENT_GROUPS =
    getString("inAnyContentGroups");

  public static final String IN_ALL_CONTENT_GROUPS =
    getString("inAllContentGroups");

  public static final String PROFILE_GROUPS_DIALOG_TITLE =
    getString("profileGroupsDialogTitle");

  public static final String IN_ANY_PROFILE_GROUPS =
    getString("inAnyProfileGroups");

  public static final String IN_ALL_PROFILE_GROUPS =
    getString("inAllProfileGroups");

  public static final String SHOW_THIS_CONTENT =
    getString("showThisContent");

  public static final String HIDE_THIS_CONTENT =
    getString("hideThisContent");

  public static final String TO_THESE_PEOPLE =
    getString("toThesePeople");

  public static final String FROM_THESE_PEOPLE =
    getString("fromThesePeople");

  public static final String AT_THESE_TIMES =
    getString("atTheseTimes");

  /**
   * The field name ends in TIMES but the key read is atThisTime, so a bundle entry named
   * atThisTimes would not be picked up here.
   */
  public static final String AT_THIS_TIMES =
    getString("atThisTime");

  public static final String UNDER_THESE_CONDITIONS =
    getString("underTheseConditions");

  public static final String COMBO_BOX_SEPARATOR =
    getString("comboBoxSeparator");

  public static final String CHOOSE_DAYS =
    getString("chooseDays");

  public static final String DIALOG_ADD =
    getString("dialogAdd");

  public static final String DIALOG_REMOVE =
    getString("dialogRemove");

  public static final String NO_MATCHING_ATTRIBUTES =
    getString("noMatchingAttributes");

  public static final String DISPLAY_TYPE_LABEL =
    getString("displayTypeLabel");

  public static final String SELECT_ITEM_LABEL =
    getString("selectItemLabel");

  public static final String NUMBER_TYPE =
    getString("numberType");

  public static final String SELECT_ITEMS_TITLE =
    getString("selectItemsTitle");

  public static final String SELECT_FOLDERS_TITLE =
    getString("selectFoldersTitle");

  public static final String ITEMS_IN =
    getString("itemsIn");

  public static final String SELECTED_ITEMS =
    getString("selectedItems");

  public static final String MONTH_DAYS =
    getString("monthDays");

  /**
   * Each comparison family below has one key per operand kind, String, Date, Number and Any; the
   * EQ and NEQ families also have a Boolean key, while the LT, LTE, GT, GTE, between and
   * not-between families have none.
   */
  public static final String EQ_STRING =
    getString("eqString");

  public static final String EQ_DATE =
    getString("eqDate");

  public static final String EQ_NUMBER =
    getString("eqNumber");

  public static final String EQ_BOOLEAN =
    getString("eqBoolean");

  public static final String EQ_ANY =
    getString("eqAny");

  public static final String NEQ_STRING =
    getString("neqString");

  public static final String NEQ_DATE =
    getString("neqDate");

  public static final String NEQ_NUMBER =
    getString("neqNumber");

  public static final String NEQ_BOOLEAN =
    getString("neqBoolean");

  public static final String NEQ_ANY =
    getString("neqAny");

  public static final String LT_STRING =
    getString("ltString");

  public static final String LT_DATE =
    getString("ltDate");

  public static final String LT_NUMBER =
    getString("ltNumber");

  public static final String LT_ANY =
    getString("ltAny");

  public static final String LTE_STRING =
    getString("lteString");

  public static final String LTE_DATE =
    getString("lteDate");

  public static final String LTE_NUMBER =
    getString("lteNumber");

  public static final String LTE_ANY =
    getString("lteAny");

  public static final String GT_STRING =
    getString("gtString");

  public static final String GT_DATE =
    getString("gtDate");

  public static final String GT_NUMBER =
    getString("gtNumber");

  public static final String GT_ANY =
    getString("gtAny");

  public static final String GTE_STRING =
    getString("gteString");

  public static final String GTE_DATE =
    getString("gteDate");

  public static final String GTE_NUMBER =
    getString("gteNumber");

  public static final String GTE_ANY =
    getString("gteAny");

  public static final String BETWEEN_STRING =
    getString("betweenString");

  public static final String BETWEEN_DATE =
    getString("betweenDate");

  public static final String BETWEEN_NUMBER =
    getString("betweenNumber");

  public static final String BETWEEN_ANY =
    getString("betweenAny");

  /**
   * These are separate keys from the BETWEEN ones, not a prefix added to them, so each negated
   * wording comes whole from the bundle.
   */
  public static final String NOT_BETWEEN_STRING =
    getString("notBetweenString");

  public static final String NOT_BETWEEN_DATE =
    getString("notBetweenDate");

  public static final String NOT_BETWEEN_NUMBER =
    getString("notBetweenNumber");

  public static final String NOT_BETWEEN_ANY =
    getString("notBetweenAny");

  /**
   * The set tests come in positive and negative pairs, INCLUDES with DOES_NOT_INCLUDE, the any-of
   * pair, the all-of pair and IS_ONE_OF with IS_NOT_ONE_OF, and each member of a pair is an
   * independent key.
   */
  public static final String INCLUDES =
    getString("includes");

  public static final String DOES_NOT_INCLUDE =
    getString("doesNotInclude");

  public static final String INCLUDES_ANY_OF =
    getString("includesAnyOf");

  public static final String DOES_NOT_INCLUDE_ANY_OF =
    getString("doesNotIncludeAnyOf");

  public static final String INCLUDES_ALL_OF =
    getString("includesAllOf");

  public static final String DOES_NOT_INCLUDE_ALL_OF =
    getString("doesNotIncludeAllOf");

  public static final String IS_ONE_OF =
    getString("isOneOf");

  public static final String IS_NOT_ONE_OF =
    getString("isNotOneOf");

  public static final String EXISTS =
    getString("exists");

  public static final String DOES_NOT_EXIST =
    getString("doesNotExist");

  public static final String STARTS_WITH =
    getString("startsWith");

  public static final String ENDS_WITH =
    getString("endsWith");

  public static final String CONTAINS =
    getString("contains");

  /**
   * From here to GLOBAL_ROLE_TYPE the fields are literals, not bundle lookups; as constant
   * expressions they are compiled into the classes that use them, so changing one needs those
   * classes rebuilt too.
   */
  public static final String ROLE_NAME_PROPERTY = "name";

  public static final String USER_ROLES_PROPERTY = "roles";

  /**
   * One dotted string, not two names; the dot is part of the value.
   */
  public static final String RELATIVETO_NAME_PROPERTY = "relativeTo.name";

  /**
   * The single character slash, the same in every locale because it never passes through the
   * bundle.
   */
  public static final String PATH_SEPARATOR = "/";

  public static final String ROLE_TYPE_PROPERTY = "type";

  public static final String GLOBAL_ROLE_TYPE = "role";

  //-------------------------------------
  /**
   * Size constants
   */
  public static final int ATTRIBUTE_NAME_COMBO_BOX_WIDTH =
    getInteger("attributeNameComboBoxWidth");

  /**
   * Widths and heights are read as separate keys, so a missing height prints its key and becomes 0
   * even when its width is set.
   */
  public static final int ATTRIBUTE_NAME_COMBO_BOX_HEIGHT =
    getInteger("attributeNameComboBoxHeight");

  public static final int COMPARISON_COMBO_BOX_WIDTH =
    getInteger("comparisonComboBoxWidth");

  public static final int COMPARISON_COMBO_BOX_HEIGHT =
    getInteger("comparisonComboBoxHeight");

  public static final int EDITABLE_VALUE_COMBO_BOX_WIDTH =
    getInteger("editableValueComboBoxWidth");

  public static final int EDITABLE_VALUE_COMBO_BOX_HEIGHT =
    getInteger("editableValueComboBoxHeight");

  public static final int ENUMERATED_VALUE_COMBO_BOX_WIDTH =
    getInteger("enumeratedValueComboBoxWidth");

  public static final int ENUMERATED_VALUE_COMBO_BOX_HEIGHT =
    getInteger("enumeratedValueComboBoxHeight");

  public static final int SYSTEM_OBJECT_ATTRIBUTE_COMBO_BOX_WIDTH =
    getInteger("systemObjectAttributeComboBoxWidth");

  public static final int SYSTEM_OBJECT_ATTRIBUTE_COMBO_BOX_HEIGHT =
    getInteger("systemObjectAttributeComboBoxHeight");

  public static final int ENVIRONMENT_OBJECT_COMBO_BOX_WIDTH =
    getInteger("environmentObjectComboBoxWidth");

  public static final int ENVIRONMENT_OBJECT_COMBO_BOX_HEIGHT =
    getInteger("environmentObjectComboBoxHeight");

  /**
   * Like every size here, fixed when the class loads, since the field is final; editing the bundle
   * afterwards has no effect on the running class.
   */
  public static final int CONTENT_SELECTION_TREE_WIDTH =
    getInteger("contentSelectionTreeWidth");

  public static final int CONTENT_SELECTION_TREE_HEIGHT =
    getInteger("contentSelectionTreeHeight");

  public static final int CONTENT_SELECTION_ITEMS_WIDTH =
    getInteger("contentSelectionItemsWidth");

  public static final int CONTENT_SELECTION_ITEMS_HEIGHT =
    getInteger("contentSelectionItemsHeight");

  public static final int GROUP_FOLDER_ITEM_LIST_WIDTH =
    getInteger("groupFolderItemListWidth");

  public static final int GROUP_FOLDER_ITEM_LIST_HEIGHT =
    getInteger("groupFolderItemListHeight");


  //-------------------------------------
  /**
   * Looks up a string corresponding to the given tag.
   */
  protected static String getString(String pTag)
  {
    // Assigned inside the condition below, so the bundle is queried just once per key.
    String ret;
    // A null result returns the key itself, so a missing showAllItems entry displays the text
    // showAllItems instead of leaving the field null; an empty string from the bundle is returned
    // as is.
    if ((ret = sResources.getString(pTag)) != null)
      return ret;
    else
      return pTag;
  }

  //-------------------------------------
  /**
   * Looks up an integer corresponding to the given tag.
   */
  protected static int getInteger(String pTag)
  {
    // Sizes live in the same bundle as the texts, stored as strings and parsed below.
    String s = sResources.getString(pTag);

    // Unlike getString there is no key fallback here, because the key is not a number.
    if (s == null)
    {
      // Prints the message from DevApp's resources, then a space and the key, for example ending
      // in attributeNameComboBoxWidth, to standard error; no exception is thrown on this path.
      System.err.println
        (DevApp.getResourceString("pccRuleStringsUnableToFindResource") +
         " " + pTag);
      // The constant then holds 0, which any component sized from it receives as its width or
      // height.
      return 0;
    }

    // Parses decimal text, so "180" gives 180; text that is not an int, such as "180px" or " 180",
    // makes Integer.valueOf throw NumberFormatException, which during static initialization
    // surfaces as ExceptionInInitializerError.
    return Integer.valueOf(s).intValue();
  }

}
