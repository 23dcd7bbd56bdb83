/*
 * Profile repository admin screen whose preview pushes the editor's pending changes into the
 * profile bean, asks the user for a document, sets that profile on the repository client and opens
 * the document in a browser. getContext builds a fresh menu context from its template on each
 * call. The last chosen document path is remembered and offered as the default the next time.
 */
package atg.ui.bizui;

import atg.beans.PropertyNotFoundException;
import atg.ui.builder.DefaultRepositoryAdmin;
import atg.ui.common.DevApp;
import atg.ui.common.DevResourceBundle;
import atg.ui.common.HtmlBrowser;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.document.DocumentPicker;
import atg.ui.document.model.DocumentTreeObject;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;

public class ProfileRepositoryAdmin extends DefaultRepositoryAdmin {

    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ProfileRepositoryAdmin.java#3 $$Change: 1174377 $";
        
    /**
     * Resource bundle that supplies the title of the preview dialog.
     */
    private static final DevResourceBundle sResources = DevResourceBundle.getBundle( "atg.ui.bizui.PersonalizationToolsResources" );
    private static final String PROFILE_PREVIEW_DIALOG_TITLE = sResources.getString( "previewDialogTitle" );
                
    /**
     * Pathname of the last previewed document, passed to the picker as its default; null until a
     * document is first chosen.
     */
    private String mSelectedDocument;
    JButton mPreviewButton;
    XclContext mContext;
    
    //-------------------------------------
    /**
     * returns the context defined by atg.ui.bizui.ProfileRepositoryAdminTemplate
     */
    protected XclContext getContext() {
        // Each call creates a new context from the template and replaces the stored one.
        mContext = Xuill.getTemplate( "atg.ui.bizui.ProfileRepositoryAdminTemplate" ).createContext();
        return mContext;
    }
    
    //-------------------------------------
    public void preview() {
        // Without an editor there is no profile to preview.
        if ( getEditor() == null ) 
            return;
        try {
            // A missing property is only printed; the preview still goes ahead.
            getEditor().update();
        } catch ( PropertyNotFoundException exc ) {
            exc.printStackTrace();
        }
                
        ProjectModel projectModel = DevApp.getGlobalApp().getProjectModel();
        // The picker is parented on this component's window and opens on the last chosen document;
        // a cancelled dialog returns null, which ends the preview.
        DocumentTreeObject doc = DocumentPicker.getDocument( 
                                 (JFrame) UIUtilities.getWindowAncestor( this ),
                                 PROFILE_PREVIEW_DIALOG_TITLE,
                                 null, null, null, null,
                                 mSelectedDocument,
                                 "previewProfileHelpURL",
                                 true,
                                 false);
        if ( doc == null )
            return;
        // Updated only after a choice, so cancelling keeps the earlier default.
        mSelectedDocument = doc.getPathname();
        try {
            RepositoryItemState beanState  = (RepositoryItemState)getEditor().getBean();
            RepositoryClient repositoryClient = (RepositoryClient) projectModel.getTool( "repositoryClient" );
            // The edited bean becomes the client's profile before the page opens, so the page is
            // viewed with that profile.
            repositoryClient.setProfile( beanState );

            HtmlBrowser.viewDocument( projectModel, doc.getUri() );
        } catch ( java.io.IOException exc ) {
            // A browser failure is only printed.
            exc.printStackTrace();
        }
    }

}
