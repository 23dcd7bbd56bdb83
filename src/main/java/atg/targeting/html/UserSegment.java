package atg.targeting.html;

import atg.targeting.DynamicProfileGroup;

/**
 * A user segment: a DynamicProfileGroup with an additional
 * editable property.
 *
 * @see atg.targeting.DynamicProfileGroup
 */

public class UserSegment extends DynamicProfileGroup {

  //-------------------------------------
  /** Class version string **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/targeting/html/UserSegment.java#3 $ $Change: 1174377 $";
  

  //-------------------------------------
  // Instance Variables
  //-------------------------------------
  
  private boolean mEditable = true;

  //-------------------------------------
  // Methods
  //-------------------------------------

  /**
   * Gets the value of the editable property.
   */
  
  public boolean getEditable () {
    // Defaults to true until it is set otherwise.
    return mEditable;
  }

  /**
   * Sets the value of editable property.
   */

  public void setEditable (boolean pEditable) {
    mEditable = pEditable;
  }
}
