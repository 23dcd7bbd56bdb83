/*
 * Adds a rule-set query list to the user directory picker, so individual users can be picked
 * either from the inherited users tree or from a query over the first external user directory. The
 * constructor loads the template through the superclass, places the list inside a
 * RepositoryListPanel, and registers the dialog as the list's selection listener. The card
 * switchers keep mUserOrgTreeVisible in step with the users card that is showing and re-check the
 * matching selection to enable OK. storeSelection uses that flag to choose between the inherited
 * tree selection and the list's selected items.
 */
package atg.ui.userdirectory.querypicker;

import atg.ui.common.CardPanel;
import atg.ui.common.DevRadioButton;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryListPanel;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryNode;
import atg.ui.userdirectory.picker.UserDirectoryPicker;
import atg.ui.userdirectory.picker.model.UserDirectoryClient;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <code>UserDirectoryQueryPicker</code> dialog.
 *
 * 
 **/
public class UserDirectoryQueryPicker
  extends UserDirectoryPicker
  implements ListSelectionListener
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/querypicker/UserDirectoryQueryPicker.java#3 $$Change: 1174377 $";

  /**
   * Switches between the "usersByOrganization" tree card and the "usersByQuery" list card.
   */
  CardPanel mUsersPanel;

  /**
   * Stays null until initUsersQueryList assigns it, which is why checkListSelection and
   * storeSelection test it first.
   */
  UserDirectoryRepositoryList mUsersList = null;

  /**
   * Whether the users are shown in the organization tree rather than
   * in the query list.
   */
  boolean mUserOrgTreeVisible = true;
  
  public UserDirectoryQueryPicker (Frame pParent, ProjectModel pModel, 
    UserDirectoryClient repositoryUserDirectoryClient)
  {
    // Offers all directories by passing false for pProfileUserDirectoryOnly.
    this (pParent, pModel, repositoryUserDirectoryClient, false);
  }

  public UserDirectoryQueryPicker (Frame pParent, ProjectModel pModel, 
    UserDirectoryClient repositoryUserDirectoryClient, boolean pProfileUserDirectoryOnly)
  {    
    super (pParent, pModel, repositoryUserDirectoryClient, 
      pProfileUserDirectoryOnly,
      "atg.ui.userdirectory.querypicker.UserDirectoryQueryPickerTemplate");
    
    DevRadioButton usersByOrgButton = 
      (DevRadioButton)mContext.getElement ("itemradio");
    // Starts on the tree card, which matches the initial true value of mUserOrgTreeVisible.
    usersByOrgButton.getModel ().setSelected (true);
    mUsersPanel = (CardPanel)mContext.getElement ("IndividualCards");
    QueryExpressionPanel queryExpressionPanel = 
      (QueryExpressionPanel)mContext.getElement ("QueryExpressionPanel");

    UserDirectoryNode[] nodes = null;
    // Only the first node is used, for the query list, so at least one external directory must
    // exist.
    nodes = ((RepositoryUserDirectoryClient)mUserDirectoryClient)
      .listExternalUserDirectories();
    
    // Held in a local variable until initUsersQueryList stores it in mUsersList.
    UserDirectoryRepositoryList usersList = new UserDirectoryRepositoryList ();

    usersList.setRuleSetComponent 
      ((QueryExpressionPanel)mContext.getElement ("QueryExpressionPanel"));
    usersList.setKey ("membersList");
    RepositoryListPanel listPanel = new RepositoryListPanel (usersList);
    ((JPanel)mContext.getElement ("ListPanelPanel")).add (listPanel, BorderLayout.CENTER);
    // Lets later lookups of "membersList" in the context find this panel.
    mContext.putElement ("membersList", listPanel);
    
    initUsersQueryList 
      (queryExpressionPanel, usersList, (RepositoryUserDirectoryNode)nodes[0]);
    usersList.setMultiSelect (true);
    usersList.addListSelectionListener (this);
  }


  public void usersByOrgToFront ()
  {
    mUsersPanel.setSelectedCard ("usersByOrganization");
    checkTreeSelection (mUsersTree);
    // Makes storeSelection and individualsToFront use the users tree.
    mUserOrgTreeVisible = true;
  }

  public void usersByQueryToFront ()
  {
    mUsersPanel.setSelectedCard ("usersByQuery");
    checkListSelection ();
    mUserOrgTreeVisible = false;
  }

  public void individualsToFront ()
  {
    // Unlike the organization-user picker, no card name is recorded here, and mUserOrgTreeVisible
    // alone decides which selection is checked.
    mPrincipalPanel.setSelectedCard ("individualsCard");
    if (mUserOrgTreeVisible)
    {
      checkTreeSelection (mUsersTree);
    }
    else
    {
      checkListSelection ();
    }
  }

  public void valueChanged (ListSelectionEvent e)
  {
    // Ignores intermediate events so that only the settled selection updates OK.
    if (e.getValueIsAdjusting ())
    {
      return;
    }
    checkListSelection ();
  }

  void checkListSelection ()
  {
    if (mOKButton != null && mUsersList != null)
    {
      // getSelectedIndex returns -1 when nothing is selected, which disables OK.
      mOKButton.setEnabled (mUsersList.getSelectedIndex () != -1);
    }
  }

  public void refreshRepositoryList ()
  {
    mUsersList.refresh();
  }

  protected void initUsersQueryList 
    (QueryExpressionPanel queryExpressionPanel, UserDirectoryRepositoryList usersList,
      RepositoryUserDirectoryNode userDirectory)
  {
    queryExpressionPanel.setViewName ("user");

    // Assigning the field here makes the list reachable from checkListSelection,
    // refreshRepositoryList and storeSelection.
    mUsersList = usersList;
    mUsersList.setProjectModel (mModel);
    mUsersList.setSelectionMode
      (javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    mUsersList.setUserDirectory (userDirectory);
  }

  /**
   * Store the selections in the dialog here.
   */
  protected void storeSelection ()
  {
    // When the query card was the last users view shown, mSelectedItems is replaced by the list's
    // selected items instead of the inherited tree selection.
    if (mUserOrgTreeVisible)
    {
     super.storeSelection ();
    }
    else if (mUsersList != null)
    {
      mSelectedItems = new Vector ();
      Vector users = mUsersList.getSelectedItems ();
      mSelectedItems.addAll (users);
    }
  }

}
