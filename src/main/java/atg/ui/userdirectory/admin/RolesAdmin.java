/*
 * Builds the roles administration panel from an XCL template context, taking a role tree, a query
 * expression panel, a profile table, labels and buttons from named template elements and adding
 * its own members list. Tree selection drives updateCurrentRole, which shows or hides the role
 * card and tab panels, sets the current-role label and resets the members list only when the
 * selected role key changes. Members events from the tree and the list lead to assignRole, which
 * opens a principal picker and assigns the picked organizations or users through the tree, or to
 * removeRole, which asks for confirmation and removes the role from the selected member through
 * the user directory client. Selection in the members list turns the remove button on or off.
 */
package atg.ui.userdirectory.admin;

import atg.ui.common.CardPanel;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.DevUnderlinePanel;
import atg.ui.common.UnderlinedLabel;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryListPanel;
import atg.ui.repository.RepositoryTreeNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.userdirectory.admin.model.GlobalRoleRootRepositoryNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryConstants;
import atg.ui.userdirectory.admin.model.RoleFolderRepositoryNode;
import atg.ui.userdirectory.admin.model.RoleOrganizationRepositoryNode;
import atg.ui.userdirectory.admin.model.RoleRepositoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.UserDirectoryDisplayNode;
import atg.ui.userdirectory.querypicker.RoleMembersRepositoryList;
import atg.ui.userdirectory.querypicker.UserDirectoryOrgUserPicker;
import atg.ui.userdirectory.querypicker.UserDirectoryRepositoryList;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * One instance serves as tree selection listener, list selection listener and members event
 * listener, and the constructor registers it with both the tree and the members list.
 */
public class RolesAdmin
  extends UserDirectoryAdmin
  implements TreeSelectionListener, ListSelectionListener, MembersEventListener
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/RolesAdmin.java#3 $$Change: 1174377 $";

  static DevResourceBundle resources =
    DevResourceBundle.getBundle("atg.ui.userdirectory.picker.OrganizationAppResources");

  static final String REMOVE_ROLE_TITLE = UserDirectoryResources.getString("removeRoleTitle");
  /**
   * A single space is shown when no role is selected, and it is also put in front of each
   * formatted role label and the header text.
   */
  static final String NO_SELECTED_ROLE = " ";
  static final String CURRENT_ROLE = UserDirectoryResources.getString("currentRole");
  static final String CURRENT_RELATIVE_ROLE = UserDirectoryResources.getString("currentRelativeRole");
  static final String SELECT_ROLE_PROMPT = UserDirectoryResources.getString("selectRolePrompt");
  static final String NUMBER_OF_USERS_FOUND = UserDirectoryResources.getString("usersFound");
  static final String NUMBER_OF_ORGANIZATIONS_FOUND = UserDirectoryResources.getString("organizationsFound");
  static final String ROLES_HEADER = UserDirectoryResources.getString("rolesHeader");
  static final String REMOVE_ERROR_MESSAGE = UserDirectoryResources.getString("removeErrorMessage");
  static final String REMOVE_ERROR_TITLE = UserDirectoryResources.getString("removeErrorTitle");

  /**
   * Role tree from the template's "RolesTree" element; its last selected node is the role or
   * folder that every create, delete, assign and remove action works on.
   */
  protected RoleRepositoryTree mTree;
  protected UnderlinedLabel mCurrentRoleLabel;
  /**
   * Made in the constructor rather than taken from the template; it holds the current role key,
   * which updateCurrentRole compares to decide whether to reset the list.
   */
  protected RoleMembersRepositoryList mMembersList;
  protected JRadioButton mMembersButton;

  protected QueryExpressionPanel mQueryExpressionPanel;
  protected JButton mFindButton;
  protected UnderlinedLabel mQueryResultsLabel;

  protected JButton mAddMembersButton;
  protected JButton mRemoveMembersButton;

  /**
   * These two panels are visible only while a role or role folder node is selected in the tree.
   */
  protected CardPanel mRolesCardPanel;
  protected DevUnderlinePanel mRolesTabPanel;

  /**
   * Each call makes a new context from the template, so the constructor calls it once and keeps
   * the result in mContext, where every later element lookup goes.
   */
  protected XclContext getContext() {
    return (Xuill.getTemplate("atg.ui.userdirectory.admin.RolesTemplate").createContext());
  }

  public RolesAdmin() {
    setLayout(new BorderLayout());
    mContext = getContext();
    // Registers this panel in the context under "Admin" before any element is fetched from it.
    mContext.putElement("Admin", this);
    mTree = (RoleRepositoryTree)mContext.getElement("RolesTree");

    //register tool tip manager
    ToolTipManager.sharedInstance().registerComponent(mTree);
    
    mTree.addTreeSelectionListener(this);
    mCurrentRoleLabel = (UnderlinedLabel)mContext.getElement("currentRole");
    
    UnderlinedLabel header = (UnderlinedLabel)mContext.getElement("rolesHeader");
    header.setText(new String(" ") + ROLES_HEADER);


    mTree.addMembersEventListener(this);

    // initialize the members query results list.
    mMembersList = new RoleMembersRepositoryList();
    mMembersList.addListSelectionListener(this);
    // The list and mQueryExpressionPanel, set further down, refer to the same template element, so
    // the view chosen there also governs the list's query.
    mMembersList.setRuleSetComponent((QueryExpressionPanel)mContext.getElement("QueryExpressionPanel"));
    mMembersList.setKey("membersList");
    RepositoryListPanel listPanel = new RepositoryListPanel(mMembersList);
    ((JPanel)mContext.getElement("ListPanelPanel")).add(listPanel, BorderLayout.CENTER);
    // Stores the wrapping list panel in the context under the same "membersList" key the list was
    // given.
    mContext.putElement("membersList", listPanel);
    mMembersList.setEnablePopupMenu(true);
    mMembersList.addMembersEventListener(this);
    mFindButton = (JButton)mContext.getElement("ListButton");
    mQueryResultsLabel = (UnderlinedLabel)mContext.getElement("matchingMembers");
    // Must run after mFindButton and mQueryResultsLabel are assigned just above; with a null role
    // it shows the select-role prompt, disables the find button and reinitializes the list.
    initRepositoryList(null);

    JScrollPane scroll = (JScrollPane)mContext.getElement("ExpressionScrollPane");
    setScrollPaneBackground(scroll);
    scroll = (JScrollPane)mContext.getElement("profileScrollPane");
    setScrollPaneBackground(scroll);

    mQueryExpressionPanel = (QueryExpressionPanel)mContext.getElement("QueryExpressionPanel");
    // Limits the query panel to the "user" and "organization" views, the two super types that the
    // later code tests for.
    mQueryExpressionPanel.setViewNames(new String[] { "user", "organization" });
    
    RepositoryItemTable table = (RepositoryItemTable)mContext.getElement("profileTable");
    // The profile table hides the union of the role folder, relative role and organization
    // exclusion lists.
    table.setExcludedProperties(getExcludedProperties());
    table.setTableHeader(null);

    JRadioButton profileButton = (JRadioButton)mContext.getElement("itemradio");
    profileButton.getModel().setSelected(true); // profile is front
    mMembersButton = (JRadioButton)mContext.getElement("itemradio5");

    mAddMembersButton = (JButton)mContext.getElement("AddMemberButton");
    mRemoveMembersButton = (JButton)mContext.getElement("RemoveMemberButton");
    // Add turns on when a role is selected in the tree, and remove turns on when a member is
    // selected in the list.
    mAddMembersButton.setEnabled(false);
    mRemoveMembersButton.setEnabled(false);
    
    mRolesCardPanel = (CardPanel)mContext.getElement("RoleCardPanel");
    mRolesTabPanel = (DevUnderlinePanel)mContext.getElement("RolesTabPanel");
      
    add((JPanel)mContext.getElement("Panel"), BorderLayout.CENTER);
  }

  /**
   * Concatenates the three exclusion arrays in order into a Vector and returns them as an array;
   * duplicates are kept, so lists of 2, 1 and 3 names give a 6-element array.
   */
  String[] getExcludedProperties() {
    Vector properties = new Vector();
    addProperties(properties, RepositoryUserDirectoryConstants.roleFolderExcludedProperties);
    addProperties(properties, RepositoryUserDirectoryConstants.relativeRoleExcludedProperties);
    addProperties(properties, RepositoryUserDirectoryConstants.organizationExcludedProperties);

    String[] propertyList = new String[properties.size()];
    properties.toArray(propertyList);
    return propertyList;
  }
    
  void addProperties(Vector properties, String[] excluded) {
    for (int i = 0; i < excluded.length; i++)
      properties.add(excluded[i]);
  }


  /**
   * Both methods fire a selection on the "chooser" card set, showing the Profile card or the
   * Members card.
   */
  public void profileToFront() {
    fireCardSelectionEvent("chooser", "Profile");
  }

  public void membersToFront() {
    fireCardSelectionEvent("chooser", "Members");
  }
  
  // implementation of the TreeSelectionListener interface
  public void valueChanged(TreeSelectionEvent e) {
    // The event itself is ignored; the tree's current selection path is read instead, and a null
    // path clears the role display.
    TreePath path = mTree.getSelectionPath();
    if (path != null) {
      RepositoryTreeNode node = (RepositoryTreeNode)path.getLastPathComponent();
      if (node != null) {
        updateCurrentRole(node);
      }
    } else {
      updateCurrentRole(null);
    }
  }

  /**
   * A null tree node, or any node that is neither a role nor a role folder, hides the panels,
   * clears the list's role key and returns, leaving the label and add button unchanged.
   */
  public void updateCurrentRole(RepositoryTreeNode treeNode) {
    UserDirectoryRepositoryNode node = null;
    if (treeNode != null) 
      node = (UserDirectoryRepositoryNode)treeNode.getUserObject();

    String currentRole = null;
    Object currentRoleKey = null;

    // instanceof is false for null, so a null node also gives show == false.
    boolean show = (node instanceof RoleRepositoryNode || node instanceof RoleFolderRepositoryNode);
    
    mRolesCardPanel.setVisible(show);
    mRolesTabPanel.setVisible(show);
    
    if (!show) { 
        mMembersList.setCurrentRoleKey(null);
        return;
    } 
      
    // Only a role node gives a name and key; a role folder leaves currentRole null, so the label
    // is just a space and the add button is off.
    if (node != null && node instanceof RoleRepositoryNode) {
      currentRole = node.getName();
      currentRoleKey = node.getPrimaryKey();
      mMembersList.setUserDirectoryName(node.getUserDirectoryName());

      mAddMembersButton.setEnabled(true);
    } 
    else {
      mAddMembersButton.setEnabled(false);
    }

    String roleLabel = NO_SELECTED_ROLE;
    if (currentRole != null) {
      // A relative role takes its organization name from the parent tree node's display node; a
      // role "Manager" under "Sales" formats CURRENT_RELATIVE_ROLE with "Manager" as {0} and
      // "Sales" as {1}.
      if (((RoleRepositoryNode)node).isRelative()) {
        RepositoryTreeNode parentTreeNode = (RepositoryTreeNode)treeNode.getParent();
        String organizationName = parentTreeNode.getRepositoryDisplayNode().getName();
        roleLabel = new String(NO_SELECTED_ROLE) +
          MessageFormat.format(CURRENT_RELATIVE_ROLE, currentRole, organizationName);
      } else {
        roleLabel = new String(NO_SELECTED_ROLE) + MessageFormat.format(CURRENT_ROLE, currentRole);
      }
    }
    mCurrentRoleLabel.setText(roleLabel);

    // Selecting the same role again keeps the list's contents; a null stored key always causes a
    // reset, even when the new key is also null, as it is for a folder.
    Object listRole = mMembersList.getCurrentRoleKey();
    if (listRole == null || (listRole != null && ! listRole.equals(currentRoleKey))) {
      // reinitialize list if role has changed
      mMembersList.setCurrentRoleKey(currentRoleKey);
      // With a role name, this shows the initial message naming that role and enables the find
      // button.
      initRepositoryList(currentRole);
    }
  }

  /**
   * Sets the results label and find button through the shared helper, then clears the members
   * list.
   */
  public void initRepositoryList(String currentRole) {
    initRepositoryList(mQueryResultsLabel, mFindButton, currentRole, SELECT_ROLE_PROMPT);
    mMembersList.reinitialize();
  }

  /**
   * Picks the count text from the super type of the current query view: "organization" gives the
   * organizations-found text, and any other type gives the users-found text.
   */
  public void refreshRepositoryList() {
    String viewName = mQueryExpressionPanel.getViewName();
    String superType = mTree.getUserDirectoryClient().getOrgRoleUserType(viewName);
    String resultsString = NUMBER_OF_USERS_FOUND;
    if ("organization".equals(superType))
      resultsString = NUMBER_OF_ORGANIZATIONS_FOUND;
    
    refreshUserDirectoryQuery(mMembersList, mQueryResultsLabel, resultsString);
  }

  /**
   * An organization node gets a relative role, a role folder or the global role root gets a global
   * role, and any other node type does nothing.
   */
  public void createRole() {
    RepositoryTreeNode treeNode = (RepositoryTreeNode)mTree.getLastSelectedPathComponent();
    if (treeNode == null) return;;
    
    UserDirectoryRepositoryNode node = (UserDirectoryRepositoryNode)treeNode.getUserObject();
    if (node instanceof RoleOrganizationRepositoryNode)
      createRelativeRole();
    else if (node instanceof RoleFolderRepositoryNode || node instanceof GlobalRoleRootRepositoryNode)
      createGlobalRole();
  }

  public void createGlobalRole() {
    mTree.addGlobalRole();
  }

  public void createRelativeRole() {
    mTree.addRelativeRole();
  }

  public void createRoleFolder() {
    mTree.createRoleFolder();
  }

  public void deleteRole() {
    mTree.deleteRole();
  }

  public void deleteRoleFolder() {
    mTree.deleteRoleFolder();
  }

  /**
   * Action values other than the two handled are ignored.
   */
  public void performMembersEvent(MembersEvent e) 
  {
    // 2 = add members, 1 = remove members
    if (e.getActions() == 2)
      assignRole();
    else if (e.getActions() == 1)
      removeRole();
  }
  
  /**
   * Runs only when the selected tree node is a role. If its parent is an organization node, that
   * organization's name and key are passed to the picker; otherwise both are null. The picker
   * starts on users unless the current view's super type is "organization".
   */
  public void assignRole()
  {
    RepositoryTreeNode roleNode = (RepositoryTreeNode)mTree.getLastSelectedPathComponent();
    if (roleNode != null) {
      UserDirectoryRepositoryNode role = (UserDirectoryRepositoryNode)roleNode.getUserObject();
      if (!(role instanceof RoleRepositoryNode)) return;
      RepositoryTreeNode roleParentNode = (RepositoryTreeNode)roleNode.getParent();
      UserDirectoryRepositoryNode roleParent = (UserDirectoryRepositoryNode)roleParentNode.getUserObject();

      boolean usersOnly = false;
      boolean usersByDefault = true;
      String viewName = mQueryExpressionPanel.getViewName();
      String superType = mTree.getUserDirectoryClient().getOrgRoleUserType(viewName);
      if ("organization".equals(superType))
        usersByDefault = false;
      
      String organizationName=null;
      Object orgPrimaryKey=null;
      if (roleParent instanceof RoleOrganizationRepositoryNode) {
        organizationName = roleParent.getName();
        orgPrimaryKey = roleParent.getPrimaryKey();
      }
           
      UserDirectoryOrgUserPicker dlg = 
          UserDirectoryOrgUserPicker.pickPrincipal(this, mTree.getProjectModel(), usersByDefault, organizationName, orgPrimaryKey);
	  
      // A null picker result leaves everything unchanged.
      if (dlg != null) {
        //try adding organizations and users
        Collection selectedOrganizations = dlg.getSelectedOrganizations();
        Collection selectedUsers = dlg.getSelectedUsers();
	
        // Picking any organization sets this to "organization" even if users were also picked.
        // With the "user" view, picking both kinds assigns both, but the list is not updated,
        // because "organization" does not match "user".
        String membersAddedType = "user";
        if (selectedOrganizations != null && selectedOrganizations.size() > 0) {
          assignRole(selectedOrganizations, role);
          membersAddedType = "organization";
        }

        if (selectedUsers != null && selectedUsers.size() > 0)
            assignRole(selectedUsers, role);

        String currentPrincipalType = mQueryExpressionPanel.getViewName();
        String currentSuperPrincipalType = mTree.getUserDirectoryClient().getOrgRoleUserType(currentPrincipalType);            	
        if (currentSuperPrincipalType.equals(membersAddedType)) {
          //Add the members if the selected type matches the chosen type from the role passed.
          //Else, the users that are added end up in the user table, though they are assigned to the role above.
          //When confirmed to updated the member table, add the members into query manager.
          RepositoryItemNode[] childNodes = null;
          // The casts require the picker's collections to be Vectors; the principal type strings
          // match the ones removeRole sends to the client.
          if (currentSuperPrincipalType.equals("organization"))
            childNodes = getItems((Vector)selectedOrganizations, "organizations");
          else
            childNodes = getItems((Vector)selectedUsers, "individuals");

          // Shows the Members card and selects its radio button so the newly added entries are
          // visible.
          membersToFront();
          mMembersButton.getModel().setSelected(true);
          mMembersList.addMembers(childNodes);
          refreshResultsLabel(mMembersList, mQueryResultsLabel, NUMBER_OF_USERS_FOUND);
        }
      }
    }
  }
  
  /**
   * Delegates the assignment to the tree.
   */
  protected void assignRole(Collection orgEntities, UserDirectoryRepositoryNode role)
  {
      mTree.assignRole(orgEntities, role);
  }

  /**
   * Returns null for a null or empty list; otherwise copies the nodes into an array and looks them
   * up in the user directory of the first node, so 3 picked users give one lookup using nodes[0]'s
   * directory name.
   */
  protected RepositoryItemNode[] getItems(Vector nodeList, String principalType) {
    RepositoryUserDirectoryClient userDirectoryClient = mTree.getUserDirectoryClient();
    RepositoryItemNode[] children = null;
    if (nodeList != null && nodeList.size() > 0) {
      UserDirectoryDisplayNode[] nodes = new UserDirectoryDisplayNode[nodeList.size()]; 
      nodeList.copyInto(nodes);
      children = userDirectoryClient.getItems(nodes, nodes[0].getUserDirectoryName(), principalType);
    }
    return children;
  }
  
  /**
   * Does nothing unless a tree node and a members list entry are both selected; the role is read
   * from the tree node's repository display node.
   */
  public void removeRole() {

    RepositoryTreeNode treeNode = (RepositoryTreeNode)mTree.getLastSelectedPathComponent();
    if (treeNode == null) return;

    UserDirectoryRepositoryNode roleNode = (UserDirectoryRepositoryNode)treeNode.getRepositoryDisplayNode();
    String roleName = roleNode.getName();

    UserDirectoryRepositoryList membersList = mMembersList;
    RepositoryItemNode userNode = (RepositoryItemNode)membersList.getSelectedRepositoryDisplayNode();
    String userName = (userNode != null) ? userNode.getName() : null;

    if (userNode != null) {
      String message = MessageFormat.format(UserDirectoryResources.getString("removeRoleConfirmation"), 
                            roleName, userName);
      int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(), message, REMOVE_ROLE_TITLE, 0, 2);
      if (result == 0) {        // yes
        RepositoryUserDirectoryClient userDirectoryClient = mTree.getUserDirectoryClient();

	// "individuals" or "organizations", chosen from the super type of the current query view,
	// tells the client which kind of principal loses the role.
	String principalType = "individuals";
        String viewName = mQueryExpressionPanel.getViewName();
        String superType = userDirectoryClient.getOrgRoleUserType(viewName);
        if (superType.equals("organization"))
	  principalType = "organizations";
	
        try {
          // The client takes a set of role keys; here it holds only the selected role's primary
          // key.
          HashSet roleKeys = new HashSet();
          roleKeys.add(roleNode.getPrimaryKey());
          userDirectoryClient.removeRoles(userNode.getRepositoryId(), roleKeys, roleNode.getUserDirectoryName(), principalType);}
        catch (Exception e) {
          String msg = MessageFormat.format(REMOVE_ERROR_MESSAGE, roleName, userName);
          DevOptionPane.showMessageDialog(DevApp.getMainFrame(), REMOVE_ERROR_TITLE, msg,
                                       0);
          e.printStackTrace();
        }
        // Removes the member from the list and recomputes the count label.
        membersList.removeNode(userNode);
        refreshResultsLabel(mMembersList, mQueryResultsLabel, NUMBER_OF_USERS_FOUND);
      }
    }
  }
  
  // implementation of the ListSelectionListener interface
  public void valueChanged(ListSelectionEvent e)
  {
    // Events sent while the selection is still adjusting are skipped, so the button is updated
    // once for each finished selection change.
    if (e.getValueIsAdjusting()) return;

    Object selectedObj = mMembersList.getSelectedValue();
    
    mRemoveMembersButton.setEnabled(selectedObj != null);
  }
}
