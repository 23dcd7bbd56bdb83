package atg.ui.userdirectory.admin;

import java.util.EventListener;

/** 
 * Listener for members events.
 **/
public interface MembersEventListener extends EventListener {

    /**
     * Class custom version
     **/
    public final static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/MembersEventListener.java#3 $$Change: 1174377 $";

    //--------------------------------------
    //  Event Management
    //--------------------------------------

    public void performMembersEvent(MembersEvent e);
}
