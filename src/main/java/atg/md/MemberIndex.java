package atg.md;

/**
 * This class is used to specify the indexes of the multidimensional
 * object. A multi-dimensional data space is a four dimensional space thus 
 * the indexes are used to locate elements of dimensionalities 0
 * and 1. They are collected together in a MemberIndex. In order
 * to locate an element of dimensionality 2, 3, or 4 a 
 * CubeIndex is used.
 *     
 * @see LevelIndex
 *
 * @see CubeIndex
 *
 */

public interface MemberIndex
{

    /**
     * Identifies the source revision of this interface; it is informational only.
     */
    public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/md/MemberIndex.java#3 $$Change: 1174377 $";

    /**
    * @return the dimension index of this pointer.
    * @see Space
      */

    public int getHierarchyIndex() throws MDException;

    /**
    * @return the level index of this pointer.
    * @see Hierarchy
      */

    public int getLevelIndex() throws MDException;

    /**
     * @return the member index of this pointer.
     * @see Level
     */

    public int getMemberIndex() throws MDException;

}
