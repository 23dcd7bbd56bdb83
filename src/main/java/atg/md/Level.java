package atg.md;

/**
 * This class provides methods to access the members of a level in a hierarchy
 * on a multidimensional data space.
 * The list of members is extracted from the given MDDataStore 
 * according to the SQLQuery used to retrieve
 * this object.
 * A level specifies the members on a dimension.
 *
 * @see Member
 *
 * @see Hierarchy
 *
 */

public interface Level
{

  /**
   * The class version string
   */

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/Level.java#3 $$Change: 1174377 $";

  /**
   * Get the number of members at this level.
   */

    public int getNumMembers() 
      throws MDException;

  /**
   * Returns the member with the given index in this level.
   * @param pIndex index of the member desired
   * @return the member at the given index
   * @exception MDException
   */

  public Member getMember
    (int pIndex)
      throws MDException;

  /**
   * Returns the members at the level.
   * @return the members at this level
   * @exception MDException
   */

  public Member[] getMembers
    ()
      throws MDException;

  /**
   * Returns the LevelMetaData for this level.
   * @return Metadata for this level.
   */

  public LevelMetaData getLevelMetaData()
    throws MDException;


}
