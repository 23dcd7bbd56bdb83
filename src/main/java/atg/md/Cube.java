package atg.md;

/**
 * The result of a projection: one Dimension per dimension query, and for each combination of
 * members (one MemberIndex per dimension) a Cell holding the values of the variables.
 */
public interface Cube
{
  /**
   * Returns the name of the cube (the projection's name).
   */
  public String getName() throws MDException;

  /**
   * Returns the structure of the cube: its dimensions and variables.
   */
  public CubeMetaData getCubeMetaData() throws MDException;

  /**
   * Returns the dimension at an index.
   */
  public Dimension getDimension(int pDimIndx) throws MDException;

  /**
   * Returns the dimension with a name.
   */
  public Dimension getDimension(String pDimensionName) throws MDException;

  /**
   * Returns the cell at the given coordinates, one member index per dimension;
   * Cubes.EMPTY_CELL where no data falls.
   */
  public Cell getCell(MemberIndex[] pMbrIndxs) throws MDException;

  /**
   * Returns one variable's value at the given coordinates (null where no data falls).
   */
  public Object getVariable(MemberIndex[] pMbrIndxs, int pVarIndx) throws MDException;

  /**
   * Returns the named variable's value at the given coordinates (null where no data falls).
   */
  public Object getVariable(MemberIndex[] pMbrIndxs, String pVarName) throws MDException;

  /**
   * Returns the array of a variable's values over whole levels, one level per dimension.
   */
  public Object getVariableArray(LevelIndex[] pLvlIndxs, int pVarIndx) throws MDException;

  /**
   * Returns the array of a named variable's values over whole levels, one level per dimension.
   */
  public Object getVariableArray(LevelIndex[] pLvlIndxs, String pVarName) throws MDException;
}
