/*
 * Lists a role's members and hands the filtering to the list model, which must be a
 * UserDirectoryListRuleSetModel. Setting the role key stores it on that model and turns role
 * filtering on. The getter reads the key back from the model. The popup offers assign and remove,
 * which fire MembersEvents with codes 2 and 1, the same codes the organization list uses.
 */
package atg.ui.userdirectory.querypicker;

import atg.ui.common.PopupAdapter;
import atg.ui.userdirectory.admin.MembersEvent;
import atg.ui.userdirectory.admin.UserDirectoryAction;
import atg.ui.userdirectory.picker.UserDirectoryResources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * This class is a Role Members List
 * It changes the Members list to a repository list.  This also adds the
 * assign and remove members actions
 */
public class RoleMembersRepositoryList extends UserDirectoryRepositoryList {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/querypicker/RoleMembersRepositoryList.java#3 $$Change: 1174377 $";

    static final boolean DEBUG = false;

    /**
     * The ListRuleSetModel will handle the Query Rules
     */
    public void setCurrentRoleKey( Object pCurrentRoleKey ) {
        ((UserDirectoryListRuleSetModel) mListModel).setCurrentRoleKey( pCurrentRoleKey );
        ((UserDirectoryListRuleSetModel) mListModel).setFilterOnRole( true );
    }

    /**
     * The value comes from the model itself, so it reflects whatever key was last set there. A
     * model of any other type throws ClassCastException.
     */
    public Object getCurrentRoleKey() { 
        return ((UserDirectoryListRuleSetModel) mListModel).getCurrentRoleKey(); 
    }

    /**
     * The inherited popup is disabled; the menu comes from the adapter added in addPopups.
     */
    public RoleMembersRepositoryList() {
        // No default popup menu
        setEnablePopupMenu( false );
    }

    protected void addPopups()
    {
        // The flag makes repeated calls add only one adapter.
        if( mPopupBuilt )
            return;

        mPopupBuilt = true;

        addPopupAdapter(
            new PopupAdapter() {
                    public Action[] getActions( Object obj ) {					
                        // Only two actions and no default, with no duplicate entry; the selected
                        // object is not consulted.
                        Action[]  actions = new Action[2];
                        actions[0] = mAssignMembersAction;										
                        actions[1] = mRemoveMembersAction;	
                        return actions;
                    }
                    public Action getDefaultAction( Object obj ) 
                    { 
                        return null;
                    }
                } // Popup Adapter
            );
    }


    /**
     * Created during field initialization, before the adapter can ask for them.
     */
    AssignMembersAction mAssignMembersAction = 
        new AssignMembersAction( UserDirectoryResources.getString( "assignMemberPopupText" ));
    RemoveMembersAction mRemoveMembersAction = 
        new RemoveMembersAction( UserDirectoryResources.getString( "removeMemberPopupText" ));


    class RemoveMembersAction extends UserDirectoryAction  {

        public RemoveMembersAction( String popuptext ) {
            super( popuptext );
        }

        public void actionPerformed( ActionEvent e ) {
            try{			
                // Code 1 tells MembersEvent listeners that removal was chosen.
                fireMembersEvent( 
                    new MembersEvent( this, 1 ) );	
            }
            finally{
            }
        }
    }


    class AssignMembersAction extends UserDirectoryAction  {

        public AssignMembersAction( String popuptext ) {
            super( popuptext );
        }

        public void actionPerformed( ActionEvent e ) {
            try{			
                // Code 2 tells listeners that assignment was chosen.
                fireMembersEvent( 
                    new MembersEvent( this, 2 ) );
            }
            finally{
            }
        }
    }	
}
