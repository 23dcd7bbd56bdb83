/*
 * Builds a picker dialog from a Xuill template where the user chooses organizations from one tree,
 * or individual users from a second tree or from a rule-set query list, and hands back the choice
 * once confirmed. The constructor loads the external user directory nodes, sets up both trees and
 * the query list, and registers the dialog as the list's selection listener. The card switchers
 * record the card in front in mCardSelected and the users view in mUserOrgTreeVisible, and each
 * re-checks the matching selection to enable or disable OK. storeSelection reads both fields to
 * choose between tree and list selections, and pickPrincipal builds, shows and checks the dialog
 * in one call.
 */
package atg.ui.userdirectory.querypicker;

import atg.ui.common.CardPanel;
import atg.ui.common.DevRadioButton;
import atg.ui.common.DevToggleButton;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryListPanel;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryNode;
import atg.ui.userdirectory.picker.UserDirectoryPickerTemplate;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.UserDirectoryTree;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Collection;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>UserDirectoryOrgUserPicker</code> dialog.
 *
 * 
 **/
public class UserDirectoryOrgUserPicker
  extends UserDirectoryPickerTemplate
  implements ListSelectionListener
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/querypicker/UserDirectoryOrgUserPicker.java#3 $$Change: 1174377 $";

  /**
   * Card panel inside the individuals view that switches between the "usersByOrganization" tree
   * card and the "usersByQuery" list card.
   */
  CardPanel mUsersPanel;

  /**
   * Resolved once, when the class loads, from the resource bundle key.
   */
  static final String TITLE =
    UserDirectoryResources.getString ("userDirectoryOrgUserPickerTitle");

  /**
   * Stays null until the constructor creates it, which is why checkListSelection and
   * storeSelection test it first.
   */
  OrganizationMembersRepositoryList mUsersList = null;

  /**
   * The xcl context for this dialog and its contents.
   **/
  protected XclContext mContext;

  /**
   * Cards switching between the organizations and individuals views.
   */
  CardPanel mPrincipalPanel;

  /**
   * The external user directory nodes.
   **/
  protected UserDirectoryNode mNodes[];

  /**
   * Record the organization and user selections for display
   */
  Vector mSelectedOrganizations = new Vector ();
  /**
   * storeSelection appends to these vectors with addAll rather than replacing them.
   */
  Vector mSelectedUsers = new Vector ();
  /**
   * Either "organizations" or "individuals". getSelectedOrgEntities and storeSelection branch on
   * it, and the constructor switches it to "individuals" when users are shown by default.
   */
  String mCardSelected = "organizations";


  /**
   * Record whether the users are shown in the organization tree
   * rather than in the query list.
   */
  boolean mUserOrgTreeVisible = true;
  
  /**
   * organizationName and organizationPrimaryKey go to both tree initializers, and organizationName
   * also becomes the query list's current organization.
   */
  public UserDirectoryOrgUserPicker (
    Frame pParent, ProjectModel pModel, 
    RepositoryUserDirectoryClient repositoryUserDirectoryClient, 
    boolean usersByDefault, String organizationName, Object organizationPrimaryKey)
  {
    super (pParent, pModel, repositoryUserDirectoryClient);

    // These nodes supply the directory names for both trees, and the first node is bound to the
    // query list.
    mNodes = ((RepositoryUserDirectoryClient)mUserDirectoryClient)
      .listExternalUserDirectories();

    String[] userDirectoryNames = null;
    if (mNodes != null)
    {
      userDirectoryNames = new String[mNodes.length];
      for (int i = 0; i < mNodes.length; i++)
      {
        userDirectoryNames[i] = mNodes[i].getName();
      }
    }

    // A new context is created from the template for this dialog, and every later getElement
    // lookup resolves against it.
    XclTemplate sTemplate = Xuill.getTemplate ("atg.ui.userdirectory.querypicker.UserDirectoryOrgUserPickerTemplate");
    mContext = sTemplate.createContext ();
    
    setupDialogXuill (mContext, TITLE);

    DevToggleButton orgButton = 
      (DevToggleButton)mContext.getElement ("listByOrgs");
    // Starts with the organizations toggle. usersByDefault swaps in the users toggle and marks the
    // individuals card, which pickPrincipal then brings to the front.
    DevToggleButton button = orgButton;

    if (usersByDefault)
    {
      button = 
        (DevToggleButton)mContext.getElement ("listByUsers");
      mCardSelected = "individuals";
    }

    button.getModel ().setSelected (true);

    mPrincipalPanel = (CardPanel)mContext.getElement ("PrincipalCards");
    
    UserDirectoryTree organizationsTree = 
      (UserDirectoryTree)mContext.getElement ("OrganizationsTree");
    initOrganizationsTree (
      organizationsTree, userDirectoryNames, 
      organizationName, organizationPrimaryKey);
    // Both trees allow several nodes to be selected at once.
    organizationsTree.setMultiSelect (true);

    UserDirectoryTree usersTree = 
      (UserDirectoryTree)mContext.getElement ("UsersTree");
    initUsersTree (
      usersTree, userDirectoryNames, 
      organizationName, organizationPrimaryKey);
    usersTree.setMultiSelect (true);

    DevRadioButton usersByOrgButton = 
      (DevRadioButton)mContext.getElement ("itemradio");
    // Starts the individuals view on the tree card, which matches the initial true value of
    // mUserOrgTreeVisible.
    usersByOrgButton.getModel ().setSelected (true);

    mOKButton = (JButton)mContext.getElement ("OkButton");
    // OK stays disabled until a selection check finds something selected in the tree or list that
    // is showing.
    mOKButton.setEnabled (false);


    mUsersPanel = (CardPanel)mContext.getElement ("IndividualCards");
    QueryExpressionPanel queryExpressionPanel = 
      (QueryExpressionPanel)mContext.getElement ("QueryExpressionPanel");

    // The list must exist before initUsersQueryList, which configures mUsersList directly.
    mUsersList =  new OrganizationMembersRepositoryList ();
    // The list takes its rule set from the same QueryExpressionPanel element that
    // initUsersQueryList configures.
    mUsersList.setRuleSetComponent 
      ((QueryExpressionPanel)mContext.getElement("QueryExpressionPanel"));
        
    // Wrap the list in a RepositoryListPanel, add it to the placeholder
    // panel of the template and register it in the context under the
    // list's key.
    // See also RepositoryListPanel.
    mUsersList.setKey ("membersList");
    RepositoryListPanel listPanel = new RepositoryListPanel (mUsersList);
    ((JPanel)mContext.getElement ("ListPanelPanel")).add (listPanel, BorderLayout.CENTER);        
    // Lets later lookups of "membersList" in the context find this panel.
    mContext.putElement ("membersList", listPanel); 

    // Binds the query list to the first external directory only, so at least one node must exist
    // here.
    initUsersQueryList 
      (queryExpressionPanel, (RepositoryUserDirectoryNode)mNodes[0], organizationName);
    mUsersList.setMultiSelect (true);
    // From here on, each final selection change in the list re-evaluates OK through valueChanged.
    mUsersList.addListSelectionListener (this);
  }

  /**
   * Records the tree view so that storeSelection and individualsToFront use the users tree.
   */
  public void usersByOrgToFront ()
  {
    mUsersPanel.setSelectedCard ("usersByOrganization");
    mUserOrgTreeVisible = true;
    checkTreeSelection (mUsersTree);
  }

  /**
   * Records the query view so that storeSelection reads from mUsersList when the individuals card
   * is in front.
   */
  public void usersByQueryToFront ()
  {
    mUsersPanel.setSelectedCard ("usersByQuery");
    mUserOrgTreeVisible = false;
    checkListSelection ();
  }

  public void valueChanged (ListSelectionEvent e)
  {
    // Ignores intermediate events while a selection is still changing, so only the settled
    // selection updates OK.
    if (e.getValueIsAdjusting ())
    {
      return;
    }
    checkListSelection ();
  }

  void checkListSelection ()
  {
    // Does nothing until both the button and the list exist. getSelectedIndex returns -1 when
    // nothing is selected, which disables OK.
    if (mOKButton != null && mUsersList != null)
    {
      mOKButton.setEnabled (mUsersList.getSelectedIndex () != -1);
    }
  }
  public void organizationsToFront ()
  {
    mPrincipalPanel.setSelectedCard ("organizationsCard");
    mCardSelected = "organizations";
    // Only the organizations tree decides OK while this card is in front.
    checkTreeSelection (mOrganizationsTree);
  }

  public void individualsToFront ()
  {
    mPrincipalPanel.setSelectedCard ("individualsCard");
    mCardSelected = "individuals";
    // Re-checks whichever users view is showing, tree or query list, so that OK matches it.
    if (mUserOrgTreeVisible)
    {
      checkTreeSelection (mUsersTree);
    }
    else
    {
      checkListSelection ();
    }
  }

  public void refreshRepositoryList ()
  {
    mUsersList.refresh();
  }

  protected void initUsersQueryList 
    (QueryExpressionPanel queryExpressionPanel, RepositoryUserDirectoryNode userDirectory,
      String organizationName)
  {
    // Restricts queries to the "user" view and allows several selection intervals.
    // organizationName becomes the list's current organization.
    queryExpressionPanel.setViewName ("user");

    mUsersList.setProjectModel (mModel);
    mUsersList.setSelectionMode
    (javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    mUsersList.setUserDirectory (userDirectory);
    mUsersList.setCurrentOrganization (organizationName);
  }

  /**
   * Store the selections in the dialog here.
   */
  protected void storeSelection ()
  {
    // Takes the tree branch when the users tree card is showing or the organizations card is in
    // front. For example, organizations in front with mUserOrgTreeVisible false still reads the
    // trees, and only the individuals card with the query view reads mUsersList.
    if (mUserOrgTreeVisible || mCardSelected.equals ("organizations"))
    {
      super.storeSelection ();

      // Both trees are read in either case, so the users tree adds to mSelectedUsers even when the
      // organizations card is in front.
      mSelectedOrganizations.addAll (getSelectedTreeItems (mOrganizationsTree));
      mSelectedUsers.addAll (getSelectedTreeItems (mUsersTree));
    }
    else if (mUsersList != null)
    {
      // mSelectedItems is replaced, while mSelectedUsers keeps its earlier entries and gains the
      // list's selected users.
      mSelectedItems = new Vector ();
      Vector users = mUsersList.getSelectedItems ();

      mSelectedItems.addAll (users);
      mSelectedUsers.addAll (users);
    }
  }

  /**
   * Return the selected organization node objects.
   */
  public Collection getSelectedOrganizations ()
  {
    return mSelectedOrganizations;
  }

  /**
   * Return the selected users node objects.
   */
  public Collection getSelectedUsers ()
  {
    return mSelectedUsers;
  }

  /**
   * Return the selected organization/group or user node objects
   * depending on which button was selected in the dialog.
   */
  public Collection getSelectedOrgEntities ()
  {
    // Any value other than "organizations" returns users, so the result follows the last card
    // brought to front.
    if ( mCardSelected.equals ("organizations") )
    {
      return getSelectedOrganizations ();
    }
    else
    {
      return getSelectedUsers ();
    }
  }

  /**
   * Pop the dialog and return it, or null if it was not confirmed.
   * @param parent the panel whose frame this dialog is associated with.
   * @return the confirmed dialog, or null.
   */
  public static UserDirectoryOrgUserPicker pickPrincipal 
    (JPanel parent, ProjectModel projectModel, boolean usersByDefault, 
      String organizationName, Object organizationPrimaryKey) 
  {
    try
    {
      // The client comes from the project model's "userdirectoryClient" tool. pack sizes the
      // dialog before individualsToFront and positioning.
      UserDirectoryOrgUserPicker dlg = new UserDirectoryOrgUserPicker
        (UserDirectoryPickerTemplate.getFrameAncestor (parent), projectModel, 
          (RepositoryUserDirectoryClient)projectModel.getTool ("userdirectoryClient"), 
            usersByDefault, organizationName, organizationPrimaryKey);
      dlg.pack ();
      if (usersByDefault)
      {
        // The constructor only selected the users toggle. This call brings the individuals card to
        // the front and checks its selection.
        dlg.individualsToFront ();
      }
      atg.ui.common.UIUtilities.positionDialog (dlg);
      dlg.setVisible (true);
      // isOk decides whether the caller gets the dialog back or null.
      if (! dlg.isOk ()) {
        return null;
      }
      return dlg;
    }
    catch (Exception e)
    {
      // Any failure while building or showing the dialog is printed and returned as null, the same
      // result as a cancel.
      e.printStackTrace ();
      return null;
    }
  }
}
