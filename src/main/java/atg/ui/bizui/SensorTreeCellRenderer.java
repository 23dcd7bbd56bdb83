/*
 * Chooses each sensor tree row's icon: the standard Swing renderer first sets text, colours and a
 * default icon, then the icon is replaced based on the node's user object. Repository objects get
 * the repository icon, and topic objects get an icon by subject number. Any other user object,
 * such as the plain string on the tree root, keeps the default icon. Icons load once into static
 * fields, and a resource that fails to load leaves its field null.
 */
package atg.ui.bizui;

import atg.ui.bizui.model.SensorConstants;
import atg.ui.bizui.model.SensorRepositoryTreeObject;
import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.common.DevApp;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class SensorTreeCellRenderer extends DefaultTreeCellRenderer implements SensorConstants
{
  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SensorTreeCellRenderer.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------

  //icons for the various topic types
  static Icon SENSOR_SESSION_PARENT_ICON =  DevApp.getResourceIcon("pccSensorSessionParentIcon");
  static Icon SENSOR_CONTENT_PARENT_ICON = DevApp.getResourceIcon("pccSensorFolderParentIcon");
  static Icon SENSOR_VIEW_PARENT_ICON = DevApp.getResourceIcon("pccSensorViewParentIcon");
  static Icon SENSOR_PAGE_PARENT_ICON = DevApp.getResourceIcon("pccSensorPageParentIcon");
  static Icon SENSOR_REPOSITORY_ICON = DevApp.getResourceIcon("pccContentRepositoryIcon");

  //------------------------------------------
  // constructors
  //------------------------------------------

  /**
   *  Initializes a new SensorTreeCellRenderer.
   */
  public SensorTreeCellRenderer()
  {
    super();
  }

  //--------------------------------------
  // DefaultTreeCellRenderer Methods
  //--------------------------------------

  /**
   * Sensor Tree Renderer
   * Renders the sensor tree with special icons for the top level nodes
  **/
  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

    // The superclass call must come first because it sets the default leaf or folder icon that the
    // branches below overwrite; the same component is returned for every row.
    super.getTreeCellRendererComponent(tree, value, sel,
        expanded, leaf, row, hasFocus);
    // Every value passed in must be a DefaultMutableTreeNode, or this cast throws
    // ClassCastException.
    Object userObj =
        ((DefaultMutableTreeNode) value).getUserObject();

    if (userObj instanceof SensorRepositoryTreeObject &&
        SENSOR_REPOSITORY_ICON != null)
    {
      setIcon(SENSOR_REPOSITORY_ICON);
    }
    else if (userObj instanceof SensorTreeObject)
    {
      SensorTreeObject sensorObj = (SensorTreeObject) userObj;
      // subjects: 0 session, 1 page, 2 content, 3 view
      if(sensorObj.getSubject() == 0 &&
          SENSOR_SESSION_PARENT_ICON != null)
      {
        setIcon(SENSOR_SESSION_PARENT_ICON);
      }
      else if(sensorObj.getSubject() == 1 &&
          SENSOR_PAGE_PARENT_ICON != null)
      {
        setIcon(SENSOR_PAGE_PARENT_ICON);
      }
      else if(sensorObj.getSubject() == 2 &&
          SENSOR_CONTENT_PARENT_ICON != null)
      {
        setIcon(SENSOR_CONTENT_PARENT_ICON);
      }
      else if(sensorObj.getSubject() == 3 &&
          SENSOR_VIEW_PARENT_ICON != null)
      {
        setIcon(SENSOR_VIEW_PARENT_ICON);
      }
      else
      {
        // Reached for a subject outside 0 to 3, or when the matching icon failed to load; the
        // object's own image is set by SensorTreeModel for top-level topics whose image resource
        // resolves.
        if(sensorObj.getImage() != null)
        {
          this.setIcon((Icon)sensorObj.getImage());
        }
        else
        {
          // Without an image this falls back to the session icon, which can itself be null and
          // then leaves the row with no icon.
          setIcon(SENSOR_SESSION_PARENT_ICON);
        }
      }
    }

    return this;
  }

}
