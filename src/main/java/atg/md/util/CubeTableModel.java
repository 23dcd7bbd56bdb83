/*
 * Presents a Cube as a flat Swing table: one leading column per dimension, then one column per
 * cell variable, and one row for each combination of members at the level currently selected for
 * each dimension. A row index is decoded into per-dimension member positions, which either give a
 * member value for a dimension column or become MemberIndex coordinates for fetching a cell and
 * reading a variable. The selected LevelIndex array is sized from the cube's dimension count at
 * construction, and replacing an entry fires a full data-changed event. Cube lookups swallow
 * MDException and fall back to 0, null or an empty name.
 */
package atg.md.util;

import atg.md.Cell;
import atg.md.Cube;
import atg.md.Cubes;
import atg.md.Dimension;
import atg.md.LevelIndex;
import atg.md.MDException;
import atg.md.Member;
import atg.md.MemberIndex;
import atg.md.VariableMetaData;
import atg.md.support.LevelIndexImpl;
import atg.md.support.MemberIndexImpl;

import javax.swing.table.AbstractTableModel;

/**
 *
 * TableModel implementation for a Cube.
 * 
 */
public class CubeTableModel extends AbstractTableModel {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/util/CubeTableModel.java#3 $$Change: 1174377 $";


  /**
   * Instance variables
   */
  LevelIndex[] mLevelIndexArray = null;
  /**
   * Set once by the constructor, which rejects null, so every other method can dereference it.
   */
  Cube         mCube;
  

  /**
   *
   * Set the LevelIndex for the specified dimension. 
   * 
   * @param pDimIndex Index of a Dimension.
   * @param pLevelIndex Index of a Level.
   */
  public void setLevelIndex(int pDimIndex, LevelIndex pLevelIndex) {

    // The dimension count is read from the cube metadata on each call rather than from the array
    // length.
    if (!isValidDimIndex(pDimIndex)) {
      throw new IllegalArgumentException("Illegal argument: dimIndx=" + pDimIndex);
    }
    if (pLevelIndex == null) {
      throw new IllegalArgumentException("Illegal argument: levelIndex=" + pLevelIndex);
    }
    else if (mLevelIndexArray[pDimIndex] == null || 
             !mLevelIndexArray[pDimIndex].equals(pLevelIndex)) {
      // Replaced only when unset or unequal, so setting an equal index fires no event.
      mLevelIndexArray[pDimIndex] = pLevelIndex;
      // Row count and member values both depend on the selected level, so listeners are told the
      // whole data set changed.
      fireTableDataChanged();
    }

  }

  
  /**
   *
   * Returns the LevelIndex for the specified Dimension. 
   * 
   * @param pDimIndex Dimension index.
   * @return LevelIndex for the Dimension.
   */
  public LevelIndex getLevelIndex(int pDimIndex) {
    
    if (!isValidDimIndex(pDimIndex)) {
      throw new IllegalArgumentException("Illegal argument: dimIndx=" + pDimIndex);
    }

    return mLevelIndexArray[pDimIndex];
  }


  /**
   *
   * This is the constructor for this TableModel.
   * 
   */
  public CubeTableModel(Cube pCube) {
    if (pCube == null) {
      throw new IllegalArgumentException("Illegal argument: cube=" + pCube);
    }

    mCube = pCube;
    // Must run after mCube is assigned, because initialize reads the dimension count from the
    // cube.
    initialize();
  }
  

  /**
   * Every dimension starts at a LevelIndexImpl built from (0, 0); the events fired here reach no
   * listeners, since none can be registered before the constructor returns.
   */
  void initialize() {
    int numDims = getNumDimensions();
    // Allocated before the loop because setLevelIndex reads and writes this array.
    mLevelIndexArray = new LevelIndex[numDims];
    for (int i = 0; i < numDims; i++) {
      setLevelIndex(i, new LevelIndexImpl(0, 0));
    }
    
  }
  

  boolean isValidDimIndex(int pDimIndex) {
    if (pDimIndex >= 0 && pDimIndex < getNumDimensions()) {
      return true;
    }
    return false;
  }


  /**
   *
   * Returns the name for a column.
   * 
   * @param pColumn Column index.
   * @return String - Column name.
   */
  public String getColumnName(int pColumn) {
    String name = "";
    
    if (!isValidColumn(pColumn)) {
      throw new IllegalArgumentException("Illegal argument: column=" + pColumn);
    }

    int numDims = getNumDimensions();

    // Dimension columns come first, then variables; with 2 dimensions and 3 variables, column 3
    // maps to variable 1.
    if (pColumn >= numDims) {
      int varIndx = pColumn - numDims;
      name = getVariableName(varIndx);
    }
    else {
      int dimIndx = pColumn;
      name = getDimensionName(dimIndx);
    }
    

    return name;

  }


  /**
   *
   * Returns the number of rows in the table.
   * 
   * @return Row count.
   */
  public int getRowCount() {

    // Product of member counts at the selected levels: 3 and 4 members give 12 rows, no dimensions
    // give 1 row, and any dimension with zero members, or a failed lookup, gives 0 rows.
    int rowCount = 1;
    int numDims = getNumDimensions();
    for (int i = 0; i < numDims; i++) {
      rowCount *= getNumMembers(i, getLevelIndex(i));
    }
    
    return rowCount;

  }


  /**
   *
   * Returns the number of columns in the table.
   * 
   * @return Column count.
   */
  public int getColumnCount() {

    int numCols = 0;

    numCols = getNumDimensions() + getNumVariables();
    
    return numCols;
  }


  boolean isValidRow(int pRow) {

    if (pRow >= 0 && pRow < getRowCount()) {
      return true;
    }
    return false;

  }

  boolean isValidColumn(int pColumn) {
 
    if (pColumn >= 0 && pColumn < getColumnCount()) {
      return true;
    }
    return false;

  }

  /**
   *
   * Return the object stored in a specified cell.
   * @param pRow Row index. 
   * @param pColumn Column index.
   * @return Object in the specified cell.
   */
  public Object getValueAt(int pRow, int pColumn) {

    Object value = null;

    if (!isValidRow(pRow)) {
      throw new IllegalArgumentException("Illegal argument: row=" + pRow);
    }
    
    if (!isValidColumn(pColumn)) {
      throw new IllegalArgumentException("Illegal argument: column=" + pColumn);
    }

    int numDims = getNumDimensions();

    // Uses the same column split as getColumnName.
    if (pColumn >= numDims) {
      int varIndx = pColumn - numDims;
      value = getVariable(pRow, varIndx);
    }
    else {
      int dimIndx = pColumn;

      // Positions are decoded for all dimensions though only the one for this column is used.
      int[] positions = getMemberPositions(pRow);
      int mbrIndx = positions[dimIndx];

      value = getMemberValue(dimIndx, mbrIndx);
    }

    return value;
  }


  /**
   * Splits a row index into one member position per dimension,
   * with dimension 0 varying fastest.
   */
  int[] getMemberPositions(int pIndx) {

    int numDims = getNumDimensions();
    int[] mbrIndx = new int[numDims];

    int remainder = pIndx;
    // Mixed-radix decoding from the highest dimension down, where the stride is the product of
    // member counts of all lower dimensions; with counts 3 and 4, row 7 gives stride 3, position 2
    // for dimension 1, remainder 1.
    for (int i = numDims-1; i > 0; i--) {
      int stride = 1;
      for (int j = 0; j < i; j++) {
        stride *= getNumMembers(j);
      }
      // Integer division already truncates, so the floor only converts the result back to int.
      mbrIndx[i] = (int)Math.floor(remainder/stride);
      remainder = remainder%stride;
    }
    if (numDims > 0) {
      // Dimension 0 takes what is left, position 1 in the example, since 7 = 1 + 2 * 3.
      mbrIndx[0] = (remainder%getNumMembers(0));
    }

    return mbrIndx;
  }
    

  int getNumDimensions()  {
    int numDims = 0;
    try {
      // A failure reads as zero dimensions, which makes every dimension index invalid.
      numDims = mCube.getCubeMetaData().getNumDimensions();
    }
    catch (MDException mde) {
    }
    return numDims;
  }
    

  int getNumVariables()  {
    int numVars = 0;

    try {
      numVars = mCube.
        getCubeMetaData().getCellMetaData().getNumVariables();
    }
    catch (MDException mde) {
    }

    return numVars;
  }


  Dimension getDimension(int pDimIndx)  {
    Dimension dim = null;

    if (!isValidDimIndex(pDimIndx)) {
      throw new IllegalArgumentException("Illegal argument: dimIndx=" + pDimIndx);
    }
    
    try {
      dim = mCube.getDimension(pDimIndx);
    }
    catch (MDException mde) {
    }
    return dim;
  }
    

  int getNumMembers(int pDimIndx, LevelIndex pLvlIndx) {
    int numMbrs = 0;

    try {
      // Counts members at the given level of the dimension's hierarchy; an MDException yields 0.
      numMbrs = getDimension(pDimIndx).getLevel(pLvlIndx).getNumMembers();
    }
    catch (MDException mde) {
    }
    return numMbrs;
  }


  int getNumMembers(int pDimIndx) {

    // Uses whichever level is currently selected for that dimension.
    return getNumMembers(pDimIndx, getLevelIndex(pDimIndx));

  }
    

  Member getMember(int pDimIndx, int pMbrIndx) {    
    // Stays null if the dimension or level lookup throws MDException.
    Member mbr = null;
    try {
      mbr = getDimension(pDimIndx).
        getLevel(getLevelIndex(pDimIndx)).getMember(pMbrIndx);
    }
    catch (MDException mde) {
    }
    return mbr;
  }
    

  Object getMemberValue(int pDimIndx, int pMbrIndx) {    

    Object value = null;

    try {
      Member mbr = getMember(pDimIndx, pMbrIndx);
      if (mbr != null) {
        value = mbr.getValue();
      }
    }
    catch (MDException mde) {
    }
    return value;
  }
    

  MemberIndex[] getMemberIndices(int pRow) {    

    int numDims = getNumDimensions();
    MemberIndex[] mbrIndx = new MemberIndex[numDims];

    int[] positions = getMemberPositions(pRow);

    try {
      for (int i = 0; i < numDims; i++) {
        LevelIndex lvlIndx = getLevelIndex(i);
        // Each coordinate pairs the selected level's hierarchy and level indices with the position
        // decoded from the row.
        mbrIndx[i] = new MemberIndexImpl(lvlIndx.getHierarchyIndex(), 
                                         lvlIndx.getLevelIndex(),
                                         positions[i]);
      }
    }
    catch (MDException mde) {
    }

    return mbrIndx;
  }

  Cell getCell(int pRow)  {    

    Cell cell = null;

    try {
      // All dimensions are addressed at once, so the cell is the one at this row's member
      // combination.
      cell = mCube.getCell(getMemberIndices(pRow));
    }
    catch (MDException mde) {
    }

    return cell;
  }

  Object getVariable(int pRow, int pVarIndx)  {    

    Object var = null;
    try {
      Cell cell = getCell(pRow);
      // EMPTY_CELL is a sentinel for no data, so the variable column shows null rather than
      // reading from it.
      if ((cell != null) && (cell != Cubes.EMPTY_CELL)) {
        var = cell.getVariable(pVarIndx);
      }
    }
    catch (MDException mde) {
    }

    return var;
  }

  String getDimensionName(int pDimIndx) {    

    // Empty when the dimension metadata lookup throws MDException.
    String name = "";

    try {
      Dimension dim = getDimension(pDimIndx);
      name = dim.getDimensionMetaData().getDimensionName();
    }
    catch (MDException mde) {
    }

    return name;
  }


  VariableMetaData getVariableMetaData(int pVarIndex)  {    

    VariableMetaData varMetaData = null;

    try {
      varMetaData = mCube.
        getCubeMetaData().getCellMetaData().getVariableMetaData(pVarIndex);
    }
    catch (MDException mde) {
    }
    return varMetaData;
  }
    
  String getVariableName(int pVarIndx)  {    
    // Empty when the variable metadata lookup throws MDException.
    String name = "";

    try {
      VariableMetaData var = getVariableMetaData(pVarIndx);
      name = var.getVariableName();
    }
    catch (MDException mde) {
    }

    return name;
  }

  /**
   * A header line of column names, then one comma-separated line per row; every cell is fetched,
   * so the cost grows with rows times columns.
   */
  public String toString() {

    StringBuffer buf = new StringBuffer();

    int columnCount = getColumnCount();
    int rowCount = getRowCount();

    for (int i = 0; i < columnCount; i++) {
      if (i > 0) buf.append(", ");
      buf.append(getColumnName(i));
    }
    buf.append("\n");

    for (int i = 0; i < rowCount; i++) {
      if (i > 0) buf.append("\n");

      for (int j = 0; j < columnCount; j++) {
        if (j > 0) buf.append(", ");
        buf.append(getValueAt(i, j));
      }

    }
    
    return buf.toString();
  }
    
}
