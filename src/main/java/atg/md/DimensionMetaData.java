package atg.md;

/**
 * The structure of a Dimension: its name and the meta data of its hierarchies.
 */
public interface DimensionMetaData
{
  /**
   * Returns the name of the dimension.
   */
  public String getDimensionName() throws MDException;

  /**
   * Returns the meta data of the hierarchy at an index.
   */
  public HierarchyMetaData getHierarchyMetaData(int pHierIndx) throws MDException;

  /**
   * Returns the meta data of the hierarchy with a name.
   */
  public HierarchyMetaData getHierarchyMetaData(String pHierName) throws MDException;
}
