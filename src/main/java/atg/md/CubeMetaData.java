package atg.md;

/**
 * The structure of a Cube: its dimensions and the variables of its cells.
 */
public interface CubeMetaData
{
  /**
   * Returns the number of dimensions.
   */
  public int getNumDimensions() throws MDException;

  /**
   * Returns the meta data of the dimension at an index.
   */
  public DimensionMetaData getDimensionMetaData(int pDimIndx) throws MDException;

  /**
   * Returns the meta data of the dimension with a name.
   */
  public DimensionMetaData getDimensionMetaData(String pDimensionName) throws MDException;

  /**
   * Returns the meta data of the cells: the variables.
   */
  public CellMetaData getCellMetaData() throws MDException;
}
