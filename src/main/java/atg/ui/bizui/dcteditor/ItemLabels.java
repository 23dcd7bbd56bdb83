package atg.ui.bizui.dcteditor;

/**
 * Labels used in the Dynamic Content Targeter for items targeted by
 * targeting rules on an arbitrary repository.
 *
 * <P>
 * The class abstracts some of the words used in the Dynamic Content Targeter
 * so that they can be applied more generally to any repository.
 *
 */

public class ItemLabels {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ItemLabels.java#3 $$Change: 1174377 $";

  /**
   * This label and the next five, showAll, showIncomplete, hide, hideAll and
   * hideIncomplete, are used in a popup menu that allows a user to
   * override the incomplete rule options set in the rule editor.
   */
  public String show;

  /**
   * Fields are public and unset here; each label is null until assigned.
   */
  public String showAll;  

  public String showIncomplete;

  public String hide;

  public String hideAll;  

  public String hideIncomplete;

  /**
   * Singular label for a targeted item.
   */
  public String item;

  /**
   * Plural label for targeted items.
   */
  public String items;

  /**
   * Label for choosing items.
   */
  public String chooseItems;

  /**
   * Label referring to a single targeted item.
   */
  public String thisItem;
   
  /**
   * Label referring to several targeted items.
   */
  public String theseItems;

  /**
   * Prefix for a condition on repository items.
   */
  public String itemsWhose;

  /**
   * Prefix for a condition on people.
   */
  public String peopleWhose;

  /**
   * Message for an item ID that cannot be mapped to a repository item.
   */
  public String unknownItemId;
}
