package atg.md.support;

import atg.md.Hierarchy;
import atg.md.HierarchyMetaData;
import atg.md.Level;
import atg.md.MDException;
import atg.md.Member;
import atg.md.MemberIndex;

/**
 *  This is a COMPLETE implementation of the Hierarchy interface.
 *  <p>
 *  @see     atg.md.Hierarchy
 */
public class HierarchyImpl implements Hierarchy {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/HierarchyImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    HierarchyMetaData       mHierarchyMetaData;
    /**
     * Level order defines the level indexes used by MemberIndex and by the flattening in
     * getMembers().
     */
    Level[]                 mLevels;

    // --------------------------- initialization --------------------------

    void setHierarchyMetaData(HierarchyMetaData pHierarchyMetaData) {
        mHierarchyMetaData = pHierarchyMetaData;
    }
    public HierarchyMetaData getHierarchyMetaData() {
        return mHierarchyMetaData;
    }

    void setLevels(Level[] pLevels) {
        mLevels = pLevels;
    }
    public Level[] getLevels() {
        return mLevels;
    }

	/**
	 *  This constructor provides the implementation for the <code>Hierarchy</code>
	 *  interface.
	 *        
	 *  @param              pHierarchyMetaData
	 *  @param              pLevels
	 */
    public HierarchyImpl(HierarchyMetaData pHierarchyMetaData, Level[] pLevels) {
        setHierarchyMetaData(pHierarchyMetaData);
        setLevels(pLevels);
    }

    // --------------------------- implementation of Hierarchy interface ---------------------

    /**
     *  Get the number of members in the hierarchy
     *  @return <code>int</code> value
     */
    public int getNumMembers() 
        throws MDException {
        // This is the sum of members over all levels, for example 1 plus 4 plus 12 gives 17.
        int numLvls = getNumLevels();
        int numMbrs = 0;
        for(int lvlIndx=0; lvlIndx<numLvls; ++lvlIndx) {
            numMbrs += getLevel(lvlIndx).getNumMembers();
        }
        return numMbrs;
    }
    
    /**
     *  Return a particular member
     *  @param pMbrIndx member index
     *  @return <code>Member</code> object
     */
    public Member getMember(MemberIndex pMbrIndx) 
        throws MDException {
        return getLevel(pMbrIndx.getLevelIndex()).getMember(pMbrIndx.getMemberIndex());
    }

    /**
     *  Return all members
     *  @return <code>Member</code> objects
     */
    public Member[] getMembers() 
                throws MDException {
                    
        // k is the running position in the flattened result. Level 1's members start right after
        // all of level 0's.
        int k=0;
        int numMbrs = getNumMembers();
        Member[] members = new Member[numMbrs];
        int numLvls = getNumLevels();
        for(int lvlIndx=0; lvlIndx<numLvls; ++lvlIndx) {
            Level lvl = getLevel(lvlIndx);
            numMbrs = lvl.getNumMembers();
            for(int mbrIndx=0; mbrIndx<numMbrs; ++mbrIndx) {
                members[k++] = lvl.getMember(mbrIndx);
            }
        }
        // return members
        return members;
        
    }

	/**
	 *  Create a MemberIndex object.
	 */
    public MemberIndex createMemberIndex(int pLvlIndx, int pMbrIndx) 
                    throws MDException {

        // Only upper bounds are checked. The hierarchy index is always 0, because this object
        // cannot know its position inside a dimension.
        if( pLvlIndx >= getNumLevels() ||
            pMbrIndx >= getLevel(pLvlIndx).getNumMembers()) {
            String str = pLvlIndx+":"+pMbrIndx;
            throw new MDException("Invalid index specified: "+str);
        }

        // return newly created index
        return new MemberIndexImpl(0, pLvlIndx, pMbrIndx);
    }

    /**
     *  Get the number of levels in the hierarchy
     *  @return <code>int</code> value
     */
    public int getNumLevels() 
        throws MDException {
        return getLevels().length;
    }

    /**
     *  Return a particular level
     *  @param pLvlIndx level index
     *  @return <code>Level</code> object
     */
    public Level getLevel(int pLvlIndx) 
        throws MDException {
            
        // return the level
        return getLevels()[pLvlIndx];

    }

    /**
     *  Return a particular level
     *  @param          pLvlName name of the level
     *  @return <code>Level</code> object
     */
    public Level getLevel(String pLvlName) 
        throws MDException {
        // The first level whose metadata name equals pLvlName wins. If nothing matches, an
        // MDException is thrown.
        for(int lvlIndx=0; lvlIndx<getLevels().length; ++lvlIndx) {
            // check for "pLvlName"
            Level l = getLevel(lvlIndx);
            if(l.getLevelMetaData().getName().equals(pLvlName)) return l;
        }
        // throw exception
        throw new MDException("Invalid name specified: "+pLvlName);
    }

}
