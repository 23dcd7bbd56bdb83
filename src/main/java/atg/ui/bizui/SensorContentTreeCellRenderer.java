package atg.ui.bizui;

import atg.ui.bizui.model.SensorContentTreeObject;
import atg.ui.common.DevApp;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of a sensor content tree, using a folder or item
 * icon depending on the node's user object.
 */
public class SensorContentTreeCellRenderer extends DefaultTreeCellRenderer{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SensorContentTreeCellRenderer.java#3 $$Change: 1174377 $";

  /**
   * Loaded once per class and shared by all renderers; may be null if the resource is absent.
   */
  static Icon SENSOR_FOLDER_ICON = 
    DevApp.getResourceIcon("pccSensorFolderIcon");

  static Icon SENSOR_ITEM_ICON = 
    DevApp.getResourceIcon("pccSensorItemIcon");

  //-------------------------------------------------------
  @Override
  public Component getTreeCellRendererComponent(JTree pTree,
					       Object pObj,
					       boolean pSelected,
					       boolean pExpanded,
					       boolean pLeaf,
					       int pRow,
					       boolean pHasFocus){
    // Do the inherited rendering
    super.getTreeCellRendererComponent(pTree,
				       pObj,
				       pSelected,
				       pExpanded,
				       pLeaf,
				       pRow,
				       pHasFocus);

    // Set an icon based on the user object of the node
    Object userObj = ((DefaultMutableTreeNode)pObj).getUserObject();

    // Nodes whose user object is not a sensor content object keep the default icon chosen by the
    // superclass.
    if(userObj instanceof SensorContentTreeObject){
      SensorContentTreeObject contentObj = 
	(SensorContentTreeObject)userObj;

      // A missing resource icon leaves the default icon in place rather than setting a null icon.
      if(contentObj.isFolder() &&
	 SENSOR_FOLDER_ICON!=null){
	setIcon(SENSOR_FOLDER_ICON);
      }
      else if(!contentObj.isFolder() &&
	      SENSOR_ITEM_ICON!=null){
	setIcon(SENSOR_ITEM_ICON);
      }
    }

    // The same renderer instance is returned for every cell, so each call must fully reset its
    // state; the super call clears any icon set for an earlier node.
    return this;
  }

} // end of class
