package atg.ui.targeting.targeters.task;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.UIUtilities;
import atg.ui.common.registry.explorer.RegistryTreeObjectTableCellRenderer;
import atg.ui.targeting.common.TargetingConstants;
import atg.ui.targeting.common.registry.RuleBasedRegistryTreeObject;
import atg.ui.targeting.targeters.registry.ContentTargeterRegistryTreeObject;
import atg.ui.targeting.targeters.registry.MacroRegistryTreeObject;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * The ContentTargeterTableCellRenderer overrides the default renderer to clear the
 * tooltips on the table and to supply the targeter and macro icons.
 *
 */
public class ContentTargeterTableCellRenderer extends RegistryTreeObjectTableCellRenderer
  implements TargetingConstants
{
  //------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/targeting/targeters/task/ContentTargeterTableCellRenderer.java#3 $$Change: 1174377 $";
  /**
   * Loaded once when the class is initialized. A missing resource would fail here rather than at
   * render time.
   */
  private static final ImageIcon TARGETER_ICON =
    UIUtilities.loadImageIcon(TARGETER_TASK_RESOURCES.getString("contentTargeterIcon"));
  private static final ImageIcon MACRO_ICON =
    UIUtilities.loadImageIcon(TARGETER_TASK_RESOURCES.getString("contentMacroIcon"));

  //-------------------------------------
  // constructors
  //-------------------------------------

  public ContentTargeterTableCellRenderer()
  {    
  }

  //-----------------------------------------
  //  getTableCellRendererComponent
  //-----------------------------------------

  /**
   * Return the component used by the table
   */
  public Component getTableCellRendererComponent(
    JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus, int pRow, int pColumn) 
  {
    // The superclass fills in the cell, and this renderer returns itself as the component.
    super.getTableCellRendererComponent(pTable, pValue, pIsSelected, pHasFocus, pRow, pColumn);
    //---------------------------------
    // set the tooltip text to null in case the superclass
    // set one while building the cell content.
    //---------------------------------
    setToolTipText(null);
    return this;
  }

  //---------------------------------------
  /**
   * Return the maximum size of the icons used by the table
   */
  protected Dimension getMaximumIconSize()
  {
    // Only the targeter icon is measured, which assumes the macro and basic icons are no larger.
    return new Dimension(TARGETER_ICON.getIconWidth(), TARGETER_ICON.getIconHeight());
  }

  //---------------------------------------
  /**
   * Based on the type of the item, determine the appropriate
   * icon to use
   */
  protected Icon getIconForObject(RegistryTreeObject pObject)
  {
    // Content targeters are checked before the rule-based type, so they get their own icon even if
    // they also match RuleBasedRegistryTreeObject.
    if (pObject instanceof ContentTargeterRegistryTreeObject) {
      return TARGETER_ICON;
    }
    else if (pObject instanceof MacroRegistryTreeObject) {
      return MACRO_ICON;
    }
    else if (pObject instanceof RuleBasedRegistryTreeObject) {
      return BASIC_TARGETING_ICON;
    }
    // Unknown types render with no icon.
    return null;
  }

}
