/*
 * Builds and drives a split-pane editor that tags content: a combo chooses a repository, a card
 * stack holds one folder tree per repository, and the right side shows the selected item's
 * properties in an editable table with save and revert controls. Selecting a tree node, switching
 * repositories, stopping the task or pressing save all go through ApplyItemAction, which writes
 * the shown item's edits before anything else changes. mCurrent is the shared index into the
 * combo, mRepositories and mTree, and mLastItem is the item whose properties the table holds.
 * Create and remove apply only to simple-file repositories, and next/previous step through the
 * current tree.
 */
package atg.ui.bizui;

import atg.repository.ConcurrentUpdateException;
import atg.repository.RepositoryException;
import atg.repository.RepositorySecurityException;
import atg.ui.bizui.model.StandardPCCPropertyFilter;
import atg.ui.common.DevAction;
import atg.ui.common.DevActionSet;
import atg.ui.common.DevApp;
import atg.ui.common.DevBorderLayout;
import atg.ui.common.DevButton;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.DevLabel;
import atg.ui.common.DevMenu;
import atg.ui.common.DevOptionPane;
import atg.ui.common.FontUtilities;
import atg.ui.common.HelpAction;
import atg.ui.common.UIUtilities;
import atg.ui.common.event.TableEditingListener;
import atg.ui.common.menu.XuillDevActionSet;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.DynamicBeanTable;
import atg.ui.common.propeditor.DynamicBeanTableConfiguration;
import atg.ui.common.propeditor.DynamicBeanTableModel;
import atg.ui.repository.NewSimpleRepositoryItemPicker;
import atg.ui.repository.RepositoryComboBox;
import atg.ui.repository.RepositoryFolderTree;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryNode;
import atg.ui.security.acl.ACLAlert;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.EventObject;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Content Tag editor.
 */
public class TagContentTask extends TaskPanel
 implements RepositoryObjectSelectionListener, ItemListener
{

  //-------------------------------------
  // constants
  //-------------------------------------
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";

  /**
   * Each label and message below is read from the application's resource bundle by key when the
   * class loads.
   */
  public static String TAG_LIST_TITLE = DevApp.getResourceString ("pccTagListTitle");
  public static String PREVIOUS_BUTTON = DevApp.getResourceString ("pccTagItemTablePrevious");
  public static String NEXT_BUTTON = DevApp.getResourceString ("pccTagItemTableNext");

  //-------------------------------------
  static final String SAVE_ITEM = DevApp.getResourceString ("pccSaveItem");
  static final String CANCEL_ITEM = DevApp.getResourceString ("pccRevertItem");

  //-------------------------------------
  static final String SAVE_BUTTON_TEXT =  DevApp.getResourceString ("pccFileSave");
  static final String REVERT_BUTTON_TEXT =  DevApp.getResourceString ("pccFileRevert");

  //-------------------------------------
  static final String CREATE_ITEM = DevApp.getResourceString ("pccCreateItem");
  static final String REMOVE_ITEM = DevApp.getResourceString ("pccRemoveItem");

  //-------------------------------------
  static final String PROPERTY_NAME_TITLE = DevApp.getResourceString ("pccContentPropertyNameTitle");

  //-------------------------------------
  static final String REVERT_TEXT = DevApp.getResourceString ("pccTagRevertMessage");
  /**
   * REVERT_TEXT is used as a MessageFormat pattern with the item name as its only argument;
   * REMOVE_TEXT below is used the same way.
   */
  static final String REVERT_TITLE = DevApp.getResourceString ("pccTagRevertTitle");

  //-------------------------------------
  static final String REMOVE_TEXT = DevApp.getResourceString ("pccTagRemoveMessage");
  static final String REMOVE_TITLE = DevApp.getResourceString ("pccTagRemoveTitle");

  //-------------------------------------
  static final String NULL_STRING = DevApp.getResourceString ("nullString");

  //-------------------------------------------------------------------------
  static final Icon PREV_ICON = DevApp.getResourceIcon("textButtonReverseIcon");
  static final Icon PREV_ROLL_ICON = DevApp.getResourceIcon("textButtonRolloverReverseIcon");
  //-------------------------------------
  public static int NEXT = 0;
  public static int PREV = 1;

  //-------------------------------------------------------------------------
  public static final String ITEM_PANEL = "itemPanel";
  public static final String BLANK_PANEL = "blankPanel";

  //-------------------------------------
  // member variables
  //-------------------------------------

  RepositoryFolderTree[] mTree;
  /**
   * Index of the shown repository, taken from the combo and used to index both mRepositories and
   * mTree, so both listings must come back in the same order.
   */
  int mCurrent;
  RepositoryNode[] mRepositories;
  RepositoryComboBox mRepositoryCombo;
  DefaultMutableTreeNode mTop;
  DynamicBeanTable mRepositoryItemTable;
  /**
   * Item shown in the table and the one that updateItem writes back; null while the blank card is
   * shown.
   */
  RepositoryItemState mLastItem;
  RepositoryFolderNode mCurrentFolder; // last current folder selected in the tree
  CardLayout mItemCardLayout;
  JPanel mItemCardPanel;
  CardLayout mTreeCardLayout;
  JPanel mTreeCardPanel;
  JButton mCancelButton;
  JButton mSaveButton;
  JLabel mTitle;
  SimpleTextButton mCreateItemButton;
  JPanel mCreateItemButtonPanel;
  /**
   * Set once any listed repository is a simple-file one and never cleared; it decides whether the
   * remove action reaches the menus.
   */
  boolean mSimpleRepositoryExists = false;

  SimpleTextButton mNextButton;
  SimpleTextButton mPrevButton;
  

  //-------------------------------------
  /**
   * Create UI Components.
   *
   */
  protected void createPanes() 
    {
      // create the combo box and folder tree
      
      JPanel comboPanel = new JPanel (new BorderLayout());
      comboPanel.add (new DevLabel(CONTENT_SOURCE), BorderLayout.NORTH);
      // The combo is built first because it fills mRepositories and mCurrent, which the folder
      // tree and the create-button check below both read.
      comboPanel.add (createRepositoryCombo(), BorderLayout.CENTER);
      comboPanel.add (Box.createVerticalStrut (5), BorderLayout.SOUTH);
      
      JPanel leftPanel = new JPanel (new BorderLayout());
      leftPanel.add (comboPanel, BorderLayout.NORTH);

      // The left panel reports fixed minimum and preferred sizes, so the split pane's starting
      // divider position follows them and not the tree's contents.
      JPanel treePanel = new JPanel ()
      {
        public static final String CLASS_VERSION = 
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";

        public Dimension getMinimumSize () 
        {
          return LEFT_MIN_SIZE;
        }

        public Dimension getPreferredSize () 
        {
          return LEFT_PREF_SIZE;
        }
      };
      
      treePanel.setLayout (new BorderLayout());
      treePanel.add (new DevLabel(TAG_LIST_TITLE), BorderLayout.NORTH);
      treePanel.add (createRepositoryFolderTree(), BorderLayout.CENTER);
      
      // Creating items is offered only for simple-file repositories; itemStateChanged shows or
      // hides this panel when the repository changes.
      mCreateItemButton = new SimpleTextButton (CREATE_ITEM);
      mCreateItemButton.setFont (FontUtilities.getDefaultFont());
      mCreateItemButton.addActionListener (mCreateAction);
      mCreateItemButtonPanel = new JPanel (new FlowLayout (FlowLayout.CENTER));
      mCreateItemButtonPanel.add (mCreateItemButton);
      treePanel.add (mCreateItemButtonPanel, BorderLayout.SOUTH);
      // Hides the create button when the first shown repository is not a simple-file one.
      if (mRepositories != null && !mRepositories[mCurrent].isSimpleFile())
      {
        mCreateItemButtonPanel.setVisible (false);
      }
      
      leftPanel.add (treePanel, BorderLayout.CENTER);

      // create the item card panel
      JPanel rightPanel = new JPanel (new BorderLayout (0, 5)) 
      {
        public Dimension getMinimumSize () 
        {
          return RIGHT_MIN_SIZE;
        }

        public Dimension getPreferredSize () 
        {
          return RIGHT_PREF_SIZE;
        }
      };
      
      mItemCardPanel = new JPanel ();
      mItemCardLayout = new CardLayout ();
      mItemCardPanel.setLayout (mItemCardLayout);
      rightPanel.add (mItemCardPanel, BorderLayout.CENTER);
      
      // create the next and prev buttons
      JPanel buttonPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
      // Previous and next stay disabled until repositoryObjectSelected sees an item node selected.
      mPrevButton = new SimpleTextButton (PREVIOUS_BUTTON);
      mPrevButton.setEnabled (false);
      mPrevButton.setIcon (PREV_ICON);
      mPrevButton.setRolloverIcon (PREV_ROLL_ICON);
      mPrevButton.setFont (FontUtilities.getDefaultFont());
      mPrevButton.addActionListener (mPrevAction);
      mNextButton = new SimpleTextButton (NEXT_BUTTON);
      mNextButton.setEnabled (false);
      mNextButton.setFont (FontUtilities.getDefaultFont());
      mNextButton.addActionListener (mNextAction);
      
      buttonPanel.add (mPrevButton);
      buttonPanel.add (mNextButton);
      
      rightPanel.add (buttonPanel, BorderLayout.NORTH);
      
      // create a panel to hold the title, the item table, and the save/revert buttons
      JPanel gridBagPanel = new JPanel ();
      gridBagPanel.setLayout (new GridBagLayout());
      JPanel titlePanel = new JPanel (new BorderLayout());
      // A single space keeps the label at text height before any item name is set.
      mTitle = new DevLabel (" ");
      mTitle.setBorder (BorderFactory.createEmptyBorder (2, 2, 2, 2));
      titlePanel.setBorder (BorderFactory.createEtchedBorder ());
      titlePanel.add (mTitle, BorderLayout.CENTER);
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.fill = GridBagConstraints.BOTH;
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.CENTER;
      gbc.insets = new Insets (0, 10, 0, 10);

      gridBagPanel.add (titlePanel, gbc);

          // cancel/apply panel
      JPanel okcancelPanel = new JPanel ();
      // Revert starts enabled, but CancelAction does nothing until an item is shown; Save starts
      // disabled and is enabled by the table editing listener.
      mCancelButton = new DevButton (REVERT_BUTTON_TEXT, SwingConstants.LEFT);
      mCancelButton.addActionListener (mCancelAction);
      mCancelButton.setEnabled (true);
      mSaveButton = new DevButton (SAVE_BUTTON_TEXT, SwingConstants.LEFT);
      mSaveButton.addActionListener (mApplyItemAction);
      mSaveButton.setEnabled (false);
      okcancelPanel.add (mSaveButton);
      okcancelPanel.add (mCancelButton);
      gbc = new GridBagConstraints ();
      gbc.gridx = 1;
      gbc.gridy = 3;
      gbc.insets = new Insets (5, 10, 5, 10);

      gridBagPanel.add (okcancelPanel, gbc);

      gbc = new GridBagConstraints ();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.weightx = 1.0;
      gbc.weighty = 1.0;
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.insets = new Insets (3, 10, 5, 10);
      // The table row gets all the extra weight, so the title and buttons stay at their preferred
      // heights.
      gridBagPanel.add (createRepositoryItemTable(), gbc);

      JPanel borderPanel = new JPanel (new DevBorderLayout (0, 5));

      borderPanel.add (gridBagPanel, DevBorderLayout.WEST);
      borderPanel.add (new JPanel(), DevBorderLayout.CENTER);
      
      // The blank card is added first, so CardLayout shows it until an item is selected.
      mItemCardPanel.add (new JPanel(), BLANK_PANEL);
      mItemCardPanel.add (borderPanel, ITEM_PANEL);

      JSplitPane splitPane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, 
                                             leftPanel, 
                                             rightPanel);
      splitPane.setBorder (null);
      
      JPanel outerPanel = new JPanel (new BorderLayout());
      outerPanel.add (splitPane, BorderLayout.CENTER);
      add (outerPanel, BorderLayout.CENTER);
    }

  /**
   * Forgetting the shown item first means a later updateItem finds no item and writes nothing from
   * the old project.
   */
  public void setProjectModel (ProjectModel pModel)
  {
    mLastItem = null;
    super.setProjectModel (pModel);
  }
  
  /**
   * Lists the repositories, records whether any is simple-file, and builds the combo; this panel
   * listens for selection changes.
   */
  JComboBox createRepositoryCombo ()
  {
    RepositoryNode[] reps = mRepositoryClient.listRepositories ();

    for (int i = 0; reps != null && i < reps.length; i++)
    {
      if (reps[i].isSimpleFile())
      {
        mSimpleRepositoryExists = true;
      }
    }
    if (null != reps)
    {
      mRepositoryCombo = new RepositoryComboBox (reps);
    }
    else
      {
        mRepositoryCombo = new RepositoryComboBox();
      }
    mRepositoryCombo.setFont (FontUtilities.getDefaultFont());
    // Lists the repositories a second time for mRepositories, which the combo's index is then used
    // against.
    mRepositories = mRepositoryClient.listRepositories ();
    // The combo's initial selection becomes the starting repository index.
    mCurrent = mRepositoryCombo.getSelectedIndex();
    mRepositoryCombo.addItemListener (this);

    return mRepositoryCombo;
  }

  JPanel createRepositoryFolderTree ()
  {
    // Builds one tree per repository, but only the starting repository's tree is given its
    // repository name here; the others get theirs in itemStateChanged the first time they are
    // shown.
    mTreeCardPanel = new JPanel ();
    mTreeCardLayout = new CardLayout ();
    mTreeCardPanel.setLayout (mTreeCardLayout);

    // create a RepositoryFolderTree for each repository in the repository
    // combo
    if (mRepositories != null)
    {
      mTree = new RepositoryFolderTree[mRepositories.length];
    }

    for (int i = 0; mRepositories != null && i < mRepositories.length; i++)
    {
      JPanel panel = new JPanel();
      panel.setLayout (new BorderLayout (0, 4));
      // Every tree reports selections to this panel, so a click in any tree reaches
      // repositoryObjectSelected.
      mTree[i] = new RepositoryFolderTree (mModel);
      mTree[i].setFont (FontUtilities.getDefaultFont());
      mTree[i].addRepositoryObjectSelectionListener (this);
      mTree[i].setRootVisible (false);
      panel.add (UIUtilities.createScrollPane (mTree[i]), BorderLayout.CENTER);
      // The card name is the repository name, which itemStateChanged later uses to bring this tree
      // forward.
      mTreeCardPanel.add (panel, mRepositories [i].getName());
    }

    // set the first tree to be showing
    if (mRepositories != null)
    {
      // Loads only the current tree and shows its card; its top folder is the starting target
      // folder for new items.
      mTree[mCurrent].setRepositoryName (mRepositories[mCurrent].getName());
      mTreeCardLayout.show (mTreeCardPanel, mRepositories [mCurrent].getName());
      mCurrentFolder = mTree[mCurrent].getTopFolder();
    }
    return mTreeCardPanel;
  }

  JScrollPane createRepositoryItemTable ()
  {
    // Empty property values are shown with the localized null text.
    DynamicBeanTableConfiguration tableConfig = 
                            new DynamicBeanTableConfiguration (true);

    tableConfig.useNullTag (NULL_STRING);

    mRepositoryItemTable = new DynamicBeanTable (tableConfig)
    {
      public static final String CLASS_VERSION = 
            "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";

      public Dimension getPreferredScrollableViewportSize()
      {
        Dimension d = super.getPreferredScrollableViewportSize();
        // Sizes the viewport to the rows it holds, for example 5 rows of height 16 with 1 pixel
        // spacing give 5 × 17 = 85; with no rows the height is 0 and the default height is kept.
        int height = this.getRowCount() * (this.getRowHeight() + 
                                           this.getIntercellSpacing().height);

        if (height > 0)
        {
          d.height = height;
        }
        return d;
      }

    };
    // Any edit in the table enables save and revert, so these controls show that there are unsaved
    // changes.
    mRepositoryItemTable.addTableEditingListener 
      (new TableEditingListener()
      {
        public static final String CLASS_VERSION = 
"$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";

        public void tableEditing (EventObject e)
        {
          mCancelButton.setEnabled (true);
          mApplyItemAction.setEnabled(true);
          mSaveButton.setEnabled(true);
        }
      });
    mRepositoryItemTable.setFont (FontUtilities.getDefaultFont());

    JScrollPane scrollPane = new JScrollPane (mRepositoryItemTable)
      {
        public static final String CLASS_VERSION = 
"$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";
        // Reporting the preferred size as the minimum keeps the grid bag layout from shrinking the
        // table below its rows.
        public Dimension getMinimumSize()
        {
          return super.getPreferredSize();
        }
      };
    scrollPane.getViewport().setBackground 
      (mRepositoryItemTable.getBackground());

    return scrollPane; 
  }

  //-------------------------------------
  /**
   * Release UI Components
   */
  public void destroyPanes() 
    {
        // Removes every child component; createPanes builds them again.
        removeAll();
    }

    //-------------------------------------
  public void startTask() 
  {
  }

    //-------------------------------------
    /**
     * Saves any pending changes to the current item.
     */
  public boolean stopTask() 
  {
    // Writes any pending edits before the task stops; the result is true even when the save
    // failed.
    mApplyItemAction.actionPerformed(null);
    return true;
  }

    //-------------------------------------
  public boolean shutdown() 
  {
    return true;
  }

    
    /**
     * Update the previous item if it had been modified
     */
  void updateItem ()
  {
    // Before createPanes has built the table there is nothing to save.
    if (mRepositoryItemTable == null)
    {
      return;
    }
    
    // Commits a cell still being edited into the model, so isModified below sees that edit as
    // well.
    mRepositoryItemTable.stopEditing();
    DynamicBeanTableModel oldTableModel = null;
    TableModel tm = mRepositoryItemTable.getModel();
    if (tm instanceof DynamicBeanTableModel)
    {
      oldTableModel = (DynamicBeanTableModel)tm;
    }
    // Writes only when an item is shown and its table model reports changes; otherwise nothing is
    // sent.
    if (mLastItem != null &&
        oldTableModel != null &&
        (oldTableModel).isModified())
    {
      UIUtilities.startBusyOperation (this);
      try
      {
        // After a good write the item is fetched again and shown in a new unmodified model, which
        // is how ApplyItemAction learns there is nothing pending.
        mRepositoryClient.updateRepositoryItem (mLastItem);
        // refresh the current item by re-displaying it.
        showNewItem (mLastItem.getRepositoryId(), mLastItem.getItemDescriptorName());
      }
      catch (RepositoryException re)
      {
        // Security failures show an ACL alert. Other repository failures show an error message,
        // and the edits stay in the table.
        if (re instanceof RepositorySecurityException)
        {
          ACLAlert.securityViolation (re);
        }
        else if (re instanceof ConcurrentUpdateException)
          {
            System.out.println ("CONCURRENT UPDATE EXCEPTION " + re);
            JOptionPane.showMessageDialog (DevApp.getMainFrame(), re.toString(), SAVE_ITEM, JOptionPane.ERROR_MESSAGE);
          }
          else
            {
              System.out.println ("REPOSITOYR EXCEPTION WHILE UPDATING " + re);
              JOptionPane.showMessageDialog (DevApp.getMainFrame(), re.toString(), SAVE_ITEM, JOptionPane.ERROR_MESSAGE);
            }
      }
      finally
        {
          // The busy state ends even when the write or the refresh throws.
          UIUtilities.endBusyOperation (this);
        }
    }
  }
  
  /**
     * Display the new item in the card panel
     */
  void showNewItem (String pId, String pDescriptorName)
  {
    // first show the item card
    mItemCardLayout.show (mItemCardPanel, ITEM_PANEL);
    // A freshly loaded model has no edits, so save and revert start disabled until the table
    // reports editing.
    mCancelButton.setEnabled (false);
    mApplyItemAction.setEnabled (false);
    mSaveButton.setEnabled (false);

    // The item is fetched from the current repository, so the id must belong to
    // mRepositories[mCurrent].
    mLastItem = mRepositoryClient.getRepositoryItem (mRepositories[mCurrent].getName(), pId, pDescriptorName); 
    DynamicBeanTableModel tableModel = null;
    // The table shows the item's properties through StandardPCCPropertyFilter, with any earlier
    // edits dropped.
    tableModel = new DynamicBeanTableModel (mLastItem, 
                                            new StandardPCCPropertyFilter());
    tableModel.setNameColumnTitle (PROPERTY_NAME_TITLE);
    // Items that are not mutable are shown read-only.
    if (!mLastItem.isMutable())
    {
      tableModel.setDisplayOnly(true);
    }
    mRepositoryItemTable.setModel (tableModel);
    // When the item has no name the previous title stays on the label.
    String title = mLastItem.getName();
    if (title != null)
    {
      mTitle.setText (title);
    }

  }
  
  //*************************************************************************
  
  //-------------------------------------
  /**
   * Handle user selection of a repository object from the current Repository Tree.
   */
    
  public void repositoryObjectSelected (RepositoryObjectSelectionEvent e) 
  {
    // Saves the item being left before the selection changes what mLastItem refers to.
    mApplyItemAction.actionPerformed (null);
    RepositoryItemNode item = null;
    RepositoryDisplayNode node =  e.getRepositoryDisplayNode ();
    if (node instanceof RepositoryItemNode)
    {
      item = (RepositoryItemNode)node;
    }

    // Next and previous are enabled only while an item node is selected; a folder or empty
    // selection disables them.
    boolean enableNextPrev = (item != null);
    mNextAction.setEnabled (enableNextPrev);
    mNextButton.setEnabled (enableNextPrev);
    mPrevAction.setEnabled (enableNextPrev);
    mPrevButton.setEnabled (enableNextPrev);

    // An empty selection, such as the null event sent by itemStateChanged, shows the blank card
    // and clears mLastItem so nothing is saved for it later.
    if (item == null || 
        item instanceof RepositoryFolderNode)
    {
      mItemCardLayout.show (mItemCardPanel, BLANK_PANEL);
      mLastItem = null;
    }
    else
    {
      if (item != null)
      {
        showNewItem (item.getRepositoryId(), item.getItemDescriptorName());
      }
    }
    // Remove is enabled only for an item in a simple-file repository.
    if (item != null &&
        !(item instanceof RepositoryFolderNode))
    {
      mRemoveAction.setEnabled (mRepositories[mCurrent].isSimpleFile());
    }
    else
    {
      mRemoveAction.setEnabled (false);
    }
    
    // keep the current folder updated...
    mCurrentFolder = mTree[mCurrent].getSelectedFolder();
    // With no folder selected, new items go under the tree's top folder.
    if (mCurrentFolder == null)
    {
      mCurrentFolder = mTree[mCurrent].getTopFolder();
    }
  }

  //-------------------------------------
  /**
   * Handle User  selection of Repository from the combo box
   */
    
  public void itemStateChanged (ItemEvent e) 
    {
      // A JComboBox change sends a deselect and then a select event, both reading the new index;
      // the first does the switch and sets mCurrent, and the second returns here.
      int newCurrent = mRepositoryCombo.getSelectedIndex();
      if (newCurrent == mCurrent)
      {
        return;
      }
      // Sending an empty selection through the old tree, while mCurrent still names it, makes
      // repositoryObjectSelected save its item and blank the right side before the index moves.
      mTree[mCurrent].fireRepositoryObjectSelected 
        (new RepositoryObjectSelectionEvent (this, null));
      mCurrent = newCurrent;
      // Trees other than the first are loaded the first time their repository is chosen.
      if (!mTree[mCurrent].isInitialized())
      {
        mTree[mCurrent].setRepositoryName (mRepositories[mCurrent].getName());
      }
      // The tree's card is found by repository name, matching how createRepositoryFolderTree added
      // it.
      mTreeCardLayout.show (mTreeCardPanel, mRepositories[mCurrent].getName());
      // Sending the new tree's own current selection brings the item panel and the actions in line
      // with what that tree shows.
      mTree[mCurrent].fireRepositoryObjectSelected 
        (new RepositoryObjectSelectionEvent (this, mTree[mCurrent].getSelectedRepositoryDisplayNode()));

      if (mRepositories[mCurrent].isSimpleFile())
      {
        mCreateItemButtonPanel.setVisible (true);
      }
      else
      {
        mCreateItemButtonPanel.setVisible (false);
      }
      // keep the current folder updated...
      mCurrentFolder = mTree[mCurrent].getSelectedFolder();
      // The target folder follows the new tree, falling back to its top folder.
      if (mCurrentFolder == null)
      {
        mCurrentFolder = mTree[mCurrent].getTopFolder();
      }
    }

    //*************************************************************************
 
    public DevActionSet getMenuBar() 
    {
        // Builds the menu bar actions; remove is added only if createRepositoryCombo found a
        // simple-file repository, so createPanes must have run first.
        XuillDevActionSet das =
            new XuillDevActionSet("TagContentTask",
                            "atg.ui.bizui.TagContentTaskMenuBar");

        das.addAction(mApplyItemAction);
        if (mSimpleRepositoryExists)
        {
          das.addAction(mRemoveAction);
        }
        das.addAction(mNextAction);
        das.addAction(mPrevAction);
        das.addAction(mRefreshTreeAction);
        das.addAction (new HelpAction("pccTaggingTaskHelpURL", "pccTaggingTaskHelp"));
        return das;
    }
    //*************************************************************************

    NextPrevAction mNextAction = new NextPrevAction (NEXT, "pccNextItem");
    NextPrevAction mPrevAction = new NextPrevAction (PREV, "pccPrevItem");
    
  /**
   *  Select next or previous node in the tree
   */
    class NextPrevAction extends DevAction
    {
      public static final String CLASS_VERSION =
       "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";
      /**
       * NEXT or PREV; every other value behaves as PREV.
       */
      int type;
      
      NextPrevAction (int pType, String pName)
      {
        super (pName);
        type = pType;
      }
      
      public void actionPerformed(ActionEvent e)
        {
          // The tree moves its own selection, and the new node is handled by
          // repositoryObjectSelected like a click.
          if (type == NEXT)
          {
            mTree[mCurrent].selectNextNode ();
          }
          else
          {
            mTree[mCurrent].selectPreviousNode ();
          }
        }
    }

  //-------------------------------------------------------------------------
    
    protected CancelAction mCancelAction = new CancelAction();
    
  /**
   *  To revert to the original value
   */
    class CancelAction extends DevAction
    {
      public static final String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";
      public CancelAction()
      {
        super (CANCEL_ITEM);
      }

      public void actionPerformed(ActionEvent e)
      {
          // Nothing to revert when no item is shown.
          if (mLastItem != null)
          {
            String message = null;
            String title = mLastItem.getName();
            if (title != null)
            {
              message = MessageFormat.format(REVERT_TEXT, title );
            }
            // When the item has no name the message is null and the dialog shows only the title.
            int result = DevOptionPane.showConfirmDialog
              (DevApp.getMainFrame(), 
               message, 
               REVERT_TITLE, 
               JOptionPane.YES_NO_OPTION, 
               JOptionPane.WARNING_MESSAGE);  

            if (result == JOptionPane.YES_OPTION)
            {
              // Reverting fetches the item again and rebuilds the model, which drops all table
              // edits.
              showNewItem (mLastItem.getRepositoryId(), mLastItem.getItemDescriptorName());
            }
          }
      }
    }


  //-------------------------------------------------------------------------
    
    protected CreateAction mCreateAction = new CreateAction();
    
  /**
   *  To create a new file item
   */
    class CreateAction extends DevAction
    {
      public static final String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";
      public CreateAction()
      {
        super (CREATE_ITEM);
      }

      public void actionPerformed(ActionEvent e)
      {
        // The picker returns null when the user cancels, in which case nothing is created.
        NewSimpleRepositoryItemPicker itempicker = NewSimpleRepositoryItemPicker.pickNewItem (UIUtilities.getFrameAncestor (TagContentTask.this),
                                                          getProjectModel(),
                                                          mRepositories[mCurrent]);   

        if (itempicker != null)
        {
          String name = null;
          // The path is the target folder's id plus the file name, for example "/docs" and "a.txt"
          // give "/docs/a.txt"; with no folder it is "/a.txt".
          if (mCurrentFolder != null)
          {
            name = mCurrentFolder.getRepositoryId() + "/" + itempicker.getFileName();
          }
          else
            {
              name = "/" + itempicker.getFileName();
            }
          try
          {
            // Creates the item in the current repository with that repository's default view.
            RepositoryItemNode newTreeObj = mRepositoryClient.createSimpleRepositoryItemNode (mRepositories[mCurrent].getRepositoryName(), name, mRepositories[mCurrent].getDefaultView());
            // The tree is refreshed before the new node is selected, so the node can be found in
            // it.
            mTree[mCurrent].refresh();
            mTree[mCurrent].setSelectedRepositoryDisplayNode (newTreeObj);
          }
          catch (RepositoryException re)
          {
            if (re instanceof RepositorySecurityException)
            {
              ACLAlert.securityViolation (re);
            }
            else
              {
                DevErrorDialog.showErrorDialog ("repositoryCreateItemError", re);
              }
          }
        }

      }
    }
  //-------------------------------------------------------------------------
    
    protected RemoveAction mRemoveAction = new RemoveAction();
    
  /**
   *  To remove a selected file item
   */
    class RemoveAction extends DevAction
    {
      public static final String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";
      /**
       * Uses the resource key directly as its name and stays disabled until
       * repositoryObjectSelected enables it.
       */
      RemoveAction ()
      {
        super ("pccRemoveItem");
        setEnabled (false);
      }

      public void actionPerformed(ActionEvent e)
      {
          // Only the shown item can be removed.
          if (mLastItem != null)
          {
            String message = null;
            String title = mLastItem.getName();
            if (title != null)
            {
              message = MessageFormat.format(REMOVE_TEXT, title );
            }
            int result = DevOptionPane.showConfirmDialog
              (DevApp.getMainFrame(), 
               message, 
               REMOVE_TITLE, 
               JOptionPane.YES_NO_OPTION, 
               JOptionPane.WARNING_MESSAGE);  

            // Removal happens only after the user confirms.
            if (result == JOptionPane.YES_OPTION)
            {
              try 
              {
                mRepositoryClient.removeRepositoryItem (mLastItem);
              }
              catch (RepositoryException exc)
              {
                if (exc instanceof RepositorySecurityException)
                {
                  ACLAlert.securityViolation (exc);
                }
              }
              // The tree is refreshed after the removal attempt, whether or not it threw.
              mTree[mCurrent].refresh();
            }
          }
      }
    }
  //-------------------------------------------------------------------------
    
    protected ApplyItemAction mApplyItemAction = new ApplyItemAction();
    
  /**
   *  To update or apply an item
   */
    class ApplyItemAction extends DevAction
    {
      public static final String CLASS_VERSION =
"$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";
      /**
       * Starts disabled; the table editing listener enables it once an edit is made.
       */
      public ApplyItemAction()
      {
        super ("pccSaveItem");
        setEnabled (false);
      }

      public void actionPerformed(ActionEvent e)
      {
        // Runs the save and then turns off the save and revert controls, unless the shown item
        // still has edits that were not written.
        updateItem();
        // Reads the table's model after the save; a failed write leaves the edited model in place,
        // so pending stays true.
        TableModel tm = (mRepositoryItemTable != null) ? mRepositoryItemTable.getModel() : null;
        boolean pending = mLastItem != null && tm instanceof DynamicBeanTableModel &&
                          ((DynamicBeanTableModel)tm).isModified();
        // For example, after a good save showNewItem has put in an unmodified model, pending is
        // false, and save, revert and this action turn off.
        mSaveButton.setEnabled (pending);
        mCancelButton.setEnabled (pending);
        setEnabled (pending);
      }
    }

  //-------------------------------------------------------------------------
  /**
   *  To refresh the repositories and their trees
   */
    protected RefreshTreeAction mRefreshTreeAction = new RefreshTreeAction();
  
    /**
     * Reloads every repository and then every tree, not just the current one.
     */
    class RefreshTreeAction extends DevAction
    {
      public static final String CLASS_VERSION =
"$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/TagContentTask.java#3 $$Change: 1174377 $";
        public RefreshTreeAction()
        {
          super ("pccRefreshTree");
        }

        public void actionPerformed (ActionEvent e)
        {
          // The panel is marked busy while the client reloads.
          UIUtilities.startBusyOperation (TagContentTask.this);

          try {
            // Each repository is refreshed on the client before any tree is rebuilt, so the trees
            // read the reloaded data.
            for (int i = 0; mRepositories != null && i < mRepositories.length; i++)
            {
              mRepositoryClient.refreshRepository (mRepositories[i].getRepositoryName());
            }
            for (int i = 0; mTree != null && i < mTree.length; i++)
            {
              mTree[i].refresh();
            }
          }
          finally {
            // The busy state ends even when a refresh throws.
            UIUtilities.endBusyOperation (TagContentTask.this);
          }
        }
    }

  //-------------------------------------------------------------------------
  public void insertFileMenu (DevMenu pFileMenu)
  {
    // As with getMenuBar, remove joins the file menu only when a simple-file repository was found.
    pFileMenu.add (mApplyItemAction);
    if (mSimpleRepositoryExists)
    {
      pFileMenu.add (mRemoveAction);
    }
  }

  /**
   *  Adds this task's actions to the edit menu.
   */
  public void insertEditMenu (DevMenu pEditMenu)
  {
  }


  /**
   *  Adds this task's actions to the view menu.
   */
  public void insertViewMenu (DevMenu pViewMenu)
  {
    // Next, previous and refresh share the action objects used by the buttons, so enabling one
    // enables the other.
    pViewMenu.add (mNextAction);
    pViewMenu.add (mPrevAction);
    pViewMenu.add (new JSeparator());
    pViewMenu.add (mRefreshTreeAction);
  }
  
  
  /**
   *  Adds this task's actions to the help menu.
   */
  public void insertHelpMenu (DevMenu pHelpMenu)
  {
    // A new help action is built each time the help menu is filled.
    pHelpMenu.add (new HelpAction ("pccTaggingTaskHelpURL", "pccTaggingTaskHelp"));
  }

}
