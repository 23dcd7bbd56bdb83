package atg.ui.bizui.model;

/**
 * Grouping node that names a repository under any subject. Handlers are disabled on it.
 */
public class SensorRepositoryTreeObject
  extends SensorTreeObject
{
  static final long serialVersionUID = 3529635116539384818L;

  /**
   * Source control version identifier.
  **/
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/model/SensorRepositoryTreeObject.java#3 $$Change: 1174377 $";

  //-- 
  // Instance Variable
  //--
  String mRepositoryName;

  //--
  // Constructor
  //--
  public SensorRepositoryTreeObject(int pSubject, String pRepName)
  {
    // Passes null handler paths, because this node never holds handlers.
    super(pSubject, null);
    mRepositoryName = pRepName;
    
    // no handlers may be attached to this object
    setAllowsHandlers(false);
  }

  //--
  // Public Setter/Getter Functions
  //--
  public String getRepositoryName()
  {
    return mRepositoryName;
  }

  //--
  // Overides
  //--
  public String toString()
  {
    return mRepositoryName;
  }
    
}
