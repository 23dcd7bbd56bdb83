/*
 * Presents a dialog in which the user picks either a folder or a view node from one of the
 * repositories listed by the model's repository client, or a document from a document directory
 * tree, and returns the chosen object. A type combo built from TYPES drives actionPerformed. That
 * handler flips an outer CardLayout between the repository content card and the document card, and
 * an inner CardLayout between per-repository folder and view trees keyed by repository name plus
 * type label. The repository combo drives itemStateChanged, which moves mRIndex and gives the
 * newly shown tree its repository name on first use. Selection callbacks from the trees write
 * mSelectedObject and enable OK only while it is non-null, and the static getSelectedItem methods
 * build, show and read the picker.
 */
package atg.ui.bizui;

import atg.ui.common.DevApp;
import atg.ui.common.DevComboBox;
import atg.ui.common.DevLabel;
import atg.ui.common.DevTree;
import atg.ui.common.Picker;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.document.DefaultDocumentConstraints;
import atg.ui.document.DocDirectoryTree;
import atg.ui.document.DocumentConstraints;
import atg.ui.document.DocumentLayout;
import atg.ui.repository.RepositoryComboBox;
import atg.ui.repository.RepositoryFolderTree;
import atg.ui.repository.RepositoryTree;
import atg.ui.repository.RepositoryViewTree;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

//-------------------------------------
/**
 * This class will display folder, view, or document tree for the user
 * to select a document from.
**/

public class RepositoryDocumentPicker
        extends Picker
        implements ItemListener, RepositoryObjectSelectionListener,
        TreeSelectionListener, ActionListener, ListSelectionListener
{
    //-----------------------------------
    /** Class version string **/
    public static String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/RepositoryDocumentPicker.java#3 $$Change: 1174377 $";

    //---------------------------------------------------------
    // STATIC MEMBERS
    //---------------------------------------------------------

    //-----------------------------------
    /** The size of the space between components in the wizard **/
    static final Dimension DEFAULT_WIZARD_SPACER_SIZE =
            DevApp.getResourceSize("defaultWizardSpacerSize");

    //-----------------------------------
    /** The title of the picker. **/
    static final String TITLE = DevApp.getResourceString("pccRepDocPickerTitle");

    //-----------------------------------
    /** The item label. **/
    static final String ITEM_TILE =
            DevApp.getResourceString("pccRepDocItemTitle");

    //-----------------------------------
    /** The content titles. **/
    static final String CONTENT_FOLDER_TITLE =
            DevApp.getResourceString("pccRepDocFolderTitle");
    /**
     * Like the other titles and labels here, this is resolved once through DevApp when the class
     * loads, so every picker shares the same localized text; the FOLDER, VIEW and DOCUMENT labels
     * also serve as the type values compared against mType and as parts of card names.
     */
    static final String CONTENT_TYPE_TITLE =
            DevApp.getResourceString("pccRepDocTypeTitle");

    //-----------------------------------
    /** The page label. **/
    static final String PAGE_TITLE =
            DevApp.getResourceString("pccRepDocPageTitle");

    //-----------------------------------
    /** The source title. **/
    static final String SOURCE =
            DevApp.getResourceString("pccRepDocSourceTitle");

    //-----------------------------------
    /** The folder label. **/
    static final String FOLDER =
            DevApp.getResourceString("pccRepDocFolder");

    //-----------------------------------
    /** The folder title. **/
    static final String FOLDER_TITLE =
            DevApp.getResourceString("pccRepDocFolderTitle");

    //-----------------------------------
    /** The view label. **/
    static final String VIEW =
            DevApp.getResourceString("pccRepDocView");

    //-----------------------------------
    /** The view title. **/
    static final String VIEW_TITLE =
            DevApp.getResourceString("pccRepDocViewTitle");

    //-----------------------------------
    /** The document label. **/
    static final String DOCUMENT =
            DevApp.getResourceString("pccRepDocPage");

    //-----------------------------------
    /** The document title. **/
    static final String DOCUMENT_TITLE =
            DevApp.getResourceString("pccRepDocPageTitle");

    //-----------------------------------
    /** The switch title. **/
    static final String SWITCH_TITLE =
            DevApp.getResourceString("pccRepDocTypeChooser");

    //-----------------------------------
    /** The view list size. **/
    static final Dimension LIST_SIZE =
            DevApp.getResourceSize("pccRepDocListSize");

    //-----------------------------------
    /** The help ID **/
    static final String HELP_ID = "pccRepDocPickerHelpID";

    //-----------------------------------
    /** The content constant. **/
    static final String CONTENT = "CONTENT";

    //-----------------------------------
    /** The available types. **/
    static String[] TYPES =
            {
                    FOLDER,
                    VIEW,
                    DOCUMENT
            };

    //-----------------------------------
    /** The default type. **/
    static int CURR_TYPE_INDEX = 0;

    //---------------------------------------------------------
    // INSTANCE MEMBERS
    //---------------------------------------------------------

    //-----------------------------------
    /** The current type. **/
    String mType = FOLDER;

    //-----------------------------------
    /** The repositories. **/
    RepositoryNode[] mRepositories;

    //-----------------------------------
    /** The current repository. **/
    int mRIndex;

    //-----------------------------------
    /** The first title label. **/
    JLabel mFirstTitle;

    //-----------------------------------
    /** The repository combobox. **/
    RepositoryComboBox mRepositoryCombo;

    //-----------------------------------
    /** The folder trees. **/
    RepositoryFolderTree[] mFolderTree;

    //-----------------------------------
    /** The view trees. **/
    RepositoryViewTree[] mViewTree;

    //-----------------------------------
    /** The current tree title. **/
    JLabel mTreeTitle;

    //-----------------------------------
    /** The document tree. **/
    DocDirectoryTree mDocTree;

    //-----------------------------------
    /** The tree card layout. **/
    CardLayout mTreeCardLayout;

    //-----------------------------------
    /** The tree card panel. **/
    JPanel mTreeCardPanel;

    //-----------------------------------
    /** The content tree card layout. **/
    CardLayout mContentTreeCardLayout;

    //-----------------------------------
    /** The content tree card panel. **/
    JPanel mContentTreeCardPanel;

    //-----------------------------------
    /** The switch list. **/
    JList mSwitchList;

    //-----------------------------------
    /** The switch combo box. **/
    DevComboBox mSwitchCombo;

    //-----------------------------------
    /** Selected object. **/
    Object mSelectedObject = null;

    //-----------------------------------
    /** The repository client. **/
    RepositoryClient mRepositoryClient;

    //---------------------------------------------------------
    // CONSTRUCTOR
    //---------------------------------------------------------

    //-----------------------------------
    /**
     * Constructor.
    **/
    public RepositoryDocumentPicker(Frame pParent, ProjectModel pModel, String pType)
    {
        // Order matters here: the type switch is built first, then the repository list is fetched,
        // and only then are the combo and trees built, because createTrees reads both
        // mRepositories and mRepositoryCombo; the final combo selection comes last because its
        // handler needs the trees and the OK button.
        super(pParent, pModel);

        // Title
        //----------------------------
        setTitle(TITLE);

        // Setup the layout
        //----------------------------
        JPanel panel = new JPanel(new DocumentLayout());
        // One cell set to grow in both directions with a 10-pixel margin, so the whole picker
        // content stretches with the dialog.
        GridBagConstraints gbc = UIUtilities.createGridBagConstraints(0, 0, 1,
                1);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(10, 10, 10, 10);

        getContentPane().add(panel, gbc);

        // Type switch
        //----------------------------
        createSwitch(panel);

        // Setup the repository client.
        //-----------------------------
        mRepositoryClient =
                (RepositoryClient)pModel.getTool("repositoryClient");

        // Get the repositories.
        //------------------------
        mRepositories = mRepositoryClient.listRepositories();

        // Setup the index into the trees
        //---------------------------------------
        if (null != mRepositories)
        {
            // The first repository is shown initially; when the client returns null the index
            // keeps its default of zero and createTrees builds no trees at all.
            mRIndex = 0;
        }

        // Repository combobox
        //-----------------------
        createRepositoryCombo();

        // Content Panel
        //------------------
        createTrees(panel);

        // Buttons
        //----------
        createButtonPanel(0, 3, 1, 1, HELP_ID);

        // OK stays disabled until one of the selection handlers reports a non-null selection.
        mOkButton.setEnabled(false);

        // Open at the requested type, or else at the type selected last.
        int select_index = -1;
        // pType is matched against the localized labels in TYPES, not against fixed keys, so
        // callers must pass one of FOLDER, VIEW or DOCUMENT; for example pType equal to VIEW gives
        // index 1. A null pType skips the loop, and with no match the type used last, kept in
        // CURR_TYPE_INDEX, is chosen.
        for (int i = 0; null != pType && i < TYPES.length; i++)
        {
            if (TYPES[i].equals(pType))
            {
                select_index = i;
            }
        }

        if (-1 == select_index)
        {
            select_index = CURR_TYPE_INDEX;
        }

        // Selecting through the combo hands control to actionPerformed, registered in
        // createSwitch, which shows the card, title and OK state for that type.
        mSwitchCombo.setSelectedIndex(select_index);

    } // end constructor

    //-----------------------------------
    /**
     * Create the type chooser
     * @param panel The panel to add to.
    **/
    void createSwitch(JPanel panel)
    {
        // DocumentLayout supplies a constraints helper that places components row by row; nextRow
        // moves it on so the combo sits below its label.
        DocumentLayout layout = (DocumentLayout)panel.getLayout();
        DefaultDocumentConstraints defcon = layout.getDefaultDocumentConstraints();

        // Label
        //-----------
        panel.add(new DevLabel(SWITCH_TITLE),
                defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0,
                        14, 0),
                        GridBagConstraints.NONE));
        defcon.nextRow();

        // Combo box
        //-----------
        mSwitchCombo = new DevComboBox(TYPES);
        // The initial selection is made before this picker registers as listener, so it does not
        // reach actionPerformed while the repositories and trees are still unset.
        mSwitchCombo.setSelectedIndex(0);
        mSwitchCombo.addActionListener(this);
        panel.add(mSwitchCombo,
                defcon.getConstraintsForOnRight(DocumentConstraints.size(1, 150,
                        14, 0),
                        GridBagConstraints.NONE));

        // Spacing
        //-------------
        defcon.getConstraintsForVerticalSpace(DEFAULT_WIZARD_SPACER_SIZE.height);

    } // end createSwitch

    //-----------------------------------
    /**
     * Setup the repository combobox.
    **/
    void createRepositoryCombo()
    {
        // The list is fetched again rather than reusing mRepositories; itemStateChanged later uses
        // the combo's selected index directly as a position in mRepositories and in both tree
        // arrays.
        RepositoryNode[] repositories = mRepositoryClient.listRepositories();
        if (null != repositories)
        {
            mRepositoryCombo = new RepositoryComboBox(repositories);
        }
        else
        {
            mRepositoryCombo = new RepositoryComboBox();
        }
        // Repository changes made in this combo are handled by itemStateChanged.
        mRepositoryCombo.addItemListener(this);

    } // end createRepositoryCombo

    //-----------------------------------
    /**
     * Setup the trees.
     * @param panel The panel to add to.
    **/
    void createTrees(JPanel panel)
    {
        // Setup outer
        //--------------
        JPanel outerPanel = new JPanel(new DocumentLayout());
        // Pinning both minimum and preferred size to LIST_SIZE keeps the tree area the same size
        // whichever card is showing.
        outerPanel.setMinimumSize(LIST_SIZE);
        outerPanel.setPreferredSize(LIST_SIZE);
        DocumentLayout outerLayout = (DocumentLayout)outerPanel.getLayout();
        DefaultDocumentConstraints defcon = outerLayout.getDefaultDocumentConstraints();

        // Source title
        //---------------
        mFirstTitle = new DevLabel(SOURCE);
        outerPanel.add(mFirstTitle,
                defcon.getConstraintsForOnRight(DocumentConstraints.size(14, 0,
                        14, 0),
                        GridBagConstraints.NONE));
        defcon.nextRow();

        // Switch Panel
        //---------------
        mTreeCardPanel = new JPanel();
        // Outer cards: CONTENT holds the repository combo and the folder and view trees, DOCUMENT
        // holds the document tree.
        mTreeCardLayout = new CardLayout();
        mTreeCardPanel.setLayout(mTreeCardLayout);

        // Inner cards inside CONTENT: one folder card and one view card per repository, each named
        // by the repository name followed by the type label.
        mContentTreeCardPanel = new JPanel();
        mContentTreeCardLayout = new CardLayout();
        mContentTreeCardPanel.setLayout(mContentTreeCardLayout);


        // Panels
        //----------
        if (mRepositories != null)
        {

            // Panel
            //-------------
            JPanel contentPanel = new JPanel(new DocumentLayout());
            contentPanel.setBorder(BorderFactory.
                    createEmptyBorder(0, 5, 5, 5));
            DocumentLayout contentLayout =
                    (DocumentLayout)contentPanel.getLayout();
            // defcon is reassigned to each panel's own helper, so rows are counted separately
            // within every panel.
            defcon = contentLayout.getDefaultDocumentConstraints();

            // Tree title
            //-------------
            mTreeTitle = new DevLabel(FOLDER_TITLE);
            // The repository combo lives inside the content card, above the tree title, so it is
            // hidden while the document tree is shown.
            contentPanel.add(mRepositoryCombo,
                    defcon.getConstraintsForOnRight(DocumentConstraints.size(16,
                            0, 14, 0),
                            GridBagConstraints.
                            NONE));
            defcon.nextRow();

            contentPanel.add(mTreeTitle,
                    defcon.getConstraintsForOnRight(DocumentConstraints.size(14,
                            0, 14, 0),
                            GridBagConstraints.
                            NONE));

            // Folder tree
            //---------------

            mFolderTree = new RepositoryFolderTree[mRepositories.length];

            // View tree
            //---------------

            mViewTree = new RepositoryViewTree[mRepositories.length];


            // Every repository gets one folder tree and one view tree at the same index as its
            // entry in mRepositories; they receive no repository name here, that happens when each
            // is first shown.
            for (int i = 0; i < mRepositories.length; i++)
            {
                // Folder tree
                //---------------
                mFolderTree[i] = new RepositoryFolderTree(mModel);
                // Selections in any folder or view tree come back through
                // repositoryObjectSelected.
                mFolderTree[i].addRepositoryObjectSelectionListener(this);
                mFolderTree[i].setRootVisible(false);

                JPanel folderPanel = new JPanel(new BorderLayout());
                folderPanel.add(getViewScrollPane(mFolderTree[i]), BorderLayout.CENTER);

                // View tree
                //---------------
                mViewTree[i] = new RepositoryViewTree(mModel);
                mViewTree[i].setShowsRootHandles(false);
                mViewTree[i].addRepositoryObjectSelectionListener(this);
                mViewTree[i].setRootVisible(false);

                JPanel viewPanel = new JPanel(new BorderLayout());
                viewPanel.add(getViewScrollPane(mViewTree[i]), BorderLayout.CENTER);

                // Card names join the repository name with the type label, the same string that
                // actionPerformed and itemStateChanged build from mRepositories[mRIndex] and mType
                // to show a card.
                mContentTreeCardPanel.add(folderPanel, mRepositories[i].getName()+FOLDER);
                mContentTreeCardPanel.add(viewPanel, mRepositories[i].getName()+VIEW);
            }

            contentPanel.add(mContentTreeCardPanel, BorderLayout.CENTER);

            // Page tree
            //-------------
            JPanel docPanel = new JPanel(new DocumentLayout());
            DocumentLayout docLayout =
                    (DocumentLayout)docPanel.getLayout();
            defcon = docLayout.getDefaultDocumentConstraints();

            // Document selections arrive through valueChanged(TreeSelectionEvent) rather than the
            // repository selection callback.
            mDocTree = new DocDirectoryTree(mModel.getDocumentClient());

            mDocTree.addTreeSelectionListener(this);

            docPanel.add(getViewScrollPane(mDocTree),
                    defcon.getConstraintsForOnRight(DocumentConstraints.size(16,
                            0, 16, 0),
                            GridBagConstraints.
                            NONE));

            // Add to card
            mTreeCardPanel.add(docPanel, DOCUMENT);

            mTreeCardPanel.add(contentPanel, CONTENT);
            outerPanel.add(mTreeCardPanel, BorderLayout.CENTER);




            // Only the trees of the starting repository are given their repository name now; the
            // others are named when first shown, guarded by isInitialized.
            mFolderTree[mRIndex].setRepositoryName(
                    mRepositories[mRIndex].getName());
            mViewTree[mRIndex].setRepositoryName(
                    mRepositories[mRIndex].getName());
            // Starts on the folder card of the starting repository, matching the mType set below.
            mContentTreeCardLayout.show(mContentTreeCardPanel, mRepositories[mRIndex].getName()+FOLDER);
            mTreeCardLayout.show(mTreeCardPanel, CONTENT);

            mType = FOLDER;
        }

        // The outer panel goes into the caller's panel on the row after the type switch, using
        // that panel's own constraints helper.
        DocumentLayout layout = (DocumentLayout)panel.getLayout();
        defcon = layout.getDefaultDocumentConstraints();

        defcon.nextRow();
        panel.add(outerPanel,
                defcon.getConstraintsForOnRight(DocumentConstraints.size(16, 0,
                        16, 0),
                        GridBagConstraints.NONE));

    } // end createTrees

    //-----------------------------------
    /**
     * Get a scroll pane for the component.
     * @param comp The component to scroll.

     * @see JScrollPane
    **/
    JScrollPane getViewScrollPane(JComponent comp)
    {
        // The anonymous subclass pins minimum and preferred size to LIST_SIZE so the scroll pane
        // does not grow to the full size of its tree.
        JScrollPane scroller = new JScrollPane(comp)
        {
            public static final String CLASS_VERSION =
                    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/RepositoryDocumentPicker.java#3 $$Change: 1174377 $";

            public Dimension getMinimumSize() { return LIST_SIZE; }
            public Dimension getPreferredSize() { return LIST_SIZE; }
        };
        JViewport port = scroller.getViewport();
        port.add(comp);
        return scroller;
    } // end getViewScrollPane(JComponent)


    /**
     * Returns the last selection reported by the tree that was showing: a repository display node
     * from a folder or view tree, or a document tree object from the document tree; null while
     * nothing is selected.
     */
    public Object getSelectedItem()
    {
        return mSelectedObject;

    } // end getSelectedItem()

    //-----------------------------------
    /**
     * Get the current tree.
     * @return The current tree.
     *
     * @see RepositoryTree
     * @see DevTree
    **/
    DevTree getCurrentTree()
    {
        // Chooses by mType: VIEW and FOLDER give the tree of the current repository at mRIndex,
        // any other value gives the document tree, so mType and mRIndex must already be set.
        if (mType.equals(VIEW))
        {
            return mViewTree[mRIndex];
        }
        else if (mType.equals(FOLDER))
        {
            return mFolderTree[mRIndex];
        }
        else
        {
            return mDocTree;
        }
    } // end getCurrentTree()

    //---------------------------------------------------------
    // INTERFACE METHODS
    //---------------------------------------------------------

    //-----------------------------------
    /**
     * Handle a repository object selection.
     * @param e
     *
     * @see RepositoryObjectSelectionEvent
    **/
    public void repositoryObjectSelected(RepositoryObjectSelectionEvent e)
    {
        // Also receives the null event that itemStateChanged fires when leaving a repository,
        // which clears the selection and disables OK.
        mSelectedObject = e.getRepositoryDisplayNode();

        mOkButton.setEnabled(mSelectedObject != null);
    } // end repositoryObjectSelected(RepositoryObjectSelectionEvent))

    //-----------------------------------
    /**
     * Handle a selection event.
     * @param e
     *
     * @see TreeSelectionEvent
    **/
    public void valueChanged(TreeSelectionEvent e)
    {
        // The event's own paths are not used; the selection is read back from the document tree.
        mSelectedObject = mDocTree.getSelectedDocumentTreeObject();
        mOkButton.setEnabled(null != mSelectedObject);
    } // end valueChanged(TreeSelectionEvent)


    /**
     * Runs on each type combo change. A folder or view type names the current repository's tree if
     * needed, shows CONTENT with the inner card for repository name plus type, and reuses the
     * selection that tree already holds; the document type shows the DOCUMENT card and reuses its
     * selection.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Get the selection.
        //--------------------
        mType = mSwitchCombo.getSelectedString();
        // Stored in the static field so the next picker created without a type opens at this one.
        CURR_TYPE_INDEX = mSwitchCombo.getSelectedIndex();

        // Without repositories no cards or trees were built, so only the type and index are
        // recorded.
        if (null == mType || null == mRepositories)
        {
            return;
        }

        if (DOCUMENT != mType)
        {
            DevTree tree = getCurrentTree();
            if (tree instanceof RepositoryTree)
            {
                // Trees get their repository name only when first shown, detected by isInitialized
                // being false.
                if (!((RepositoryTree)tree).isInitialized())
                {
                    ((RepositoryTree)tree).setRepositoryName(mRepositories[mRIndex].getName());
                }
            }
            mTreeCardLayout.show(mTreeCardPanel, CONTENT);
            mContentTreeCardLayout.show(mContentTreeCardPanel, mRepositories[mRIndex].getName()+mType);

            mFirstTitle.setText(SOURCE);
            // The folder card is titled with CONTENT_FOLDER_TITLE and the view card with
            // VIEW_TITLE.
            if (FOLDER == mType)
            {
                mTreeTitle.setText(CONTENT_FOLDER_TITLE);
            }
            else
            {
                mTreeTitle.setText(VIEW_TITLE);
            }
            // doLayout and repaint refresh the dialog after the card and title text change.
            doLayout();
            repaint();

            // Each tree keeps its own earlier selection, so after a switch OK reflects whatever is
            // already selected in the newly shown tree.
            mSelectedObject = ((RepositoryTree)getCurrentTree()).
                    getSelectedRepositoryDisplayNode();
            mOkButton.setEnabled(null != mSelectedObject);
        }
        else
        {
            // While documents are shown, the source title is replaced by the page title; the
            // branch above restores SOURCE.
            mFirstTitle.setText(PAGE_TITLE);
            mTreeCardLayout.show(mTreeCardPanel, DOCUMENT);
            doLayout();
            repaint();

            mSelectedObject = mDocTree.getSelectedDocumentTreeObject();

            mOkButton.setEnabled(null != mSelectedObject);
        }

    } // end actionPerformed(ActionEvent)

    //-----------------------------------
    /**
     * Do selections.
     * @param e
     *
     * @see ListSelectionEvent
    **/
    public void valueChanged(ListSelectionEvent e)
    {
        // Get the selection.
        //--------------------
        mType = (String)mSwitchList.getSelectedValue();
        // Mirrors actionPerformed for the list-based switch, also recording the index for the next
        // picker; here the document branch sets mTreeTitle rather than mFirstTitle.
        CURR_TYPE_INDEX = mSwitchList.getSelectedIndex();

        if (mType == null)
        {
            return;
        }

        if (mType != DOCUMENT)
        {
            DevTree tree = getCurrentTree();
            if (tree instanceof RepositoryTree)
            {
                if (!((RepositoryTree)tree).isInitialized())
                {
                    ((RepositoryTree)tree).setRepositoryName(mRepositories[mRIndex].getName());
                }
            }
            mTreeCardLayout.show(mTreeCardPanel, CONTENT);
            mContentTreeCardLayout.show(mContentTreeCardPanel, mRepositories[mRIndex].getName()+mType);
            if (mType == FOLDER)
            {
                mTreeTitle.setText(CONTENT_FOLDER_TITLE);
            }
            else
            {
                mTreeTitle.setText(VIEW_TITLE);
            }
            doLayout();
            repaint();

            mSelectedObject = ((RepositoryTree)getCurrentTree()).
                    getSelectedRepositoryDisplayNode();
            mOkButton.setEnabled(mSelectedObject != null);
        }
        else
        {
            mTreeTitle.setText(PAGE_TITLE);
            mTreeCardLayout.show(mTreeCardPanel, DOCUMENT);
            doLayout();
            repaint();

            mSelectedObject = mDocTree.getSelectedDocumentTreeObject();

            mOkButton.setEnabled(mSelectedObject != null);
        }

    } // end valueChanged(ListSelectionEvent)

    //-----------------------------------
    /**
     * Handle the current index into the repository array.
     * @param e
     *
     * @see ItemEvent
    **/
    public void itemStateChanged(ItemEvent e)
    {

        // Get the index
        //---------------
        int index = mRepositoryCombo.getSelectedIndex();
        // Repeated events for the selection already current return here, so the work below runs
        // once per actual repository change.
        if (index == mRIndex)
        {
            return;
        }

        // Clear the selection in the current tree.
        //------------------------------------------
        DevTree tree = getCurrentTree();
        // Firing a null selection on the tree being left makes repositoryObjectSelected clear
        // mSelectedObject and disable OK before the index moves.
        if (tree instanceof RepositoryTree)
        {
            RepositoryTree repTree = (RepositoryTree)tree;
            repTree.fireRepositoryObjectSelected(new
                    RepositoryObjectSelectionEvent(
                    this, null));
        }

        // Check the repository
        //--------------------------
        mRIndex = index;

        // With mRIndex updated, getCurrentTree now returns the tree for the new repository.
        tree = getCurrentTree();
        if (tree instanceof RepositoryTree)
        {
            if (!((RepositoryTree)tree).isInitialized())
            {
                ((RepositoryTree)tree).setRepositoryName(mRepositories[mRIndex].getName());
            }
        }

        // In document mode only the index changes; actionPerformed shows the matching inner card
        // once the user returns to folder or view.
        if (mContentTreeCardLayout != null && !mType.equals(DOCUMENT))
        {
            mContentTreeCardLayout.show(mContentTreeCardPanel, mRepositories[mRIndex].getName()+mType);
        }


        // Reuses any selection the newly shown repository tree already holds, so returning to a
        // repository restores its earlier choice.
        mSelectedObject = ((RepositoryTree)tree).getSelectedRepositoryDisplayNode();

        mOkButton.setEnabled(mSelectedObject != null);

    } // end itemStateChanged(ItemEvent)


    //---------------------------------------------------------
    // STATIC METHODS
    //---------------------------------------------------------

    //-----------------------------------
    /**
     * Display the picker to select a repository object.
     * @param pParent The parent.
     * @param pModel The model.
     * @return The selected object in the repository tree.
    **/
    public static Object getSelectedItem(Frame pParent, ProjectModel pModel)
    {
        // A null type matches no entry in TYPES, so the picker opens at the type used last.
        RepositoryDocumentPicker picker = new RepositoryDocumentPicker(pParent,
                pModel,
                null);
        // pack sizes the dialog to its components before positionDialog places it.
        picker.pack();
        UIUtilities.positionDialog(picker);
        picker.show();
        // isOk is read once show returns; any other way of closing the picker yields null.
        if (picker.isOk())
        {
            return picker.getSelectedItem();
        }
        return null;
    } // end getSelectedItem(Frame,ProjectModel)

    /**
     * Same as the two-argument form, but opens at the type whose label equals pType, falling back
     * to the type used last.
     */
    public static Object getSelectedItem(Frame pParent, ProjectModel pModel, String pType)
    {
        RepositoryDocumentPicker picker = new RepositoryDocumentPicker(pParent,
                pModel,
                pType);
        picker.pack();
        UIUtilities.positionDialog(picker);
        picker.show();
        if (picker.isOk())
        {
            return picker.getSelectedItem();
        }
        return null;

    } // end getSelectedItem(Frame,ProjectModel,String)

} // end RepositoryDocumentPicker
