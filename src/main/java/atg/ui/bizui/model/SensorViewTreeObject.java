package atg.ui.bizui.model;

import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryViewNode;

import java.util.Hashtable;

/**
 * This represents a resource view name for adding an event to the
 * event handler tree.
 */
public class SensorViewTreeObject 
  extends SensorTreeObject
  implements SensorConstants {

  static final long serialVersionUID = 7852149506129712048L;

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorViewTreeObject.java#3 $$Change: 1174377 $";

  // Store the repository name and the view name that this represents
  String mRepositoryName;
  String mViewName;


  //* Constructors ***********************************************************

  public SensorViewTreeObject(Hashtable pHandlerPaths, String pRepName, String pViewName) {
    // Views use subject code 3. The handler table is used as passed and may be null.
    super(3, pHandlerPaths);
    mRepositoryName = pRepName;
    mViewName = pViewName;
  }

  public SensorViewTreeObject(RepositoryViewNode pTreeObject, RepositoryClient pReposClient) {
    super(3);
    mRepositoryName = pTreeObject.getRepositoryName();
    mViewName = pTreeObject.getName();
    // Registers the view's item descriptor under the "content." prefix, so
    // getDynamicBeanInfo("content.") returns it.
    addDynamicBeanInfo(pReposClient.getRepositoryItemDescriptor(mRepositoryName, mViewName),
                       "content.");
  }


  //* API methods ************************************************************

  public String getRepositoryName() { return mRepositoryName; }

  public String getRepositoryViewName() { return mViewName; }

  /**
   * Views cannot have children
   */
  public boolean getAllowsChildren() { return false; }

  /**
   * Display the view name
   */
  public String toString() {
    // Shows the view name, ignoring any display name set on the base class.
    return getRepositoryViewName();
  }

} // SensorViewTreeObject
