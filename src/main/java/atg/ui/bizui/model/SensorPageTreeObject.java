/*
 * Represents a page, identified by its path, as a PAGE sensor node. It is built either from stored
 * handler paths and a path or from a DocumentTreeObject's pathname. Nodes are leaves and display
 * as their page path.
 */
package atg.ui.bizui.model;

import atg.ui.document.model.DocumentTreeObject;

import java.util.Hashtable;

public class SensorPageTreeObject
  extends SensorTreeObject
  implements SensorConstants
{
  static final long serialVersionUID = -2628961177514383887L;

  /**
   * Source control version identifier.
  **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorPageTreeObject.java#3 $$Change: 1174377 $";

  //-- 
  // Instance Variable
  //--
  String mPagePath;

  //--
  // Constructor
  //--
  public SensorPageTreeObject(Hashtable pHandlerPaths, String pPagePath)
  {
    super(PAGE, pHandlerPaths);

    mPagePath = pPagePath;
  }

  public SensorPageTreeObject(DocumentTreeObject pTreeObject)
  {
    super(PAGE);

    // Only the pathname is copied; no bean info is added for pages.
    mPagePath = pTreeObject.getPathname();
  }

  //--
  // Public Setter/Getter Functions
  //--
  public String getPagePath()
  {
    return mPagePath;
  }

  //--
  // Overides
  //--
  public boolean getAllowsChildren()
  {
    // A page node never has child nodes in the sensor tree.
    return false;
  }

  public String toString()
  {
    return getPagePath();
  }
    
}
