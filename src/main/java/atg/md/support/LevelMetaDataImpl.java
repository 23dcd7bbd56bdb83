package atg.md.support;

import atg.md.LevelMetaData;
import atg.md.MemberMetaData;

/**
 *  This is a COMPLETE implementation of the LevelMetaData interface.
 */
public class LevelMetaDataImpl implements LevelMetaData {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/LevelMetaDataImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    String                  mName;
    /**
     * This metadata is held by reference only and is never inspected here.
     */
    MemberMetaData          mMemberMetaData;

    // --------------------------- initialization --------------------------

    void setName(String pName) {
        mName = pName;
    }
    public String getName() {
        return mName;
    }

    void setMemberMetaData(MemberMetaData pMemberMetaData) {
        mMemberMetaData = pMemberMetaData;
    }
    public MemberMetaData getMemberMetaData() {
        return mMemberMetaData;
    }

	/**
	 *  This constructor provides the implementation for the <code>LevelMetaData</code>
	 *  interface.
	 *        
	 *  @param              pName
	 *  @param              pMemberMetaData
	 */
    public LevelMetaDataImpl(String pName, MemberMetaData pMemberMetaData) {
        // Name and metadata are stored without null checks.
        setName(pName);
        setMemberMetaData(pMemberMetaData);
    }

}
