/*
 * Describes a cell's variables as an ordered VariableMetaData array. Each entry's position is the
 * variable index that CellImpl and CubeImpl use, and the variable count is simply the array
 * length. Lookups by name scan the array and then go through the index lookup, which checks
 * bounds. The array is kept by reference.
 */
package atg.md.support;

import atg.md.CellMetaData;
import atg.md.MDException;
import atg.md.VariableMetaData;

public class CellMetaDataImpl
  implements CellMetaData {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/support/CellMetaDataImpl.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // member property setters/getters
  //---------------------------------------------------------------------

  //-------------------------------------
  // property: VariableMetaData
  //-------------------------------------
  VariableMetaData[] mVariableMetaData;
  void setVariableMetaData(VariableMetaData[] pVariableMetaData) {
    mVariableMetaData = pVariableMetaData;
  }

  /**
   * Returns the meta data for the cell's variables
   *
   */
  public VariableMetaData[] getVariableMetaData() {
    return mVariableMetaData;
  }


  //---------------------------------------------------------------------
  // initialization routines
  //---------------------------------------------------------------------
  public CellMetaDataImpl(VariableMetaData[] pVariableMetaData) {
    // The array is not checked here. A null array fails later with NullPointerException in
    // getNumVariables.
    setVariableMetaData(pVariableMetaData);
  }


  //---------------------------------------------------------------------
  // private methods
  //---------------------------------------------------------------------

  // returns true if the var index is valid
  boolean validVarIndx(int pVarIndx)
    throws MDException {
    // The valid range is 0 to length-1, so an empty array accepts no index.
    if ((pVarIndx >= 0) && (pVarIndx < getNumVariables())) {
      return true;
    }

    return false;
  }

  /**
   * The first matching name wins. Each getVariableMetaData(i) call checks the index again, which
   * cannot fail inside this loop.
   */
  int getVarIndx(String pVarName)
    throws MDException {
    int numVars = getNumVariables();
    for (int i = 0; i < numVars; i++) {
      if (pVarName.equals(getVariableMetaData(i).getVariableName())) {
        return i;
      }
    }
    return -1;
  }


  //---------------------------------------------------------------------
  // public methods to access member information
  //---------------------------------------------------------------------

  /**
   * Returns the number of Variables in the Cell
   *
   */
  public int getNumVariables()
    throws MDException {
    // Nothing here throws MDException. The clause comes from the CellMetaData interface.
    return getVariableMetaData().length;
  }

  /**
   * Returns the meta data for the indexed Variable
   *
   */
  public VariableMetaData getVariableMetaData(int pVarIndx)
    throws MDException {
    // Turns an out-of-range index into an MDException instead of ArrayIndexOutOfBoundsException.
    if (!validVarIndx(pVarIndx)) {
      throw new MDException("Invalid index specified: " + pVarIndx);
    }

    return getVariableMetaData()[pVarIndx];
  }

  /**
   * Returns the meta data for the named Variable
   *
   */
  public VariableMetaData getVariableMetaData(String pVariableName)
    throws MDException {
    // -1 from getVarIndx means no variable has this name.
    int varIndx = getVarIndx(pVariableName);
    if (varIndx < 0) {
      throw new MDException("Invalid name specified: " + pVariableName);
    }

    return getVariableMetaData(varIndx);
  }


  //---------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------
  public String toString() {
    StringBuffer buff = new StringBuffer();
    buff.append("[");
    try {
      // Entries are separated by commas with none after the last.
      for (int i = 0; i < getNumVariables(); i++) {
        buff.append(getVariableMetaData(i));
        if (i < getNumVariables() - 1) {
          buff.append(",");
        }
      }
    }
    catch (MDException mde) {
      // do nothing...
    }
    // Two entries A and B give "[A,B]", and an empty array gives "[]".
    buff.append("]");
    return buff.toString();
  }
}
