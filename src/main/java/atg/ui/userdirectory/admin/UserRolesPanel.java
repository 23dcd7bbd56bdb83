/*
 * Shows and edits one bean's roles in two lists taken from the UserRolesTemplate Xuill context: a
 * global roles list with Add and Remove buttons, and a check-box list of roles relative to the
 * bean's parent organization. The constructor gets the user directory client and the first
 * external directory name from the global project model and gives them to both lists. setBean
 * loads the bean into both lists, then uses the relative list's values source as the organization
 * for the captions. Add needs a bean and a positive global-role check from addNotify; Remove
 * follows the global list's selection.
 */
package atg.ui.userdirectory.admin;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.DevApp;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.BorderLayout;
import java.beans.IntrospectionException;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UserRolesPanel extends JPanel 
  implements SingleBeanDisplayComponent, ListSelectionListener {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/UserRolesPanel.java#3 $$Change: 1174377 $";
  static DevResourceBundle resources = ( DevResourceBundle ) DevResourceBundle.getBundle( "atg.ui.userdirectory.picker.OrganizationAppResources" );
  
  public void setKey(String pKey) {
    mKey = pKey;
  }

  public String getKey() {
    return mKey;
  }


  public void setValuesControllerProperty(String pValuesControllerProperty){
    mValuesControllerProperty = pValuesControllerProperty;
  }
  public String getValuesControllerProperty(){
    return mValuesControllerProperty;
  }

  public void setNameProperty(String pNameProperty){
    mNameProperty = pNameProperty;
  }


  final static String ORG_GLOBAL_ROLE_SPECIAL_PROMPT = UserDirectoryResources.getString("orgGlobalRoleSpecialPrompt");
  final static String ORG_REL_ROLE_SPECIAL_PROMPT = UserDirectoryResources.getString("orgRelativeRoleSpecialPrompt");
  static final String ADD_GLOBAL_ROLES_PROMPT = UserDirectoryResources.getString ("addGlobalRolesPrompt");
  
  protected Object mBean;
  String mKey; //propertyKey
  String mValuesControllerProperty;
  String mNameProperty;
  /**
   * Compared with equals("true"), so only that exact lowercase string switches updateRelativeRoles
   * to the fixed special prompts; "TRUE" or "yes" still give the per-organization caption.
   */
  String mDisplayOrganizationAssignedRoles = "false";
  protected XclContext mContext;
  UserDirectoryBeanPropertyList mGlobalRolesList;
  UserDirectoryCheckBoxList mRelativeRolesList;
  /**
   * Last organization given to updateRelativeRoles, compared by identity, so passing the same
   * object again skips reloading the relative roles list.
   */
  Object mSelectedOrganization;
  
  JLabel mRelativeRolesLabel;
  JLabel mAdditionalRolesLabel;
  ProjectModel mProjectModel;
	  
  RepositoryUserDirectoryClient mUserDirectoryClient;
  String mUserDirectoryName;
  JButton mAddButton;
  JButton mRemoveButton;

  public void setDisplayOrganizationAssignedRoles(String pDisplayOrganizationAssignedRoles){
    mDisplayOrganizationAssignedRoles = pDisplayOrganizationAssignedRoles;
  }
  
  /**
   * Gets the "userdirectoryClient" tool and keeps the first external directory's name, so
   * directories named [A, B] give "A"; a null listing leaves mUserDirectoryName unchanged. The
   * lists get client and name only in the constructor, so a later call does not reach them.
   */
  public void setProjectModel(ProjectModel pProjectModel){
    mProjectModel = pProjectModel;
    mUserDirectoryClient = (RepositoryUserDirectoryClient)mProjectModel.getTool("userdirectoryClient");
    UserDirectoryNode[] nodes = mUserDirectoryClient.listExternalUserDirectories();
    if (nodes != null){
      String [] userDirectoryNames = new String[nodes.length];
      for (int i = 0; i < nodes.length; i++){
        userDirectoryNames[i] = nodes[i].getName();
      }
      mUserDirectoryName = userDirectoryNames[0];
    }    
  }


  /**
   * Written only by checkGlobalRoleStatus and read by canAddRoles, so it stays false until the
   * panel is first added to a container.
   */
  boolean mGlobalRolesInUserDirectory = false;

  public UserRolesPanel() {
    super( );
    setLayout( new BorderLayout() );
    mContext = getContext();
    mContext.putElement( "UserRolesPanel", this );
    mRelativeRolesList = ( UserDirectoryCheckBoxList ) mContext.getElement( "memberRolesList" );
    mRelativeRolesLabel = ( JLabel ) mContext.getElement( "currentOrganizationRoles" );
    mAdditionalRolesLabel = ( JLabel ) mContext.getElement( "additionalRoles" );
    mGlobalRolesList = ( UserDirectoryBeanPropertyList ) mContext.getElement( "memberGlobalRoles" );
    mGlobalRolesList.addListSelectionListener( this );		  
    mAddButton = (JButton) mContext.getElement("AddButton");
    mRemoveButton = (JButton) mContext.getElement("RemoveButton");
    mRemoveButton.setEnabled(false);

    // Must run before the setUserDirectoryInfo calls below, which read the client and directory
    // name it sets.
    setProjectModel( DevApp.getGlobalApp().getProjectModel() );
    mGlobalRolesList.setUserDirectoryInfo( mUserDirectoryClient, mUserDirectoryName);
    mGlobalRolesList.setProjectModel( mProjectModel );
    mRelativeRolesList.setUserDirectoryInfo( mUserDirectoryClient, mUserDirectoryName);
    add( ( JPanel ) mContext.getElement( "Panel" ), BorderLayout.CENTER );
  }
  
  /**
   * When the directory has no global roles, the global list shows ADD_GLOBAL_ROLES_PROMPT;
   * otherwise its initial message is emptied. Nothing happens while no client is set.
   */
  void checkGlobalRoleStatus(){
    if (mUserDirectoryClient != null){
      mGlobalRolesInUserDirectory = mUserDirectoryClient.globalRolesExist(mUserDirectoryName);
      mAddButton.setEnabled(canAddRoles());
      if (! mGlobalRolesInUserDirectory){
        mGlobalRolesList.setInitialMessage(ADD_GLOBAL_ROLES_PROMPT);
      } else {
        mGlobalRolesList.setInitialMessage("");
      }
    }
  }
  

  public void updateRelativeRoles( Object selectedOrganization ) {

    if(mSelectedOrganization != selectedOrganization){
      mRelativeRolesList.updateRelativeRoles( selectedOrganization );
      mSelectedOrganization = selectedOrganization;
    }
    // With the flag set to "true", both labels get fixed prompts and the organization's name is
    // not shown.
    if(mDisplayOrganizationAssignedRoles.equals("true")){
      mAdditionalRolesLabel.setText(ORG_GLOBAL_ROLE_SPECIAL_PROMPT);
      mRelativeRolesLabel.setText(ORG_REL_ROLE_SPECIAL_PROMPT);		 
    } else {
      String currentOrganization = "";
      String relativeRolesCaption = "";
      // A null or non-ClientRepositoryItem organization leaves the caption empty and so clears the
      // label; otherwise the organization's name fills the organizationRoles pattern through
      // MessageFormat.
      if ( selectedOrganization != null && selectedOrganization instanceof ClientRepositoryItem ) {
        ClientRepositoryItem orgItemNode = ( ClientRepositoryItem ) selectedOrganization;
        currentOrganization = ( ( ClientRepositoryItem ) orgItemNode ).getName();
        relativeRolesCaption = MessageFormat.format( UserDirectoryResources.getString( "organizationRoles" ), currentOrganization );
      }
      mRelativeRolesLabel.setText( relativeRolesCaption );
    }
  }

  public void removeRole(){
    mGlobalRolesList.removeSelectedRole();
    // The removed role was the selection, so Remove stays disabled until a new one is made.
    mRemoveButton.setEnabled(false);
  }

  public void addRole(){
    try {
      // Passes this panel to the list; any exception is printed and not passed on to the caller.
      mGlobalRolesList.addRole(this);
    } catch (Exception e) {
	e.printStackTrace();
    }
  }


  /**
   * Order matters: the name property reaches the global list before its setBean, and the relative
   * list must hold the bean before its values source is read as the parent organization. A null
   * bean disables Add.
   */
  public void setBean( Object obj ) throws
    IntrospectionException, PropertyNotFoundException {
    mBean = obj;

    if ( mNameProperty != null )
      mGlobalRolesList.setNameProperty( mNameProperty );
    mGlobalRolesList.setBean( obj );
    mAddButton.setEnabled(canAddRoles());
    mRemoveButton.setEnabled(false);
    mRelativeRolesList.setBean( obj );
    Object parentOrganization = mRelativeRolesList.getValuesSource();
    updateRelativeRoles( parentOrganization );
  }

  protected boolean canAddRoles(){
    return (mBean != null && mGlobalRolesInUserDirectory);
  }
  

  public Object getBean() {
    Object bean = mGlobalRolesList.getBean();
    bean = mRelativeRolesList.getBean();
    return bean;
  }


  public void update() throws PropertyNotFoundException {
    mGlobalRolesList.update();
    mRelativeRolesList.update();
  }
  

  /**
   * Remove is disabled after the reload and comes back on the next non-adjusting selection event.
   */
  public void refresh() throws PropertyNotFoundException {
    mGlobalRolesList.refresh();
    mRelativeRolesList.refresh();
    mRemoveButton.setEnabled(false);
  }

  public void valueChanged( ListSelectionEvent e ) {
    // Intermediate events while a selection is still changing are skipped, so only the final
    // selection sets Remove.
    if ( e.getValueIsAdjusting() ) {
      return;
    }
    else {
      Object selectedObj = mGlobalRolesList.getSelectedValue();
      mRemoveButton.setEnabled( selectedObj != null );
    }
  }
  
  /**
   * Creates a new context on each call; an override runs from the constructor, before a subclass's
   * own fields are initialised.
   */
  protected XclContext getContext() {
    return Xuill.getTemplate( "atg.ui.userdirectory.admin.UserRolesTemplate" ).createContext();
  }
  
    /**
     * Runs the global role check whenever the panel is added to a displayable container;
     * exceptions are printed so super.addNotify still runs.
     */
    public void addNotify() {
      try {
        checkGlobalRoleStatus();
      } catch ( Exception e ) {
	e.printStackTrace();
      }
      super.addNotify();
    }


}
