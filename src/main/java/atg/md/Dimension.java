package atg.md;

/**
 * One axis of a Cube: its hierarchies, each made of levels of members.
 */
public interface Dimension
{
  /**
   * Returns the meta data (name and hierarchies) of the dimension.
   */
  public DimensionMetaData getDimensionMetaData() throws MDException;

  /**
   * Returns the number of hierarchies.
   */
  public int getNumHierarchies() throws MDException;

  /**
   * Returns the hierarchy at an index.
   */
  public Hierarchy getHierarchy(int pHierIndx) throws MDException;

  /**
   * Returns the hierarchy with a name.
   */
  public Hierarchy getHierarchy(String pHierName) throws MDException;

  /**
   * Returns the number of levels over all hierarchies.
   */
  public int getNumLevels() throws MDException;

  /**
   * Returns the level at a level index (hierarchy and level).
   */
  public Level getLevel(LevelIndex pLvlIndx) throws MDException;

  /**
   * Returns all levels, hierarchy by hierarchy.
   */
  public Level[] getLevels() throws MDException;

  /**
   * Creates the index of a level of a hierarchy.
   */
  public LevelIndex createLevelIndex(int pHierIndx, int pLvlIndx) throws MDException;

  /**
   * Returns the number of members over all levels.
   */
  public int getNumMembers() throws MDException;

  /**
   * Returns the member at a member index (hierarchy, level and member).
   */
  public Member getMember(MemberIndex pMbrIndx) throws MDException;

  /**
   * Returns all members, level by level.
   */
  public Member[] getMembers() throws MDException;

  /**
   * Creates the index of a member of a level of a hierarchy.
   */
  public MemberIndex createMemberIndex(int pHierIndx, int pLvlIndx, int pMbrIndx)
    throws MDException;
}
