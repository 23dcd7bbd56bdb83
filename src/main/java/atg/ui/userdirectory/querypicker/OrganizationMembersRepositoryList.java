/*
 * Lists an organization's members and offers a popup of assign, duplicate and remove actions.
 * Setting the current organization installs a query rule that matches items whose parent
 * organization name equals it. Each action only fires a MembersEvent with its own code (remove 1,
 * assign 2, duplicate 4), and listeners do the actual work. The popup adapter is attached at most
 * once, guarded by the inherited built flag.
 */
package atg.ui.userdirectory.querypicker;

import atg.ui.common.PopupAdapter;
import atg.ui.userdirectory.admin.MembersEvent;
import atg.ui.userdirectory.admin.UserDirectoryAction;
import atg.ui.userdirectory.picker.UserDirectoryResources;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class OrganizationMembersRepositoryList extends UserDirectoryRepositoryList {

    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/querypicker/OrganizationMembersRepositoryList.java#3 $$Change: 1174377 $";

    static final boolean DEBUG = false;

    /**
     * Property path that setCurrentOrganization matches against the organization name.
     */
    static final String WHOSE_ORGANIZATION = "parentOrganization.name";
   
    // The current organization
    String mCurrentOrganization;

    public void setCurrentOrganization( String pCurrentOrganization ) {
        mCurrentOrganization = pCurrentOrganization;

        // A null organization is stored, but setCurrentRule is skipped, so the last rule set is
        // left unchanged here.
        if( mCurrentOrganization != null ) {
            setCurrentRule( pCurrentOrganization,
                            WHOSE_ORGANIZATION );
        }
    }

    public String getCurrentOrganization() { return mCurrentOrganization; }


    /**
     * Turning off the inherited popup leaves only the menu supplied by the adapter in addPopups.
     */
    public OrganizationMembersRepositoryList() {
        // No default popup menu
        setEnablePopupMenu( false );
    }

    protected void addPopups() {

        // The flag makes repeated calls add only one adapter.
        if( mPopupBuilt )
            return;

        mPopupBuilt = true;

        addPopupAdapter(
            new PopupAdapter() {
                    public Action[] getActions( Object obj ) {					
                        // Every item gets the same three shared action instances; obj is ignored,
                        // and no default action is offered.
                        Action[]  actions = new Action[3];
                        actions[0] = mAssignMembersAction;	
                        actions[1] = mDuplicateMembersAction;										
                        actions[2] = mRemoveMembersAction;	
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
     * The adapter reads these fields only when asked for actions, after construction has set them.
     */
    AssignMembersAction    mAssignMembersAction    = new AssignMembersAction(UserDirectoryResources.getString( "assignMemberPopupText" ));
    DuplicateMembersAction mDuplicateMembersAction = new DuplicateMembersAction ( UserDirectoryResources.getString("duplicateMemberPopupText")) ;															
    RemoveMembersAction    mRemoveMembersAction    = new RemoveMembersAction( UserDirectoryResources.getString( "removeMemberPopupText" ));


    class RemoveMembersAction extends UserDirectoryAction {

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


    class AssignMembersAction extends UserDirectoryAction {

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

    class DuplicateMembersAction extends UserDirectoryAction{

        public DuplicateMembersAction( String popuptext ) { 
            super ( popuptext );
        }

        public void actionPerformed( ActionEvent e ) {
            try{
                // Code 4 tells listeners that duplication was chosen, distinct from remove 1 and
                // assign 2.
                fireMembersEvent(
                    new MembersEvent( this, 4 ) );	
            }
            finally{
            }
        }
    }
}
