/*
 * Holds one cell's variable values next to the metadata that describes them, matched by position:
 * value i belongs to variable metadata i. The constructor requires the value count to equal the
 * metadata's variable count, and that is what makes the index checks safe. Lookups by name scan
 * the metadata, then go through the index lookup with its bounds check. The array is stored and
 * returned as is, so changes by the caller show through.
 */
package atg.md.support;

import atg.md.Cell;
import atg.md.CellMetaData;
import atg.md.MDException;

public class CellImpl
  implements Cell {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/support/CellImpl.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // member property setters/getters
  //---------------------------------------------------------------------

  //-------------------------------------
  // property: CellMetaData
  //-------------------------------------
  CellMetaData mCellMetaData;
  /**
   * These package-private setters are called only by the constructor in this class.
   */
  void setCellMetaData(CellMetaData pCellMetaData) {
    mCellMetaData = pCellMetaData;
  }

  /**
   * Returns the meta data for the cell
   *
   */
  public CellMetaData getCellMetaData() {
    return mCellMetaData;
  }


  //-------------------------------------
  // property: Variables
  //-------------------------------------
  Object[] mVariables;
  void setVariables(Object[] pVariables) {
    mVariables = pVariables;
  }

  /**
   * Returns the variable values of the cell
   *
   */
  public Object[] getVariables() {
    return mVariables;
  }


  //---------------------------------------------------------------------
  // initialization routines
  //---------------------------------------------------------------------
  public CellImpl(CellMetaData pCellMetaData, Object[] pVariables)
    throws MDException {

    // make sure we have the correct number of variables
    if (pVariables.length != pCellMetaData.getNumVariables()) {
      // Without this check, an index the metadata accepts could run past the end of the array. A
      // null pVariables throws NullPointerException here.
      throw new MDException();
    }

    setCellMetaData(pCellMetaData);
    setVariables(pVariables);
  }


  //---------------------------------------------------------------------
  // private methods
  //---------------------------------------------------------------------

  // returns true if the var index is valid
  boolean validVarIndx(int pVarIndx)
    throws MDException {
    // Checks against the metadata count, not the array length. The constructor made the two equal.
    if ((pVarIndx >= 0) && (pVarIndx < getCellMetaData().getNumVariables())) {
      return true;
    }

    return false;
  }

  /**
   * Linear scan in which the first match wins if names repeat. Returns -1 when nothing matches,
   * and a null name throws NullPointerException.
   */
  int getVarIndx(String pVarName)
    throws MDException {
    int numVars = getCellMetaData().getNumVariables();
    for (int i = 0; i < numVars; i++) {
      if (pVarName.equals(getCellMetaData().getVariableMetaData(i).getVariableName())) {
        return i;
      }
    }
    return -1;
  }


  //---------------------------------------------------------------------
  // public methods to access member information
  //---------------------------------------------------------------------

  /**
   * Returns the value of the indexed Variable
   *
   */
  public Object getVariable(int pVarIndx)
    throws MDException {
    // With two variables, index 2 or -1 fails here and never reaches the array.
    if (!validVarIndx(pVarIndx)) {
      throw new MDException("Invalid index specified: " + pVarIndx);
    }

    return getVariables()[pVarIndx];
  }

  /**
   * Returns the value of the named Variable
   *
   */
  public Object getVariable(String pVariableName)
    throws MDException {
    // A name that matches nothing becomes an MDException instead of being passed on as -1.
    int varIndx = getVarIndx(pVariableName);
    if (varIndx < 0) {
      throw new MDException("Invalid name specified: " + pVariableName);
    }

    return getVariable(varIndx);
  }


  //---------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------
  public String toString() {
    StringBuffer buff = new StringBuffer();
    // The metadata text is followed by the values with no separator, so values 11 and 22 give the
    // metadata text then "11,22".
    buff.append(getCellMetaData());
    // If an MDException occurs, it is swallowed and the text built so far is returned.
    try {
      for (int i = 0; i < getCellMetaData().getNumVariables(); i++) {
        buff.append(getVariable(i));
        if (i < getCellMetaData().getNumVariables() - 1) {
          buff.append(",");
        }
      }
    }
    catch (MDException mde) {
      // do nothing...
    }
    return buff.toString();
  }
}
