/*
 * Holds a hierarchy, level and member position as three ints that locate one member inside a
 * dimension. The constructor stores the values without range checks; the createMemberIndex methods
 * in DimensionImpl and HierarchyImpl validate the upper bounds before constructing one, and
 * HierarchyImpl always passes 0 as the hierarchy index. equals and hashCode are defined over the
 * three fields, so instances can act as map or set keys.
 */
package atg.md.support;

import atg.md.MemberIndex;

/**
 *  This is a COMPLETE implementation of the MemberIndex interface.
 *  <p>
 *  @see     atg.md.MemberIndex
 */
public class MemberIndexImpl implements MemberIndex {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/MemberIndexImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    int                     mHierarchyIndex;
    int                     mLevelIndex;
    int                     mMemberIndex;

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

    void setMemberIndex(int pMemberIndex) {
        mMemberIndex = pMemberIndex;
    }
    
    public int getMemberIndex() {
        return mMemberIndex;
    }

    // --------------------------- implementation --------------------------

	/**
	 *  This constructor provides the implementation for the <code>MemberIndex</code>
	 *  interface.
	 *        
	 *  @param              pHierIndx
	 *  @param              pLvlIndx
	 *  @param              pMbrIndx
	 */
    public MemberIndexImpl(int pHierIndx, int pLvlIndx, int pMbrIndx) {
        setHierarchyIndex(pHierIndx);
        setLevelIndex(pLvlIndx);
        setMemberIndex(pMbrIndx);
    }

    public String toString() {
        return "{"+getHierarchyIndex()+":"+getLevelIndex()+":"+getMemberIndex()+"}";
    }
    
    /**
     * Only another MemberIndexImpl can be equal: null and any other MemberIndex implementation
     * return false, because instanceof is false for them.
     */
    public boolean equals(Object pObject) {
        if(pObject instanceof MemberIndexImpl)
            return equals((MemberIndexImpl)pObject);
        else
            return false;
    }
    
    boolean equals(MemberIndexImpl pMbrIndx) {
        return (mHierarchyIndex == pMbrIndx.mHierarchyIndex &&
                mLevelIndex == pMbrIndx.mLevelIndex &&
                mMemberIndex == pMbrIndx.mMemberIndex);
    }

    /**
     * Example: {0:1:2} hashes to 2 + 10 + 0 = 12, and so does {0:0:12}. Hashes are distinct only
     * while the level and member indexes stay below 10, and equals still tells such keys apart.
     */
    public int hashCode() {
        return mMemberIndex + 10*mLevelIndex + 100*mHierarchyIndex;
    }

}
