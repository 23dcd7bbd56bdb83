package atg.md.support;

import atg.md.Dimension;
import atg.md.DimensionMetaData;
import atg.md.Hierarchy;
import atg.md.Level;
import atg.md.LevelIndex;
import atg.md.MDException;
import atg.md.Member;
import atg.md.MemberIndex;

/**
 *  This is a COMPLETE implementation of the Dimension interface.
 *  <p>
 *  @see     atg.md.Dimension
 */
public class DimensionImpl implements Dimension {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/DimensionImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    DimensionMetaData mDimensionMetaData;
    /**
     * The array is stored by reference with no check, so null or empty arrays are accepted.
     */
    Hierarchy[]        mHierarchies;

    // --------------------------- initialization --------------------------

    void setDimensionMetaData(DimensionMetaData pDimensionMetaData) {
        mDimensionMetaData = pDimensionMetaData;
    }
    public DimensionMetaData getDimensionMetaData() {
        return mDimensionMetaData;
    }

    void setHierarchies(Hierarchy[] pHierarchies) {
        mHierarchies = pHierarchies;
    }
    public Hierarchy[] getHierarchies() {
        return mHierarchies;
    }

    /**
     *  This constructor provides the implementation for the <code>Dimension</code>
     *  interface.
     *        
     *  @param              pDimensionMetaData
     *  @param              pHierarchies
     */
    public DimensionImpl(DimensionMetaData pDimensionMetaData, Hierarchy[] pHierarchies) 
        throws MDException {
        setDimensionMetaData(pDimensionMetaData);
        setHierarchies(pHierarchies);
    }

    // --------------------------- implementation of Dimension interface -----------------

    /**
     *  Get the number of hierarchies.
     *  @return <code>int</code> value
     */
    public int getNumHierarchies() 
        throws MDException {
        return getHierarchies().length;
    }

    /**
     *  Return a particular hierarchy
     *  @param          pHierIndx index value
     *  @return <code>Hierarchy</code> object
     */
    public Hierarchy getHierarchy(int pHierIndx) 
        throws MDException {
        // return hierarchy
        return getHierarchies()[pHierIndx];
    }

    /**
     *  Return a particular hierarchy
     *  @param          pHierName name of the hierarchy
     *  @return <code>Hierarchy</code> object
     */
    public Hierarchy getHierarchy(String pHierName) 
        throws MDException {
        // The search is linear and the first hierarchy whose metadata name equals pHierName wins.
        // A null pHierName never matches and ends in an MDException.
        for(int hierIndx=0; hierIndx<getHierarchies().length; ++hierIndx) {
            // check for "pHierName"
            Hierarchy hier = getHierarchy(hierIndx);
            if(hier.getHierarchyMetaData().getName().equals(pHierName)) return hier;
        }
        // throw exception
        throw new MDException("Invalid name specified: "+pHierName);
    }

    /**
     *  Get the number of levels in the dimension
     *  @return <code>int</code> value
     */
    public int getNumLevels() 
                throws MDException {
        // This is the total across all hierarchies, for example 3 levels plus 2 levels gives 5.
        // Levels shared between hierarchies are counted once per hierarchy.
        int numHiers = getNumHierarchies();
        int numLvls = 0;
        for(int hierIndx=0; hierIndx<numHiers; ++hierIndx) {
            numLvls += getHierarchy(hierIndx).getNumLevels();
        }
        return numLvls;
    }

    /**
     *  Return a particular level
     *  @param pLvlIndx level index
     *  @return <code>Level</code> object
     */
    public Level getLevel(LevelIndex pLvlIndx) 
        throws MDException {
        
        // get local storage
        return getHierarchy(pLvlIndx.getHierarchyIndex()).getLevel(pLvlIndx.getLevelIndex());

    }

    /**
     *  Return all levels
     *  @return <code>Level</code> objects
     */
    public Level[] getLevels() 
                throws MDException {
                
        // Levels are flattened hierarchy by hierarchy in index order, so position k is a running
        // offset. With hierarchies of 3 and 2 levels, the second hierarchy's level 0 lands at k =
        // 3.
        int k=0;
        int numLvls = getNumLevels();
        Level[] levels = new Level[numLvls];
        int numHierarchies = getNumHierarchies();
        for(int hierarchyIndx=0; hierarchyIndx<numHierarchies; ++hierarchyIndx) {
            Hierarchy hier = getHierarchy(hierarchyIndx);
            // numLvls is reused here as the per-hierarchy count, after it has already sized the
            // array.
            numLvls = hier.getNumLevels();
            for(int lvlIndx=0; lvlIndx<numLvls; ++lvlIndx) {
                levels[k++] = hier.getLevel(lvlIndx);
            }
        }
        // return levels
        return levels;
                
    }

    /**
     *  Create a LevelIndex object.
     */
    public LevelIndex createLevelIndex(int pHierIndx, int pLvlIndx) 
                throws MDException {

        // Only upper bounds are checked here. Any out-of-range hierarchy index must fail on the
        // first test, because the second test indexes into the hierarchies.
        if( pHierIndx >= getNumHierarchies() ||
        pLvlIndx >= getHierarchy(pHierIndx).getNumLevels()) {
            String str = pHierIndx+":"+pLvlIndx;
            throw new MDException("Invalid index specified: "+str);
        }

        // return newly created index
        return new LevelIndexImpl(pHierIndx, pLvlIndx);
    }
    
    /**
     *  Get the number of members in the dimension
     *  @return <code>int</code> value
     */
    public int getNumMembers() 
                throws MDException {
        // getLevels() rebuilds the whole flattened array on every pass, so this loop costs roughly
        // levels squared.
        int numLevels = getNumLevels();
        int numMbrs = 0;
        for(int lvlIndx=0; lvlIndx<numLevels; ++lvlIndx) {
            numMbrs += getLevels()[lvlIndx].getNumMembers();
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
                    
        // This resolves hierarchy, then level, then member. Only the member step does its own
        // range check.
        return getHierarchy(pMbrIndx.getHierarchyIndex()).
            getLevel(pMbrIndx.getLevelIndex()).
            getMember(pMbrIndx.getMemberIndex());
    }

    /**
     *  Return all members
     *  @return <code>Member</code> objects
     */
    public Member[] getMembers() 
                    throws MDException {
                    
        // Members are flattened in the same level order as getLevels(), so members from the first
        // level come first.
        int k = 0;
        int numMbrs = getNumMembers();
        Member[] members = new Member[numMbrs];
        int numLevels = getNumLevels();
        for(int levelIndx=0; levelIndx<numLevels; ++levelIndx) {
            Level lvl = getLevels()[levelIndx];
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
    public MemberIndex createMemberIndex(int pHierIndx, int pLvlIndx, int pMbrIndx) 
                    throws MDException {

        // The checks run left to right, so each later check depends on the earlier index already
        // being below its count.
        if( pHierIndx >= getNumHierarchies() ||
        pLvlIndx >= getHierarchy(pHierIndx).getNumLevels() ||
        pMbrIndx >= getHierarchy(pHierIndx).getLevel(pLvlIndx).getNumMembers()) {
            String str = pHierIndx+":"+pLvlIndx+":"+pMbrIndx;
            throw new MDException("Invalid index specified: "+str);
        }

        // return newly created index
        return new MemberIndexImpl(pHierIndx, pLvlIndx, pMbrIndx);
    }

}
