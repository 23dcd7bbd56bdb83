package atg.md;

/**
 * This class provides methods to access information about a level in a
 * hierarchy of dimensions of a multi-dimensional data space.
 * Member meta data can be obtained by specifying the member index as 
 * an argument of the request.
 *     
 * @see MemberMetaData
 *
 * @see HierarchyMetaData
 *
 */ 

public interface LevelMetaData
{
  /**
   * Identifies the source revision of this interface; it is informational only.
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/LevelMetaData.java#3 $$Change: 1174377 $";

  /**
   * This name is the key used by lookups by level name.
   */
  public String getName()
    throws MDException;

  /**
   * One meta data object covers every member of the level.
   */
  public MemberMetaData getMemberMetaData()
    throws MDException;

}
