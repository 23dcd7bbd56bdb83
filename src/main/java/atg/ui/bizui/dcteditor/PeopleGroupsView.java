package atg.ui.bizui.dcteditor;

import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;

/**
 * A view for displaying and editing groups of people.
 * <p>
 * The GroupsView accesses a GroupEnumeration to convert a People Group
 * or People Groups rule into group names.
 *
 */
public class PeopleGroupsView extends GroupsView
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/PeopleGroupsView.java#3 $$Change: 1174377 $";

  protected PeopleGroupsView() 
  {
  }

  /**
   * Supplies the people-specific pieces that GroupsView uses for enumeration, selection, label and
   * error tag.
   */
  GroupEnumeration getGroupNames(DynamicContentModel pModel, RuleTree pGroups)
  {
    return(new PeopleGroupEnumeration(pModel, pGroups));
  }

  void selectGroups(DCTSelectionModel pSelection, RuleSet pRuleSet, RuleTree pGroups)
  {
    pSelection.selectPeopleSourceGroups(pRuleSet, pGroups);
  }

  String getItemsLabel()
  {
    return(Strings.PEOPLE);
  }

  String getNotEditableExceptionTag()
  {
    // Tag passed on for DCTNotEditableException when people groups cannot be shown.
    return("cannotDisplayPeopleGroups");
  }
}
