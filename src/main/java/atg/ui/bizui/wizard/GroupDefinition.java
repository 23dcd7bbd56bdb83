/*
 * Declares five string getters describing a group: its name, description, repository pathname and
 * view name, and its view object pathname; GroupWizard implements it.
 */
package atg.ui.bizui.wizard;

/**
 * Define the properties needed for a group.
 **/

public interface GroupDefinition
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/wizard/GroupDefinition.java#3 $$Change: 1174377 $";

  public String getName();
  public String getDescription();
  public String getRepositoryPathname ();
  public String getRepositoryViewName ();
  public String getViewObjectPathname ();
}
