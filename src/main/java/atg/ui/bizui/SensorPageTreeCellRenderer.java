/*
 * Draws sensor tree nodes as the default renderer does, then puts the sensor page icon on nodes
 * holding a SensorPageTreeObject.
 */
package atg.ui.bizui;

import atg.ui.bizui.model.SensorPageTreeObject;
import atg.ui.common.DevApp;
import java.awt.Component;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the page nodes of the sensor tree with their own icon.
 */
public class SensorPageTreeCellRenderer extends DefaultTreeCellRenderer {
  static Icon SENSOR_PAGE_ICON = DevApp.getResourceIcon("pccSensorPageIcon");

  public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected,
      boolean pExpanded, boolean pLeaf, int pRow, boolean pHasFocus) {
    // Sets text, colours and the stock icon first; only the icon is overridden below.
    super.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, pLeaf, pRow, pHasFocus);
    // Tree nodes are unwrapped to their user object; any other value is tested as it is.
    Object userObj = (pValue instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) pValue).getUserObject() : pValue;
    if (userObj instanceof SensorPageTreeObject && SENSOR_PAGE_ICON != null) setIcon(SENSOR_PAGE_ICON);
    return this;
  }
}
