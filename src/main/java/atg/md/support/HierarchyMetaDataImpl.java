package atg.md.support;

import atg.md.HierarchyMetaData;
import atg.md.LevelMetaData;
import atg.md.MDException;

/**
 *  This is a COMPLETE implementation of the HierarchyMetaData interface.
 */
public class HierarchyMetaDataImpl implements HierarchyMetaData {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/HierarchyMetaDataImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    String                  mName;
    /**
     * The array is stored by reference. A null value makes both lookups throw a
     * NullPointerException.
     */
    LevelMetaData[]         mLevelMetaData;

    // --------------------------- initialization --------------------------

    void setName(String pName) {
        mName = pName;
    }
    public String getName() {
        return mName;
    }
    
    void setLevelMetaData(LevelMetaData[] pLevelMetaData) {
        mLevelMetaData = pLevelMetaData;
    }
    public LevelMetaData[] getLevelMetaData() {
        return mLevelMetaData;
    }

	/**
	 *  This constructor provides the implementation for the <code>HierarchyMetaData</code>
	 *  interface.
	 *        
	 *  @param              pName
	 *  @param              pLevelMetaData
	 */
    public HierarchyMetaDataImpl(String pName, LevelMetaData[] pLevelMetaData) {
        setName(pName);
        setLevelMetaData(pLevelMetaData);
    }

    // --------------------------- implementation of HierarchyMetaData interface -------------

    /**
     *  Return a particular LevelMetaData object.
     *  @param          pLvlIndx index value
     *  @return <code>LevelMetaData</code> object
     */
    public LevelMetaData getLevelMetaData(int pLvlIndx) 
        throws MDException {

        // return the level meta data
        return getLevelMetaData()[pLvlIndx];
    }

    /**
     *  Return a particular LevelMetaData object.
     *  @param          pLvlName name of the level
     *  @return <code>LevelMetaData</code> object
     */
    public LevelMetaData getLevelMetaData(String pLvlName) 
        throws MDException {
        // The search is linear and the first level whose name equals pLvlName wins. A null
        // pLvlName never matches.
        for(int lvlIndx=0; lvlIndx<getLevelMetaData().length; ++lvlIndx) {
            // check for "pLvlName"
            LevelMetaData levelMetaData = getLevelMetaData(lvlIndx);
            if(levelMetaData.getName().equals(pLvlName)) return levelMetaData;
        }
        // throw exception
        throw new MDException("Invalid name specified: "+pLvlName);
        }

}
