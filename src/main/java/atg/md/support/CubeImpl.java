package atg.md.support;

import atg.md.Cell;
import atg.md.CellMetaData;
import atg.md.Cube;
import atg.md.CubeMetaData;
import atg.md.Cubes;
import atg.md.Dimension;
import atg.md.DimensionMetaData;
import atg.md.Hierarchy;
import atg.md.HierarchyMetaData;
import atg.md.Level;
import atg.md.LevelIndex;
import atg.md.LevelMetaData;
import atg.md.MDException;
import atg.md.Member;
import atg.md.MemberIndex;
import atg.md.MemberMetaData;
import atg.md.UnsupportedException;
import atg.md.VariableMetaData;

import java.util.HashMap;
import java.util.Map;

/**
 * A cube with dimension data plus variable values held in nested maps. There is one map level per
 * member index, and the innermost map is keyed by variable index.
 */
public class CubeImpl
  implements Cube {

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/support/CubeImpl.java#3 $$Change: 1174377 $";

  //---------------------------------------------------------------------
  // member property setters/getters
  //---------------------------------------------------------------------

  //-------------------------------------
  // property: Name
  //-------------------------------------
  String mName;
  void setName(String pName) {
    mName = pName;
  }

  /**
   * Returns the name of the Cube
   *
   */
  public String getName() {
    return mName;
  }


  //-------------------------------------
  // property: CubeMetaData
  //-------------------------------------
  CubeMetaData mCubeMetaData;
  void setCubeMetaData(CubeMetaData pCubeMetaData) {
    mCubeMetaData = pCubeMetaData;
  }

  /**
   * Returns the meta data for the cube
   *
   */
  public CubeMetaData getCubeMetaData() {
    return mCubeMetaData;
  }


  //-------------------------------------
  // property: Dimensions
  //-------------------------------------
  Dimension[] mDimensions;
  void setDimensions(Dimension[] pDimensions) {
    mDimensions = pDimensions;
  }
  Dimension[] getDimensions() {
    return mDimensions;
  }


  //---------------------------------------------------------------------
  // transient members
  //---------------------------------------------------------------------
  Map mVariableMap = new HashMap();
  void setVariableMap(Map pVariableMap) {
    mVariableMap = pVariableMap;
  }
  Map getVariableMap() {
    return mVariableMap;
  }


  //---------------------------------------------------------------------
  // initialization routines
  //---------------------------------------------------------------------

  public CubeImpl(String pName, CubeMetaData pCubeMetaData)
    throws MDException {
    setName(pName);
    setCubeMetaData(pCubeMetaData);

    // create the dimension data
    int numDims = pCubeMetaData.getNumDimensions();
    // Creates placeholder dimensions from the metadata, each with an empty hierarchy array.
    Dimension[] dims = new DimensionImpl[numDims];
    for (int i = 0; i < numDims; i++) {
      Hierarchy[] hierarchies = new Hierarchy[0];
      dims[i] = new DimensionImpl(pCubeMetaData.getDimensionMetaData(i), hierarchies);
    }
    setDimensions(dims);
  }

  /**
   * Creates a Cube with the given meta data and the ordinate data.
   *
   * @param pName Name of the Cube
   * @param pCubeMetaData Meta data describing the Cube's structure
   * @param pDimensions Ordinate (Dimension/Hierarchy/Level/Member) data of the Cube
   *
   */
  public CubeImpl(String pName, CubeMetaData pCubeMetaData,
                  Dimension[] pDimensions)
    throws MDException {
    // Placeholder dimensions are built first and then replaced. If the count check fails, the
    // exception comes after the placeholders are already set.
    this(pName, pCubeMetaData);

    // make sure we have the correct number of dimensions
    int numDims = pCubeMetaData.getNumDimensions();
    // There must be exactly one dimension per dimension in the metadata. A null array throws
    // NullPointerException.
    if (numDims != pDimensions.length) {
      throw new MDException();
    }
    // The array is stored without copying.
    setDimensions(pDimensions);
  }


  //---------------------------------------------------------------------
  // private methods
  //---------------------------------------------------------------------
  // returns true if the dim index is valid
  boolean isValidDimIndex(int pDimIndx) {
    // Bounded by the actual dimension array, not by the metadata count.
    if ((pDimIndx >= 0) && (pDimIndx < getDimensions().length)) {
      return true;
    }

    return false;
  }


  //---------------------------------------------------------------------
  // public methods to access member information
  //---------------------------------------------------------------------
  public Dimension getDimension(int pDimIndx)
    throws MDException {
    if (!isValidDimIndex(pDimIndx)) {
      throw new MDException("Invalid index specified: dimIndx=" + pDimIndx);
    }
    return getDimensions()[pDimIndx];
  }

  public Dimension getDimension(String pDimensionName)
    throws MDException {
    // The loop is bounded by the metadata count. With duplicate names the first dimension wins.
    int numDims = getCubeMetaData().getNumDimensions();
    for (int i = 0; i < numDims; i++) {
      Dimension dim = getDimension(i);
      if (dim.getDimensionMetaData().getDimensionName().equals(pDimensionName)) {
        return dim;
      }
    }
    throw new MDException("Invalid name specified: " + pDimensionName);
  }

  /**
   * Returns the Cell at specified Member Index
   *
   * @param pMbrIndxs Member indexes describing the coordinates of the Cell.  There must
   *                  be a member index for each Dimension of the Cube.
   *
   * @exception MDException Thrown if an underlying exception occurs or if
   *             a member index is invalid.
   */
  public Cell getCell(MemberIndex[] pMbrIndxs)
    throws MDException {

    // get the number of variables and retrieve the variables
    CellMetaData cellMetaData = getCubeMetaData().getCellMetaData();
    // Values are fetched in variable-index order. Any exception from getVariable propagates, and
    // no cell is created.
    int numVars = cellMetaData.getNumVariables();
    Object[] vars = new Object[numVars];
    for (int i = 0; i < numVars; i++) {
      vars[i] = getVariable(pMbrIndxs, i);
    }
    if (findVariables(pMbrIndxs) == null) {
      return Cubes.EMPTY_CELL;
    }
    return new CellImpl(cellMetaData, vars);
  }


  boolean isValidVarIndex(int pVarIndx)
    throws MDException {
    // The variable index is bounded by the cell metadata's variable count.
    if ((pVarIndx >= 0) && (pVarIndx < getCubeMetaData().getCellMetaData()
      .getNumVariables())) {
      return true;
    }

    return false;
  }

  /**
   * Returns the value of the variable at specified Member Index
   *
   * @param pMbrIndxs Member indexes describing the coordinates of the variable.  There must
   *                  be a member index for each Dimension of the Cube.
   * @param pVarIndx Index identifying the variable
   *
   * @exception MDException Thrown if an underlying exception occurs or if
   *             a member or variable index is invalid.
   */
  public Object getVariable(MemberIndex[] pMbrIndxs, int pVarIndx)
    throws MDException {

    // validate the member indexes
    if (!isValidMbrIndex(pMbrIndxs)) {
      throw new MDException("Invalid index specified: mbrIndx=" + pMbrIndxs);
    }

    // validate the variable index
    if (!isValidVarIndex(pVarIndx)) {
      throw new MDException("Invalid index specified: varIndx=" + pVarIndx);
    }

    Map vars = findVariables(pMbrIndxs);
    return (vars == null) ? null : vars.get(new Integer(pVarIndx));
  }

  /** Walks the nested maps addVariable fills; null if nothing was added at these coordinates. */
  Map findVariables(MemberIndex[] pMbrIndxs) {
    Map tmp = getVariableMap();
    for (int l = 0; l < pMbrIndxs.length && tmp != null; l++) {
      tmp = (Map) tmp.get(pMbrIndxs[l]);
    }
    return tmp;
  }

  /**
   * Returns the value of the named variable at specified Member Indices
   *
   * @param pMbrIndxs Member indexes describing the coordinates of the variable.  There must
   *                  be a member index for each Dimension of the Cube.
   * @param pVarName Name identifying the variable
   *
   * @exception MDException Thrown if an underlying exception occurs or if
   *             a member or variable index is invalid.
   */
  public Object getVariable(MemberIndex[] pMbrIndxs, String pVarName)
    throws MDException {

    // find the index for this variable
    CellMetaData cellMetaData = getCubeMetaData().getCellMetaData();
    int numVars = cellMetaData.getNumVariables();
    // Matches by name in index order; the first match wins. A missing name throws MDException.
    for (int i = 0; i < numVars; i++) {
      VariableMetaData varMetaData = cellMetaData.getVariableMetaData(i);
      if (varMetaData.getVariableName().equals(pVarName)) {
        return getVariable(pMbrIndxs, i);
      }
    }
    throw new MDException("Invalid name specified: " + pVarName);
  }


  /**
   * Returns the array of variables at specified Level Indexes
   *
   * @param pLvlIndxs Level indexes describing the coordinates of the variable array.
   * @param pVarIndx Index identifying the variable
   *
   * @exception MDException Thrown if an underlying exception occurs or if
   *             a level or variable index is invalid.
   */
  public Object getVariableArray(LevelIndex[] pLvlIndxs, int pVarIndx)
    throws MDException {
    // not implemented yet
    throw new UnsupportedException();
  }

  /**
   * Returns the array of variables at specified Level Indexes
   *
   * @param pLvlIndxs Level indexes describing the coordinates of the variable array.
   * @param pVarName Name identifying the variable
   *
   * @exception MDException Thrown if an underlying exception occurs or if
   *             a level or variable index is invalid.
   */
  public Object getVariableArray(LevelIndex[] pLvlIndxs, String pVarName)
    throws MDException {

    throw new UnsupportedException();
  }


  /**
   * Checks one member index against dimension pDimIndx. Because of short-circuit evaluation, each
   * inner lookup (hierarchy, level, member) runs only after the outer index has passed its range
   * check. pDimIndx itself is not checked, so an out-of-range value throws
   * ArrayIndexOutOfBoundsException.
   */
  boolean isValidMbrIndex(int pDimIndx, MemberIndex pMbrIndx) throws MDException {
    Dimension dim = getDimensions()[pDimIndx];
    int hierIndx = pMbrIndx.getHierarchyIndex();
    int lvlIndx = pMbrIndx.getLevelIndex();
    int mbrIndx = pMbrIndx.getMemberIndex();

    if ((hierIndx >= 0) && (hierIndx < dim.getNumHierarchies())
      && (lvlIndx >= 0) && (lvlIndx < dim.getHierarchy(hierIndx).getNumLevels())
      && (mbrIndx >= 0)
      && (mbrIndx < dim.getHierarchy(hierIndx).getLevel(lvlIndx).getNumMembers())
      ) {
      return true;
    }
    return false;
  }


  // returns true if the member indexes are valid
  boolean isValidMbrIndex(MemberIndex[] pMbrIndx)
    throws MDException {
    // Only the supplied entries are checked, and their count is not compared with the number of
    // dimensions. An array longer than the dimension array throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < pMbrIndx.length; i++) {
      if (!isValidMbrIndex(i, pMbrIndx[i])) {
        return false;
      }
    }

    return true;
  }

  /**
   * Adds a global variable at the specified Member Index
   *
   * @param pMbrIndx Member indexes describing the coordinates of the variable.  There must
   *                  be a member index for each Dimension of the Cube.
   * @param pVarIndx Index identifying the variable
   * @param pVariable The value of the variable
   */
  public void addVariable(MemberIndex[] pMbrIndx, int pVarIndx, Object pVariable)
    throws MDException {

    // validate the member indexes
    if (!isValidMbrIndex(pMbrIndx)) {
      throw new MDException("Invalid index specified: mbrIndx=" + pMbrIndx);
    }

    // validate the variable index
    if (!isValidVarIndex(pVarIndx)) {
      throw new MDException("Invalid index specified: varIndx=" + pVarIndx);
    }

    int level = 0;
    Map root = getVariableMap();
    Map tmp = root;

    // walk down one nested map per member index, creating missing ones
    for (int l = 0; l < pMbrIndx.length; l++) {
      MemberIndex mbrIndx = pMbrIndx[l];
      // Keys are the MemberIndex objects themselves. Whether an existing nested map is reused
      // depends on their equals and hashCode.
      Object obj = tmp.get(mbrIndx);
      if (obj == null) {
        Map map = new HashMap();
        tmp.put(mbrIndx, map);
        tmp = map;
      }
      else {
        tmp = (Map) obj;
      }
    }

    // The same coordinates and variable index replace the earlier value. In main, the first
    // coordinate pair ends as root -> index -> index -> {0=11, 1=22}.
    tmp.put(new Integer(pVarIndx), pVariable);
  }


  //---------------------------------------------------------------------
  // public methods
  //---------------------------------------------------------------------
  public String toString() {
    return getName();
  }


  // for testing...
  public static void main(String[] pArgs) {
    try {
      // create the meta data
      MemberMetaData mbrMetaData1 = new MemberMetaDataImpl(String.class, null);
      LevelMetaData[] lvlMetaData1 = new LevelMetaData[]{new LevelMetaDataImpl("lvl1",
        mbrMetaData1)
      };
      HierarchyMetaData hierMetaData11 = new HierarchyMetaDataImpl("hier1",
        lvlMetaData1);
      HierarchyMetaData[] hierMetaData1 = new HierarchyMetaData[]{hierMetaData11};
      DimensionMetaData dimMetaData1 = new DimensionMetaDataImpl("dim1",
        hierMetaData1);

      MemberMetaData mbrMetaData2 = new MemberMetaDataImpl(String.class, null);
      LevelMetaData[] lvlMetaData2 = new LevelMetaData[]{new LevelMetaDataImpl("lvl1",
        mbrMetaData2)
      };
      HierarchyMetaData hierMetaData22 = new HierarchyMetaDataImpl("hier1",
        lvlMetaData2);
      HierarchyMetaData[] hierMetaData2 = new HierarchyMetaData[]{hierMetaData22};
      DimensionMetaData dimMetaData2 = new DimensionMetaDataImpl("dim2",
        hierMetaData2);


      DimensionMetaData[] dimMetaData = new DimensionMetaData[]{dimMetaData1,
                                        dimMetaData2
      };


      VariableMetaData varMetaData1 = new VariableMetaDataImpl("var1", Object.class);
      VariableMetaData varMetaData2 = new VariableMetaDataImpl("var2", Object.class);
      VariableMetaData[] varMetaData = new VariableMetaData[]{varMetaData1,
                                       varMetaData2
      };
      CellMetaData cellMetaData = new CellMetaDataImpl(varMetaData);
      CubeMetaData cubeMetaData = new CubeMetaDataImpl(dimMetaData, cellMetaData);

      // create the dimensions
      Member[] members1 = new Member[]{new MemberImpl(mbrMetaData1, "RED"),
                                       new MemberImpl(mbrMetaData1, "BLUE"),
                                       new MemberImpl(mbrMetaData1, "GREEN")
      };
      Level lvl1 = new LevelImpl(lvlMetaData1[0], members1);
      Level[] lvls1 = new Level[]{lvl1};
      Hierarchy[] hier1 = new Hierarchy[]{new HierarchyImpl(hierMetaData11, lvls1)};

      Dimension dim1 = new DimensionImpl(dimMetaData1, hier1);

      Member[] members2 = new Member[]{new MemberImpl(mbrMetaData1, "ONE"),
                                       new MemberImpl(mbrMetaData1, "TWO"),
                                       new MemberImpl(mbrMetaData1, "THREE")
      };
      Level lvl2 = new LevelImpl(lvlMetaData2[0], members2);
      Level[] lvls2 = new Level[]{lvl2};
      Hierarchy[] hier2 = new Hierarchy[]{new HierarchyImpl(hierMetaData22, lvls2)};

      Dimension dim2 = new DimensionImpl(dimMetaData2, hier2);
      Dimension[] dimensions = new Dimension[]{dim1, dim2};


      CubeImpl cube = new CubeImpl("test", cubeMetaData, dimensions);

      MemberIndex[] mbrIndx1 = new MemberIndex[]{new MemberIndexImpl(0, 0, 0),
                                                 new MemberIndexImpl(0, 0, 0)
      };

      cube.addVariable(mbrIndx1, 0, new Integer(11));
      cube.addVariable(mbrIndx1, 1, new Integer(22));

      MemberIndex[] mbrIndx2 = new MemberIndex[]{new MemberIndexImpl(0, 0, 1),
                                                 new MemberIndexImpl(0, 0, 1)
      };

      cube.addVariable(mbrIndx2, 0, new Integer(11));
      cube.addVariable(mbrIndx2, 1, new Integer(22));

    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }
}
