package atg.md.support;

import atg.md.Level;
import atg.md.LevelMetaData;
import atg.md.MDException;
import atg.md.Member;

/**
 *  This is a COMPLETE implementation of the Level interface.
 *  <p>
 *  @see     atg.md.Level
 */
public class LevelImpl implements Level {
    // include module version string in binary
    public static String
    CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/md/support/LevelImpl.java#3 $"+
        "$Change: 1174377 $";
    
    // --------------------------- local storage ---------------------------

    LevelMetaData           mLevelMetaData;
    /**
     * Member order defines the member index. validMemberIndx checks against this array's length.
     */
    Member[]                mMembers;

    // --------------------------- initialization --------------------------

    void setLevelMetaData(LevelMetaData pLevelMetaData) {
        mLevelMetaData = pLevelMetaData;
    }
    public LevelMetaData getLevelMetaData() {
        return mLevelMetaData;
    }

    void setMembers(Member[] pMembers) {
        mMembers = pMembers;
    }
    public Member[] getMembers() {
        return mMembers;
    }

    // --------------------------- implementation --------------------------

	/**
	 *  This constructor provides the implementation for the <code>Level</code>
	 *  interface.
	 *        
	 *  @param              pLevelMetaData
	 *  @param              pMembers
	 */
    public LevelImpl(LevelMetaData pLevelMetaData, Member[] pMembers) {
        setLevelMetaData(pLevelMetaData);
        setMembers(pMembers);
    }

    // --------------------------------------------------------------------------------

    boolean validMemberIndx(int pMbrIndx) 
        throws MDException {
        // verify valid input
        return !(pMbrIndx < 0 ||
                 pMbrIndx >= getNumMembers());
    }

    // --------------------------------------------------------------------------------

    /**
     *  Get the number of members in the level
     *  @return <code>int</code> value
     */
    public int getNumMembers() 
        throws MDException {
        // A null members array throws a NullPointerException here. Every member lookup depends on
        // this count.
        return getMembers().length;
    }
    
    /**
     *  Return a particular member
     *  @param pMbrIndx member index
     *  @return <code>Member</code> object
     */
    public Member getMember(int pMbrIndx) 
        throws MDException {
            
        // check for valid input
        if(!validMemberIndx(pMbrIndx)) {
            // This is the only lookup in the chain that checks both bounds.
            throw new MDException("Invalid index specified: "+pMbrIndx);
        }
        
        // return local
        return getMembers()[pMbrIndx];
        
    }

}
