package atg.ui.bizui;

import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.common.DevApp;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 *
 * SensorTreeNode - Tree node for the sensor tool
**/

public class SensorTreeNode extends DefaultMutableTreeNode
{
  /**
   * Each node's user object is expected to be a SensorTreeObject.
   */
  static final long serialVersionUID = -5201097543801123475L;
  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SensorTreeNode.java#3 $$Change: 1174377 $";

  static final String POPULATE_IN_PROGRESS =
    DevApp.getResourceString("compBrowserReadInProgress");

  //------------------------------------------
  // constructors
  //------------------------------------------

  /**
   *  Initializes a new SensorTreeNode
   */
  public SensorTreeNode()
  {
    this(null);
  }

  /**
   *  Initializes a new SensorTreeNode
   */
  public SensorTreeNode( SensorTreeObject obj )
  {
    super(obj);
  }

  //-------------------------------------------------------------
  /**
   * Gets the sensortreeobject associated with the node
   */
  public SensorTreeObject getSensorTreeObject()
  {
    // Returns null when the node was built with no object.
    return ((SensorTreeObject) getUserObject());
  }

  //-------------------------------------------------------------
  /**
   * Gets the subject from the sensortreeobject associated with the node
   * @return the subject, or 0 if the node has no sensortreeobject
   */
  public int getSubject()
  {
    SensorTreeObject obj = getSensorTreeObject();
    if(obj != null)
    {
      return obj.getSubject();
    }
    else
    {
      return 0;
    }
  }

  /**
   * Returns whether the associated sensortreeobject allows children
   */
  public boolean getAllowsChildren()
  {
    // This and toString assume a user object is set; only getSubject handles a missing one.
    SensorTreeObject obj = getSensorTreeObject();
    return obj.getAllowsChildren();
  }

  /**
   * Gets the string associated with the node
   */
  public String toString()
  {
    // The JTree label comes from this, and addNode uses it to detect duplicate siblings.
    SensorTreeObject topic = this.getSensorTreeObject();
    return topic.toString();
  }

}
