package atg.md;

/**
 * This class provides methods to access information about a hierarchy
 * in the data space of a multi-dimensional system.  Level meta data
 * can be obtained by specifying either the level index or level name.
 * A list of all of the meta data of levels in this hierarchy may also
 * be obtained using this interface.
 *     
 * @see LevelMetaData
 *
 */ 

public interface HierarchyMetaData
{
  /**
   * Identifies the source revision of this interface; it is informational only.
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/HierarchyMetaData.java#3 $$Change: 1174377 $";

  /**
     Get the name of the hierarchy.
  */

  public String getName() throws MDException;

  /**
   * Get the meta data for a level identified by level index.
   * 
   * @param int pIndex
   * @return LevelMetaData
   * @exception MDException
   */
  
  public LevelMetaData getLevelMetaData(int pIndex) throws MDException;

  /**
   * Get the meta data for a level identified by level name.
   * 
   * @param String pName
   * @return LevelMetaData
   * @exception MDException
   */

  public LevelMetaData getLevelMetaData(String pName) throws MDException;
    
  /**
   * Get the meta data for all of the levels in this hierarchy.
   * 
   * @return LevelMetaData[]
   * @exception MDException
   */

  public LevelMetaData[] getLevelMetaData() throws MDException;

}
