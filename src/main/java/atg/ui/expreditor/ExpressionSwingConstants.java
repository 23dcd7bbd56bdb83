package atg.ui.expreditor;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Colors and borders to use for the expression editor components.
 *
 */
public interface ExpressionSwingConstants
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionSwingConstants.java#3 $$Change: 1174377 $";

  /**
   * UIManager system color keys; the values follow the current look and feel and may be null if a
   * key is not defined.
   */
  Color NORMAL_BACKGROUND_COLOR = UIManager.getColor("window");
  Color NORMAL_FOREGROUND_COLOR = UIManager.getColor("textText");
  Color SELECTED_BACKGROUND_COLOR = UIManager.getColor("textHighlight");
  Color SELECTED_FOREGROUND_COLOR = UIManager.getColor("textHighlightText");

  /**
   * Fixed light gray, independent of the look and feel. The assistant bevel border is derived from
   * it.
   */
  Color ASSISTANT_BACKGROUND_COLOR = new Color(238, 238, 238);

  // Border around assistant list scroll

  Border ASSISTANT_SCROLL_BORDER = BorderFactory.createBevelBorder(BevelBorder.RAISED,
                   ASSISTANT_BACKGROUND_COLOR.brighter(),
                   ASSISTANT_BACKGROUND_COLOR,
                   ASSISTANT_BACKGROUND_COLOR.darker(),
                   ASSISTANT_BACKGROUND_COLOR.darker().darker());

  // Padding values for indicating editors

  int DEFAULT_EDITOR_WIDTH = 2;
  int TERMINAL_EDITOR_GAP = 3;

  // Borders used to indicate the state of the editors

  Border ACTIVE_EDITOR_BORDER = BorderFactory.createLineBorder(SELECTED_BACKGROUND_COLOR);
  Border HIGHLIGHT_EDITOR_BORDER = BorderFactory.createLineBorder(UIManager.getColor("control"));
  /**
   * A 1 pixel empty inset matches the width of the line borders, so switching state does not shift
   * the layout.
   */
  Border INACTIVE_EDITOR_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);
}
