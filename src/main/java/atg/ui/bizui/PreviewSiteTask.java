/*
 * Lets a user try out profile edits on a site: step one edits the current profile in a table, step
 * two picks a date and time, step three picks a document. Previewing or saving first pushes the
 * edited profile state and the chosen moment to the targeter client; previewing then opens the
 * selected document in a browser. createPanes builds the widgets and the table framework,
 * setProjectModel wires tools, listeners and detail editors onto them, and getMenuDefinition
 * fetches the preview, save and refresh actions. The listeners use those actions, so the menu
 * context must be built before the user starts editing.
 */
package atg.ui.bizui;

import atg.targeting.schedule.TargetingScheduleDate;
import atg.targeting.schedule.TargetingScheduleTime;
import atg.ui.bizui.event.StepSelectionEvent;
import atg.ui.bizui.event.StepSelectionListener;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.bizui.ruleeditor.DatePickerPanel;
import atg.ui.bizui.ruleeditor.TimePickerPanel;
import atg.ui.builder.RepositoryUIFramework;
import atg.ui.common.DevAction;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.FontUtilities;
import atg.ui.common.HtmlBrowser;
import atg.ui.common.PopupAdapter;
import atg.ui.common.event.TableEditingListener;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.PropertyDetailEditorManager;
import atg.ui.document.DocDirectoryTree;
import atg.ui.document.J2eeDocumentSelector;
import atg.ui.document.model.DocumentTreeObject;
import atg.ui.repository.RepositoryDetailEditorManager;
import atg.ui.repository.RepositoryItemDetailEditor;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.event.RepositoryItemDetailEditorEvent;
import atg.ui.repository.event.RepositoryItemDetailEditorListener;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.xuill.Xuill;
import atg.xcl.XclContext;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

//----------------------------------------------------------------------------------------

/**
 * A panel for previewing changes to a profile.
 */
public class PreviewSiteTask extends TaskPanel implements StepSelectionListener, RepositoryItemDetailEditorListener
{
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PreviewSiteTask.java#3 $$Change: 1174377 $";

    /**
     * Step titles and field labels are read once from DevApp resource strings when the class
     * loads.
     */
    static String STEP_ONE        = DevApp.getResourceString("previewStep1");        
    static String STEP_TWO        = DevApp.getResourceString("previewStep2");        
    static String STEP_THREE      = DevApp.getResourceString("previewStep3");      
    static String DATE_LABEL      = DevApp.getResourceString("pccPreviewDateLabel");      
    static String TIME_LABEL      = DevApp.getResourceString("pccPreviewTimeLabel");      
    static String DOCUMENTS_LABEL = DevApp.getResourceString("documentTreeText");

    /**
     * Menu context built on the first call to getMenuDefinition; null means it has not been built
     * yet.
     */
    XclContext              mContext         = null;

    /**
     * Fetched by name from the menu context in getMenuDefinition, so they stay null until that
     * method has run.
     */
    DevAction               mPreviewAction;
    DevAction               mSaveAction;
    DevAction               mRefreshAction;
    
    CardLayout              mComboCardLayout;
    JPanel                  mComboCardPanel;
    
    int                     mCurrent;
    String[]                mGroups;

    RepositoryItemTable     mRepositoryItemTable;

    /**
     * Profile state now bound to the table; applyChanges sends this same object to the targeter
     * client.
     */
    RepositoryItemState     mProfileState;

    DocDirectoryTree        mDocTree;
    J2eeDocumentSelector    mDocSelector;
    
    
    DatePickerPanel  mDatePickerPanel;
    TimePickerPanel  mTimePickerPanel;

    /**
     * Looked up under "targeterClient" in setProjectModel; applyChanges relies on it being set.
     */
    TargeterClient   mTargeterClient;

    /**
     * Builds the three step panes and hands them to a StepCardPanel that shares cardPanel;
     * registering this panel as step listener lets stepSelected switch the refresh and save
     * actions as steps change.
     */
    protected void createPanes() {
        JPanel northPanel = new JPanel( new BorderLayout() );

        JPanel cardPanel = new JPanel();
        StepCardPanel stepPanel = new StepCardPanel( cardPanel );
        stepPanel.addStepSelectionListener( this );
        northPanel.add( stepPanel, BorderLayout.NORTH );

        //
        // Personalization tab
        //
        JPanel choosePersonPanel = new JPanel( new BorderLayout() );

        // Weights of 1 with fill BOTH let the table's scroll pane take all spare room in the step.
        JPanel tablePanel = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weightx = 1. ;
        gbc.weighty = 1. ;
        gbc.fill = GridBagConstraints.BOTH;
        // Also creates mRepositoryItemTable and mFramework, which setProjectModel and the detail
        // editor code later use.
        tablePanel.add( createRepositoryItemTable(), gbc );
        
        choosePersonPanel.add( tablePanel, BorderLayout.CENTER );

        //
        // Date/Time tab
        //
        JPanel chooseDatePanel = new JPanel( new BorderLayout() );
        // One Date instance seeds both pickers, so the date and time start from the same moment.
        Date now = new Date();
        
        JPanel datePanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 15, 5 ));
        datePanel.add( new DevLabel( DATE_LABEL ));
        mDatePickerPanel = new DatePickerPanel();
        mDatePickerPanel.setDate( new TargetingScheduleDate( now ));
        // Both pickers share mTimeAction, so changing either the date or the time enables save.
        mDatePickerPanel.addActionListener( mTimeAction );
        datePanel.add( mDatePickerPanel );
        
        JPanel timePanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 15, 5 ));
        timePanel.add( new DevLabel( TIME_LABEL ));
        mTimePickerPanel = new TimePickerPanel();
        mTimePickerPanel.setTime( new TargetingScheduleTime( now ));
        mTimePickerPanel.addActionListener( mTimeAction );
        timePanel.add( mTimePickerPanel );
        
        JPanel dateTimePanel = new JPanel( new BorderLayout( 5, 10 ));
        dateTimePanel.add( datePanel, BorderLayout.NORTH );
        dateTimePanel.add( timePanel, BorderLayout.SOUTH );
        
        chooseDatePanel.add( dateTimePanel, BorderLayout.NORTH );

        //
        // Document selector tab
        //
        JPanel choosePagePanel = new JPanel( new BorderLayout() );
        // The tree is kept apart from the selector because the selection listener, popup adapter
        // and refresh all work on the tree directly.
        mDocSelector = new J2eeDocumentSelector( null, null );
        mDocTree = mDocSelector.getDocumentTree();
        choosePagePanel.add( mDocSelector, BorderLayout.CENTER );

        // Keeps the tree's display mode in step with the global "documentsByTitle" preference; the
        // new value is compared with Boolean.TRUE, so any other value turns title display off.
        DevApp.getPreferences().addPropertyChangeListener( new PropertyChangeListener() {
                public static final String CLASS_VERSION =
                    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PreviewSiteTask.java#3 $$Change: 1174377 $";
                public void propertyChange( PropertyChangeEvent e) {
                    if ( e.getPropertyName().equals( "documentsByTitle" ))
                        {
                            mDocTree.setDocumentsByTitle( e.getNewValue().equals( Boolean.TRUE ));
                        }
                }
            });        

        // The person and page steps each sit in a horizontal split with an empty right-hand panel.
        JSplitPane personPane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, choosePersonPanel, new JPanel() );
        personPane.setBorder( null );
        JSplitPane pagePane = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT, choosePagePanel, new JPanel() );
        pagePane.setBorder( null );
        // Steps are added in the order the user walks through them: profile, then date and time,
        // then document.
        stepPanel.addStep( personPane,    STEP_ONE );
        stepPanel.addStep( chooseDatePanel, STEP_TWO );
        stepPanel.addStep( pagePane,      STEP_THREE );

        add( northPanel, BorderLayout.NORTH );
        add( cardPanel,  BorderLayout.CENTER );
    }

    //
    // Task methods.
    //

    /**
     * Connects the panel to the project model and its tools.
     */
    public void setProjectModel( ProjectModel pModel ) {
        super.setProjectModel( pModel );
        mTargeterClient = (TargeterClient) pModel.getTool( "targeterClient" );
        // The table is loaded with the repository client's current profile state.
        showRepositoryItemInTable( mRepositoryClient.getProfileState() );

        // The actions may still be null here if the menu context has not been built, hence the
        // checks; preview and save start disabled.
        if( mPreviewAction != null ) {
            mPreviewAction.setEnabled( false );
        }
        if( mSaveAction != null ) {
            mSaveAction.setEnabled( false );
        }

        // Preview is enabled only while some document is selected in the tree; clearing the
        // selection disables it again.
        mDocTree.addTreeSelectionListener( new TreeSelectionListener() {
                public static final String CLASS_VERSION =
                    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PreviewSiteTask.java#3 $$Change: 1174377 $";
                public void valueChanged( TreeSelectionEvent e) {
                    boolean enable = mDocTree.getSelectedDocumentTreeObject() != null;
                    mPreviewAction.setEnabled( enable );
                }
            });

        // The right-click menu and a double click both lead to the same preview action, whatever
        // object was clicked.
        mDocTree.addPopupAdapter( new PopupAdapter() {
                public static final String CLASS_VERSION =
                    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PreviewSiteTask.java#3 $$Change: 1174377 $";
                /** Popup */
                public Action[] getActions( Object obj ) {
                    Action[] actions = {
                            mPreviewAction
                        };
                    return actions;
                }
                /** Double click */
                public Action getDefaultAction( Object obj ) {
                    return mPreviewAction;
                }
            });

        // Repository detail editor first, then the default property detail editors.
        List dmanagers = new ArrayList();
        dmanagers.add( new RepositoryDetailEditorManager( mFramework, null ));
        // The default managers are appended after the repository manager, keeping that order in
        // the list given to the table.
        for( Iterator i = PropertyDetailEditorManager.defaultManagers().iterator(); i.hasNext(); )
            dmanagers.add(( PropertyDetailEditorManager ) i.next() );
        mRepositoryItemTable.setDetailEditorManagers( dmanagers );
    }

    public void startTask() {
    }

    /**
     * stopTask and shutdown always return true, so this task never blocks being stopped or shut
     * down.
     */
    public boolean stopTask() {
        return true;
    }

    public boolean shutdown() {
        return true;
    }

    /**
     * Created in createRepositoryItemTable; shared by the table's detail editor manager and
     * editDetail.
     */
    RepositoryUIFramework mFramework;
    
    JScrollPane createRepositoryItemTable() {
        mRepositoryItemTable = new RepositoryItemTable() {
                public static final String CLASS_VERSION =
                    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PreviewSiteTask.java#3 $$Change: 1174377 $";
                // Sizes the viewport to fit every row: 3 rows of height 16 with 1 pixel spacing
                // give a height of 51; an empty table gives 0, so the superclass height is kept.
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    int height = getRowCount() * (getRowHeight() + getIntercellSpacing().height);
                    if ( height > 0 ) {
                        d.height = height;
                    }
                    return d;
                }
            };
        // Any edit made in the table enables save.
        mRepositoryItemTable.addTableEditingListener( new TableEditingListener() {
                public static final String CLASS_VERSION =
                    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PreviewSiteTask.java#3 $$Change: 1174377 $";
                public void tableEditing( EventObject e ) {
                    mSaveAction.setEnabled( true );
                }
            });

        // The framework uses this panel as its root component and targets the profile repository
        // by name.
        mFramework = new RepositoryUIFramework( mModel, null );
        mFramework.setRootComponent( this );
        mFramework.setRepositoryName( mRepositoryClient.getProfileRepository().getRepositoryName() );

        // Detail edit requests from the table come back to this panel through
        // editRepositoryItemDetail.
        mRepositoryItemTable.addRepositoryItemDetailEditorListener( this );
        mRepositoryItemTable.setFont( FontUtilities.getDefaultFont() );
        JScrollPane scrollPane = new JScrollPane( mRepositoryItemTable );
        // Matching the viewport background to the table keeps the empty area below the last row
        // the same colour.
        scrollPane.getViewport().setBackground( mRepositoryItemTable.getBackground());

        return scrollPane;
    }

    /**
     * Method that allows a repository item to be shown in a detail editor.
     */
    public void editRepositoryItemDetail( RepositoryItemDetailEditorEvent pEvent ) {
        editDetail( pEvent.getRepositoryItemDetail());
    }   

    public void editDetail( RepositoryItemNode pNode ) {
        // Opens the detail editor on the main frame for the repository item that the repository
        // client resolves from the node.
        RepositoryItemDetailEditor.editDetails( DevApp.getMainFrame(), 
                                                mFramework, 
                                                null,
                                                null,
                                                mRepositoryClient.getRepositoryItem( pNode ));
    }
        
    void showRepositoryItemInTable( RepositoryItemState pProfileState ) {
        mProfileState = pProfileState;
        mRepositoryItemTable.setBean( mProfileState );
    }

    /**
     * Tab panel steps.  A selection of a step might disable the refresh button.
     */
    public void stepSelected( StepSelectionEvent pEvent ) { 
        // Refresh is disabled while step 2 is current and save while step 3 is current; every
        // other step enables both.
        mRefreshAction.setEnabled( pEvent.getNewStep() != 2 );
        mSaveAction.setEnabled( pEvent.getNewStep() != 3 );
    }

    /** 
     * Previews the selected document in a browser.
     */
    void previewSite() {
        // With no document selected, nothing is applied or opened.
        DocumentTreeObject document = mDocSelector.getSelectedDocument();
        if ( document != null ) {
            try {
                // Changes are applied before the browser opens, so the targeter already has the
                // edited profile and chosen time when the page is viewed.
                applyChanges();
                // Set the root info of the selected document before viewing it.
                document.setDocumentRootInfo( mDocSelector.getSelectedRootInfo() );
                HtmlBrowser.viewDocument( getProjectModel(), document.getUri() );
            } catch ( java.io.IOException exc ) {
                // A failure to open the browser is only printed; the user is not shown a message.
                exc.printStackTrace();
            }
        }
    }
      
    /**
     * Apply the changes to the targeter.
     */
    void applyChanges() {
        // Ending any cell edit still in progress commits it into mProfileState before that state
        // is sent.
        mRepositoryItemTable.stopEditing();
        // Joins the picked date with the picked time to form the one Date that the targeting
        // environment is set to.
        Date targetDate = mDatePickerPanel.getDate().getTime( mTimePickerPanel.getTime() );
        mTargeterClient.updateTargetingEnvironment( mProfileState, targetDate );
    }
      
    /**
     * Reload the profile state into the table.
     */
    void refreshProfile() {
        showRepositoryItemInTable( mRepositoryClient.getProfileState() );
    }

    public void preview() {
        previewSite();
        // previewSite has already applied the changes, so nothing is left to save; if no document
        // was selected, save is still disabled.
        mSaveAction.setEnabled( false );
    }

    /**
     * Apply the pending changes.
     */
    public void save() {
        applyChanges();
        mSaveAction.setEnabled( false );
    }
        
    /**
     * Refresh the lists.
     */
    public void refresh() {
        refreshProfile();
        // The selection is captured before the tree refresh and restored by pathname afterwards;
        // if nothing was selected, nothing is restored.
        DocumentTreeObject sel = mDocTree.getSelectedDocumentTreeObject();
        mDocTree.refresh();
        if ( sel != null )
            mDocTree.selectDocument( sel.getPathname() );
        // Reloading the profile throws away unsaved edits, so save is disabled.
        mSaveAction.setEnabled( false );
    }
        
    /**
     * Shared by the date and time pickers; any action from either enables save.
     */
    TimeAction mTimeAction = new TimeAction();
    class TimeAction extends AbstractAction {
        public static final String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/PreviewSiteTask.java#3 $$Change: 1174377 $";
        public TimeAction() {
        }
        public void actionPerformed( ActionEvent e) {
            mSaveAction.setEnabled( true );
        }
    };

    /**
     * Empty hook called each time getMenuDefinition returns the context.
     */
    public void updateActionStatus() {
    }

    /** 
     * Returns the menu context, building it on first use.
     */
    public XclContext getMenuDefinition() {
        // Built only once; later calls return the same context.
        if( mContext == null ) {
            mContext = new XclContext();
            // Putting this panel into the context under "Task" makes it available to the template
            // while the context is built.
            mContext.putElement( "Task", this );
            
            // After the template fills the context, the three actions are looked up by their
            // element names.
            Xuill.getTemplate( "atg.ui.bizui.PreviewSiteTemplate" ).buildContext( mContext );

            mPreviewAction = (DevAction) mContext.getElement( "previewSitePreview" );
            mSaveAction    = (DevAction) mContext.getElement( "fileSave" );
            mRefreshAction = (DevAction) mContext.getElement( "refresh" );
        }
        updateActionStatus();
        return mContext;
    }
}

//----------------------------------------------------------------------------------------
