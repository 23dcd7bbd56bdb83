package atg.ui.repository;

import atg.security.StandardAccessRights;
import atg.ui.common.DevApp;
import atg.ui.common.FontUtilities;
import atg.ui.repository.model.RepositoryDisplayNode;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a node of the repository trees: its name and the icon of its kind (a repository here;
 * subclasses draw views, folders and items), or a padlock when the user may not read it.
 */
public class RepositoryTreeCellRenderer extends DefaultTreeCellRenderer {
  /**
   * Serialization version of this renderer class.
   */
  static final long serialVersionUID = 1L;
  static final Icon LOCK_ICON = DevApp.getResourceIcon("padlockIcon");

  /** A renderer. */
  public RepositoryTreeCellRenderer() { setFont(FontUtilities.getDefaultFont()); }

  /** The resource key of the icon of a node (a repository). */
  protected String getIconKey(RepositoryDisplayNode pNode) { return RepositoryResources.getString("repositoryIcon"); }

  public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected, boolean pExpanded,
                                                boolean pLeaf, int pRow, boolean pFocus) {
    // The base renderer sets the colours, the default icon and the text first; the lines below
    // only replace the text and icon.
    super.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, pLeaf, pRow, pFocus);
    // Nodes of a DefaultMutableTreeNode model carry the display node as user object; any other
    // value is tested as is.
    Object o = (pValue instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) pValue).getUserObject() : pValue;
    if (o instanceof RepositoryDisplayNode) {
      RepositoryDisplayNode n = (RepositoryDisplayNode) o;
      setText(n.toString());
      // Only a secured node the user may not read gets the padlock; an unsecured node always shows
      // its kind's icon.
      if (n.isSecured() && !n.hasAccess(StandardAccessRights.READ)) setIcon(LOCK_ICON);
      else {
        String key = getIconKey(n);
        // A null key keeps the icon the base renderer chose.
        if (key != null) setIcon(DevApp.getResourceIcon(key));
      }
    }
    return this;
  }
}
