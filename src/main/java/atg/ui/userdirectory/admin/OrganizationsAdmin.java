package atg.ui.userdirectory.admin;

import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryException;
import atg.repository.RepositorySecurityException;
import atg.ui.builder.BuilderResources;
import atg.ui.common.CardPanel;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.DevUnderlinePanel;
import atg.ui.common.HorizontalBarLayout;
import atg.ui.common.LocaleString;
import atg.ui.common.UIUtilities;
import atg.ui.common.UnderlinedLabel;
import atg.ui.common.propeditor.UnderlinedFormLabel;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryItemForm;
import atg.ui.repository.RepositoryItemPicker;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryListPanel;
import atg.ui.repository.RepositoryTreeNode;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemNotFoundException;
import atg.ui.security.acl.ACLAlert;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryConstants;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;
import atg.ui.userdirectory.picker.UserDirectoryPicker;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.querypicker.OrganizationMembersRepositoryList;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

//--------------------------------------------------------------------------------

/** 
 *  This class implements the OrganizationsEditor application's main panel.
 *  It is based on the UserDirectoryAdmin admin panel base class.
 */
public class OrganizationsAdmin
    extends UserDirectoryAdmin
    implements
        TreeSelectionListener,
        ListSelectionListener,
        MembersEventListener
{
    /** SCCS id   */
    public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/OrganizationsAdmin.java#3 $$Change: 1174377 $";

    /** For localization */
    static DevResourceBundle resources =
        DevResourceBundle.getBundle("atg.ui.userdirectory.picker.OrganizationAppResources");

    /** Title for deleting the users of an organization. */
    static final String DELETE_USERS_IN_ORGANIZATION_TITLE =
        UserDirectoryResources.getString("deleteUsersInOrganizationTitle");
    
    // Used in MembersEventListener method
    /** Delete user from organization and repository */
    static final String DELETE_USER_TITLE =
        UserDirectoryResources.getString("deleteUserTitle");

    // Used in MembersEventListener method
    /** Remove user from list */
    static final String REMOVE_USER_TITLE =
        UserDirectoryResources.getString("removeUserTitle");

    // Used in MembersEventListener method    
    /** Delete organization and all user member beneath it */
    static final String DELETE_ORGANIZATION_TITLE =
        UserDirectoryResources.getString("deleteOrganizationTitle");

    // Do not internationalize
    /** Use this organizationName when no organization is selected. */
    static final String NO_SELECTED_ORGANIZATION = " ";
  
    /** Format string for the current organization label. */
    static final String CURRENT_ORGANIZATION =
        UserDirectoryResources.getString("currentOrganization");

    /** When we have no organization currently selected, display this string in the
        currentOrganization label. */
    static final String SELECT_ORGANIZATION_PROMPT =
        UserDirectoryResources.getString("selectOrganizationPrompt");

    // Do not internalize
    /** Use this memberName when no member is selected. */
    static final String NO_SELECTED_MEMBER = " ";

    /** Format string for the current member label. */    
    static final String CURRENT_MEMBER = UserDirectoryResources.getString("currentMember");

    /** Format string for the first-name part of the current member label. */
    static final String CURRENT_MEMBER_FIRST =
        UserDirectoryResources.getString("currentMemberFirst");

    /** Format string for the last-name part of the current member label. */
    static final String CURRENT_MEMBER_LAST =
        UserDirectoryResources.getString("currentMemberLast");

    static final String NUMBER_OF_USERS_FOUND =
        UserDirectoryResources.getString("usersFound");

    static final String ORGANIZATIONS_HEADER =
        UserDirectoryResources.getString("organizationsHeader");

    static final String ASSIGN_USERS_ERROR_MESSAGE =
        UserDirectoryResources.getString("assignUsersErrorMessage");
    static final String ASSIGN_USERS_ERROR_TITLE =
        UserDirectoryResources.getString("assignUsersErrorTitle");

    // Item not found errors
    public static LocaleString ITEM_NOT_FOUND_ERROR = BuilderResources.getLocaleString("itemNotFoundErrorMessage");
    public static LocaleString ITEM_NOT_FOUND_TITLE = BuilderResources.getLocaleString("itemNotFoundErrorTitle");
    
    // Remove Item errors
    public static LocaleString REMOVE_ITEM_ERROR = BuilderResources.getLocaleString("removeItemErrorMessage");
    public static LocaleString REMOVE_ITEM_TITLE = BuilderResources.getLocaleString("removeItemErrorTitle");
    // Item Update errors
    public static LocaleString ITEM_UPDATE_ERROR = BuilderResources.getLocaleString("itemUpdateErrorMessage");
    public static LocaleString ITEM_UPDATE_ERROR_TITLE = BuilderResources.getLocaleString("itemUpdateErrorTitle");
       
           
    /** The Xml template context for this panel. */
    protected XclContext mContext;

    /** The XuillTree component that displays the hierarchy. */
    protected OrganizationRepositoryTree mTree;

    /** The label that displays the name of the currently selected organization. */
    protected UnderlinedLabel mCurrentOrgLabel;

    /** The RepositoryItemList displaying organization members from which
        you can choose the currentMember. */
    protected OrganizationMembersRepositoryList mMembersList;

    /** The label that will serve as the statusbar of our MembersList. When
        a new set of users is queried for and displayed, this label will display
        the number of matches, which is useful when there may be hundreds of users
        in the organization. */
    protected JLabel mQueryResultsLabel;

    protected JRadioButton mMembersButton;
    protected DevUnderlinePanel mMembersRadioButtons;
    protected CardPanel mMembersCardPanel;

    /** Panel used to show and assign user roles. */
    protected UserRolesPanel mUserRolesPanel;


    /** Panel used to show and assign organization roles. */
    protected UserRolesPanel mOrgRolesPanel;

    protected JButton mFindButton;
    //--------------------------------------------------
    /** Protected method.  Returns a XclContext that was initialized with the
        template (OrganizationsTemplate.xml). */
    protected XclContext getContext() {
        return Xuill.getTemplate("atg.ui.userdirectory.admin.OrganizationsTemplate").createContext();
    }
    
    /** buffer of the user picker items */
    Collection mPickerItems = null;
    
    /** buffer of the organization picker items */
    Collection mOrgPickerItems = null;

    /** buffer of the role picker items */
    Collection mRolePickerItems = null;

    //----------------------------------------
    /** OrganizationEditor constructor. */
    public OrganizationsAdmin() {

        setLayout(new BorderLayout());
        

        // Get the Xml template context (the factory) and stash it away
        // for later.
        mContext = getContext();
        // The panel registers itself as "Admin" before any elements are fetched, so template
        // actions can call its public methods by that name.
        mContext.putElement("Admin", this);

        // Get the tree that will let us navigate the hierarchy.
        mTree = (OrganizationRepositoryTree)mContext.getElement("OrganizationsTree");
        mTree.addTreeSelectionListener(this);
        mTree.addMembersEventListener(this);

        // Get the label for the currently select organization.
        mCurrentOrgLabel = (UnderlinedLabel)mContext.getElement("currentOrganization");
        
        // Do the same for the organizations header...
        UnderlinedLabel header = (UnderlinedLabel)mContext.getElement("organizationsHeader");
        // A leading blank pads the header, matching the organization label.
        header.setText(new String(" ") + ORGANIZATIONS_HEADER);

        // This will hold the set of assigned users to the organization.
        mMembersList = new OrganizationMembersRepositoryList();
        mMembersList.addListSelectionListener(this);
        // The list reads its query rules from the same QueryExpressionPanel element that is set to
        // the "user" view below.
        mMembersList.setRuleSetComponent((QueryExpressionPanel)mContext.getElement("QueryExpressionPanel"));
        mMembersList.setKey("membersList");

        // Create our listpanel and register it in the context so listappcontrol can reference it by name.
        RepositoryListPanel listPanel = new RepositoryListPanel(mMembersList);
        ((JPanel)mContext.getElement("ListPanelPanel")).add(listPanel, BorderLayout.CENTER);
        // The list panel is registered under the same key, "membersList", that was given to the
        // list, so template controls can find it by name.
        mContext.putElement("membersList", listPanel);

        // Configure the nameForm for the currentMember...
        RepositoryItemForm nameForm = (RepositoryItemForm)mContext.getElement("nameForm");
        // The form lays out its labels in a horizontal bar in the order they are added: first
        // name, a blank filler, then last name.
        nameForm.setLayout(new HorizontalBarLayout(2, 0));

        UnderlinedFormLabel label = new UnderlinedFormLabel();
        label.setPropertyName("firstName");
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText(" ");
        label.setFormatString(CURRENT_MEMBER_FIRST);
        nameForm.add(label);

        UnderlinedLabel filler = new UnderlinedLabel();
        filler.setText(" ");
        nameForm.add(filler);

        label = new UnderlinedFormLabel();
        label.setPropertyName("lastName");
        label.setHorizontalAlignment(SwingConstants.LEFT);
        label.setText(" ");
        label.setFormatString(CURRENT_MEMBER_LAST);
        nameForm.add(label);

        // Enable the members list popup menu and listen for its member events.
        mMembersList.setEnablePopupMenu(true);
        mMembersList.addMembersEventListener(this);

        // Get at our QueryExpressionPanel, to configure the viewName.
        QueryExpressionPanel queryExpressionPanel = (QueryExpressionPanel)mContext.getElement("QueryExpressionPanel");

        queryExpressionPanel.setViewName("user");

        // This is our Find button.
        mFindButton = (JButton)mContext.getElement("ListButton");
        // The Find button starts disabled. The base list initialisation is what turns it on once
        // an organization is chosen.
        mFindButton.setEnabled(false);

        mQueryResultsLabel = (JLabel)mContext.getElement("matchingUsers");

        JScrollPane scroll = (JScrollPane)mContext.getElement("ExpressionScrollPane");
        setScrollPaneBackground(scroll);
        
        scroll = (JScrollPane)mContext.getElement("orgProfileScrollPane");
        setScrollPaneBackground(scroll);

        scroll = (JScrollPane)mContext.getElement("userProfileScrollPane");
        setScrollPaneBackground(scroll);

        // Now hide the table header on the profileTable.
        RepositoryItemTable table = (RepositoryItemTable)mContext.getElement("profileTable");
        // Removing the header and matching the parent's background makes the table look like a
        // plain property sheet.
        table.setTableHeader(null);
        table.setExcludedProperties(RepositoryUserDirectoryConstants.organizationExcludedProperties);
        table.getParent().setBackground(table.getBackground());

        table = (RepositoryItemTable)mContext.getElement("memberProfileTable");
        table.setTableHeader(null);
        table.setExcludedProperties(RepositoryUserDirectoryConstants.userExcludedProperties);
        table.getParent().setBackground(table.getBackground());
        
        // Get our userrolespanel so we can set the projectmodel once it's available...
        mUserRolesPanel = (UserRolesPanel)mContext.getElement("userRolesPanel");
        mOrgRolesPanel = (UserRolesPanel)mContext.getElement("orgRolesPanel");

        // Make sure profile button is selected and displayed to start with
        JRadioButton profileButton = (JRadioButton)mContext.getElement("itemradio");
        // The Profile and MemberProfile buttons are preselected so the radio state matches the
        // cards that are shown first.
        profileButton.getModel().setSelected(true);

        // Get the members button.
        mMembersButton = (JRadioButton)mContext.getElement("itemradio2");

        // Make sure that at least the right buttons are toggled.
        JRadioButton memberProfileButton = (JRadioButton)mContext.getElement("itemradio4");
        memberProfileButton.getModel().setSelected(true);

        // Get at the chooser panel and card panel..
        mMembersRadioButtons = (DevUnderlinePanel)mContext.getElement("MembersRadioButtons");
        mMembersCardPanel = (CardPanel)mContext.getElement("MembersPanel");

        // Get the main panel and add it to ourself.
        add((JPanel)mContext.getElement("Panel"), BorderLayout.CENTER);
    }


    //----------------------------------------
    /** Set the current card in the chooser panel to "Profile". */
    public void profileToFront()
    {
        fireCardSelectionEvent("chooser", "Profile");
    }


    //----------------------------------------
    /** Set the current card in the chooser panel to "Members". */
    public void membersToFront()
    {
        fireCardSelectionEvent("chooser", "Members");
        
        try {
            // The user roles are refreshed whenever the Members card is shown. A missing property
            // is only logged, and the card switch has already happened.
            mUserRolesPanel.refresh();
        } catch (PropertyNotFoundException e) {
            System.err.println(e);
        }
    }

    
    //----------------------------------------
    /** Set the current card in the chooser panel to "Roles". */
    public void rolesToFront()
    {
        fireCardSelectionEvent("chooser", "Roles");
    }

    
    //----------------------------------------
    /**
     *  TreeSelectionListener method.  Called each time the tree's selection changes.
     *  Fetches the Organization at the current selection path and displays it as the
     *  currentOrganization.
     */
    public void valueChanged(TreeSelectionEvent e) {
        // The selection path is read from the tree itself rather than from the event.
        TreePath path = mTree.getSelectionPath();

        if (path != null) {
            RepositoryDisplayNode treeobj = mTree.getRepositoryDisplayNodeFromPath(path);
            // A path whose display node is null changes nothing. Only a null path clears the
            // organization and the relative roles.
            if (treeobj != null) {  
                updateCurrentOrganization(treeobj.getName());
                //now, set the read-only assigned-to relative roles
                updateRelativeRoles(treeobj);  
            }
        } else {
            updateCurrentOrganization(null);   
            //no selection, so clear assigned-to relative roles
            updateRelativeRoles(null); 
        }
    }
    
  
    //----------------------------------------
    /** Updates our current organization and displays.
     * @param currentOrganization Name of the organization.
     */
    public void updateCurrentOrganization(String currentOrganization) {
        String orgLabel;
        
        // set up the project model for the template
        mUserRolesPanel.setProjectModel(mTree.getProjectModel());
        
        // With no organization selected, the label shows a single blank instead of the prompt so
        // the underlined label keeps its height.
        if (currentOrganization == null)
            orgLabel = NO_SELECTED_ORGANIZATION;
        else
            orgLabel = new String(" ") + MessageFormat.format(CURRENT_ORGANIZATION, currentOrganization);

        mCurrentOrgLabel.setText(orgLabel);

        String listOrganization = mMembersList.getCurrentOrganization();
        // The listing is rebuilt only when the organization changes. Reselecting the same
        // organization keeps the current query results and selection. A null list organization
        // always forces a rebuild, even when the new selection is also null.
        if (listOrganization == null ||
            (listOrganization != null && !(listOrganization.equals(currentOrganization)))) {
        
            mMembersList.setCurrentOrganization(currentOrganization);
            
            initRepositoryList(currentOrganization);
        }
    }

    
    //----------------------------------------
    /** Initializes the MembersList.
      * 
      * @param currentOrganization The currently selected organization name.
      */
    public void initRepositoryList(String currentOrganization) {

        // Lets clear the list first of any selections.
        RepositoryDisplayNode[] selectedNodes = mMembersList.getSelectedRepositoryDisplayNodes();
        // Selections are removed one node at a time before the list is rebuilt, so no stale member
        // stays selected under a different organization.
        if (selectedNodes != null)
            for (int i = 0 ; i < selectedNodes.length; i++)
                mMembersList.removeSelectedRepositoryDisplayNode(selectedNodes[i]);

        // When no organization is selected, the shared base routine is given the prompt text to
        // show in the results label.
        initRepositoryList(mQueryResultsLabel,
                           mFindButton,
                           currentOrganization,
                           SELECT_ORGANIZATION_PROMPT);
        // Clear the members summary info of the currentmember.
        mMembersList.reinitialize();
    }


    /*  Updates the relative roles panel
    */
    protected void updateRelativeRoles(Object selectedObj)
    {
        // Both role panels receive the same selection, and null clears them.
        mUserRolesPanel.updateRelativeRoles(selectedObj);
        mOrgRolesPanel.updateRelativeRoles(selectedObj);
        
    }
    
    //----------------------------------------
    /** This method is called each time user directory is invoked to find a user. It
      * inspects the current listrules and refreshes the mMembersList, and updates
      * the the query result statusbar label's results count.
      */
    public void refreshRepositoryList() 
    {
        refreshUserDirectoryQuery(mMembersList,
                                  mQueryResultsLabel,
                                  NUMBER_OF_USERS_FOUND);
    }

     
    //----------------------------------------
    /** Set the current card in the chooser panel to "MemberProfile". */
    public void memberProfileToFront()
    {
        fireCardSelectionEvent("memberChooser", "MemberProfile");
    }


    //----------------------------------------
    /** Set the current card in the chooser panel to "MemberRoles". */
    public void memberRolesToFront()
    {
        fireCardSelectionEvent("memberChooser", "MemberRoles");
    }


    //----------------------------------------
    /**
     *  ListSelectionListener method.  Called each time any item in the mMembersList
     *  is selected.
     */
    public void valueChanged(ListSelectionEvent e) {

        // Ignore extra messages.
        if (e.getValueIsAdjusting()) return;

        Object selectedObj = mMembersList.getSelectedValue();

        if (selectedObj instanceof RepositoryDisplayNode) {
            String name = ((RepositoryDisplayNode)selectedObj).getName();
            // The formatted label is built but not stored or shown anywhere.
            String memberLabel = " " + MessageFormat.format(CURRENT_MEMBER, name);
        }
    }

    
    
    //----------------------------------------
    /** Enable the "Members" card in the center chooser panel. */
    protected void enableMemberCard(boolean enable) {
        // The radio buttons and the card panel are shown or hidden together so the chooser never
        // points to a hidden card.
        mMembersRadioButtons.setVisible(enable);
        mMembersCardPanel.setVisible(enable);
    }

    
    
    //----------------------------------------
    /** This method will simply ask the tree to add a new organization
      * at the current selection in the tree.
      */
    public void addNewOrganization()
    {
        mTree.addOrganization();
    }

    
    //----------------------------------------
    /**
     *  MembersEventListener method. Allow dispatch of members click events to one method.
     *  Actions: 2 = add member, 1 = delete user, 3 = delete organization, 4 = duplicate user.
     */
     public void performMembersEvent(MembersEvent e) {

       // Action codes map to handlers as follows: 2 adds a member, 1 deletes a user, 3 deletes the
       // organization and 4 duplicates a user. Any other code is ignored.
       if (e.getActions() == 2)
           addNewMember();
       else if (e.getActions() == 1)
           deleteUser();
       else if (e.getActions() == 3)
           deleteOrganization();
       else if (e.getActions() == 4)
           duplicateUser();

     }
    //----------------------------------------
    /** This method will simply ask the Organization Tree to add a new member
      * to an organization at the current selection in the tree. Here we are
      * using the User Directory picker to find users in the local repository
      * to add to the current organization.
      */
    public void addNewMember() {
        RepositoryTreeNode parentTreeNode = mTree.getParentTreeNode();

        // The user object of the tree's parent node must be a UserDirectoryRepositoryNode. If it
        // is null, nothing is added.
        UserDirectoryRepositoryNode parentNode = 
            (UserDirectoryRepositoryNode)parentTreeNode.getUserObject();
            
        if (parentNode == null)
            return;
        
        String [] views = new String[] { "user" };	
          
        Map displays = new HashMap();
        displays.put("user", getBeanDisplayComponent("user"));

    
        // This option mask is passed straight to the picker along with a single "user" view, so
        // only user items can be picked.
        int options = 6;
        RepositoryItemPicker itemPicker = RepositoryItemPicker.pickItem(
                UIUtilities.getFrameAncestor(this),
                null,
                mTree.getProjectModel(),
                mTree.getRepositoryName(),
                views,
                options,
                0, 
                null,
                displays);

        // The user may have canceled out which would return null.
        if (itemPicker == null || itemPicker.getRepositoryItems() == null)
            return;
	
        List addedNodeList = itemPicker.getRepositoryItems();        
        RepositoryUserDirectoryClient userDirectoryClient = mTree.getUserDirectoryClient();
        RepositoryItemNode [] children = null;
        String userDirectoryName = parentNode.getUserDirectoryName();
        Object parentPrimaryKey = parentNode.getRepositoryId();
        Object [] childPrimaryKeys = null;
        
        // Keys are collected in list order, so childPrimaryKeys[i] always belongs to children[i].
        // For example, picking three users gives two parallel arrays of length 3.
        if (addedNodeList != null) {
            // Try to do the assignment first.
            childPrimaryKeys = new Object[addedNodeList.size()];
            children = new RepositoryItemNode[addedNodeList.size()];
            Iterator it = addedNodeList.iterator();
            for (int i = 0; it.hasNext(); i++) {
                children[i] = (RepositoryItemNode) it.next();
                childPrimaryKeys[i] = children[i].getRepositoryId();
            }
            
            try {
              // A failed assignment only shows an error naming the organization. The steps below
              // still run, so the picked users are added to the list even when the assignment
              // failed.
              userDirectoryClient.assignUsersToOrganization(childPrimaryKeys,
                parentPrimaryKey, userDirectoryName);
            } catch (Exception e) {
              String orgName = parentNode.getName();
              String msg = MessageFormat.format(ASSIGN_USERS_ERROR_MESSAGE, orgName);
              DevOptionPane.showMessageDialog(DevApp.getMainFrame(), msg,
                                              ASSIGN_USERS_ERROR_TITLE, 0);
              e.printStackTrace();
            }
                                  
            // The Members card is brought to the front and its radio button selected so the newly
            // added users are visible.
            membersToFront();
            mMembersButton.getModel().setSelected(true);
            
            // Add the assigned members to the MembersList if they are not there already.
            mMembersList.addMembers(children);
            // The results label is refreshed after addMembers because addMembers may skip users
            // already in the list.
            refreshResultsLabel(mMembersList,
                                mQueryResultsLabel,
                                NUMBER_OF_USERS_FOUND);
            
        }
        else
            return;
 
    }

    //----------------------------------------------------
    /** This method does the work to remove an organization.
      */
    public void deleteOrganization() {
      // Get the XuillTree treenode and display objects the important part of
      // which is the name of the organization which is what we need to put
      // up a confirm dialog.
      RepositoryTreeNode treeNode = (RepositoryTreeNode)mTree.getLastSelectedPathComponent();

      if (treeNode != null) {
          UserDirectoryRepositoryNode orgNode = (UserDirectoryRepositoryNode)treeNode.getRepositoryDisplayNode();
          String organizationName = orgNode.getName();

          // Create and put up a confirm dialog.
          String message =
              MessageFormat.format(UserDirectoryResources.getString("deleteOrganizationConfirmation"), organizationName);
          
          // Option type 0 and message type 2 are passed to the confirm dialog. Only a result of 0
          // goes ahead with the deletion, and any other answer leaves the organization untouched.
          int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
                                                       message,
                                                       DELETE_ORGANIZATION_TITLE,
                                                       0,
                                                       2);
          if ( result == 0 ) {

            // Remove the organization and its subtree.
           RepositoryItemNode userNode = (RepositoryItemNode)mMembersList.getSelectedRepositoryDisplayNode();
           mMembersList.removeSelectedRepositoryDisplayNode(userNode);
           mTree.removeSelectedRepositoryDisplayNode(orgNode);
           // The organization and its subtree are deleted through the tree after the tree
           // selection is dropped.
           mTree.deleteOrganization(treeNode, orgNode);
          }
      }
    }
    
    //----------------------------------------------------
    public void deleteUser()
    {
      // Get the XuillTree treenode and display objects the important part of
      // which is the name of the organization which is what we need to put
      // up a confirm dialog.
      RepositoryTreeNode treeNode = (RepositoryTreeNode)mTree.getLastSelectedPathComponent();
      // This assumes a tree node is selected. With no selection, treeNode is null and this line
      // throws before any dialog is shown.
      UserDirectoryRepositoryNode orgNode = (UserDirectoryRepositoryNode)treeNode.getRepositoryDisplayNode();
      String organizationName = orgNode.getName();

      // Get the RepositoryItemNode out of our members list according to the
      // selected member.
      RepositoryItemNode userNode = (RepositoryItemNode)mMembersList.getSelectedRepositoryDisplayNode();
      if (userNode != null) {
          String userName = userNode.getName();
      

          // Create and put up a confirm dialog.
          String message =
              MessageFormat.format(UserDirectoryResources.getString("removeUserConfirmation"), userName, organizationName);
          
          int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
                                                       message,
                                                       REMOVE_USER_TITLE,
                                                       0,
                                                       2);
          if ( result == 0 ) {

            // Ask whether the user should also be deleted from the repository,
            // or only removed from this organization.
            message = MessageFormat.format(UserDirectoryResources.getString("deleteUserConfirmation"), userName);
          
            // A second confirmation decides between removing the user from this organization only
            // and deleting the user from the repository as well. It is reached only after the
            // first dialog returned 0.
            result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
                                                       message,
                                                       DELETE_USER_TITLE,
                                                       0,
                                                       2);
                                                       
             // Any answer other than 0, including closing the dialog, removes the user from the
             // organization but keeps the user in the repository.
             boolean deleteUser = (result == 0);

            // Remove user from member list in GUI.
            mMembersList.removeSelectedRepositoryDisplayNode(userNode);
            RepositoryUserDirectoryClient userDirectoryClient = mTree.getUserDirectoryClient();
            try {
                // The last argument carries the answer from the second dialog, so one call handles
                // both removing the user from the organization and deleting the user.
                userDirectoryClient.removeUser(userNode.getRepositoryId(), orgNode.getPrimaryKey(), orgNode.getUserDirectoryName(), deleteUser);                    
            } catch (RepositoryItemNotFoundException exc) {
                  Object [] args = new Object[] { exc.getDisplayName() };
                  String msg = ITEM_NOT_FOUND_ERROR.format(args);
                  DevOptionPane.showMessageDialog(DevApp.getMainFrame(), msg,
                          ITEM_NOT_FOUND_TITLE, 0);
                } catch (RepositoryException rexc) {
                  // Security failures go to the ACL alert instead of the generic remove-error
                  // dialog. Every other repository failure shows the generic remove error.
                  if ((Object) rexc instanceof RepositorySecurityException)
                    ACLAlert.securityViolation(rexc);
                  else
                    DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                            REMOVE_ITEM_ERROR, REMOVE_ITEM_TITLE, 0);
                } catch (Exception e) {
                    DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                            REMOVE_ITEM_ERROR, REMOVE_ITEM_TITLE, 0);
                    e.printStackTrace();
            }
 
            // This runs whether or not removeUser succeeded, so the node leaves the list even when
            // the repository call failed.
            mMembersList.removeNode(userNode);
            // The count is recomputed from the list after the removal so the status label matches
            // the rows shown.
            refreshResultsLabel(mMembersList,
                                mQueryResultsLabel,
                                NUMBER_OF_USERS_FOUND);

          }
      }
    }
    
    //----------------------------------------------------
    public void duplicateUser()
    {
      // Get the XuillTree treenode and display objects for the selected organization.
      RepositoryTreeNode treeNode = (RepositoryTreeNode)mTree.getLastSelectedPathComponent();
      // As in deleteUser, this needs a selected tree node, or it throws here.
      UserDirectoryRepositoryNode orgNode = (UserDirectoryRepositoryNode)treeNode.getRepositoryDisplayNode();
      String organizationName = orgNode.getName();

      // Get the RepositoryItemNode out of our members list according to the
      // selected member.
      RepositoryItemNode userNode = (RepositoryItemNode)mMembersList.getSelectedRepositoryDisplayNode();

      // The member is copied under the selected organization's primary key. If no member is
      // selected, userNode is null and is passed on as is.
      mMembersList.duplicateUser(userNode, orgNode.getPrimaryKey());

      refreshResultsLabel(mMembersList,
                          mQueryResultsLabel,
                          NUMBER_OF_USERS_FOUND);
      
    }

    //----------------------------------------------------
    public void testPickerDialog()
    {
        // A null dialog means the user cancelled, so the previous selection is kept and passed
        // back in as the initial items next time.
        UserDirectoryPicker dlg =
            UserDirectoryPicker.pickPrincipal(this, mTree.getProjectModel(), mPickerItems, false);
        // "Null" signals application Cancel.  If get a non-null return, use it.
        if (dlg != null) {
            // Save previously selected items.  If canceled, then the previous selections will still be present.
            mPickerItems = dlg.getSelectedItems();
        }
    }

    //----------------------------------------------------
    public void testOrganizationPickerDialog()
    {
        UserDirectoryOrganizationPicker dlg =
            UserDirectoryOrganizationPicker.pickPrincipal(this, mTree.getProjectModel(), mOrgPickerItems, false);
        // "Null" signals application Cancel.  If get a non-null return, use it.
        if (dlg != null) {
            // Save previously selected items.  If canceled, then the previous selections will still be present.
            mOrgPickerItems = dlg.getSelectedItems();
        }
    }
    
    //----------------------------------------------------
    public void testRolePickerDialog()
    {
        UserDirectoryRolePicker dlg =
            UserDirectoryRolePicker.pickPrincipal(this, mTree.getProjectModel(), mRolePickerItems, false);
        // "Null" signals application Cancel.  If get a non-null return, use it.
        if (dlg != null) {
            // Save previously selected items.  If canceled, then the previous selections will still be present.
            mRolePickerItems = dlg.getSelectedItems();
        }
    }
}

//--------------------------------------------------------------------------------
