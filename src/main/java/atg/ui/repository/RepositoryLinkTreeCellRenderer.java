/*
 * Renders each node of a repository link tree. Items the user may not list show blank, while
 * others show a cached icon overlaid with editing status, the item name, and a tooltip holding the
 * repository id. getTreeCellRendererComponent sets per-row drag state (the insert-above and
 * insert-below flags and the tree's row rectangle), and paint draws an insert marker from that
 * state. paint therefore relies on the configure call made just before it for the same row. Loaded
 * icons go into a static map keyed by icon name and shared by every renderer instance.
 */
package atg.ui.repository;

import atg.security.StandardAccessRights;
import atg.ui.common.DevApp;
import atg.ui.common.StencilIcons;
import atg.ui.common.UIUtilities;
import atg.ui.repository.model.RepositoryLinkNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class is responsible for rendering the repository link tree display
 * in the <code>PropertyEditor</code>.
 */
public class RepositoryLinkTreeCellRenderer
    extends javax.swing.tree.DefaultTreeCellRenderer {
  /**
   * Class version String
   */
  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryLinkTreeCellRenderer.java#3 $$Change: 1174377 $";
  /**
   * MessageFormat pattern; its first placeholder receives the repository id in
   * getTreeCellRendererComponent.
   */
  public static final String ID_EQUALS =
      RepositoryResources.getString("repositoryIdTooltip");
  static Icon LOCK_ICON = DevApp.getResourceIcon("padlockIcon");
  /**
   * Static table shared by all renderers, keyed by tree instance, filled by registerIcons.
   */
  private static Hashtable sIcons =  new Hashtable();

  /**
   * Flag set in order to display drag insert icon
   */
  boolean mShowInsertAbove;
  /**
   * Paired with mShowInsertAbove; at most one of the two is set per configured row.
   */
  boolean mShowInsertBelow;
  /**
   * Row rectangle taken from the tree; paint draws the marker between its left and right edges.
   * Unlike the flags, it is not reset per call and keeps the last value set.
   */
  Rectangle mCommonRect;

  /**
   * Creates the <code>TreeCellRenderer</code>.
   */
  public RepositoryLinkTreeCellRenderer() {
    // Background colour comes from the current look and feel's tree text background.
    setBackground(UIManager.getColor("Tree.textBackground"));
  }

  /**
   * Registers a particular linked item icon to a particular tree.
   */
  public static void registerIcons(RepositoryLinkTree pTree,
                                   RepositoryLinkTreeIcon pTreeIcons) {
    sIcons.put(pTree, pTreeIcons);
  }

  private static HashMap sIconMap = new HashMap();

  /**
   * Configures the renderer based on the passed-in components.
   * @return the component used to render the tree cell.
   */
  public Component getTreeCellRendererComponent (JTree tree, Object value,
                              boolean sel, boolean expanded, boolean leaf,
                              int row, boolean hasFocus) {
    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                                       row, hasFocus);
    // The single renderer instance is reused for every row, so both flags are cleared first;
    // otherwise a marker would carry over to rows that are not the drop row.
    mShowInsertAbove = false;
    mShowInsertBelow = false;
    RepositoryLinkTreeIcon treeIcons = null;
    RepositoryLinkTree linkTree = null;
    if (tree instanceof RepositoryLinkTree) {
      linkTree = (RepositoryLinkTree) tree;
      // value must be a DefaultMutableTreeNode; the cast at the next step is made even for plain
      // JTrees.
      treeIcons = linkTree.getIconFinder((DefaultMutableTreeNode)value);
    }
    Object userObj = ((DefaultMutableTreeNode)value).getUserObject();
    if (userObj instanceof RepositoryLinkNode) {
      RepositoryLinkNode node = (RepositoryLinkNode)userObj;
      // Secured items without LIST rights get no icon or text, but the tooltip below is still set
      // with the id.
      if ((node.isSecured()) &&
          (! node.hasAccess(StandardAccessRights.LIST))) {
        setIcon(null);
        setText(null);
      } else {
        if (treeIcons != null) {
          String iconName = treeIcons.getIconName(node);
          if (iconName != null) {
            // Icon images are loaded only on a cache miss and then reused for later rows with the
            // same name.
            ImageIcon imageIcon = (ImageIcon)sIconMap.get(iconName);
            if (imageIcon == null) {
              imageIcon = UIUtilities.loadImageIcon(iconName);
              sIconMap.put(iconName, imageIcon);
            }
            //Figure out if it is checked out, added, etc
            setIcon(StencilIcons.getEditingStatusFlaggedObjectIcon(userObj, imageIcon, this));
          }
        }
        setText(node.getName());
      }
      setToolTipText(MessageFormat.format(ID_EQUALS,
          new Object[] {node.getRepositoryId()}));

      if (linkTree != null) {
        // The marker is drawn only on the row the tree reports as the current drop target.
        if (linkTree.getDropRow() == row) {
          if(linkTree.getInsertLocation() == RepositoryTree.INSERT_ABOVE) {
            mShowInsertAbove = true;
          } else if (linkTree.getInsertLocation() == RepositoryTree.INSERT_BELOW) {
            mShowInsertBelow = true;
          }
        }
        mCommonRect = linkTree.getRowRect();
      }
    }

    return this;
  }

  /**
   * Paint the given tree cell.
   */
  public void paint(Graphics g) {
    // The normal cell is painted first so the marker is drawn on top of it.
    super.paint(g);
    if (mCommonRect != null) {
      g.setColor(Color.black);
      if (mShowInsertAbove) {
        int start = (int) mCommonRect.getX();
        // Despite the name, this is the rectangle's right edge: x=10, width=100 gives 109.
        int width = (int) ((mCommonRect.getX() + mCommonRect.getWidth()) -1);

        // With start 10 and right edge 109: full lines at y 0 and 1, two-pixel ticks at each end
        // at y 2, and single pixels at y 3, forming a bracket along the top edge.
        g.drawLine(start,     0,      width, 0);
        g.drawLine(start,     1,      width, 1);
        g.drawLine(start,     2,      start + 1, 2);
        g.drawLine(width - 1, 2,      width, 2);
        g.drawLine(start,     3,      start, 3);
        g.drawLine(width,     3,      width, 3);
      } else if (mShowInsertBelow) {
        int start = (int) mCommonRect.getX();
        int width = (int) ((mCommonRect.getX() + mCommonRect.getWidth()) -1);

        // Mirror of the top marker: for a cell height of 18, single pixels at y 14, two-pixel
        // ticks at y 15, and full lines at y 16 and 17.
        g.drawLine(start,      (getHeight() - 4),  start, (getHeight() - 4));
        g.drawLine(width,      (getHeight() - 4),  width, (getHeight() - 4));
        g.drawLine(start,      (getHeight() - 3),  start + 1, (getHeight() - 3));
        g.drawLine((width - 1),(getHeight() - 3),  width, (getHeight() - 3));
        g.drawLine(start,      (getHeight() - 2),  width, (getHeight() - 2));
        g.drawLine(start,      (getHeight() - 1),  width, (getHeight() - 1));
      }
    }
  }
}
