/*
 * A Swing list of repository items, treated as users of one user directory, built on the shared
 * repository list behaviour. setRepositoryName builds the model: with a RuleSetDisplayComponent
 * query it fetches the directory client from the project model and uses a directory-aware rule-set
 * model, otherwise a plain repository list model. The base duplicate and delete actions only fire
 * a MembersEvent to registered listeners, while removeUser and duplicateUser do the directory work
 * through the client and then update the list. mUserDirectoryName is shared state read when
 * building selected user nodes and in every client call.
 */
package atg.ui.userdirectory.querypicker;

import atg.repository.RepositoryException;
import atg.repository.RepositorySecurityException;
import atg.targeting.rules.ComparisonRuleTree;
import atg.targeting.rules.ConstantRuleNode;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RuleSet;
import atg.targeting.rules.RuleTree;
import atg.targeting.rules.TargetRuleNode;
import atg.ui.builder.BuilderResources;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.LocaleString;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.RepositoryList;
import atg.ui.repository.RepositoryListModel;
import atg.ui.repository.RepositoryListRuleSetModel;
import atg.ui.repository.RuleSetDisplayComponent;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.security.acl.ACLAlert;
import atg.ui.userdirectory.admin.MembersEvent;
import atg.ui.userdirectory.admin.MembersEventListener;
import atg.ui.userdirectory.admin.UserDirectoryAdmin;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryConstants;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryNode;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.userdirectory.picker.model.UserNode;
import atg.userdirectory.DirectoryModificationException;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

//------------------------------------------------------------------------------------
/**
 * This list shows the results of a query of users in a repository
 * belonging to a user directory.
 */
public class UserDirectoryRepositoryList extends RepositoryList {

  /** The version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/querypicker/UserDirectoryRepositoryList.java#3 $$Change: 1174377 $";
  
  /** to make this componet act in debug mode -- should be used for development only */
  final static boolean DEBUG = false;

  //-------------------------------------
  // static variables
  //-------------------------------------
  public static LocaleString REMOVE_ITEM_ERROR = BuilderResources.getLocaleString("removeItemErrorMessage");
  public static LocaleString REMOVE_ITEM_TITLE = BuilderResources.getLocaleString("removeItemErrorTitle");
  /**
   * A MessageFormat pattern; duplicateUser fills it with the localized "organization" label when
   * assigning a duplicate to its organization fails.
   */
  final static String ASSIGN_USERS_ERROR_MESSAGE = UserDirectoryResources.getString("assignUsersErrorMessage");
  final static String ASSIGN_USERS_ERROR_TITLE   = UserDirectoryResources.getString("assignUsersErrorTitle");

  //-------------------------------------
  // member variables
  //-------------------------------------
  Vector mMembersEventListeners = new Vector();
  RuleSet mAdditionalRuleSet;
  /**
   * Directory name given to each selected UserNode and to remove, assign and role calls on the
   * client.
   */
  String mUserDirectoryName;
  /**
   * Assigned only in setRepositoryName, and only when the query component is a
   * RuleSetDisplayComponent.
   */
  RepositoryUserDirectoryClient mUserDirectoryClient;

  //---------------------------------------------------------------------------------------
  public void fireMembersEvent(MembersEvent pEvent)
  {
    // The loop body is empty: each listener is called from the update clause, in the order the
    // listeners were added.
    for (Enumeration e = mMembersEventListeners.elements(); e.hasMoreElements(); ((MembersEventListener) e.nextElement()).performMembersEvent(pEvent)); 
  }
  //---------------------------------------------------------------------------------------
  public void addMembersEventListener(MembersEventListener l)
  {
    // contains uses equals, so registering the same listener twice leaves one entry.
    if (!mMembersEventListeners.contains(l)) {
      mMembersEventListeners.addElement(l);
    }
  }
  //---------------------------------------------------------------------------------------
  public void removeMembersEventListener(MembersEventListener l)
  {
    mMembersEventListeners.removeElement(l);
  }
  //---------------------------------------------------------------------------------------
  void setAdditionalRuleSet(RuleSet pAdditionalRuleSet)
  {
    mAdditionalRuleSet = pAdditionalRuleSet;
  }
  public String getUserDirectoryName(){
    return mUserDirectoryName;
  }
  public void setUserDirectoryName(String pUserDirectoryName){
    // Requires the model to already be a UserDirectoryListRuleSetModel; unlike setUserDirectory,
    // this cast is not checked first.
    mUserDirectoryName = pUserDirectoryName;
    ((UserDirectoryListRuleSetModel)mListModel).setUserDirectoryName(pUserDirectoryName);
  }
  /**
   * Takes the directory name from the node, then rebuilds the model through setRepositoryName,
   * which overwrites that name with the first external directory when the query component is a
   * RuleSetDisplayComponent; the node's directory name is then put back on the list and model.
   */
  public void setUserDirectory(RepositoryUserDirectoryNode pRepositoryUserDirectory){
    mUserDirectoryName = pRepositoryUserDirectory.getUserDirectoryName();
    String userDirectoryName = mUserDirectoryName;
    setRepositoryName(pRepositoryUserDirectory.getRepositoryName());
    mUserDirectoryName = userDirectoryName;
    if (mListModel instanceof UserDirectoryListRuleSetModel) {
      ((UserDirectoryListRuleSetModel)mListModel).setUserDirectoryName(userDirectoryName);
    }
  }
  public RepositoryUserDirectoryClient getUserDirectoryClient(){
    return mUserDirectoryClient;
  }
  public void setCurrentRule(String currentPrincipal, String targetType)
  {
    // Builds an accept rule from one comparison tree, holding the target property node first and
    // the principal constant second.
    RuleSet ruleSet = new RuleSet(); 
    RuleTree tree = new ComparisonRuleTree(1);
    tree.addNode(new TargetRuleNode(targetType));
    ConstantRuleNode constantNode = new ConstantRuleNode(currentPrincipal);
    tree.addNode(constantNode);
    ruleSet.addAccept(tree);
    try {
      // A RuleException is ignored, so the rule set is installed on the model even when updating
      // its rules fails.
      ruleSet.updateRules(true);  
    } catch (RuleException re) { }
    // set the additional ruelset
    ((RepositoryListRuleSetModel)getModel()).setAdditionalRuleSet(ruleSet);
  }
  public void reinitialize()
  {
    // reset the list model
    ListModel model = getModel();
    DefaultListModel defaultModel = null;
    // Only a DefaultListModel is emptied; any other model is left as it is.
    if (model instanceof DefaultListModel) {
      defaultModel = (DefaultListModel)model;
      defaultModel.removeAllElements();
    }
  }
  public Vector getSelectedItems()
  {
    Vector users = new Vector();
    RepositoryDisplayNode[] selectedNodes = getSelectedRepositoryDisplayNodes();
    if (selectedNodes != null) {
      for( int i=0; i < selectedNodes.length; i++ ) {
        // Only item nodes become UserNodes; other selected display nodes are skipped, and no
        // selection yields an empty Vector.
        if( selectedNodes[i] instanceof RepositoryItemNode ) {
          RepositoryItemNode node = (RepositoryItemNode)selectedNodes[i];
          users.add(new UserNode(mUserDirectoryName, node.getName(), node.getRepositoryId()));// userDirName, userFullName, userId
        }
      }
    }
    return users;
  }
  /**
   * Returns the number of items in the repository list after applying the rules 
   */
  public int getTotalItemCount()
  {
    try {
      ListModel model = getModel();
      if (!(model instanceof RepositoryListRuleSetModel)) {
        // -1 means the model cannot count rule results; the same value is returned after any
        // failure below.
        return -1;
      } else {
        return ((RepositoryListRuleSetModel)model).getTotalItemCount(getQueryComponent());
      }
    
    } catch (Exception e) {
      if(e instanceof RepositorySecurityException){
        // Security failures raise the ACL alert; other exceptions are only printed before -1 is
        // returned.
        ACLAlert.securityViolation(e);
      }else{
        e.printStackTrace();
      }
    }
    return -1;
  }
  //---------------------------------------------------------------------------------------
  /**
   * Sets the repository name, adds our popups for our context menu and
   * builds the list model.
   */
  @Override
  public void setRepositoryName(String pRepositoryName)
  {
    mRepositoryName = pRepositoryName;

    // Popups are added on every call while the popup menu is enabled.
    if( getEnablePopupMenu() ) {
      addPopups();
    }

    if(getQueryComponent() != null) {
      // The query component is initialized before the model is built, since the branch below
      // depends on its type.
      getQueryComponent().initialize(mProjectModel, mRepositoryName);
    }

    if(getQueryComponent() instanceof RuleSetDisplayComponent){
      mUserDirectoryClient = (RepositoryUserDirectoryClient) mProjectModel.getTool("userdirectoryClient");
      UserDirectoryNode[] nodes = null;
      nodes = mUserDirectoryClient.listExternalUserDirectories();
      // The first external directory listed becomes the current one; this needs the client to
      // return at least one directory.
      mUserDirectoryName = nodes[0].getUserDirectoryName();
      mListModel = new UserDirectoryListRuleSetModel(mRepositoryClient, mRepositoryName, mUserDirectoryClient, mUserDirectoryName);
    }else{
      mListModel = new RepositoryListModel(mRepositoryClient, 
                                           getRepositoryName());
    }
    
    // The list registers itself as selection listener on each call, and the new model replaces the
    // old one.
    addListSelectionListener(this);
    setModel(mListModel);

    // Refreshes when there is no query component or when the component asks to load on
    // initialization.
    if( (getQueryComponent() == null) ||
        getQueryComponent().refreshOnInitialization() ) {
      refresh();
    }
  }
  public void removeNode(RepositoryItemNode deletedNode) {
    DefaultListModel listModel = (DefaultListModel)getModel();
    // The index is read before removal so the selection can stay at the same position afterwards.
    int deletedIndex = listModel.indexOf(deletedNode);
    listModel.removeElement(deletedNode);

    int size = listModel.size();
    int newSelectedIndex = deletedIndex;
    // Example: five items, deleting index 4 leaves size 4 and 4 <= 4, so index 3 is selected;
    // deleting index 1 selects index 1, the item that moved up. A node not in the list gives index
    // -1, which clears the selection.
    if ((size > 0) && (size <= deletedIndex))
      newSelectedIndex = size - 1;
    if (size > 0)
      setSelectedIndex(newSelectedIndex);
  }
  //----------------------------------------
  /**
   * Add nodes to the list, skipping those whose name is already listed.
   */
  public void addMembers(RepositoryItemNode[] newMembers)
  {
    if( newMembers == null || newMembers.length <= 0 )
      return;

    // A disabled list is emptied and enabled before new members are added.
    if(!isEnabled()) {
      ((DefaultListModel)getModel()).removeAllElements();
      setEnabled(true);
    }

    DefaultListModel listModel = (DefaultListModel)getModel();
    int size = listModel.getSize();
    // Duplicates are judged by name only; the map is filled from the current list and is not
    // updated in the next loop, so two new nodes with the same unlisted name are both added.
    HashMap names = new HashMap();
    for (int i = 0; i < size; i++) {
      RepositoryDisplayNode node = (RepositoryDisplayNode)listModel.elementAt(i);
      names.put(node.getName(), node);
    }
    for (int i = 0; i < newMembers.length; i++) {
      if (names.get(newMembers[i].getName()) == null) {
        ((DefaultListModel)getModel()).addElement(newMembers[i]);
      }
    }
    // Selects the first given node whether or not it was added.
    setSelectedRepositoryDisplayNode(newMembers[0]);
  }
  //---------------------------------------------------------------------------------------
  /**
   * For this list we reload before reselecting.
   */
  @Override
  public void reselect()
  {
    // refresh may reset mBeforeRefreshSelection, so the earlier selection is kept and restored for
    // super.reselect to reapply.
    RepositoryDisplayNode[] beforeRefreshSelection = mBeforeRefreshSelection;
    refresh();
    mBeforeRefreshSelection = beforeRefreshSelection;
    super.reselect();
  }
  //----------------------------------------
  @Override
  public void duplicateItem(){
    // No duplication happens here; the action is passed to members listeners as an event.
    fireMembersEvent(new MembersEvent(this, 4));
  }
  @Override
  public void deleteItem(){
    // No deletion happens here; the action is passed to members listeners as an event.
    fireMembersEvent(new MembersEvent(this, 1));
  }
  public void removeUser(RepositoryItemNode user, Object parentPrimaryKey, boolean delete){
    // Without a parent key the base delete is used; otherwise the user is removed from that parent
    // through the directory client, with the delete flag passed on.
    if(parentPrimaryKey == null) {
      super.deleteItem();
    }else {
      try {
        mUserDirectoryClient.removeUser( user.getRepositoryId(), parentPrimaryKey, mUserDirectoryName, delete);
      } catch(RepositoryException rexc) {
        // Security failures raise the ACL alert; any other repository failure shows the
        // remove-item error dialog.
        if ((Object) rexc instanceof RepositorySecurityException){
          ACLAlert.securityViolation(rexc);
        }else{
          DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                          REMOVE_ITEM_ERROR, REMOVE_ITEM_TITLE,
                                          0);
         }
      } catch (Exception e) {
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                REMOVE_ITEM_ERROR, REMOVE_ITEM_TITLE,
                                  0);
        e.printStackTrace();
      } // end of try-catch
      // The node leaves the list even when removal failed, since each catch only reports the
      // error.
      removeNode((RepositoryItemNode)user);
    }
  }
  public void duplicateUser(RepositoryItemNode user, Object parentPrimaryKey){
    // Without a parent key the base duplication is used and no directory work is done.
    if(parentPrimaryKey == null) {
      super.duplicateItem();
      return;
    }
    // Duplicate the user using the repository.
    RepositoryItemState twin = null;
    try {
      Map displays = new HashMap();
      // Maps the "user" item type to the properties to leave out of the copy.
      displays.put("user", RepositoryUserDirectoryConstants.userExcludedProperties);
      twin = UserDirectoryAdmin.duplicateRepositoryItem(mRepositoryClient, 
                                                        getProjectModel(), 
                                                        this, user, displays, null);
    } catch (Exception e){
      e.printStackTrace();
      return;
    }
    // A null twin stops here, before anything is written to the repository or the directory.
    if (twin == null)
      return;

    // Update Repository
    try{
      // A failed update is only printed; the organization and role steps still run.
      mRepositoryClient.updateRepositoryItem(twin);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Update organization
    Object[] childKeys = {twin.getRepositoryId()};
    try {
      // Links the copy to the same parent as the original; a failure shows a dialog and the method
      // continues.
      mUserDirectoryClient.assignUsersToOrganization(childKeys, parentPrimaryKey, mUserDirectoryName);
    } catch (Exception e) {
      // errorMessage
      String orgName = UserDirectoryResources.getString("organization");
      String msg = MessageFormat.format( ASSIGN_USERS_ERROR_MESSAGE, orgName);
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(),
                                      msg, ASSIGN_USERS_ERROR_TITLE, 0);
      e.printStackTrace();
    }

    // Assign roles to duplicated user
    Collection roles = null;
    // Roles assigned to the original under "individuals" are copied to the twin; a
    // DirectoryModificationException is only printed to stderr.
    roles = mUserDirectoryClient.getAssignedRoles(user.getRepositoryId(), getUserDirectoryName(), "individuals");
    try {
      mUserDirectoryClient.assignRoles(twin.getRepositoryId(), roles, getUserDirectoryName(), "individuals");
    } catch (DirectoryModificationException e) {
      System.err.println(e);
    }

    // update list
    RepositoryItemNode twinNode = new RepositoryItemNode(twin);
    // Added through addMembers, so the copy is selected, and it is not listed again if its name
    // already appears.
    addMembers(new RepositoryItemNode[] {twinNode});
  }
  //---------------------------------------------------
  public ProjectModel getProjectModel()
  {
    return mProjectModel;
  }
}
// end of class
