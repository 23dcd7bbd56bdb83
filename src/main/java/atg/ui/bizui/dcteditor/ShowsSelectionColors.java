package atg.ui.bizui.dcteditor;

import java.awt.Color;
import java.awt.Component;

/**
 * Interface for components that should automatically update their colors
 * when the foreground and background are set in their parents.
 *
 **/
public interface ShowsSelectionColors
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/dcteditor/ShowsSelectionColors.java#3 $$Change: 1174377 $";
   
  /**
   * These three match methods every Component already has, so a Swing component can implement this
   * interface with no added code.
   */
  public void setForeground(Color pColor);
  public void setBackground(Color pColor);
  public Component[] getComponents();
}
