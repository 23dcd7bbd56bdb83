/*
 * Swing tree renderer that draws each cell normally, then replaces the icon with the sensor view
 * icon when the node's object is a SensorViewTreeObject.
 */
package atg.ui.bizui;

import atg.ui.bizui.model.SensorViewTreeObject;
import atg.ui.common.DevApp;
import java.awt.Component;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the view nodes of the sensor tree with their own icon.
 */
public class SensorViewTreeCellRenderer extends DefaultTreeCellRenderer {
  static Icon SENSOR_VIEW_ICON = DevApp.getResourceIcon("pccSensorViewIcon");

  public Component getTreeCellRendererComponent(JTree pTree, Object pValue, boolean pSelected,
      boolean pExpanded, boolean pLeaf, int pRow, boolean pHasFocus) {
    // The default renderer sets the text, colours and folder or leaf icon first, so only the icon
    // needs changing here.
    super.getTreeCellRendererComponent(pTree, pValue, pSelected, pExpanded, pLeaf, pRow, pHasFocus);
    // Unwraps DefaultMutableTreeNode cells to their user object; any other value is tested as it
    // is.
    Object userObj = (pValue instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode) pValue).getUserObject() : pValue;
    // When the icon is null, the default icon is kept.
    if (userObj instanceof SensorViewTreeObject && SENSOR_VIEW_ICON != null) setIcon(SENSOR_VIEW_ICON);
    return this;
  }
}
