package atg.ui.bizui.dcteditor;

/**
 * This interface defines the tag names used for rules.  It
 * would be good to find a way to replace these class members with
 * class members accessed from a "properties" object that could be
 * loaded at run-time.
 */

public interface RuleTags
{
  /**
   * Class version string
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/RuleTags.java#3 $$Change: 1174377 $";

  //-------------------------------------

  public static final String TAG_ACCEPTS_RULE =
    "Show";

  /**
   * Accept rules are tagged "Show" and reject rules "Hide", so these tag names do not match the
   * accept and reject terms used in the rule set.
   */
  public static final String TAG_REJECTS_RULE =
    "Hide";

  public static final String TAG_CONTENT =
    "Content";

  /**
   * The source tags below appear as child entries of a content or people sources section in the
   * rule editor.
   */
  public static final String TAG_CONTENT_SOURCES =
    "ContentSources";

  // A tag used in the rule editor.
  public static final String TAG_SOURCE_IDS =
    "Ids";

  // A tag used in the rule editor.
  public static final String TAG_SOURCE_FOLDERS =
    "Folders";

  // A tag used in the rule editor.
  public static final String TAG_SOURCE_GROUPS =
    "Groups";

  // A tag used in the rule editor.
  public static final String TAG_SOURCE_ROLES =
    "Roles";

  public static final String TAG_CONTENT_CONDITIONS =
    "ContentConditions";

  public static final String TAG_PEOPLE =
    "People";


  public static final String TAG_PEOPLE_SOURCES =
    "PeopleSources";

  public static final String TAG_PEOPLE_CONDITIONS =
    "PeopleConditions";

  public static final String TAG_CALENDAR =
    "Calendar";

  /**
   * These values are fixed strings matched by name, so changing one changes the tag that is read
   * and written.
   */
  public static final String TAG_ENVIRONMENT =
    "Environment";
}
