package atg.md.support;

import atg.md.LevelIndex;

/**
 *  This is a COMPLETE implementation of the LevelIndex interface.
 *  <p>
 *  @see     atg.md.LevelIndex
 */
public class LevelIndexImpl implements LevelIndex {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/LevelIndexImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    int                     mHierarchyIndex;
    /**
     * Both values are stored without validation. Range checks happen in the factories that create
     * instances.
     */
    int                     mLevelIndex;

    // --------------------------- initialization --------------------------

    void setHierarchyIndex(int pHierarchyIndex) {
        mHierarchyIndex = pHierarchyIndex;
    }
    public int getHierarchyIndex() {
        return mHierarchyIndex;
    }

    void setLevelIndex(int pLevelIndex) {
        mLevelIndex = pLevelIndex;
    }
    public int getLevelIndex() {
        return mLevelIndex;
    }

    // --------------------------- implementation --------------------------

	/**
	 *  This constructor provides the implementation for the <code>LevelIndex</code>
	 *  interface.
	 *        
	 *  @param              pHierIndx
	 *  @param              pLvlIndx
	 */
    public LevelIndexImpl(int pHierIndx, int pLvlIndx) {
        setHierarchyIndex(pHierIndx);
        setLevelIndex(pLvlIndx);
    }

    /**
     *  Return the string representation of this object.
     *  @return formatted output string.
     */
    public String toString() {
        // A hierarchy index of 1 and a level index of 2 format as "{1:2}".
        return "{"+getHierarchyIndex()+":"+getLevelIndex()+"}";
    }
    
    /**
     *  Return whether the object is equal to "this" object.
     *  @param pObject
     *  @return <code>boolean</code> value.
     */
    public boolean equals(Object pObject) {
        // Only another LevelIndexImpl can be equal. Other LevelIndex implementations always
        // compare false.
        if(pObject instanceof LevelIndexImpl)
            return equals((LevelIndexImpl)pObject);
        else
            return false;
    }
    
    /**
     *  Return whether the index is equal to "this" object.
     *  @param pMbrIndx
     *  @return <code>boolean</code> value.
     */
    boolean equals(LevelIndexImpl pMbrIndx) {
        return (mHierarchyIndex == pMbrIndx.mHierarchyIndex &&
                mLevelIndex == pMbrIndx.mLevelIndex);
    }

    /**
     *  Retrieve the hash code value for "this" object.
     *  @return <code>int</code> value.
     */
    public int hashCode() {
        // Equal indexes always give the same hash, but different pairs can collide. For example,
        // (0,10) and (1,0) both hash to 10.
        return mLevelIndex + 10*mHierarchyIndex;
    }

}
