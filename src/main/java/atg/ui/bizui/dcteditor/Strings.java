/*
 * Loads each label and phrase the DCT editor displays from the StringsResources bundle into public
 * static final constants, one bundle key per constant, all during class initialization. Every
 * constant is filled by getString, which returns the bundle text, or the key itself when the
 * bundle yields null. A missing key is printed and rethrown. Because that happens in a static
 * initializer, it fails the whole class initialization, so every key used below must exist in the
 * bundle.
 */
package atg.ui.bizui.dcteditor;

import atg.ui.common.DevApp;
import atg.ui.common.DevResourceBundle;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * This class should be used as a central source for all strings that get
 * passed to components in the DCTEditor.  The strings are loaded from a
 * resource bundle.
 *
 **/
public class Strings
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/Strings.java#3 $$Change: 1174377 $";

  /**
   * Static fields initialize in declaration order, so this must stay above the constants. If it
   * were moved below them, getString would see a null bundle and fail on the first key.
   */
  static DevResourceBundle sResources = DevResourceBundle
    .getBundle("atg.ui.bizui.dcteditor.StringsResources");

  /**
   * Toggle labels. The matching button captions have their own keys near the end of the class, so
   * the two wordings can differ.
   */
  public  final static String SHOW                        = getString("show");
  public final static String HIDE                         = getString("hide");
  public  final static String SHOW_ALL_ITEMS              = getString("showAllItems");
  public final static String HIDE_ALL_ITEMS               = getString("hideAllItems");
  public  final static String SHOW_INCOMPLETE             = getString("showIncomplete");
  public final static String HIDE_INCOMPLETE              = getString("hideIncomplete");
  /**
   * Include and exclude phrasing for items, in plain, "all" and incomplete forms. Each form has
   * its own key, so the wording can be tuned per form.
   */
  public  final static String INCLUDE                     = getString("include");
  public final static String INCLUDE_RULES_FROM           = getString("includeRulesFrom");
  public  final static String INCLUDE_ITEMS               = getString("includeItems");
  public final static String EXCLUDE_ITEMS                = getString("excludeItems");
  public  final static String INCLUDE_ALL_ITEMS           = getString("includeAllItems");
  public final static String EXCLUDE_ALL_ITEMS            = getString("excludeAllItems");
  public  final static String INCLUDE_ITEMS_INCOMPLETE    = getString("includeItemsIncomplete");
  public final static String EXCLUDE_ITEMS_INCOMPLETE     = getString("excludeItemsIncomplete");
  /**
   * The same plain, all and incomplete forms for people, keyed separately from the item forms.
   */
  public  final static String INCLUDE_PEOPLE              = getString("includePeople");
  public final static String EXCLUDE_PEOPLE               = getString("excludePeople");
  public  final static String INCLUDE_ALL_PEOPLE          = getString("includeAllPeople");
  public final static String EXCLUDE_ALL_PEOPLE           = getString("excludeAllPeople");
  public final static String INCLUDE_PEOPLE_INCOMPLETE    = getString("includePeopleIncomplete");
  public final static String EXCLUDE_PEOPLE_INCOMPLETE    = getString("excludePeopleIncomplete");
  /**
   * Direction phrasing for people and for everyone. Only the people variants have an incomplete
   * form; the everyone variants have none.
   */
  public  final static String TO_PEOPLE                   = getString("toPeople");
  public final static String FROM_PEOPLE                  = getString("fromPeople");
  public final static String TO_EVERYONE                  = getString("toEveryone");
  public final static String FROM_EVERYONE                = getString("fromEveryone");
  public  final static String TO_PEOPLE_INCOMPLETE        = getString("toPeopleIncomplete");
  public final static String FROM_PEOPLE_INCOMPLETE       = getString("fromPeopleIncomplete");
  /**
   * Time and condition headings, each with an incomplete form.
   */
  public  final static String AT_THESE_TIMES              = getString("atTheseTimes");
  public final static String AT_THESE_TIMES_INCOMPLETE    = getString("atTheseTimesIncomplete");
  public  final static String UNDER_THESE_CONDITIONS      = getString("underTheseConditions");
  public final static String UNDER_THESE_CONDITIONS_INCOMPLETE = getString("underTheseConditionsIncomplete");
  /**
   * Singular and plural nouns are separate keys, so each locale supplies both words itself.
   */
  public final static String ITEM                         = getString("item");
  public final static String ITEMS                        = getString("items");
  public final static String PERSON                       = getString("person");
  public final static String PEOPLE                       = getString("people");
  public final static String CHOOSE_ITEMS                 = getString("chooseItems");
  public final static String THIS_ITEM                    = getString("thisItem");
  public final static String THESE_ITEMS                  = getString("theseItems");
  public final static String UNKNOWN_ITEM_ID              = getString("unknownItemId");
  public final static String UNKNOWN_PERSON_ID            = getString("unknownPersonId");
  /**
   * Folder entries follow the same choose, this, these and unknown-id pattern as the item entries.
   */
  public final static String CHOOSE_FOLDERS               = getString("chooseFolders");
  public final static String IN_THIS_FOLDER               = getString("inThisFolder");
  public final static String IN_THESE_FOLDERS             = getString("inTheseFolders");
  public final static String UNKNOWN_FOLDER_ID            = getString("unknownFolderId");
  /**
   * Group entries add any-group and all-groups forms and role variants, with an unknown-id text at
   * the end.
   */
  public final static String CHOOSE_GROUPS                = getString("chooseGroups");
  public final static String IN_THIS_GROUP                = getString("inThisGroup");
  public final static String IN_ANY_GROUP                 = getString("inAnyGroup");
  public final static String IN_ALL_GROUPS                = getString("inAllGroups");
  public final static String WITH_ANY_ROLE                = getString("withAnyRole");
  public final static String WITH_ALL_ROLES               = getString("withAllRoles");
  public final static String WITH_THIS_ROLE               = getString("withThisRole");
  public final static String UNKNOWN_GROUP_ID             = getString("unknownGroupId");
  public final static String CHOOSE_TIMES                 = getString("chooseTimes");
  /**
   * Connecting words, each read from its own key.
   */
  public final static String ITEMS_WHOSE                  = getString("itemsWhose");
  public final static String PEOPLE_WHOSE                 = getString("peopleWhose");
  public final static String AND_WHOSE                    = getString("andWhose");
  public final static String OR_WHOSE                     = getString("orWhose");
  public final static String WHOSE                        = getString("whose");
  public final static String AND                          = getString("and");
  public final static String OR                           = getString("or");
  public final static String IF                           = getString("if");
  /**
   * getString returns the raw bundle text and formats nothing. Any placeholders that
   * possessiveFormat contains must be filled by the code that uses it.
   */
  public final static String PROFILE_NAME                 = getString("profileName");
  public final static String POSSESSIVE_FORMAT            = getString("possessiveFormat");
  public final static String INCOMPLETE_POSSESSIVE        = getString("incompletePossessive");
  /**
   * The separator is taken from the bundle too, so it can differ per locale.
   */
  public final static String LIST_SEPARATOR               = getString("listSeparator");
  /**
   * Comparison phrases come in variants keyed by a value-kind suffix: String, Date, Number and
   * Any. The eq and neq phrases also have a Boolean key, while lt, lte, gt and gte do not.
   */
  public final static String EQ_STRING                    = getString("eqString");
  public final static String EQ_DATE                      = getString("eqDate");
  public final static String EQ_NUMBER                    = getString("eqNumber");
  public final static String EQ_BOOLEAN                   = getString("eqBoolean");
  public final static String EQ_ANY                       = getString("eqAny");
  public  final static String NEQ_STRING                   = getString("neqString");
  public final static String NEQ_DATE                     = getString("neqDate");
  public final static String NEQ_NUMBER                   = getString("neqNumber");
  public final static String NEQ_BOOLEAN                  = getString("neqBoolean");
  public final static String NEQ_ANY                      = getString("neqAny");
  public final static String LT_STRING                    = getString("ltString");
  public final static String LT_DATE                      = getString("ltDate");
  public final static String LT_NUMBER                    = getString("ltNumber");
  public final static String LT_ANY                       = getString("ltAny");
  public final static String LTE_STRING                   = getString("lteString");
  public  final static String LTE_DATE                     = getString("lteDate");
  public final static String LTE_NUMBER                   = getString("lteNumber");
  public final static String LTE_ANY                      = getString("lteAny");
  public  final static String GT_STRING                    = getString("gtString");
  public final static String GT_DATE                      = getString("gtDate");
  public final static String GT_NUMBER                    = getString("gtNumber");
  public final static String GT_ANY                       = getString("gtAny");
  public final static String GTE_STRING                   = getString("gteString");
  public  final static String GTE_DATE                     = getString("gteDate");
  public final static String GTE_NUMBER                   = getString("gteNumber");
  public final static String GTE_ANY                      = getString("gteAny");
  /**
   * Range phrases give each of between and not between its own separator key alongside the typed
   * variants.
   */
  public  final static String BETWEEN_STRING               = getString("betweenString");
  public final static String BETWEEN_DATE                 = getString("betweenDate");
  public final static String BETWEEN_NUMBER               = getString("betweenNumber");
  public final static String BETWEEN_ANY                  = getString("betweenAny");
  public  final static String BETWEEN_SEPARATOR            = getString("betweenSeparator");
  public final static String NOT_BETWEEN_STRING           = getString("notBetweenString");
  public final static String NOT_BETWEEN_DATE             = getString("notBetweenDate");
  public final static String NOT_BETWEEN_NUMBER           = getString("notBetweenNumber");
  public final static String NOT_BETWEEN_ANY              = getString("notBetweenAny");
  public final static String NOT_BETWEEN_SEPARATOR        = getString("notBetweenSeparator");
  /**
   * Collection and membership phrases, each paired with a separately keyed negated form.
   */
  public final static String INCLUDES                     = getString("includes");
  public final static String DOES_NOT_INCLUDE             = getString("doesNotInclude");
  public final static String INCLUDES_ANY                 = getString("includesAny");
  public final static String DOES_NOT_INCLUDE_ANY         = getString("doesNotIncludeAny");
  public final static String INCLUDES_ALL                 = getString("includesAll");
  public final static String DOES_NOT_INCLUDE_ALL         = getString("doesNotIncludeAll");
  public final static String IS_ONE_OF                    = getString("isOneOf");
  public final static String IS_NOT_ONE_OF                = getString("isNotOneOf");
  /**
   * Existence and text-matching phrases have a single form each, with no value-kind variants.
   */
  public final static String EXISTS                       = getString("exists");
  public final static String DOES_NOT_EXIST               = getString("doesNotExist");
  public final static String STARTS_WITH                  = getString("startsWith");
  public final static String ENDS_WITH                    = getString("endsWith");
  public final static String CONTAINS                     = getString("contains");
  /**
   * Button captions keyed apart from the toggle labels at the top of the class.
   */
  public final static String SHOW_BUTTON                  = getString("showButton");
  public final static String HIDE_BUTTON                  = getString("hideButton");
  public final static String INCLUDE_ITEMS_BUTTON         = getString("includeItemsButton");
  public final static String EXCLUDE_ITEMS_BUTTON         = getString("excludeItemsButton");
  public final static String INCLUDE_PEOPLE_BUTTON        = getString("includePeopleButton");
  public final static String EXCLUDE_PEOPLE_BUTTON        = getString("excludePeopleButton");
  
  /**
   * Used to retrieve the string.
   */
  protected static String getString(String pTag)
  {
    // Returns the bundle text for pTag. If the bundle yields null, the key itself is returned, so
    // a null value for "show" would display as "show".
    try {
      String result;
      if ((result = sResources.getString(pTag)) == null)
        return pTag;
      else 
        return result;
    } catch (MissingResourceException mre) {
      Object[] args = { pTag };
      String message = MessageFormat.format
        (DevApp.getResourceString("pccMissingStringResource"),
         args);
      // Printed before rethrowing because, when this runs from a static initializer, the caller
      // sees an initialization error rather than this message.
      System.out.println(message);
      // Rethrown unchanged, so a missing key is never silently replaced by the key text; only a
      // null value falls back to the key.
      throw mre;
    }
  }
}
