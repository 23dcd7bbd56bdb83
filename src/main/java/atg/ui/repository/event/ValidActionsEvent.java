/*
 * Event carrying a bit mask of currently permitted actions and, optionally, an array of type
 * names; listeners test bits against the flag constants below.
 */
package atg.ui.repository.event;

import java.util.EventObject;

public class ValidActionsEvent extends EventObject
{
    public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/ValidActionsEvent.java#3 $$Change: 1174377 $";

    /**
     * Flags are distinct powers of two so they combine with bitwise OR; for example, 3 means
     * delete and add are both valid, and mask & ADD_VALID tests one flag.
     */
    public static final int DELETE_VALID = 1;
    public static final int ADD_VALID = 2;
    public static final int REPLACE_VALID = 4;
    public static final int DUPLICATE_VALID = 8;

    private int mValidActions;
    private String[] mValidTypes=null;

    public ValidActionsEvent (Object pSource,int pValidActions)
    {
            super(pSource);
            mValidActions = pValidActions;
    }
    
    public ValidActionsEvent (Object pSource,int pValidActions,String[] pValidTypes)
    {
            super(pSource);
            mValidActions = pValidActions;
            mValidTypes = pValidTypes;
    }
    public int getValidActions()
    {
            return mValidActions;
    }    

    public String[] getValidTypes()
    {
        return mValidTypes;
    }
}
