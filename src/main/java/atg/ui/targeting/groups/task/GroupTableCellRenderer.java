/*
 * Table cell renderer for the groups explorer that picks an icon by registry item class and turns
 * off tooltips. Profile groups, content groups and other rule-based items each get their own icon;
 * anything else gets none. The icons are loaded once from resource names in the group task bundle.
 */
package atg.ui.targeting.groups.task;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.UIUtilities;
import atg.ui.common.registry.explorer.RegistryTreeObjectTableCellRenderer;
import atg.ui.targeting.common.TargetingConstants;
import atg.ui.targeting.common.registry.RuleBasedRegistryTreeObject;
import atg.ui.targeting.groups.registry.ContentGroupRegistryTreeObject;
import atg.ui.targeting.groups.registry.ProfileGroupRegistryTreeObject;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

//------------------------------------------------------------------------------

public class GroupTableCellRenderer
  extends    RegistryTreeObjectTableCellRenderer
  implements TargetingConstants
{
  //----------------------------------------------------------------------------

  // CLASS VERSION

  /**
   * Product and version
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/groups/task/GroupTableCellRenderer.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------------

  // CONSTANTS

  private static final ImageIcon PROFILE_GROUP_ICON =
    UIUtilities.loadImageIcon(
      GROUP_TASK_RESOURCES.getString("profileGroupIcon"));

  /**
   * Static, so both icons are loaded once when the class is initialised and shared by every
   * renderer.
   */
  private static final ImageIcon CONTENT_GROUP_ICON =
    UIUtilities.loadImageIcon(
      GROUP_TASK_RESOURCES.getString("contentGroupIcon"));

  //----------------------------------------------------------------------------

  // METHODS

  // TableCellRenderer methods

  public Component getTableCellRendererComponent (JTable  pTable,
                                                  Object  pValue,
                                                  boolean pIsSelected,
                                                  boolean pHasFocus,
                                                  int     pRow,
                                                  int     pColumn)
  {
    // The superclass configures this component first; the tooltip it may set is then cleared.
    super.getTableCellRendererComponent(pTable, pValue, pIsSelected,
                                        pHasFocus, pRow, pColumn);
    // A null tooltip disables tooltips for every group cell.
    setToolTipText(null);
    return this;
  }

  //--------------------------------------

  // RegistryTreeObjectTableCellRenderer overrides

  protected Dimension getMaximumIconSize ()
  {
    // The maximum icon size is taken from the content group icon alone, so the other icons are
    // assumed to fit within it.
    return new Dimension(CONTENT_GROUP_ICON.getIconWidth(),
                         CONTENT_GROUP_ICON.getIconHeight());
  }

  //--------------------------------------

  protected Icon getIconForObject (RegistryTreeObject pObject)
  {
    // Order matters when a class fits several branches: profile and content groups are tested
    // before the general rule-based case, so they get their specific icons.
    if (pObject instanceof ProfileGroupRegistryTreeObject)
      return PROFILE_GROUP_ICON;
    else if (pObject instanceof ContentGroupRegistryTreeObject)
      return CONTENT_GROUP_ICON;
    else if (pObject instanceof RuleBasedRegistryTreeObject)
      return BASIC_TARGETING_ICON;
    else
      return null;
  }

  //----------------------------------------------------------------------------
}
