/*
 * Renders repository item nodes in a DevList with their icon. The plain icon is swapped for a
 * plus-sign variant when the node is added, or a checked variant when it is checked out. Icons are
 * loaded once per name into a static cache shared by every instance.
 */
package atg.ui.repository;

import atg.ui.common.DevList;
import atg.ui.common.StencilIcons;
import atg.ui.common.UIUtilities;
import atg.ui.repository.model.RepositoryItemNode;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Custom cell renderer for a list of Repository items.
 *
 */

public class RepositoryListCellRenderer extends DefaultListCellRenderer {
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryListCellRenderer.java#3 $$Change: 1174377 $";

  /**
   * Icon cache keyed by icon name, shared across all renderer instances.
   */
  private static HashMap sIcons = new HashMap();

  /**
   * Constructor.
   */
  public RepositoryListCellRenderer() {
    setBackground(Color.white);
  }

  /**
   * Returns the configured component used to paint the
   * cell.
   * @return The configured component.
   */
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean cellHasFocus) {
    // The default renderer sets text, colours and a null icon for non-Icon values, so a plain node
    // with no icon name ends up without an icon.
    super.getListCellRendererComponent(list, value, index, isSelected,
                                        cellHasFocus);

    DevList devList = null;

    // Any other list or value type keeps the default rendering.
    if ((list instanceof DevList) && (value instanceof RepositoryItemNode)) {
      RepositoryItemNode node = (RepositoryItemNode)value;
      String iconName = node.getIconName();
      ImageIcon imageIcon = null;
      if (iconName != null) {
        imageIcon = (ImageIcon)sIcons.get(iconName);
        if (imageIcon == null) {
          imageIcon = UIUtilities.loadImageIcon(iconName);
          sIcons.put(iconName, imageIcon);
        }
      }

      // Added takes precedence over checked out when both hold.
      if (node.isAdded()) {
          setIcon(StencilIcons.createPlusSignIcon(imageIcon, this));
      } else if (node.isCheckedOut()) {
          setIcon(StencilIcons.createCheckedIcon(imageIcon, this));
      } else if (imageIcon != null) {
          setIcon(imageIcon);
      }

    }

    return this;
  }
}
