package atg.ui.repository;

import atg.ui.common.DevButton;
import atg.ui.common.DevTabbedPane;
import atg.ui.common.Picker;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class RepositoryItemPicker extends Picker {
    // CLASS VERSION
    /** Class version string. */
    public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryItemPicker.java#3 $$Change: 1174377 $";

    //-------------------------------------
    public static final int VIEW_QUERY  = 0;
    public static final int VIEW_FOLDER = 1;

    /** Show the 'New ...' button to create the repository item */
    public static final int SHOW_NEW_BUTTON        = 0x02;

    /** Allow multiple items to be selected */
    public static final int MULTIPLE_SELECT        = 0x04;

    /** Don't close the picker when the repository item is created */
    public static final int DONT_CLOSE_ON_CREATE   = 0x08;

    /** Do not show the status bar when getting the results of a query. */
    public static final int DONT_SHOW_STATUS       = 0x10;

    /** Mininum Width & Height. */
    protected static final int MIN_WIDTH              = 200;
    /**
     * Smallest dialog size that pickItem will remember as the default for the next picker.
     */
    protected static final int MIN_HEIGHT             = 200;

    //-------------------------------------
    protected static final int EMPTY_BORDER_WIDTH     = 6;

    /** Default size for picker. */
    protected static       Dimension mSize = UIUtilities.parseEncodedSize(RepositoryResources.getString("defaultSize"));
    /** Default location for picker. */
    protected static       Point     mLocation;

    /** RepositoryClient. */
    protected RepositoryClient mRepositoryClient;

    /** Picker Title */
    private static final String PICKER_TITLE =
        RepositoryResources.getString("title");

    /** Initial Message */
    protected static final String INITIAL_MESSAGE =
    RepositoryResources.getString("pickerInitialMessage");

    private String mRepositoryName;
    private String mContentFolderPath;
    private String[] mViews;
    private int mOptions = 0;
    private int mNewItemOptions = 0;
    private int mCurrentView = VIEW_QUERY;
    private javax.swing.JButton mNewItemButton;
    private RepositoryItemNode mCreatedRepositoryItem;
    private Map mBeanDisplays;

    private RepositoryItemPickerPanel mItemPickerPanel;

    //-------------------------------------
    /**
     * Creates a new <code>RepositoryItemPicker</code> instance.
     *
     * @param pParent the parent frame
     */
    public RepositoryItemPicker(java.awt.Frame pParent, String pTitle,
                                ProjectModel pModel, String pRepName,
                                String[] pViews, int pOptions,
                                int pNewItemOptions,
                                String pFolderPath,
                                Map pBeanDisplays,
                                RepositoryItemNode[] pInitNodes)
    {
        // The Dialog constructor below must stay in step with this one; both run init last so that
        // all fields are set before the panel is built.
        super(pParent, pModel);

        mRepositoryName = pRepName;
        mViews          = pViews;
        mOptions        = pOptions;
        mNewItemOptions = pNewItemOptions;
        mContentFolderPath = pFolderPath;
        mBeanDisplays   = pBeanDisplays;

        //Fetch the RepositoryClient.
        mRepositoryClient = (RepositoryClient)getProjectModel().getTool("repositoryClient");

        init(pTitle, pInitNodes);
    }

    /**
     * Creates a new <code>RepositoryItemPicker</code> instance.
     *
     * @param pParent a Dialog
     */
    public RepositoryItemPicker(java.awt.Dialog pParent, String pTitle,
                                ProjectModel pModel, String pRepName,
                                String[] pViews, int pOptions,
                                int pNewItemOptions,
                                String pFolderPath,
                                Map pBeanDisplays,
                                RepositoryItemNode[] pInitNodes)
    {
        super(pParent, pModel);

        mRepositoryName = pRepName;
        mViews          = pViews;
        mOptions        = pOptions;
        mNewItemOptions = pNewItemOptions;
        mContentFolderPath = pFolderPath;
        mBeanDisplays   = pBeanDisplays;

        // Fetch the RepositoryClient.
        mRepositoryClient = (RepositoryClient)getProjectModel().getTool("repositoryClient");

        init(pTitle, pInitNodes);
    }

    //-------------------------------------
    // METHODS
    //-------------------------------------

    /**
     * Initialize the picker dialog.
     * This method populates the view panels and adds listeners.
     */
    void init(String pTitle, RepositoryItemNode[] pInitNodes) {

        /* Set picker title. */
        if (pTitle == null)
            setTitle(PICKER_TITLE);
        else
            setTitle(pTitle);


        //-------------------------
        // Enable OkButton if initial items are given.
        if (pInitNodes != null && pInitNodes.length > 0)
            getOkButton().setEnabled(true);
        else
            getOkButton().setEnabled(false);

        // The created border is not applied to any component.
        BorderFactory.createEmptyBorder(EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH, EMPTY_BORDER_WIDTH);

        // Repository Item Picker Panel
        mItemPickerPanel = new RepositoryItemPickerPanel(getProjectModel(), mRepositoryName, mViews, mOptions, pInitNodes);
        // The list's popup menu is turned off inside the picker, leaving only selection and
        // double-click.
        mItemPickerPanel.getRepositoryList().setEnablePopupMenu(false);

        mItemPickerPanel.getRepositoryList().addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                    javax.swing.JList list = (javax.swing.JList) e.getSource();
                    // A double-click acts as pressing OK only when a row is selected, so
                    // double-clicking empty space does nothing.
                    if(e.getClickCount() == 2 && list.getSelectedIndex() != -1) {
                         Action ok = getOkAction();
                         ok.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
                    }
                }
        });

        mItemPickerPanel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent pEvent) {
                // Return if we are still adjusting.
                if(pEvent.getValueIsAdjusting())
                    return;

                getOkButton().setEnabled(getRepositoryItem() == null ? false : true);
            }
        });

        mItemPickerPanel.addFindButtonActionListener(new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    // Starting a new find clears the result list, so OK stays disabled until a
                    // result is selected again.
                    getOkButton().setEnabled(false);
                }
            });

        mItemPickerPanel.addTreeSelectionListener(new TreeSelectionListener() {
                public void valueChanged(TreeSelectionEvent pEvent) {
                    getOkButton().setEnabled(getRepositoryItem() == null ? false : true);
                }
            });

        mItemPickerPanel.addTabbedPaneChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent pEvent) {
                    DevTabbedPane pane = (DevTabbedPane)pEvent.getSource();
                    // The panel's current view must be updated before the OK state is recomputed,
                    // because getRepositoryItem reads the selection from the current view.
                    mItemPickerPanel.setCurrentView(pane.getSelectedComponent());
                    getOkButton().setEnabled(getRepositoryItem() == null ? false : true);
                }
            });

        // The picker panel takes row 1 with full weight so it gets all extra space; the button
        // panel goes in row 3.
        addComponent(0, 1, 1, 1, 100.0, 100.0, mItemPickerPanel);
        createButtonPanel(0, 3, 1, 1, "repositoryItemPickerHelpID");
    }

    /*
     * Returns true if the specified option is set. false otherwise.
     * This method does a bitwise AND & check to see
     * if the option is set.
     *
     * @return true if the specified option bit is set.
     */
    public boolean isOptionSet (int pOption) {
        // All bits of pOption must be set, so a combined mask such as SHOW_NEW_BUTTON |
        // MULTIPLE_SELECT is true only when both bits are set; a mask of 0 is always true.
        int mask = pOption;
        if ((mOptions & mask) == mask)
            return true;
        else
            return false;
    }

    protected void createActionButtons(javax.swing.JComponent pParent) {

        if(isOptionSet(SHOW_NEW_BUTTON)) {
            mNewItemButton = new DevButton(RepositoryResources.getString("newItemButtonText"),
                                           2);

            mNewItemButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent pEvent) {
                    UIUtilities.startBusyOperation(RepositoryItemPicker.this);

                    try {
                        // disable this component while the item is created
                        setEnabled(false);
                        // setEnabled(true) runs only if createBean returns normally; if it throws,
                        // the finally block still ends the busy operation, but the picker is left
                        // disabled.
                        RepositoryItemCreator creator = RepositoryItemCreator.createBean(getOwner(), getProjectModel(), mRepositoryName, mViews, mNewItemOptions, mContentFolderPath, mBeanDisplays);
                        setEnabled(true);

                        // The previous created item is cleared first, so a cancelled creation
                        // (null creator) falls back to the panel selection.
                        mCreatedRepositoryItem = null;

                        if(creator != null) {
                            mCreatedRepositoryItem = creator.getRepositoryItemNode();

                            // Closing marks the picker as OK, so pickItem returns it and
                            // getRepositoryItem() yields the new item; with DONT_CLOSE_ON_CREATE
                            // the dialog stays open and the new item overrides the selection.
                            if(!isOptionSet(DONT_CLOSE_ON_CREATE)) {
                                setOk(true);
                                dispose();
                            } else {
                                getOkButton().setEnabled(true);
                            }
                        }
                    } finally {
                        UIUtilities.endBusyOperation(RepositoryItemPicker.this);
                    }
                }
            });
        }

        // construct new panels with old buttons
        JPanel gridPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        JPanel boxPanel = new JPanel();
        boxPanel.setLayout(new javax.swing.BoxLayout(boxPanel, javax.swing.BoxLayout.X_AXIS));

        // add existing buttons to panel
        addActionButtons(gridPanel);
        // The New button sits to the left of the standard buttons, separated by a 5-pixel strut,
        // and appears only with SHOW_NEW_BUTTON.
        if(mNewItemButton != null) {
            boxPanel.add(mNewItemButton);
            boxPanel.add(javax.swing.Box.createHorizontalStrut(5));
        }
        boxPanel.add(gridPanel);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(boxPanel);
        // The FlowLayout keeps the button group right-aligned in the dialog's button area.
        pParent.add(buttonPanel, BorderLayout.CENTER);
    }

    // ---------------------------------
    /**
     * Returns the repository client.
     *
     * @return the repository client.
     */
    protected RepositoryClient getRepositoryClient() {
        return mRepositoryClient;
    }

    /**
     * Get the repository list component
     */
    protected RepositoryList getRepositoryList() {
        return mItemPickerPanel.getRepositoryList();
    }

    /**
     * Get the query expression panel component.
     */
    protected QueryExpressionPanel getQueryExpressionPanel() {
        return mItemPickerPanel.getQueryExpressionPanel();
    }

    /**
     * Return the selected repository item.
     */
    public RepositoryItemNode getRepositoryItem() {
        // An item made with the New button takes precedence over any list or tree selection until
        // mCreatedRepositoryItem is reset by the next New click.
        if (mCreatedRepositoryItem != null) {
            return mCreatedRepositoryItem;
        } else {
            return mItemPickerPanel.getRepositoryItem();
        }
    }

    /**
     * Return an <code>List</code> of selected <code>RepositoryItemNode</code>s.
     */
    public java.util.List getRepositoryItems() {
        List list = new ArrayList();

        // When an item was created, the result is a one-element list holding just that item,
        // whatever is selected in the panel.
        if (mCreatedRepositoryItem != null) {
            list.add(mCreatedRepositoryItem);
            return list;
        } else {
            return mItemPickerPanel.getRepositoryItems();
        }
    }

    //-------------------------------------
    // STATIC METHODS
    //-------------------------------------

    /**
     * Static interface to create the <code>RepositoryItemPicker</code>.
     *
     * @param pParent The parent frame
     * @param pModel The models for the project
     * @param pRepositoryName The repository name displayed in the DataSourcePanel
     * @param pType The names of the view
     * @param pOptions The picker style
     *
     * @return the picker, or null if it was not confirmed.
     */
    public static RepositoryItemPicker pickItem(java.awt.Window pParent, String pTitle, ProjectModel pModel, String pRepositoryName,
                                               String[] pType, int pOptions)
    {
        return pickItem(pParent, pTitle, pModel, pRepositoryName, pType,
                        pOptions, 0, null);
    }

    /**
     * Static interface to create the <code>RepositoryItemPicker</code>.
     *
     * @param pParent The parent frame
     * @param pTitle The title of the dialog
     * @param pModel The models for the project
     * @param pRepositoryName The repository name displayed in the DataSourcePanel
     * @param pTypes The names of all the views
     * @param pOptions The picker style
     * @param pNewItemOptions The RepositoryItemCreator settings
     * @param pFolderPath the contentFolderPath string
     *
     * @return the picker, or null if it was not confirmed.
     */
    public static RepositoryItemPicker pickItem(java.awt.Window pParent, String pTitle,
                                              ProjectModel pModel, String pRepositoryName, String[] pTypes,
                                              int pOptions, int pNewItemOptions, String pFolderPath) {
        return pickItem(pParent, pTitle, pModel, pRepositoryName,
                        pTypes, pOptions, pNewItemOptions, pFolderPath, null);
    }

    /**
     * Static interface to create the <code>RepositoryItemPicker</code>.
     *
     * @param pParent The parent frame
     * @param pTitle The title of the dialog
     * @param pModel The models for the project
     * @param pRepositoryName The repository name displayed in the DataSourcePanel
     * @param pTypes The names of all the views
     * @param pOptions The picker style
     * @param pNewItemOptions The RepositoryItemCreator settings
     * @param pFolderPath the contentFolderPath string
     *
     * @return the picker, or null if it was not confirmed.
     */
    public static RepositoryItemPicker pickItem(java.awt.Window pParent, String pTitle,
                                              ProjectModel pModel, String pRepositoryName, String[] pTypes,
                                              int pOptions, int pNewItemOptions, String pFolderPath,
                                              Map pBeanDisplays) {
        return pickItem(pParent, pTitle, pModel, pRepositoryName,
                        pTypes, pOptions, pNewItemOptions, pFolderPath, pBeanDisplays, null);
    }

    /**
     * Builds the picker, shows it modally and returns it only if it was confirmed with OK,
     * otherwise null.
     */
    public static RepositoryItemPicker pickItem(java.awt.Window pParent, String pTitle,
                                              ProjectModel pModel, String pRepositoryName, String[] pTypes,
                                              int pOptions, int pNewItemOptions, String pFolderPath,
                                              Map pBeanDisplays, RepositoryItemNode[] pInitNodes) {
        RepositoryItemPicker picker = null;

        try {
            // Any Window that is not a Frame is cast to Dialog, so a different Window subclass
            // throws ClassCastException here; the catch below only prints it, and picker stays
            // null for the show() call that follows.
            if(pParent instanceof java.awt.Frame)
                picker = new RepositoryItemPicker((java.awt.Frame)pParent, pTitle, pModel, pRepositoryName, pTypes, pOptions, pNewItemOptions, pFolderPath, pBeanDisplays, pInitNodes);
            else
                picker = new RepositoryItemPicker((java.awt.Dialog)pParent, pTitle, pModel, pRepositoryName, pTypes, pOptions, pNewItemOptions, pFolderPath, pBeanDisplays, pInitNodes);

            // Every startBusyOperation is matched by the endBusyOperation in the finally block, so
            // the busy state is cleared even when setup throws.
            UIUtilities.startBusyOperation(picker);

            picker.getRepositoryList().setProjectModel(pModel);

            if(pTypes != null)
                picker.getQueryExpressionPanel().setViewNames(pTypes);

            picker.getRepositoryList().setRepositoryName(pRepositoryName);
            picker.getRepositoryList().setInitialMessage(INITIAL_MESSAGE);

            picker.setSize(mSize);

            // mLocation is static and shared by all pickers: it stays null until the first picker
            // closes, so the first one is centered by positionDialog and later ones reopen where
            // the last one was left.
            if(mLocation != null)
                picker.setLocation(mLocation);
            else
                UIUtilities.positionDialog(picker);
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            UIUtilities.endBusyOperation(picker);
        }

        // SHOW THE DIALOG
        picker.show();

        // SET THE SIZE AND LOCATION FOR NEXT TIME
        Dimension d = picker.getSize();
        // Only a size of at least 200x200 is remembered, so a dialog shrunk below that does not
        // become the default for the next picker; the location is remembered whatever it is.
        if(d.width >= MIN_WIDTH && d.height >= MIN_HEIGHT)
            mSize = d;
        mLocation = picker.getLocation();

        // RETURN THE OBJECT
        return (picker.isOk()) ? picker : null;
    }

} // End RepositoryItemPicker Class
