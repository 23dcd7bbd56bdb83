package atg.md.support;

import atg.md.MDException;
import atg.md.VariableMetaData;

/**
 *
 * The VariableMetaDataImpl class implements the VariableMetaData interface.
 * It defines the name and type for a variable in a cube.
 *
 *
 */
public class VariableMetaDataImpl implements VariableMetaData {
  /**
   * Constants
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/support/VariableMetaDataImpl.java#3 $$Change: 1174377 $";

  /**
   *
   * Instance variables
   */
  String mVariableName;
  Class  mVariableType;

  /**
   *
   * This method is used to set the name for this variable.
   * @param pVariableName Name to be associated with the variable.
   */
  void setVariableName(String pVariableName) {

    // Package-private, so only the constructor and classes in this package can rename a variable
    // after creation.
    mVariableName = pVariableName;

  }

  /**
   *
   * This method returns the name for this variable.
   * @return String - String representing the name to be associated with the variable.
   */
  public String getVariableName() {

    return mVariableName;

  }

  /**
   *
   * This method is used to set the type for this variable.
   * @param pVariableType Class representing the type for this variable.
   */
  void setVariableType(Class pVariableType) {

    mVariableType = pVariableType;

  }

  /**
   *
   * This method returns the type for this variable.
   * @return Class - Variable Type.
   */
  public Class getVariableType() {

    return mVariableType;

  }


  /**
   *
   * Constructor
   * @param pVariableName Name associated with this variable.
   * @param pVariableType Type associated with this variable; Object is used if null.
   */
  public VariableMetaDataImpl(String pVariableName,
                              Class  pVariableType ) throws MDException {

    // The name is stored as given; a null name is kept, and toString then returns null.
    setVariableName(pVariableName);
    // A null type is replaced by Object.class, so getVariableType never returns null once
    // construction finishes.
    if (pVariableType == null) {
      setVariableType(Object.class);
    }
    else {
      setVariableType(pVariableType);
    }
  }


  /**
   *
   * Return a string representation of this object.
   * @return String - A string representing the state of this object.
   */
  public String toString() {
    return getVariableName();
  }

}
