package atg.ui.bizui.customizer;

import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.repository.ConcurrentUpdateException;
import atg.repository.RepositoryException;
import atg.repository.RepositorySecurityException;
import atg.ui.common.DevAction;
import atg.ui.common.DevActionSet;
import atg.ui.common.DevApp;
import atg.ui.common.DevButton;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevLabel;
import atg.ui.common.DevOptionPane;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;
import atg.ui.common.event.TableEditingListener;
import atg.ui.component.customizer.CustomizerContext;
import atg.ui.component.customizer.CustomizerTabImpl;
import atg.ui.repository.NewSimpleRepositoryItemPicker;
import atg.ui.repository.RepositoryFolderTree;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryItemTableModel;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.security.acl.ACLAlert;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This panel manages the primary customizer panel for component editing of
 * repositories.
 * 
 */
public class RepositoryCustomizer
  extends CustomizerTabImpl
  implements RepositoryObjectSelectionListener
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";
  
  // Resource bundle values

  public static final String REPOSITORY_TAB =
    DevApp.getResourceString("componentEditorRepositoryTab");
  static final Dimension RIGHT_PREF_SIZE =
    DevApp.getResourceSize("componentEditorRepositorySplitPaneRightPrefSize");
  static final Dimension LEFT_PREF_SIZE =
    DevApp.getResourceSize("componentEditorRepositorySplitPaneLeftPrefSize");
  static final Dimension RIGHT_MIN_SIZE =
    DevApp.getResourceSize("componentEditorRepositorySplitPaneRightMinSize");
  static final Dimension LEFT_MIN_SIZE =
    DevApp.getResourceSize("componentEditorRepositorySplitPaneLeftMinSize");

  public static String PREVIOUS_BUTTON =
    DevApp.getResourceString("componentEditorRepositoryItemTablePreviousButton");
  
  public static String NEXT_BUTTON =
    DevApp.getResourceString("componentEditorRepositoryItemTableNextButton");
  static final String CREATE_ITEM_BUTTON =
    DevApp.getResourceString("componentEditorRepositoryCreateItemButton");
  static final String REMOVE_ITEM =
    DevApp.getResourceString("componentEditorRepositoryRemoveItem");
  static final String PROPERTY_NAME_TITLE =
    DevApp.getResourceString("componentEditorRepositoryContentPropertyNameTitle");
  static final String REVERT_TITLE =
    DevApp.getResourceString("componentEditorRepositoryRevertTitle");
  static final String REMOVE_TEXT =
    DevApp.getResourceString("componentEditorRepositoryRemoveMessage");
  static final Icon PREV_ICON =
    DevApp.getResourceIcon("textButtonReverseIcon");
  static final Icon PREV_ROLL_ICON =
    DevApp.getResourceIcon("textButtonRolloverReverseIcon");
  static final Icon NEXT_ICON =
    DevApp.getResourceIcon("textButtonDefaultIcon");
  static final Icon NEXT_ROLL_ICON =
    DevApp.getResourceIcon("textButtonRolloverIcon");
  
  /**
   * Action type for moving to the next node.
   */
  public static int NEXT = 0;
  
  /**
   * Action type for moving to the previous node.
   */
  public static int PREV = 1;
  
  //  -------------------------------------
  /** Class Constants * */
  //  -------------------------------------
  /**
   * Panel name for panel containing the repository and properties of the
   * current item.
   */
  public static final String ITEM_PANEL = "itemPanel";

  /**
   * Blank panel to display when no item is selected.
   */
  public static final String BLANK_PANEL = "blankPanel";

  // -------------------------------------
  // //member variables
  // -------------------------------------
  private DevActionSet actionSet;

  // The outer panel which contains everything
  private JPanel outerPanel;

  private boolean mDirty;

  // This is the repository client tool through which all repository
  // operations and listeners are done
  RepositoryClient mRepositoryClient;

  // This is the tree that shows the folders and items of the repository
  RepositoryFolderTree mTree;

  int mCurrent;

  // This is the node of the repository which is currently being displayed
  RepositoryNode mRepository;

  // This is the root node of the tree
  DefaultMutableTreeNode mTop;

  // This is the table component which displays the properties
  RepositoryItemTable mRepositoryItemTable;

  // This is the current repository item!
  RepositoryItemState mLastItem;

  // This is the current folder, used for creating items
  RepositoryFolderNode mCurrentFolder;

  // Stuff used for current item display
  CardLayout mItemCardLayout;
  JPanel mItemCardPanel;
  JPanel mTreePanel;
  JLabel mTitle;
  JButton mCreateItemButton;
  JPanel mCreateItemButtonPanel;
  boolean mSimpleRepositoryExists = false;

  /*
   * Builds the panel holding the folder tree of the repository.
   */
  JPanel createRepositoryFolderTree() {
    mTreePanel = new JPanel();
    mTreePanel.setLayout(new BorderLayout(0, 4));

    // Without a repository the panel stays empty and mTree stays null. Callers that use mTree are
    // reached only when a repository exists.
    if (mRepository != null) {
      mTree = new RepositoryFolderTree();
      mTree.setProjectModel(context.getProjectModel());
      mTree.setFont(FontUtilities.getDefaultFont());
      mTree.addRepositoryObjectSelectionListener(this);
      mTree.setRootVisible(false);

      mTreePanel.add(UIUtilities.createScrollPane(mTree), BorderLayout.CENTER);

      mTree.setRepositoryName(mRepository.getName());

      // The top folder is the default parent for created items until a folder is selected.
      mCurrentFolder = mTree.getTopFolder();
    }
    return mTreePanel;
  }

  /*
   * Builds the property table and returns the scroll pane containing it.
   */
  JScrollPane createRepositoryItemTable() {
    mRepositoryItemTable = new RepositoryItemTable();

    // Create a listener to set the dirty flag when editing anything
    mRepositoryItemTable.
      addTableEditingListener(new TableEditingListener() {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";

      /**
       * modify the dirty flag and fire the component dirty event
       */
      public void tableEditing(EventObject e) {
          // Any edit marks the customizer dirty and notifies listeners. save() clears the flag
          // again.
          mDirty = true;
          fireComponentDirty();
        }
      });

    mRepositoryItemTable.setFont(FontUtilities.getDefaultFont());
    JScrollPane scrollPane = new JScrollPane(mRepositoryItemTable);
    // The viewport background matches the table, so the empty space below the last row blends with
    // it.
    scrollPane.getViewport().setBackground(mRepositoryItemTable.getBackground());

    return scrollPane;
  }

  /*
   * Loads the given item and shows it in the table.
   */
  void showNewItem(String pItemId, String pItemDescriptorName) {
    // A freshly loaded item starts clean.
    mDirty = false;
    mLastItem =
      mRepositoryClient.getRepositoryItem(mRepository.getName(), pItemId,
                                          pItemDescriptorName);
    mRepositoryItemTable.setBean(mLastItem);
    String title = mLastItem.getName();
    // When the item has no name, the title keeps its previous text.
    if (title != null)
      mTitle.setText(title);
  }

  /**
   * This catches the selection event and displays the new item
   */
  public void repositoryObjectSelected(RepositoryObjectSelectionEvent e)
  {
    // Save the old one
    save();

    RepositoryItemNode item = (RepositoryItemNode)e.getRepositoryDisplayNode();
    // The node is cast to RepositoryItemNode, and folders are excluded by the instanceof test. A
    // null node or a folder shows the blank card and clears mLastItem, so later saves and removes
    // have no target.
    if(item == null || item instanceof RepositoryFolderNode) {
      mLastItem = null;
      mItemCardLayout.show(mItemCardPanel, BLANK_PANEL);
    } else {
      showNewItem(item.getRepositoryId(), item.getItemDescriptorName());
      mItemCardLayout.show(mItemCardPanel, ITEM_PANEL);
    }
    // Remove is enabled for any non-null node, folders included, but only when the repository is a
    // simple file one. A null selection always disables it.
    if(item == null) {
      mRemoveAction.setEnabled(false);
    } else {
      mRemoveAction.setEnabled(mRepository.isSimpleFile());
    }

    // get the correct folder currently selected
    mCurrentFolder = mTree.getSelectedFolder();
    // Falls back to the top folder, so CreateAction has a parent folder for the new item's path
    // whenever the tree has one.
    if(mCurrentFolder == null) {
      mCurrentFolder = mTree.getTopFolder();
    }
  }

  /**
   * Commits the current edits so that any editors are closed and the latest
   * values are stored.
   */
  public void commit()
  {
    mRepositoryItemTable.stopEditing();
  }

  /**
   * @return Returns the action set, a list of action components consolidated for
   *   use on common toolbars and menus.
   */
  public DevActionSet getActionSet()
  {
    // Built lazily on first request. The actions are field initializers, so they already exist by
    // the time this runs.
    if (actionSet == null)
    {
      actionSet = new DevActionSet("RepositoryCustomizer", "componentEditorRepositoryMenu");

      actionSet.addAction(mCreateAction);
      actionSet.addAction(mRemoveAction);
      actionSet.addAction(mPrevAction);
      actionSet.addAction(mNextAction);
    }

    return actionSet;
  }
  
  /**
   * Returns true if the current item has been edited.
   */
  public boolean isDirty() {
    return mDirty;
  }

  /**
   * Called when the customizer should be refreshed with the values currently
   * maintained for it externally.
   */
  public void refresh()
  {
    if(mRepository != null) {
      // Reloads the repository in the client before rebuilding the tree, so the tree reads current
      // contents.
      mRepositoryClient.refreshRepository(mRepository.getRepositoryName());

      mTree.refresh();

      if(!mRepository.isSimpleFile() && mCreateItemButtonPanel != null) {
        mCreateItemButtonPanel.setVisible(false);
      }
    }
  }

  /**
   * Saves the current item if it was modified. Returns false if the update failed.
   */
  public boolean save()
  {
    // Before getComponent() has built the table there is nothing to save, so this reports success.
    if (mRepositoryItemTable == null)
      return true;
    // Need to commit any changes to the bean before updating it
    commit();

    RepositoryItemTableModel oldTableModel =
      null;
    TableModel tm = mRepositoryItemTable.getModel();
    if(tm instanceof RepositoryItemTableModel) {
      // get the table model
      oldTableModel = (RepositoryItemTableModel) tm;
    }
    
    // Writes only when the table model reports a change and an item is loaded. A table model of
    // any other type is never saved.
    if(mLastItem != null && oldTableModel != null && oldTableModel.isModified()) {
      try {
        mRepositoryClient.updateRepositoryItem(mLastItem);
        // Reloads the item after a successful update, so the table shows the stored values. This
        // also clears mDirty.
        showNewItem(mLastItem.getRepositoryId(), mLastItem.getItemDescriptorName());
      } catch (RepositoryException re) {
        // Security failures raise an ACL alert. Other repository failures are only printed. The
        // edits stay unsaved, the dirty flag is kept and false is returned.
        if(re instanceof RepositorySecurityException)
          ACLAlert.securityViolation(re);
        else if(re instanceof ConcurrentUpdateException) {
          System.out.println("Concurrent update exception: " + re);
        } else {
          System.out.println("Exception while updating: " + re);
        }
        return false;
      }
    }
    // The dirty flag is cleared and true is returned when nothing failed.
    mDirty = false;
    return true;
  }

  // -------------------------------------
  /**
   * Sets the customizer context and looks up the repository associated with
   * the component being customized.
   * @param newContext - The new context of the customizer panel
   */
  public void setCustomizerContext(CustomizerContext newContext)
  {
    super.setCustomizerContext(newContext);

    // The client is looked up from the project model each time the context changes. The repository
    // lookup below depends on it.
    mRepositoryClient = (RepositoryClient) context.getProjectModel().getTool(
      "repositoryClient");

    context.getComponentTreeObject();

    // Get the repository associated with this component, and to get the
    // repository, we in turn get the "repositoryName" property
    mRepository = null;
    ConfigurationProperty repositoryNameValue = null;
    if(getComponentState() != null) {
      repositoryNameValue =
        getComponentState().getProperty("repositoryName");
    }
    // Only a constant "repositoryName" value is resolved. Any other kind of value, or a missing
    // component state, leaves mRepository null, and isActive() then returns false.
    if(repositoryNameValue instanceof ConfigurationConstant) {
      String repositoryName =
        (String) ((ConfigurationConstant)repositoryNameValue).getConstantValue();
      if(repositoryName != null) {
        mRepository = mRepositoryClient.getRepository(repositoryName);
      }
    }
  }

  /**
   * Returns the Component that will be added to the customizer panel.<p>
   * Note that a single component object to be added can only be parented once.
   * Subsequent requests to getComponent should return the same component.
   *
   * @return The newly constructed component to be added
   */
  public Component getComponent()
  {
    // Built once and cached, because a component can only be parented once. Later calls return the
    // same panel.
    if (outerPanel == null) {
      outerPanel = new JPanel(new BorderLayout());
      outerPanel.setBorder(UIUtilities.createGeneralPaneBorder());

      JPanel treePanel = new JPanel() {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";
        public Dimension getMinimumSize() {
          return LEFT_MIN_SIZE;
        }
        public Dimension getPreferredSize() {
          return LEFT_PREF_SIZE;
        }          
      };

      // View subcomponents
      treePanel.setLayout(new BorderLayout(0, 5));

      // The tree panel is built from mRepository. setCustomizerContext must therefore run before
      // the first getComponent(), or the tree is left empty and mTree stays null.
      treePanel.add(createRepositoryFolderTree(), BorderLayout.CENTER);

      mCreateItemButton = new DevButton(CREATE_ITEM_BUTTON, 2);
      mCreateItemButton.addActionListener(mCreateAction);
      mCreateItemButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      mCreateItemButtonPanel.add(mCreateItemButton);
      treePanel.add(mCreateItemButtonPanel, BorderLayout.SOUTH);

      // Item creation applies only to simple file repositories. refresh() hides the button under
      // the same rule.
      if(mRepository != null && !mRepository.isSimpleFile()) {
        mCreateItemButtonPanel.setVisible(false);
      }
            
      // Add the prev/next buttons
      JPanel displayPanel = new JPanel() {
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";
        
        public Dimension getMinimumSize() {
          return RIGHT_MIN_SIZE;
        }
        public Dimension getPreferredSize() {
          return RIGHT_PREF_SIZE;
        }          
      };
      displayPanel.setLayout(new BorderLayout());
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

      JButton prevButton =
        new DevButton(PREVIOUS_BUTTON, 2);
      prevButton.setIcon(PREV_ICON);
      prevButton.setRolloverIcon(PREV_ROLL_ICON);
      prevButton.addActionListener(mPrevAction);

      JButton nextButton =
        new DevButton(NEXT_BUTTON, 2);
      nextButton.setIcon(NEXT_ICON);
      nextButton.setRolloverIcon(NEXT_ROLL_ICON);
      nextButton.addActionListener(mNextAction);

      buttonPanel.add(prevButton);
      buttonPanel.add(nextButton);
      displayPanel.add(buttonPanel, BorderLayout.SOUTH);

      // The item panel
      JPanel itemPanel = new JPanel(new GridBagLayout());
      JPanel titlePanel = new JPanel(new BorderLayout());
      // A single space keeps the title label at text height before any item is shown.
      mTitle = new  DevLabel(" ");
      mTitle.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
      titlePanel.setBorder(BorderFactory.createEtchedBorder());
      titlePanel.add(mTitle, BorderLayout.CENTER);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets(0, 10, 0, 10);
      itemPanel.add(titlePanel, gbc);
      gbc = new GridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.BOTH;
      gbc.insets = new Insets(3,10,5,10);
      // Only the table row has weights of 1.0, so it takes all extra space and the title row keeps
      // its preferred height.
      itemPanel.add(createRepositoryItemTable(), gbc);

      // The card panel for displaying item panel and blank panel
      mItemCardPanel = new JPanel(){
        public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";

        public Dimension getMinimumSize() {
          return RIGHT_MIN_SIZE;
        }
        public Dimension getPreferredSize() {
          return RIGHT_PREF_SIZE;
        }
      };

      mItemCardLayout = new CardLayout();
      mItemCardPanel.setLayout(mItemCardLayout);
      // The blank card is added first. CardLayout shows the first card initially, so nothing is
      // displayed until an item is selected.
      mItemCardPanel.add(new JPanel(), BLANK_PANEL);
      mItemCardPanel.add(itemPanel, ITEM_PANEL);

      // The display panel
      displayPanel.add(mItemCardPanel, BorderLayout.CENTER);


      // The tree and display panels report fixed sizes from resources. Those sizes set the split
      // pane's initial divider and its limits.
      JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, displayPanel);
      splitPane.setBorder(null);

      outerPanel.add(splitPane, BorderLayout.CENTER);
    }

    return outerPanel;
  }

  /**
   * Returns the name for this tab.
   * @return The tab name.
   */
  public String getTabName()
  {
    return REPOSITORY_TAB;
  }

  /**
   * Returns false if there is no repository available for this component
   */
  public boolean isActive()
  {
    if(context == null) {
      return false;
    }
    // Active only with both a resolved repository and a component state. Without a context it is
    // always inactive.
    return (mRepository != null &&
            context.getComponentState() != null);
  }

  // -------------------------------------
  // //Action classes
  // -------------------------------------
  NextPrevAction mNextAction = new NextPrevAction(NEXT,
                                                  "componentEditorRepositoryItemTableNext");
  NextPrevAction mPrevAction =
    new NextPrevAction(PREV, "componentEditorRepositoryItemTablePrevious");

  class NextPrevAction extends DevAction {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";

    int type;

    NextPrevAction(int pType, String pName) {
      super(pName, true);

      type = pType;
    }

    public void actionPerformed(ActionEvent e) {

      // Make sure you stop editing if you are currently editing.
      commit();

      // Any type other than NEXT moves to the previous node.
      if(type == NEXT) {
        mTree.selectNextNode();
      } else {
        mTree.selectPreviousNode();
      }
    }
  };

  protected CreateAction mCreateAction = new CreateAction();

  class CreateAction extends DevAction {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";

    public CreateAction() {
      super("componentEditorRepositoryCreateItem", true);
    }

    public void actionPerformed(ActionEvent e) {
      NewSimpleRepositoryItemPicker itempicker =
        NewSimpleRepositoryItemPicker.pickNewItem(
            UIUtilities.getFrameAncestor(outerPanel),
            getCustomizerContext().getProjectModel(), mRepository,
            "componentEditorNewSimpleRepositoryItemHelpURL");
      if(itempicker != null) {
        String name = null;
        // Builds the new item's path from the folder id and the picked file name. For example,
        // folder "/dir" and file "a.properties" give "/dir/a.properties". Without a folder the
        // name goes at the root as "/a.properties".
        if(mCurrentFolder != null) {
          name = mCurrentFolder.getRepositoryId() + "/" +
                 itempicker.getFileName();
        } else {
          name = "/" + itempicker.getFileName();
        }
        try {
          RepositoryItemNode newTreeObj =
              mRepositoryClient.createSimpleRepositoryItemNode(mRepository.
              getRepositoryName(), name, mRepository.getDefaultView());
          // The tree is refreshed before selecting, so the new node is present in it. The
          // selection then fires repositoryObjectSelected, which saves the old item and shows the
          // new one.
          mTree.refresh();

          mTree.setSelectedRepositoryDisplayNode(newTreeObj);
        } catch (RepositoryException re) {
          // Security failures raise an ACL alert. Other failures show an error dialog, and the
          // tree is left unrefreshed.
          if(re instanceof RepositorySecurityException)
            ACLAlert.securityViolation(re);
          else
            DevErrorDialog.showErrorDialog("componentEditorRepositoryCreateItemError", re);
        }
      }
    }
  };

  protected RemoveAction mRemoveAction = new RemoveAction();
  class RemoveAction extends DevAction {
      public static final String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/customizer/RepositoryCustomizer.java#3 $$Change: 1174377 $";

    RemoveAction() {
      super("componentEditorRepositoryRemoveItem", true);

      // Starts disabled. repositoryObjectSelected enables it once there is a selection in a simple
      // file repository.
      setEnabled(false);
    }
    public void actionPerformed(ActionEvent e) {
      if(mLastItem != null) {
        String message = null;
        // When the item has no name, the message stays null.
        String title = mLastItem.getName();
        if(title != null) {
          message = MessageFormat.format(REMOVE_TEXT, title);
        }
        int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(),
            message, REVERT_TITLE,
            0,
            2);
        if(result == 0) {
          try {
            mRepositoryClient.removeRepositoryItem(mLastItem);
          } catch (RepositoryException exc) {
            if(exc instanceof RepositorySecurityException) 
              ACLAlert.securityViolation(exc);
          }

          // Refreshed whether or not the removal succeeded. mLastItem is not cleared here.
          mTree.refresh();
        }
      }
    }
  };
}
