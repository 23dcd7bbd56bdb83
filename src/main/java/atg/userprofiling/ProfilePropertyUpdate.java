package atg.userprofiling;

/**
 * A class that encapsulates an update of a profile property.
 */
public class ProfilePropertyUpdate extends PropertyUpdate {

  //-------------------------------------
  /** Class version string */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/userprofiling/ProfilePropertyUpdate.java#3 $$Change: 1174377 $";

  //-------------------------------------
  Class mPropertyType;

  /**
   * Constructor. Takes values for all class properties.
   */
  public ProfilePropertyUpdate(String pPropertyName, Object pOldValue, Object pNewValue, Class pPropertyType) {
    // The first superclass argument is always 0 for profile property updates.
    super(0, pPropertyName, pOldValue, pNewValue);
    mPropertyType = pPropertyType;
  }

  //-------------------------------------
  /**
   * Property: PropertyType
   */
  
  /**
   * Returns the value of the PropertyType property.
   * 
   * @return A Class representing the type of the property being updated.
   */
  public Class getPropertyType() {
    return mPropertyType;
  }
  
  /**
   * Sets the value of the PropertyType property.
   * 
   * @param pPropertyType Sets the type of the property that's about to be updated.
   */
  public void setPropertyType(Class pPropertyType) {
    mPropertyType = pPropertyType;
  }

  //-------------------------------------
  /**
   * Overrides the java.lang.Object.toString method.
   * 
   * @return string representing this object
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("Profile Property Update ");
    buf.append(mPropertyName);
    buf.append(" old value: ");
    // Null old and new values print as "null".
    buf.append(mOldValue == null?"null":mOldValue.toString());
    buf.append(" new value: ");
    buf.append(mNewValue == null?"null":mNewValue.toString());
    buf.append(" Property type: ");
    // Unlike the values, the property type has no null check, so toString needs a non-null type.
    buf.append(mPropertyType.toString());
    return buf.toString();
  }
}
