/*
 * Draws each tree row with the standard Swing label, then swaps in an icon chosen by the node's
 * icon resource string and gives role nodes their description as a tooltip.
 */
package atg.ui.userdirectory.admin;

import atg.ui.common.DevApp;
import atg.ui.userdirectory.admin.model.RoleRepositoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *  Renders the nodes in UserDirectoryRepositoryTree.
 */

public class UserDirectoryRepositoryTreeCellRenderer extends DefaultTreeCellRenderer {
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/UserDirectoryRepositoryTreeCellRenderer.java#3 $$Change: 1174377 $";

  //we may have different type of icons for different folder nodes
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean leaf, int row,
                                                boolean hasFocus) {
    // The standard call sets text, colors and the default icon, and the changes below apply on top
    // of it.
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                                       row, hasFocus);
    // Every value is assumed to be a DefaultMutableTreeNode.
    Object userObj = ((DefaultMutableTreeNode)value).getUserObject();
    String iconResource = null;
    if (userObj instanceof UserDirectoryRepositoryNode) {
      iconResource = ((UserDirectoryRepositoryNode)userObj).getIconResourceString();
    }

    if (iconResource != null) {
      Icon itemIcon = DevApp.getResourceIcon(iconResource);
      // If the resource gives no icon, the default icon set by the superclass stays.
      if (itemIcon != null)
        setIcon(itemIcon);
    }

    // Only role nodes set a tooltip here.
    if (userObj instanceof RoleRepositoryNode) {
      setToolTipText(((RoleRepositoryNode)userObj).getDescription());
    }
    return this;
  }
}
