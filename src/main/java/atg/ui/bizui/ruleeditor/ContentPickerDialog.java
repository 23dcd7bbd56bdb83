package atg.ui.bizui.ruleeditor;

import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.RepositoryItemPickerPanel;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreePath;

/**
 * <p>This panel allows the user to select repository items from the
 * {@link RepositoryItemPickerPanel} and shows a list of items that they
 * have chosen.</p>
 */
public abstract class
    ContentPickerDialog
extends
    JDialog
implements
    ActionListener,
    RepositoryObjectSelectionListener
{

    /** CLASS_VERSION */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentPickerDialog.java#3 $$Change: 1174377 $";

    /** The items tree */
    RepositoryItemPickerPanel mRepositoryItemPicker;

    /** The list of selected items */
    JList mSelectedItemsList;

    /** The Add, Remove, Ok and Cancel buttons */
    JButton mAddButton;
    JButton mRemoveButton;
    JButton mOkButton;
    JButton mCancelButton;

    /**
     * The array of items that will be selected after the dialog
     * returns
     */
    RepositoryDisplayNode[] mSelectedItems;

    /** true, if the ok button was pressed. */
    boolean mOkPressed;

    /** The project Model */
    ProjectModel mProjectModel;

    /** The repository name to show items for */
    String mRepositoryName;

    /** The view name being used */
    String mViewName;

    /**
     * If the picker is a query-by-example picker or a
     * simple picker.  When false and no view name was given, the
     * view name defaults to the folder item descriptor of the
     * repository, if it has one.
     */
    boolean mViewQuery;

    /**
     * The item that has been selected in the repository
     * item picker according to the last <code>RepositoryObjectSelection</code>
     * event received.
     * May be <code>null</code> if no item is currently selected.
     */
    RepositoryDisplayNode mSelectedItem;

    /**
     * The <code>TreePath</code> (within the repository item picker) of the
     * item that has been selected in the repository
     * item picker according to the last <code>RepositoryObjectSelection</code>
     * event received, or <code>null</code> if no item is currently selected.
     */
    TreePath mSelectedTreePath;

    // ---------------------------------------------------------------------

    /**
     * The items chosen when the dialog was closed with ok
     */
    public RepositoryDisplayNode[] getSelectedItems() {
        return mSelectedItems;
    }

    public void setSelectedItems(RepositoryDisplayNode[] pSelectedItems) {
        mSelectedItems = pSelectedItems;
    }

    /**
     * @return <code>true</code> if ok was pushed
     */
    public boolean isOkPressed() {
        return mOkPressed;
    }

    /**
     * Create this Dialog component
     */
    public ContentPickerDialog(Frame pFrame,
                               String pTitle,
                               ProjectModel pProjectModel,
                               String pRepositoryName) {
        this(pFrame, pTitle, pProjectModel, pRepositoryName, null);
    }

    public ContentPickerDialog(Frame pFrame,
                               String pTitle,
                               ProjectModel pProjectModel,
                               String pRepositoryName,
                               String pViewName) {
        this(pFrame, pTitle, pProjectModel, pRepositoryName, pViewName, true);
    }

    public ContentPickerDialog(Frame pFrame,
                               String pTitle,
                               ProjectModel pProjectModel,
                               String pRepositoryName,
                               String pViewName,
                               boolean pViewQuery) {
        // Modal dialog, so show() in openDialog blocks until ok or cancel disposes it.
        super(pFrame, pTitle, true);

        mProjectModel = pProjectModel;
        mRepositoryName = pRepositoryName;
        mViewName = pViewName;
        mViewQuery = pViewQuery;
    }

    /**
     * Ask the user for a set of repository items
     */
    void openDialog() {
        // Components are built on open, not in the constructor, so setSelectedItems called before
        // opening fills the list.
        createComponents();
        layoutComponents();
        pack();
        UIUtilities.positionDialog(this);
        show();
    }

    /**
     * Construct the subcomponents.
     */
    void createComponents() {
        // Default the view name if we are not doing a query by example
        // see comments on mViewQuery for details
        if (!mViewQuery) {
            // Only consulted for simple pickers; a view name given by the caller is never
            // overridden.
            RepositoryClient repositoryClient = (RepositoryClient) DevApp.
                getGlobalApp().
                getProjectModel().
                getTool("repositoryClient");
            String folderView =
                repositoryClient.getFolderItemDescriptor(mRepositoryName);
            if (folderView != null) {
                // only default mViewName when none was given
                if (mViewName == null)
                    mViewName = folderView;
            }
        }

        // A single-element array; it is passed only when mViewName is non-null, otherwise the
        // picker gets null.
        String[] viewNames = new String[]{mViewName};

        // create the repository tree
        int type = 16;
        // The flag value differs by one bit between the query-by-example and simple picker modes.
        mRepositoryItemPicker = new RepositoryItemPickerPanel(mProjectModel,
                                                              mRepositoryName,
                                                              (mViewName == null)
                                                              ? null
                                                              : viewNames,
                                                              (mViewQuery)
                                                              ? (type | 0)
                                                              : (type | 1));

        mRepositoryItemPicker.addRepositoryObjectSelectionListener(this);
        mRepositoryItemPicker.getRepositoryList().setProjectModel(mProjectModel);
        mRepositoryItemPicker.getRepositoryList().setRepositoryName(mRepositoryName);
        mRepositoryItemPicker.addMouseListener(new MouseAdapter() {
            /** CLASS_VERSION */
            public static final String CLASS_VERSION =
                "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentPickerDialog.java#3 $$Change: 1174377 $";

            // A double click adds the item under the pointer, and any click clears the list
            // selection so only one side is selected at a time.
            public void mouseClicked(MouseEvent pEvent) {
                if (pEvent.getClickCount() == 2)
                    notifyPickerDoubleClicked();

                // This runs after the double-click add, which has already cleared the picker
                // selection.
                mSelectedItemsList.getSelectionModel().clearSelection();
                enableButtons();
            }
        });

        // create the item list
        mSelectedItemsList = new JList();
        mSelectedItemsList.setVisibleRowCount(10);
        mSelectedItemsList.setFont(FontUtilities.getDefaultFont());
        mSelectedItemsList.addMouseListener(new MouseAdapter() {
            /** CLASS_VERSION */
            public static final String CLASS_VERSION =
                "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/ruleeditor/ContentPickerDialog.java#3 $$Change: 1174377 $";

            // A double click removes the selected list entries; any click clears the picker
            // selection so Add and Remove reflect one side.
            public void mouseClicked(MouseEvent pEvent) {
                if (pEvent.getClickCount() == 2)
                    notifyListItemSelected();

                mRepositoryItemPicker.clearSelection();
                enableButtons();
            }
        });
        // Preloads items set through setSelectedItems before the dialog opened.
        if (mSelectedItems != null) {
            mSelectedItemsList.setListData(mSelectedItems);
        }

        // create the add and remove buttons
        mAddButton = new DevButton(RuleStrings.DIALOG_ADD, 2);
        mAddButton.addActionListener(this);
        // Add, Remove and Ok start disabled until enableButtons sees a selection.
        mAddButton.setEnabled(false);
        mRemoveButton = new DevButton(RuleStrings.DIALOG_REMOVE, 2);
        mRemoveButton.addActionListener(this);
        mRemoveButton.setEnabled(false);

        // create the ok and cancel buttons
        mOkButton = new DevButton(RuleStrings.OK, 2);
        // Ok is only enabled while the list holds entries; see enableButtons.
        mOkButton.setEnabled(false);
        mOkButton.addActionListener(this);
        mCancelButton = new DevButton(RuleStrings.CANCEL, 2);
        mCancelButton.addActionListener(this);
    }

    void layoutComponents() {
        JPanel topPanel = new JPanel();
        setContentPane(topPanel);

        // get the tree viewports
        JScrollPane treeScroll = new JScrollPane(mRepositoryItemPicker,
                         ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension d = new Dimension(RuleStrings.CONTENT_SELECTION_TREE_WIDTH,
                                    RuleStrings.CONTENT_SELECTION_TREE_HEIGHT);

        // Min, max and preferred are all set to one size so GridBagLayout keeps the pane fixed.
        treeScroll.setMinimumSize(d);
        treeScroll.setMaximumSize(d);
        treeScroll.setPreferredSize(d);

        // get the viewport for the list
        JScrollPane selectedItemsScroll = new JScrollPane(mSelectedItemsList,
                         ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Dimension d1 =
            new Dimension(RuleStrings.CONTENT_SELECTION_ITEMS_WIDTH,
                          RuleStrings.CONTENT_SELECTION_ITEMS_HEIGHT);

        selectedItemsScroll.setMinimumSize(d1);
        selectedItemsScroll.setMaximumSize(d1);
        selectedItemsScroll.setPreferredSize(d1);

        GridBagLayout layout = new GridBagLayout();
        topPanel.setLayout(layout);

        // the label indicating which repository is being searched
        RELabel itemsInLabel = new RELabel(MessageFormat.format(RuleStrings.ITEMS_IN,
                                                    new Object[]{mRepositoryName}));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = Utils.getAllInsets();
        c.anchor = GridBagConstraints.WEST;
        layout.setConstraints(itemsInLabel, c);
        topPanel.add(itemsInLabel);

        // the tree viewport
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0;
        c1.gridy = 1;
        c1.fill = GridBagConstraints.BOTH;
        c1.weightx = 1.0;
        c1.weighty = 1.0;
        c1.insets = Utils.getAllInsets();
        // The picker itself is added here rather than treeScroll, so the sizing applied to
        // treeScroll has no effect on the layout.
        layout.setConstraints(mRepositoryItemPicker, c1);
        topPanel.add(mRepositoryItemPicker);

        // the selected items label
        RELabel selectedItemsLabel = new RELabel(RuleStrings.SELECTED_ITEMS);
        GridBagConstraints c2 = new GridBagConstraints();
        // Column 2 leaves column 1 for the Add/Remove panel between the tree and the list.
        c2.gridx = 2;
        c2.gridy = 0;
        c2.anchor = GridBagConstraints.WEST;
        c2.insets = Utils.getAllInsets();
        layout.setConstraints(selectedItemsLabel, c2);
        topPanel.add(selectedItemsLabel);

        // the list viewport
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 2;
        c3.gridy = 1;
        c3.fill = GridBagConstraints.BOTH;
        c3.weightx = 1.0;
        c3.weighty = 1.0;
        c3.insets = Utils.getAllInsets();
        layout.setConstraints(selectedItemsScroll, c3);
        topPanel.add(selectedItemsScroll);

        JPanel addRemovePanel = new JPanel();
        GridBagLayout addRemoveLayout = new GridBagLayout();
        addRemovePanel.setLayout(addRemoveLayout);

        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 0;
        c4.gridy = 0;
        // Weights of 0.5 and 1.5 push the pair of buttons above the vertical center of their
        // column.
        c4.weighty = 0.5;
        c4.anchor = GridBagConstraints.SOUTH;
        c4.fill = GridBagConstraints.HORIZONTAL;
        addRemoveLayout.setConstraints(mAddButton, c4);
        addRemovePanel.add(mAddButton);

        GridBagConstraints c5 = new GridBagConstraints();
        c5.gridx = 0;
        c5.gridy = 1;
        c5.weighty = 1.5;
        c5.anchor = GridBagConstraints.NORTH;
        c5.fill = GridBagConstraints.HORIZONTAL;
        c5.insets = Utils.getTopInsets();
        addRemoveLayout.setConstraints(mRemoveButton, c5);
        addRemovePanel.add(mRemoveButton);

        // the add and remove button panel
        GridBagConstraints c6 = new GridBagConstraints();
        c6.gridx = 1;
        c6.gridy = 1;
        c6.weighty = 1.0;
        c6.fill = GridBagConstraints.BOTH;
        layout.setConstraints(addRemovePanel, c6);
        topPanel.add(addRemovePanel);

        JPanel okCancelPanel = new JPanel();
        GridBagLayout okCancelLayout = new GridBagLayout();
        okCancelPanel.setLayout(okCancelLayout);

        // the ok button
        GridBagConstraints c7 = new GridBagConstraints();
        c7.gridx = 0;
        c7.gridy = 0;
        c7.gridwidth = 1;
        c7.weightx = 1.0;
        c7.weighty = 1.0;
        c7.anchor = GridBagConstraints.EAST;
        c7.insets = Utils.getRightInsets();
        okCancelLayout.setConstraints(mOkButton, c7);
        okCancelPanel.add(mOkButton);

        // the cancel button
        GridBagConstraints c8 = new GridBagConstraints();
        c8.gridx = 1;
        c8.gridy = 0;
        c8.weightx = 1.0;
        c8.weighty = 1.0;
        c8.anchor = GridBagConstraints.WEST;
        okCancelLayout.setConstraints(mCancelButton, c8);
        okCancelPanel.add(mCancelButton);

        // the ok and cancel button panel
        GridBagConstraints c9 = new GridBagConstraints();
        c9.gridx = 0;
        c9.gridy = 2;
        // Spans all three columns so the Ok and Cancel buttons sit centred below the tree, buttons
        // and list.
        c9.gridwidth = 3;
        c9.weightx = 1.0;
        c9.anchor = GridBagConstraints.NORTH;
        c9.insets = Utils.getBottomInsets();
        layout.setConstraints(okCancelPanel, c9);
        topPanel.add(okCancelPanel);
    }

    public void actionPerformed(ActionEvent pEvent) {
        Object source = pEvent.getSource();

        if (source == mAddButton) {
            notifyAddButtonPressed();
        } else if (source == mRemoveButton) {
            notifyRemoveButtonPressed();
        } else if (source == mOkButton) {
            notifyOkButtonPressed();
        } else if (source == mCancelButton) {
            notifyCancelButtonPressed();
        }
    }

    /**
     * Handle events from the
     * RepositoryItemPickerPanel to maintain the selection state
     **/
    public void repositoryObjectSelected(RepositoryObjectSelectionEvent
                                         pEvent) {
        // Figure out the status of our current selection  according
        // to the event.
        RepositoryDisplayNode newSelectedItem =
            pEvent.getRepositoryDisplayNode();

        // A node of a disallowed type is rejected by restoring the previous selection or clearing
        // the picker, so mSelectedItem keeps only selectable nodes.
        if (!isSelectableType(newSelectedItem)) {
            // mSelectedTreePath is never assigned in this class, so this branch always clears the
            // picker.
            if (mSelectedTreePath == null) {
                // If there is no selection
                // just clear the picker's selection
                mRepositoryItemPicker.clearSelection();
            } else {
                // Else we have a prior selection so restore it in the
                // picker
                mRepositoryItemPicker.setSelectedRepositoryDisplayNode(mSelectedItem);
            }
        } else {
            // A selectable node replaces the current one; a null node counts as selectable and
            // becomes mSelectedItem here.
            mSelectedItem = newSelectedItem;
        }
        enableButtons();
    }

    /**
     * Utility method to check to see if an element from
     * the RepositoryPickerPanel should be selectable
     * according to abstract methods
     * getDisallowFolderSelection and getDisallowItemSelection
     * which will be overriden by the subclass corresponding to content group rules or
     * content items rules.
     */
    boolean isSelectableType(RepositoryDisplayNode pObject) {
        // Nodes that are neither folders nor items, and null, are always treated as selectable.
        if (pObject instanceof RepositoryFolderNode) {
            return !(getDisallowFolderSelection());
        } else if (pObject instanceof RepositoryItemNode) {
            return !(getDisallowItemSelection());
        } else {
            return true;
        }
    }

    void notifyPickerDoubleClicked() {
        RepositoryDisplayNode nodeObj =
            mRepositoryItemPicker.getRepositoryItem();
        // Checks the picker's current node, but the add itself uses mSelectedItem as set by the
        // last selection event.
        if (isSelectableType(nodeObj))
            notifyPickerItemSelected();
    }

    void notifyPickerItemSelected() {
        // Adds nothing when no item is selected, the item is already listed, or its type is
        // disallowed.
        if (shouldAllowSelection(mSelectedItem)) {
            // The cast assumes the selected node is a RepositoryItemNode; a folder node reaching
            // here would throw ClassCastException.
            new Item(mSelectedItem,
                     ((RepositoryItemNode) mSelectedItem).
                     getRepositoryId());

            Utils.addNodeToList(mSelectedItemsList, mSelectedItem);

            mSelectedItemsList.setSelectedValue(mSelectedItem, true);

            // Clearing the picker stops the same node being added twice in a row and moves focus
            // to the list side.
            mRepositoryItemPicker.clearSelection();

            invalidate();
            validate();
            repaint();
        }
        enableButtons();
    }

    /**
     * A Node is
     * selectable only if it is of an allowable type and if it was
     * not already selected
     */
    boolean shouldAllowSelection(RepositoryDisplayNode pItem) {
        // Duplicate check relies on the list lookup returning a negative index when the node is
        // absent.
        return pItem != null &&
               Utils.getListItemIndexFromItemValue(mSelectedItemsList, pItem) <
               0 && isSelectableType(pItem);
    }

    void notifyListItemSelected() {
        int[] indices = mSelectedItemsList.getSelectedIndices();
        if (indices != null && indices.length > 0) {
            ListModel model = mSelectedItemsList.getModel();
            Vector v = new Vector();

            // copy all values, then drop the ones at the selected
            // indices
            for (int i = 0; i < model.getSize(); i++) {
                v.addElement(model.getElementAt(i));
            }
            // Removes from the highest index down so earlier removals do not shift the indices
            // still to be removed; this relies on getSelectedIndices returning ascending order.
            for (int i = indices.length - 1; i >= 0; i--) {
                v.removeElementAt(indices[i]);
            }

            // Selection is cleared before resetting the data so no stale indices remain pointing
            // into the new list.
            mSelectedItemsList.clearSelection();
            mSelectedItemsList.setListData(v);

            invalidate();
            validate();
            repaint();
        }
        enableButtons();
    }

    void notifyAddButtonPressed() {
        notifyPickerItemSelected();
        enableButtons();
    }

    void notifyRemoveButtonPressed() {
        notifyListItemSelected();
        enableButtons();
    }

    /**
     * Return the set of selected items
     */
    void notifyOkButtonPressed() {
        ListModel model = mSelectedItemsList.getModel();
        RepositoryDisplayNode[] items =
            new RepositoryDisplayNode[model.getSize()];
        // Captures the list's current content even if it is empty, giving a zero-length array
        // rather than null.
        for (int i = 0; i < model.getSize(); i++) {
            items[i] = (RepositoryDisplayNode) model.getElementAt(i);
        }
        mSelectedItems = items;
        mOkPressed = true;
        // Disposing ends the modal show() in openDialog, returning control to the caller, which
        // reads isOkPressed and getSelectedItems.
        dispose();
    }

    void notifyCancelButtonPressed() {
        // mSelectedItems is left as it was, so after cancel it still holds the preloaded items or
        // null.
        mOkPressed = false;
        dispose();
    }

    void enableButtons() {
        boolean shouldEnableAdd = shouldAllowSelection(mSelectedItem);
        int[] indices = mSelectedItemsList.getSelectedIndices();
        // Ok is enabled whenever the list holds entries, selected or not.
        boolean shouldEnableRemove = (indices != null && indices.length > 0);
        mAddButton.setEnabled(shouldEnableAdd);

        mRemoveButton.setEnabled(shouldEnableRemove);
        mOkButton.setEnabled(mSelectedItemsList.getModel().getSize() > 0);
    }

    // ---------------------------------------------------------------------
    /**
     * Abstract method indicating if Repository item selection should be allowed.
     * Returning true will
     * disallow item selection in the RepositoryDisplayPanel.
     * overriden by content items or content groups
     */
    public abstract boolean getDisallowItemSelection();

    /* Abstract method indicating if Repository folder selection should be allowed
     * will be overriden by content items or content groups
     */
    public abstract boolean getDisallowFolderSelection();
}
