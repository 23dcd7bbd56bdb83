/*
 * Builds a profile administration panel: a query row on top, and a split pane with the
 * matching-user list on the left and a name header, two radio buttons and a card area on the
 * right. Pressing the list button refreshes the list, and the count label is recomputed after
 * refreshes, deletions and duplications. The radio buttons forward to fireCardSelectionEvent, and
 * a list selection made while neither button is chosen calls fireSelectionEvent on the profile
 * button. Members events from the list lead to a duplicate or a delete of the selected user.
 * Preview hands the displayed profile state to the repository client before opening a chosen
 * document in the browser.
 */
package atg.ui.bizui;

import atg.beans.PropertyNotFoundException;
import atg.ui.builder.OuterAdminPanel;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevRadioButton;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.DevSplitPane;
import atg.ui.common.DevUnderlinePanel;
import atg.ui.common.HorizontalBarLayout;
import atg.ui.common.HtmlBrowser;
import atg.ui.common.UIUtilities;
import atg.ui.common.UnderlinedLabel;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.UnderlinedFormLabel;
import atg.ui.document.DocumentPicker;
import atg.ui.document.model.DocumentTreeObject;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryItemForm;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryListPanel;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.userdirectory.admin.MembersEvent;
import atg.ui.userdirectory.admin.MembersEventListener;
import atg.ui.userdirectory.admin.UserRolesPanel;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryConstants;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.querypicker.UserDirectoryRepositoryList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IndividualProfileAdmin extends OuterAdminPanel
  implements DisplayActionListener, MembersEventListener
{
  /** Version string */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/IndividualProfileAdmin.java#3 $$Change: 1174377 $";

  /**
   * Supplies the list and radio button labels, the customer count suffix and the user name prefix.
   */
  static final DevResourceBundle sResources = 
    DevResourceBundle.getBundle("atg.ui.bizui.IndividualProfileAdminResources");

  private static final DevResourceBundle sPreviewResources =
    DevResourceBundle.getBundle("atg.ui.bizui.PersonalizationToolsResources");

  /**
   * Resolved once at class load from the separate preview bundle and used as the document picker's
   * title.
   */
  private static final String 
    PROFILE_PREVIEW_DIALOG_TITLE = sPreviewResources.getString("previewDialogTitle");

  static final String
    DELETE_USER_TITLE = UserDirectoryResources.getString("deleteUserTitle");

  JPanel userQueryPanel = new JPanel();
  JButton listButton = new DevButton();
  JScrollPane queryExpressionPanelScrollPane = new JScrollPane();
  /**
   * Given to userList as its query component in jbInit; the list button passes no query of its own
   * to refresh.
   */
  QueryExpressionPanel queryExpressionPanel = new QueryExpressionPanel();
  
  DevSplitPane mainSplitPane = new DevSplitPane();
  JPanel leftMainPanel = new JPanel();
  /**
   * Starts as a single space, and updateMatchingUsers sets it back to a single space whenever the
   * count is zero or less.
   */
  UnderlinedLabel customerCountLabel = new UnderlinedLabel(" "); 

  UserDirectoryRepositoryList userList = new UserDirectoryRepositoryList();
  /**
   * userList is both the data source and the source of selection, display and members events; the
   * panel only wraps it for display.
   */
  RepositoryListPanel mUserListPanel = new RepositoryListPanel(userList);

  JPanel rightMainPanel = new JPanel();
  DevUnderlinePanel topRightPanel = new DevUnderlinePanel();
  RepositoryItemForm userNamePanel = new RepositoryItemForm();
  UnderlinedFormLabel userFirstNameLabel = new UnderlinedFormLabel();
  UnderlinedFormLabel userLastNameLabel = new UnderlinedFormLabel();
  UnderlinedLabel fillerLabel1 = new UnderlinedLabel(" ");
  DevUnderlinePanel fillerPanel = new DevUnderlinePanel();
  UnderlinedLabel fillerLabel2 = new UnderlinedLabel(" ");

  ButtonGroup buttonGroup = new ButtonGroup();
  DevRadioButton profileButton = new DevRadioButton();
  DevRadioButton rolesButton = new DevRadioButton();

  JPanel cardPanel = new JPanel();
  JPanel blankPanel = new JPanel();
  JScrollPane userInfoScrollPane = new JScrollPane();
  RepositoryItemTable userInfo = new RepositoryItemTable();
  JScrollPane userRolesScrollPane = new JScrollPane();
  UserRolesPanel userRoles = new UserRolesPanel();

  BorderLayout mainLayout = new BorderLayout();
  BorderLayout leftPanelBorderLayout = new BorderLayout();
  GridBagLayout fillerPanelGridBagLayout = new GridBagLayout();
  /**
   * One constraints object serves two adds in jbInit. GridBagLayout stores a copy on each add, so
   * the changes made after the first add affect only fillerLabel2.
   */
  GridBagConstraints fillerPanelConstraints =
      new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                             0, 0);

  HorizontalBarLayout
    userNamePanelLayout = new HorizontalBarLayout(2, 0);

  /**
   * Path of the last document chosen for preview, passed back to the picker on the next preview;
   * null until a document has been picked.
   */
  private String mSelectedDocument;
  /**
   * Makes sure the panel is registered as a display-action listener on the list only once, on the
   * first list button press.
   */
  boolean mListenerAdded = false;

  //----------------------------------------

  public IndividualProfileAdmin() {
    // An exception from jbInit is printed and not rethrown, so construction still completes with
    // whatever layout was built before the failure.
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  //----------------------------------------

  private void jbInit() throws Exception
  {
    setLayout(mainLayout);
    setBorder(new EmptyBorder( 4, 4, 4, 4));
    mainLayout.setVgap(5);
    add(userQueryPanel, BorderLayout.NORTH);
    add(mainSplitPane, BorderLayout.CENTER);

    userQueryPanel.setLayout(new BorderLayout());
    userQueryPanel.add(listButton, BorderLayout.WEST);
    userQueryPanel.add(queryExpressionPanelScrollPane, BorderLayout.CENTER);
    listButton.setText( sResources.getString("listButtonText" ) );
    listButton.addActionListener(new java.awt.event.ActionListener()
      {
	public void actionPerformed(ActionEvent e)
        {
	  listButton_actionPerformed(e);
	}
      });
    // With both scroll bars turned off, the scroll pane serves only as a white-backed frame for
    // the query panel.
    queryExpressionPanelScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    queryExpressionPanelScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
    queryExpressionPanelScrollPane.getViewport().setBackground(Color.white);
    queryExpressionPanelScrollPane.getViewport().add(queryExpressionPanel, null);
    queryExpressionPanel.setViewName("user");
    // Gives the user list about a fifth of the split pane's width.
    mainSplitPane.setDividerProportion(0.2);
    mainSplitPane.add(leftMainPanel, "left" );
    mainSplitPane.add(rightMainPanel, "right" );

    leftMainPanel.setBackground(Color.white);
    leftMainPanel.setLayout(leftPanelBorderLayout);
    leftMainPanel.add(customerCountLabel, BorderLayout.NORTH);
    leftMainPanel.add(mUserListPanel, BorderLayout.CENTER);
    userList.setKey( "userList" );
    userList.setQueryComponent( queryExpressionPanel );
    userList.addListSelectionListener(
      new ListSelectionListener() {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/IndividualProfileAdmin.java#3 $$Change: 1174377 $";
        public void valueChanged(ListSelectionEvent pEvent) {
          // Skips the intermediate events fired while a selection is still changing, so
          // userList_valueChanged runs once per settled selection.
          if( pEvent.getValueIsAdjusting() ) {
            return;
          }
          userList_valueChanged();
        }
      });
    // Delete and duplicate requests from the list arrive in performMembersEvent.
    userList.addMembersEventListener( this );

    rightMainPanel.setLayout(new BorderLayout());
    rightMainPanel.add(topRightPanel, BorderLayout.NORTH);
    rightMainPanel.add(cardPanel, BorderLayout.CENTER);

    topRightPanel.setBackground(Color.white);
    // The name header goes first, followed by the two radio buttons, so they sit to its right in
    // the top bar.
    topRightPanel.add(fillerPanel);
    topRightPanel.add(profileButton);
    topRightPanel.add(rolesButton);
    userNamePanel.setBackground(Color.white);
    userNamePanel.setLayout(userNamePanelLayout);
    userNamePanel.setKey( "userNamePanel" );
    userNamePanel.add(userFirstNameLabel);
    userNamePanel.add(fillerLabel1);
    userNamePanel.add(userLastNameLabel);
    fillerPanel.setBackground(Color.white);
    fillerPanel.setLayout(fillerPanelGridBagLayout);
    // Added with weightx 0 and a WEST anchor. The filler label added next gets weightx 5 and takes
    // the rest of the row, so all spare width goes to the filler and the names stay at the left.
    fillerPanel.add(userNamePanel, fillerPanelConstraints);
    fillerPanelConstraints.weightx = 5;
    fillerPanelConstraints.anchor = GridBagConstraints.CENTER;
    fillerPanelConstraints.gridwidth = GridBagConstraints.REMAINDER;
    fillerPanel.add(fillerLabel2, fillerPanelConstraints);

    userFirstNameLabel.setBackground(Color.white);
    userFirstNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
    userFirstNameLabel.setText(" ");
    userFirstNameLabel.setPropertyName("firstName");
    // The opening quote is closed by the last-name label's format, so the two labels, with the
    // blank filler label between them, read as one quoted full name.
    userFirstNameLabel.setFormatString( "  " + sResources.getString("userNameStartLabelText") + " \"{0}" );
    userLastNameLabel.setBackground(Color.white);
    userLastNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
    userLastNameLabel.setText(" ");
    userLastNameLabel.setPropertyName("lastName");
    userLastNameLabel.setFormatString( "{0}\"" );
    // The group keeps the two buttons exclusive. Neither is selected at start, which is the case
    // userList_valueChanged tests for.
    buttonGroup.add(profileButton);
    buttonGroup.add(rolesButton);
    profileButton.setBackground(Color.white);
    profileButton.setText(sResources.getString("profileButtonText"));
    profileButton.setStyleUnderlined();
    profileButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        profileButton_actionPerformed(e);
      }
    });
    rolesButton.setBackground(Color.white);
    rolesButton.setText(sResources.getString("rolesButtonText"));
    rolesButton.setStyleUnderlined();
    rolesButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        rolesButton_actionPerformed(e);
      }
    });

    cardPanel.setLayout(new CardLayout());
    cardPanel.setBackground(Color.white);
    // Added first, so CardLayout shows the blank card until another card is selected.
    cardPanel.add(blankPanel, "blank");
    cardPanel.add(userInfoScrollPane, "userInfo");
    cardPanel.add(userRolesScrollPane, "userRoles");
    blankPanel.setBackground(Color.white);

    userInfoScrollPane.getViewport().setBackground(Color.white);
    userRolesScrollPane.getViewport().setBackground(Color.white);
    userInfoScrollPane.getViewport().add(userInfo);
    userInfo.setKey( "userInfo" );
    // Hides the properties in the user directory's exclusion list from the profile table.
    userInfo.setExcludedProperties( RepositoryUserDirectoryConstants.userExcludedProperties );

    userRolesScrollPane.getViewport().add(userRoles);
    userRoles.setKey( "userRoles" );
    userRoles.setValuesControllerProperty( "parentOrganization" );
  }

  //----------------------------------------

  void listButton_actionPerformed(ActionEvent e)
  {
    // The listener is registered only on the first press. After that, displayAction recomputes the
    // count again once the list refresh succeeds, in addition to the direct call below.
    if( ! mListenerAdded ){
      userList.addDisplayActionListener( this );
      mListenerAdded = true;
    }
    userList.refresh();
    updateMatchingUsers();
  }

  //--------------------------------------------------
  /** DisplayActionListener.
   * Invoked by a list when it is successfully refreshed.
   */
  public void displayAction( DisplayActionEvent e )
  {
    updateMatchingUsers();
  }

  //----------------------------------------

  void userList_valueChanged() {
    // Runs only while neither button is selected, as on the first selection after the panel opens.
    // Later selections leave the current card as it is.
    if ( !profileButton.isSelected() && !rolesButton.isSelected() ) {
      profileButton.fireSelectionEvent();
    }
  }
  
  //----------------------------------------

  void updateMatchingUsers() {
    // For example, a total of 12 gives " 12 " followed by the bundle's customerCountLabelText. A
    // total of 0 blanks the label to a single space.
    int count = userList.getTotalItemCount();
    if( count > 0 ) {
      customerCountLabel.setText( " " + userList.getTotalItemCount() + " " +
                                  sResources.getString( "customerCountLabelText" ) );
    }
    else {
      customerCountLabel.setText( " " );
    }
  }

  //----------------------------------------

  void profileButton_actionPerformed(ActionEvent e) {
    // Both buttons use the same group name, so only the card key ("profile" or "roles") differs
    // between them.
    fireCardSelectionEvent("userAdminButtonGroup", "profile");
  }

  //----------------------------------------

  void rolesButton_actionPerformed(ActionEvent e) {
    fireCardSelectionEvent("userAdminButtonGroup", "roles");
  }

  //--------------------------------------------------
  /**
   * Shows a preview of the current user state in the system browser.
   */
  public void preview() {
    try {
      // Runs before the picker opens and before getBean is read. A PropertyNotFoundException is
      // printed, and the preview still goes on.
      userInfo.update();
    }
    catch (PropertyNotFoundException exc) {
      exc.printStackTrace();
    }

    ProjectModel projectModel = DevApp.getGlobalApp().getProjectModel();

    DocumentTreeObject doc = 
      DocumentPicker.getDocument((JFrame)UIUtilities.getWindowAncestor(this),
                                 PROFILE_PREVIEW_DIALOG_TITLE, 
                                 null,
                                 null, 
                                 null,
                                 null, mSelectedDocument, 
                                 "previewProfileHelpURL", 
                                 true, 
                                 false);

    // A null result leaves mSelectedDocument and the repository client unchanged.
    if (doc == null) {
      return;
    }

    // Stored only after a document is actually chosen, so a cancelled picker keeps the earlier
    // choice.
    mSelectedDocument = doc.getPathname();

    try {
      RepositoryItemState beanState = (RepositoryItemState)userInfo.getBean();

      RepositoryClient 
        repositoryClient = (RepositoryClient)
        projectModel.getTool("repositoryClient");

      // The profile is set on the client before viewDocument, so the client holds this user's
      // state when the document is opened. An IOException from either step is printed and not
      // rethrown.
      repositoryClient.setProfile(beanState);
      HtmlBrowser.viewDocument(projectModel, doc.getUri());    
    }
    catch (IOException exc) {
      exc.printStackTrace();
    }
  }

  //-------------------------------------------
  // MembersEventListener implementation
  //-------------------------------------------

  // action 4 duplicates the selected user, action 1 deletes it
  public void performMembersEvent( MembersEvent e ) {
    // The action value is compared for exact equality, so any value other than the two handled
    // here does nothing.
    if( e.getActions() == 4 ) {
      duplicateUser();
    }
    else if( e.getActions() == 1 ) {
      deleteUser();
    } 
  }

  /**
   * Looks up the selected user's parent organization by repository id and directory name. A user
   * without a parent is removed at once with a null parent id. A user with a parent is removed
   * only after a Yes answer to a warning dialog naming the user, and the parent's id is passed
   * along. The count is recomputed in every case, even when the dialog is declined.
   */
  void deleteUser(){
    RepositoryItemNode user = 
      (RepositoryItemNode)userList.getSelectedRepositoryDisplayNode();
    
    RepositoryItemNode parent = 
      userList.getUserDirectoryClient().getParentOrganizationItem( user.getRepositoryId(), userList.getUserDirectoryName() );
    
    if( parent == null ){
      userList.removeUser( user, null, true );
    }
    else {
      String message =
        MessageFormat.format( UserDirectoryResources.getString( "deleteUserConfirmation" ), new Object[]{ user.getName() } );
      
      int result = DevOptionPane.showConfirmDialog( DevApp.getMainFrame(),
                                                    message,
                                                    DELETE_USER_TITLE,
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.WARNING_MESSAGE );
      
      if( result == JOptionPane.YES_OPTION ){
        userList.removeUser( user, parent.getRepositoryId(), true );
      }
    }
      
    updateMatchingUsers();
  }

  /**
   * Duplicates the selected user without asking, passing the parent organization's id when the
   * user has one and null otherwise, then recomputes the count.
   */
  void duplicateUser(){
    RepositoryItemNode user = 
      (RepositoryItemNode)userList.getSelectedRepositoryDisplayNode();
    
    RepositoryItemNode parent = 
      userList.getUserDirectoryClient().getParentOrganizationItem( user.getRepositoryId(), userList.getUserDirectoryName() );
    
    if( parent == null ){
      userList.duplicateUser( user, null );
    }
    else {
      userList.duplicateUser( user, parent.getRepositoryId() );
    }

    updateMatchingUsers();
  }
}
