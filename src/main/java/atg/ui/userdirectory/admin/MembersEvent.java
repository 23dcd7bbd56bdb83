/*
 * Carries one integer action code from its source to MembersEventListener implementations. The
 * code is set at construction and read back with getActions; the four constants are the codes
 * named here.
 */
package atg.ui.userdirectory.admin;

import java.util.EventObject;

/** 
 * Event carrying a members action code.
 **/
public class MembersEvent extends EventObject {

    /**
     * Class custom version
     **/
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/MembersEvent.java#3 $$Change: 1174377 $";

    //--------------------------------------
    //  Class Members
    //--------------------------------------
    
    public static final int REMOVE = 1;
    public static final int ADD = 2;
    public static final int DELETE_ORGANIZATION = 3;
    public static final int DUPLICATE = 4;
    
    //--------------------------------------
    //  Member Variables
    //--------------------------------------
    
    int mActions = 0;

    //--------------------------------------
    //  Initialization
    //--------------------------------------


    public MembersEvent(Object source, int pActions) {
        super(source);
        // Stored as given with no range check, so any int, including 0 or a value outside the four
        // constants, reaches listeners unchanged.
        mActions = pActions;
    }
    
    //--------------------------------------
    //  Property Management
    //--------------------------------------

    public int getActions(){
        return mActions;
    }
}
