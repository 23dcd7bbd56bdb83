package atg.ui.repository.event;

/**
 * A source of ValidActionsEvents describing which actions are currently valid.
 ***/

public interface ValidActions 
{
    public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/event/ValidActions.java#3 $$Change: 1174377 $";

    ///// EventListener /////
    public void addValidActionsListener(ValidActionsListener pListener);
    public void removeValidActionsListener(ValidActionsListener pListener);
    public void fireValidActionsEvent();

    ///// ValidActions /////
    public int getValidActions();
    public String[] getValidActionTypes();
}
