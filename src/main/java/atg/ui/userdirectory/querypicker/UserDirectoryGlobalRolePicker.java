package atg.ui.userdirectory.querypicker;

import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.picker.UserDirectoryPickerTemplate;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.UserDirectoryTree;
import atg.ui.userdirectory.picker.UserDirectoryTreeNode;
import atg.ui.userdirectory.picker.model.GlobalRoleRootNode;
import atg.ui.userdirectory.picker.model.UserDirectoryNode;
import atg.ui.userdirectory.picker.model.UserDirectoryTreeModel;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;
import atg.xcl.XclTemplate;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class allows the user to choose roles.
 * The roles this picker will allow you to select are the global roles
 * of the external user directories.
 * <p>
 * <p>
 * To call this picker use the static method pickPrincipal
 */
public class UserDirectoryGlobalRolePicker extends UserDirectoryPickerTemplate {
    
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/querypicker/UserDirectoryGlobalRolePicker.java#3 $$Change: 1174377 $";
    
    static final String TITLE = UserDirectoryResources.getString( "userDirectoryGlobalRolePickerTitle" );
    
    XclContext mContext;
    
    //---------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------
    /**
     * Constructor
     */
    public UserDirectoryGlobalRolePicker( Frame pParent, ProjectModel pModel,
        RepositoryUserDirectoryClient client )
    {
        // Call Super
        super( pParent, pModel, client );
        
        // Get the user directories
        UserDirectoryNode nodes[] = null;
        // The client is cast to the repository type, so a client of another type fails here.
        nodes = ( (RepositoryUserDirectoryClient) mUserDirectoryClient )
        .listExternalUserDirectories();
        
        String[] userDirectoryNames = null;
        // With no external directories the names stay null and are passed on as null to the role
        // root.
        if( nodes != null )
        {
            userDirectoryNames = new String[nodes.length];
            
            for( int i = 0; i < nodes.length; i++ )
            {
                userDirectoryNames[ i ] = nodes[ i ].getName();
            }
        }
        
        // Create the Picker Dialog
        XclTemplate sTemplate = Xuill
            .getTemplate( "atg.ui.userdirectory.admin.UserDirectoryRolePickerTemplate" );
        
        // The dialog is built from a template context; the RolesTree and OkButton elements must
        // exist in it.
        mContext = (XclContext) sTemplate.createContext();
        setupDialogXuill( mContext, TITLE );
        
        // Call the tree initialization method
        UserDirectoryTree rolesTree = (UserDirectoryTree) mContext.getElement( "RolesTree" );
        // The tree must be set up before multi-select is enabled on it.
        initRolesTree( rolesTree, userDirectoryNames );
        
        // Allow multiple roles to be selected
        rolesTree.setMultiSelect( true );
        
        // Initially Disable the OK button
        mOKButton = (JButton) mContext.getElement( "OkButton" );
        // Stays disabled until a selection enables it through the selection listener.
        mOKButton.setEnabled( false );
    }
    
    //---------------------------------------------------------------------------------------
    protected void initRolesTree( UserDirectoryTree rolesTree,
        String[] userDirectoryNames )
    {
        // Reset the global variable
        mRolesTree = rolesTree;
        
        // Base the treeModel off the node model  
        GlobalRoleRootNode roleRoot = new GlobalRoleRootNode( userDirectoryNames, null );
        
        // Set the model
        mRolesTree.setProjectModel( mModel, mUserDirectoryClient, roleRoot );
        
        // Hide the top most root node
        mRolesTree.setRootVisible( false );
        
        // Expand the branches to get the dialog initted
        UserDirectoryTreeModel treeModel = (UserDirectoryTreeModel) mRolesTree.getModel();
        // The hidden root is populated at once so its children are visible without expanding it.
        treeModel.populateNode( (UserDirectoryTreeNode) treeModel.getRoot() );
        
        // Add us as a listener
        mRolesTree.addTreeSelectionListener( this );
    }
    
    /**
     * Bring up the modal dialog.
     * @param parent The parent Panel that owns this dialog.
     * @return The dialog if it was confirmed, otherwise null
     */
    public static UserDirectoryGlobalRolePicker pickPrincipal( JPanel parent,
        ProjectModel projectModel )
    {
        // Create the dialog using the frame of the parent panel
        UserDirectoryGlobalRolePicker dlg = new UserDirectoryGlobalRolePicker(
            UIUtilities.getFrameAncestor( parent ),
            projectModel,
            (RepositoryUserDirectoryClient) projectModel
            .getTool( "userdirectoryClient" ) );
        // Packing before positioning lets the position use the final size.
        dlg.pack();
        UIUtilities.positionDialog( dlg );
        // The dialog is modal, so this blocks until it closes.
        dlg.setVisible( true );
        
        // Returns null when the dialog was cancelled.
        if( dlg.isOk() ) return dlg;
        
        return null;
    }
}
