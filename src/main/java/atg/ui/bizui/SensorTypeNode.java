package atg.ui.bizui;

/**
 *
 * SensorTypeNode - : Class used to display a sensor type value.
**/

public class SensorTypeNode
{
  //-----------------------------------
  /**
   * Class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/SensorTypeNode.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // member variables
  //-------------------------------------
  int mTypeValue;
  /**
   * Stored here but not read by anything in this class.
   */
  int mSubject;
  String mTypeString;

  //------------------------------------------
  // constructors
  //------------------------------------------

  /**
   *  Initializes a new SensorTypeNode.
   */
  public SensorTypeNode(int pTypeValue,String pDisplayValue, int pSubject)
  {
    mTypeValue = pTypeValue;
    mSubject = pSubject;
    mTypeString = pDisplayValue;
  }

  //this class is not serializable, so there is no need
  //for a readObject or writeObject method

  public int getType()
  {
      return mTypeValue;
  }

  public String toString()
  {
    // Without a display string the raw value shows, e.g. type 5 displays as "5".
    if( mTypeString != null)
    {
      return mTypeString;
    }
    else
    {
      return String.valueOf( mTypeValue );
    }
  }

}
