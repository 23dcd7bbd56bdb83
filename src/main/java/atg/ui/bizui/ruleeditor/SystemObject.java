/*
 * Holds a named object's internal name, display name, component name and attribute array, set by
 * the constructor and exposed through getters; there are no setters, but the fields are
 * package-private, so same-package code can still assign them.
 */
package atg.ui.bizui.ruleeditor;

public class SystemObject
{
  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/SystemObject.java#3 $$Change: 1174377 $";
  

  //-------------------------------------
  /**
   * The system object name
   */
  String mName;

  public String getName()
  {
    return mName;
  }

  
  //-------------------------------------
  /**
   * The system object display name
   */
  String mDisplayName;

  public String getDisplayName()
  {
    return mDisplayName;
  }


  //-------------------------------------
  /**
   * The component name
   */
  String mComponentName;

  public String getComponentName()
  {
    return mComponentName;
  }


  //-------------------------------------
  /**
   * The system object attributes
   */
  Attribute[] mAttributes;

  public Attribute[] getAttributes()
  {
    return mAttributes;
  }

    
  //-------------------------------------
  /**
   * Constructs the system object.
   */
  public SystemObject(String                 pName,
                      String                 pDisplayName,
                      String                 pComponentName,
                      Attribute[]            pAttributes)
  {
    mName = pName;
    mDisplayName = pDisplayName;
    mComponentName = pComponentName;
    // Stores the caller's array reference, and getAttributes hands back that same reference, so a
    // change to the array by either side shows through the other.
    mAttributes = pAttributes;
  }

}
