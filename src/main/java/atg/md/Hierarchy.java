package atg.md;

/**
 * This class provides methods to access information on 
 * a hierarchy of levels of a multidimensional data store.  
 * A hierarchy consists of Levels.
 *     
 * @see Level
 *
 */

public interface Hierarchy
{
  /**
   * Identifies the source revision of this interface; it is informational only.
   */
  static final String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/Hierarchy.java#3 $$Change: 1174377 $";

  /**
   * Counts members across all levels of the hierarchy, matching getMembers.
   */
  public int getNumMembers() throws MDException;

  /**
   * The index names a level and a member within it, as built by createMemberIndex.
   */
  public Member getMember(MemberIndex pMemberIndex) throws MDException;

  /**
   * Returns all the members at all levels of this hierarchy.
   * @return All of the members whose type is a super-type of the type of the members
   * returned by this level
   * @exception MDException
   */

  public Member[] getMembers() throws MDException;

  /**
   * Combines a level index and a member index within that level into one lookup key for getMember.
   */
  public MemberIndex createMemberIndex(int pLevelIndex, int pMemberIndex)
      throws MDException;

  /**
   * Valid level indexes run from zero to this count minus one.
   */
  public int getNumLevels() throws MDException;

  /**
   * Looks up a level by its position, from zero to getNumLevels() minus one.
   */
  public Level getLevel(int pIndex) throws MDException;

  /**
   * Looks up a level by name instead of by position.
   */
  public Level getLevel(String pName) throws MDException;

  /**
   * Returns every level of the hierarchy.
   */
  public Level[] getLevels() throws MDException;

  /**
   * Describes the hierarchy's structure rather than its member data.
   */
  public HierarchyMetaData getHierarchyMetaData() throws MDException;

}
