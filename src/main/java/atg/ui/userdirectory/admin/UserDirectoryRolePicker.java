package atg.ui.userdirectory.admin;

import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.UserDirectoryPickerTemplate;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.UserDirectoryTree;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Frame;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * This class provide a generalized user directory tree picker dialog.
 * 
 */
public class UserDirectoryRolePicker extends UserDirectoryPickerTemplate {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/UserDirectoryRolePicker.java#3 $$Change: 1174377 $";

  static final String TITLE = UserDirectoryResources.getString("userDirectoryRolePickerTitle");

  public UserDirectoryRolePicker( Frame pParent, ProjectModel pModel, RepositoryUserDirectoryClient client ) {
    super( pParent, pModel, client );
    UserDirectoryNode[] nodes = null;
    // The client passed in is stored by the superclass as mUserDirectoryClient and is cast here,
    // so it must be a RepositoryUserDirectoryClient.
    nodes = ( ( RepositoryUserDirectoryClient ) mUserDirectoryClient ).listExternalUserDirectories();
    String[] userDirectoryNames = null;
    // A null list leaves userDirectoryNames null, and that null is handed to initRolesTree as it
    // is.
    if ( nodes != null ) {
      userDirectoryNames = new String[nodes.length];
      for ( int i = 0; i < nodes.length; i++ ) {
        userDirectoryNames[i] = ( ( UserDirectoryNode ) nodes[i] ).getName();
      }
    }
    // The template must be built and set up before the tree and OK button can be looked up by name
    // in mContext.
    XclTemplate sTemplate = Xuill.getTemplate( "atg.ui.userdirectory.admin.UserDirectoryRolePickerTemplate" );
    mContext = sTemplate.createContext();
    setupDialogXuill( mContext, TITLE );
    UserDirectoryTree rolesTree = (UserDirectoryTree)mContext.getElement( "RolesTree" );
    // Registering with the shared ToolTipManager is what lets the tree show tooltips at all.
    ToolTipManager.sharedInstance().registerComponent(rolesTree);
    initRolesTree( rolesTree, userDirectoryNames );
    rolesTree.setMultiSelect( false ); // only one at a time
    
    mOKButton = ( JButton ) mContext.getElement( "OkButton" );
    // The OK button starts disabled and stays so until something enables it, so the dialog cannot
    // be confirmed with nothing chosen.
    mOKButton.setEnabled( false );
  }

  XclContext mContext;

  /**
   * This method brings up the picker dialog in multiSelect=false mode. A single principal node
   * will be selected when the dialog is OK'd.
   * @param parent
   * @return null if the dialog was cancelled.
   */

  public static UserDirectoryRolePicker pickPrincipal( JPanel parent, ProjectModel projectModel ) {
    return pickPrincipal( parent, projectModel, null, false );
  }

  /**
   * @param parent
   * @param selectNodes Collection of nodes to select in the tree
   * @param multiSelect allow multiple principals to be selected.
   * @return null if the dialog was cancelled.
   */
  public static UserDirectoryRolePicker pickPrincipal( JPanel parent, ProjectModel projectModel, Collection selectNodes, boolean multiSelect ) {
    // The client comes from the project model's "userdirectoryClient" tool and must be a
    // RepositoryUserDirectoryClient or the cast fails.
    UserDirectoryRolePicker dlg =
      new UserDirectoryRolePicker( UserDirectoryPickerTemplate.getFrameAncestor( parent ),
                                   projectModel,
                                   ( RepositoryUserDirectoryClient ) projectModel.getTool
                                     ( "userdirectoryClient" ) );

    // The dialog is packed before it is positioned so that positionDialog works from its final
    // size.
    dlg.pack();
    // This overrides the single-select mode the constructor set on the tree.
    dlg.setMultiSelect( multiSelect );
    if ( selectNodes != null )
      dlg.setSelection( selectNodes );
    UIUtilities.positionDialog( dlg );
    // setVisible(true) blocks until the dialog is closed if the dialog is modal; isOk is read only
    // after that.
    dlg.setVisible( true );
    if ( dlg.isOk() ) {
      return dlg;
    }
    else {
      return null;
    }

  }

}
