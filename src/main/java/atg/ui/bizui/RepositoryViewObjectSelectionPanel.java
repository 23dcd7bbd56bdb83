/*
 * Builds a panel with a repository combo box above a card area that holds a repository view tree
 * and, when enabled, an all-components tree. Subclasses supply the repository list and decide how
 * view objects are shown; changing the combo clears the remembered selection and calls
 * showSelectedViewObjects(null). Every tree selection change is checked with
 * getSelectedViewObjectPath. An invalid selection is reverted to the previous path while events
 * are ignored; a valid one is remembered and change listeners are notified later on the event
 * thread. mCurrentlyShownTree decides which tree the selection getters read.
 */
package atg.ui.bizui;

import atg.core.util.SortOrder;
import atg.targeting.DynamicContentTargeter;
import atg.targeting.Targeter;
import atg.ui.common.DevApp;
import atg.ui.common.DevLabel;
import atg.ui.common.PopupAdapter;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.model.TreeModelUtils;
import atg.ui.component.ComponentTree;
import atg.ui.component.ComponentTreeNode;
import atg.ui.component.model.ComponentFilter;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.repository.RepositoryComboBox;
import atg.ui.repository.RepositoryViewTree;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryNode;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This is the base class for panels that let users select view objects
 * from the repository chosen in the combo box on the top of the panel.
 */
public abstract class RepositoryViewObjectSelectionPanel
  extends JPanel
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/RepositoryViewObjectSelectionPanel.java#3 $$Change: 1174377 $";

  /**
   * Label text placed above the repository combo box by createPanes.
   */
  public static String CONTENT_SOURCE = DevApp.getResourceString("pccContentSource");
  
  /**
   * Card indexes: Integer.toString turns them into the CardLayout card names "0" and "1", and
   * mCurrentlyShownTree stores them.
   */
  public static int REPOSITORY_TREE = 0;
  public static int ALLCOMPONENTS_TREE = 1;
  
  ProjectModel mProjectModel;
  RepositoryClient mRepositoryClient;

  JPanel mRepositorySelector;
  RepositoryComboBox mRepositoryCombo;
  DevLabel mCardTitle = new DevLabel();

  RepositoryViewTree mViewTree;
  ComponentTree mComponentTree;  
  JScrollPane mViewScroller;

  /**
   * Listeners notified by fireStateChanged; addChangeListener skips any listener already
   * contained.
   */
  Vector mChangeListeners = new Vector();

  /**
   * Given to both trees at creation; setComponentFilter later passes a new filter only to the view
   * tree.
   */
  ComponentFilter mComponentFilter;

  /**
   * The constructor initializes the main panel as well as the mViewTree.
   */
  public RepositoryViewObjectSelectionPanel(ProjectModel pModel, 
                                            String pCardTitle)
  {
    // Delegates with a null filter and no all-components tree, so the combo gets no extra entry.
    this(pModel, pCardTitle, null, false);
  }

  /**
   * This variant passes pViewNames to createPanes as the view objects to show at start, with no
   * filter and no all-components tree.
   */
  public RepositoryViewObjectSelectionPanel(ProjectModel pModel,
                                            String pCardTitle,
                                            String[] pViewNames)
  {
    super(new BorderLayout(0,5));
    mProjectModel = pModel;
    setCardTitle(pCardTitle);
    mComponentFilter = null;
    // Looked up by tool name on the project model; refresh uses it to reload the selected
    // repository.
    mRepositoryClient = (RepositoryClient)
                        mProjectModel.getTool("repositoryClient");
    createPanes(false, pViewNames);
  }

  public RepositoryViewObjectSelectionPanel(ProjectModel pModel,
                                            String pCardTitle,
                                            ComponentFilter pFilter)
  {
    this(pModel, pCardTitle, pFilter, false);
  }

  public RepositoryViewObjectSelectionPanel(ProjectModel pModel,
                                            String pCardTitle,
                                            ComponentFilter pFilter,
                                            boolean pEnableAllComponentView)
  {
    super(new BorderLayout(0,5));
    mProjectModel = pModel;
    setCardTitle(pCardTitle);
    mComponentFilter = pFilter;
    mRepositoryClient = (RepositoryClient)
                        mProjectModel.getTool("repositoryClient");
    createPanes(pEnableAllComponentView, null);

    // The extra entry goes in after createPanes, so it follows the repositories supplied by
    // getAvailableRepositories.
    if (pEnableAllComponentView) {
      mRepositoryCombo.addItem(DevApp.getResourceString("otherString"));
    }
  }

  protected RepositoryClient getRepositoryClient()
  {
    return mRepositoryClient;
  }

  public void setCardTitle(String pCardTitle)
  {
    mCardTitle.setText(pCardTitle);
  }

  /**
   * A null result makes createPanes build the combo with the no-argument constructor. It is called
   * from the constructor, before subclass field initializers have run.
   */
  public abstract RepositoryNode[] getAvailableRepositories();
  /**
   * Called with the constructor's view names during createPanes, and with null on a repository
   * change or refresh.
   */
  protected abstract void showSelectedViewObjects(String[] pViewNames);

  protected void createPanes(boolean pEnableAllComponentView,
                             String[] pViewNames)
  {
    // create repository selector
    mRepositorySelector = new JPanel(new BorderLayout());
    mRepositorySelector.add(new DevLabel(CONTENT_SOURCE), BorderLayout.NORTH);
    // When the result is non-null, getAvailableRepositories is called a second time to build the
    // combo.
    if (getAvailableRepositories() == null) {
      mRepositoryCombo = new RepositoryComboBox();
    }
    else {
      mRepositoryCombo = new RepositoryComboBox(getAvailableRepositories());
    }
    mRepositorySelector.add(mRepositoryCombo, BorderLayout.CENTER);
    mRepositorySelector.add(Box.createVerticalStrut(5), BorderLayout.SOUTH);
    add(mRepositorySelector, BorderLayout.NORTH);

    JPanel innerPanel = new JPanel(new BorderLayout());

    // create the view tree
    mViewTree = new RepositoryViewTree(mProjectModel);
    mViewTree.setComponentFilter(mComponentFilter);
    mViewTree.setRootVisible(false);
    mViewScroller = new JScrollPane(mViewTree);

    // These card layout fields are declared below the method but must be set here, before the show
    // methods use them.
    mTreeAreaCardLayout = new CardLayout();
    mTreeAreaCardPanel = new JPanel(mTreeAreaCardLayout);
    mTreeAreaCardPanel.add(mViewScroller, Integer.toString(REPOSITORY_TREE));

    if (pEnableAllComponentView) {
      mComponentTree = new ComponentTree(mProjectModel, mComponentFilter);
      JScrollPane ctScroller = new JScrollPane(mComponentTree);
      mTreeAreaCardPanel.add(ctScroller, Integer.toString(ALLCOMPONENTS_TREE));
      // Both trees share the single lazily created selection listener, so both route through
      // handleTreeSelectionChange.
      mComponentTree.addTreeSelectionListener(getTreeSelectionListener());
    }

    innerPanel.add(mCardTitle, BorderLayout.NORTH);
    innerPanel.add(mTreeAreaCardPanel, BorderLayout.CENTER);

    add(innerPanel, BorderLayout.CENTER);

    // and the listeners
    mRepositoryCombo.addActionListener(getRepositoryListener());
    mViewTree.addTreeSelectionListener(getTreeSelectionListener());
    
    showRepositoryTree();
    showSelectedViewObjects(pViewNames);
  }

  protected CardLayout mTreeAreaCardLayout;
  protected JPanel mTreeAreaCardPanel;

  public void showRepositoryTree() {
    mCurrentlyShownTree = REPOSITORY_TREE;
    mTreeAreaCardLayout.show(mTreeAreaCardPanel,
                             Integer.toString(REPOSITORY_TREE));
  }

  public void showAllComponentsTree() {
    mCurrentlyShownTree = ALLCOMPONENTS_TREE;    
    mTreeAreaCardLayout.show(mTreeAreaCardPanel,
                             Integer.toString(ALLCOMPONENTS_TREE));
  }

  /**
   * Set only by the two show methods; the selection getters branch on it, so it must match the
   * visible card.
   */
  int mCurrentlyShownTree = REPOSITORY_TREE;  
  public int getCurrentlyShownTree() {
    return mCurrentlyShownTree;
  }

  /*************************
   * Listeners for actions *
   *************************/
  private ActionListener mRepositoryListener = null;
  /**
   * Listen for a different repository being selected.
   */
  protected ActionListener getRepositoryListener() {
    // Created once and cached so every caller gets the same listener instance.
    if (mRepositoryListener == null) {
      mRepositoryListener = new ActionListener() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/RepositoryViewObjectSelectionPanel.java#3 $$Change: 1174377 $";

        public void actionPerformed(ActionEvent e) {
          handleRepositoryChange(e);
        }
      };
    }

    return mRepositoryListener;
  }

  /**
   * Update the tree view and the parent panel's UI
   */
  protected void handleRepositoryChange(ActionEvent e) {
    // Clearing the remembered path keeps a later invalid selection from reverting to a path from
    // the previously selected repository.
    mPrevViewPath = null;
    showSelectedViewObjects(null);
  }

  /**
   * Path of the last valid selection, restored when the user picks a node that is not a view
   * object.
   */
  String mPrevViewPath = null;

  private TreeSelectionListener mSelectionListener = null;
  /**
   * Listen for selection changes in the mViewTree
   */
  protected TreeSelectionListener getTreeSelectionListener()
  {
    if (mSelectionListener == null) {
      mSelectionListener = new TreeSelectionListener() {
        public static final String CLASS_VERSION =
          "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/RepositoryViewObjectSelectionPanel.java#3 $$Change: 1174377 $";

        public void valueChanged(TreeSelectionEvent e) {
          handleTreeSelectionChange(e);
        }
      };
    }

    return mSelectionListener;
  }

  /**
   * While false, selection events are ignored; reverting the selection fires events of its own,
   * which would otherwise re-enter this handler.
   */
  boolean mListenToTreeEvents = true;
  /**
   *  Update the parent panel's UI
   */
  protected void handleTreeSelectionChange(final TreeSelectionEvent pEvent) {

    if (!mListenToTreeEvents)
      return;
    
    // Start with a test for whether this is a selectable object. If not,
    // restore the previous selection.
    String target = getSelectedViewObjectPath();
    // Example: clicking a folder node that is not a ComponentTreeNode gives null, so the previous
    // path is reselected. If mPrevViewPath is null, no node matches and single-selection mode
    // clears the selection.
    if (target == null) {
      mListenToTreeEvents = false;
      setSelectedViewObjectPath(mPrevViewPath);
      mListenToTreeEvents = true;
      return;
    }
    
    mPrevViewPath = target;
    
    // Notification is deferred until the current event has finished; the final parameter lets the
    // Runnable reuse the event's source.
    SwingUtilities.invokeLater(new Runnable() {
      public static final String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/bizui/RepositoryViewObjectSelectionPanel.java#3 $$Change: 1174377 $";
      public void run() {
        fireStateChanged(new ChangeEvent(pEvent.getSource()));
      }
    });
  }

  // refresh the tree view, keeping the current selection
  public void refresh() {
    // The path is read before showSelectedViewObjects repopulates the tree, so it can be
    // reselected afterwards; only then is the repository reloaded by name.
    String path = getSelectedViewObjectPath();
    showSelectedViewObjects(null);
    setSelectedViewObjectPath(path);
    
    RepositoryNode rep = mRepositoryCombo.getSelectedRepository();
    if (rep != null)
      mRepositoryClient.refreshRepository(rep.getName());
  }

  public RepositoryViewTree getViewTree()
  {
    return mViewTree;
  }

  /**
   * The all-components tree keeps the filter it was built with.
   */
  public void setComponentFilter(ComponentFilter pComponentFilter) {
    mComponentFilter = pComponentFilter;
    if (mViewTree != null) {
      mViewTree.setComponentFilter(mComponentFilter);
    }
  }

  public ComponentFilter getComponentFilter() {
    return mComponentFilter;
  }
  
  /**
   * Duplicate detection uses Vector.contains, so an equal listener is added only once.
   */
  void addChangeListener(ChangeListener pListener)
  {
    if (!mChangeListeners.contains(pListener)) {
      mChangeListeners.addElement(pListener);
    }
  }

  void removeChangeListener(ChangeListener pListener)
  {
    mChangeListeners.removeElement(pListener);
  }

  void fireStateChanged(ChangeEvent pEvent)
  {
    // Notifies listeners in the order they were added and skips null entries.
    Enumeration e = mChangeListeners.elements();
    while (e.hasMoreElements()) {
      ChangeListener cl = (ChangeListener)e.nextElement();
      if (cl != null) {
        cl.stateChanged(pEvent);
      }
    }
  }

  public void addPopupAdapter(PopupAdapter pAdapter)
  {
    // Popup adapters go only to the repository view tree, not the all-components tree.
    mViewTree.addPopupAdapter(pAdapter);
  }

  /**
   * Return the selected repository
   */
  public RepositoryNode getSelectedRepository()
  {
    return mRepositoryCombo.getSelectedRepository();
  }

  /**
   * Set the selected repository by the repository's full path.
   */
  public void setSelectedRepositoryPath(String pPath) {
    mRepositoryCombo.setSelectedRepositoryPath(pPath);
  }

  public void selectComponent(String pPath) {
    // Acts only while the all-components tree is showing; mComponentTree exists only when that
    // view was enabled.
    if ((getCurrentlyShownTree() != REPOSITORY_TREE) &&
        (getCurrentlyShownTree() == ALLCOMPONENTS_TREE)) {
      mComponentTree.selectComponent(pPath);
    }
  }
  
  /**
   * Returns the selected object's pathname. This method verifies that the
   * selected object is, in fact, a view object.
   */
  public String getSelectedViewObjectPath()
  {
    DefaultMutableTreeNode selection = null;
    
    // In the repository tree, any ComponentTreeNode selection is accepted; in the all-components
    // tree only a component whose class is Targeter or a subtype is.
    if (getCurrentlyShownTree() == REPOSITORY_TREE) {
      selection = (DefaultMutableTreeNode)mViewTree.getLastSelectedPathComponent();
    }
    else if (getCurrentlyShownTree() == ALLCOMPONENTS_TREE) {
      selection = (DefaultMutableTreeNode)mComponentTree.getLastSelectedPathComponent();
      if (selection != null) {
        ComponentTreeObject component = 
        (ComponentTreeObject)selection.getUserObject();
      
        // isAssignableFrom is tested on Targeter with the component's class as argument, so a
        // match means the component class is Targeter or one of its subtypes.
        if ((component != null) &&
            (Targeter.class.isAssignableFrom(component.getComponentClass()))) {
          return component.getPathname();
        }        
      }
      return null;
    }

    if (selection instanceof ComponentTreeNode)
      return ((ComponentTreeObject)selection.getUserObject()).getPathname();
    else return null;
  }

  /**
   * Returns the selected object's pathname. This method verifies that the
   * selected object is, in fact, a view object and a subclass of the 
   * filter class.
   */
  public String getSelectedViewObjectPath(Class pFilterClass)
  {
    DefaultMutableTreeNode selection = null;
    
    if (getCurrentlyShownTree() == REPOSITORY_TREE) {
      selection = (DefaultMutableTreeNode)mViewTree.getLastSelectedPathComponent();
    }
    else if (getCurrentlyShownTree() == ALLCOMPONENTS_TREE) {
      selection = (DefaultMutableTreeNode)mComponentTree.getLastSelectedPathComponent();
    }

    // Unlike the no-argument variant, both trees require a ComponentTreeNode here, and the
    // component class must be pFilterClass or a subtype; pFilterClass must not be null.
    if (selection instanceof ComponentTreeNode) {
      ComponentTreeObject component = 
        (ComponentTreeObject)selection.getUserObject();
      
      if ((component != null) &&
          (pFilterClass.isAssignableFrom(component.getComponentClass()))) {
        return component.getPathname();
      }
      return null;
    }
    return null;
  }

  /**
   * Returns the selected object. This method verifies that the object is
   * a view object.
   */
  public ComponentTreeObject getSelectedViewObject()
  {
    DefaultMutableTreeNode selection = null;
    
    // Same branching as getSelectedViewObjectPath(), but the all-components test is stricter:
    // DynamicContentTargeter instead of Targeter.
    if (getCurrentlyShownTree() == REPOSITORY_TREE) {
      selection = (DefaultMutableTreeNode)mViewTree.getLastSelectedPathComponent();
    }
    else if (getCurrentlyShownTree() == ALLCOMPONENTS_TREE) {
      selection = (DefaultMutableTreeNode)mComponentTree.getLastSelectedPathComponent();
      if (selection != null) {
        ComponentTreeObject component = 
        (ComponentTreeObject)selection.getUserObject();
      
        // In the all-components tree, only a component whose class is DynamicContentTargeter or
        // one of its subtypes is returned.
        if ((component != null) &&
            (DynamicContentTargeter.class.isAssignableFrom(component.getComponentClass()))) {
          return component;
        }        
      }
      return null;
    }

    if (selection instanceof ComponentTreeNode)
      return (ComponentTreeObject)selection.getUserObject();
    else return null;
  }

  /**
   * Rename the selected object of the view to the given path and move it
   * to its sorted position.
   */
  public void renameSelectedViewObject(String pNewName, String pNewPath) {
      // Always works on the repository view tree, whichever tree is showing.
      DefaultMutableTreeNode sel = 
        (DefaultMutableTreeNode)mViewTree.getLastSelectedPathComponent();
      if (sel instanceof ComponentTreeNode) {
        ComponentTreeNode node = (ComponentTreeNode)sel;
        ComponentTreeObject treeObj = node.getComponentTreeObject();
        if (treeObj != null) {

          // Here, update the actual object
          treeObj.setPathname(pNewPath);

          // Get the parent because it's easier to resort
          TreeNode parent = node.getParent();

          SortOrder sort = mViewTree.getTreeNodeSortOrder();
          
          // Without a parent or a sort order, the pathname still changes but the node stays where
          // it is.
          if ((parent != null) && (sort != null)) {

            // Get the preferred index
            int index = TreeModelUtils.getInsertionIndex(parent, node, sort);

            // Now move the node to the preferred position
            mViewTree.moveTreeNode(node, index);

            // and show the results
            TreePath path = mViewTree.getSelectionPath();
            // Scrolls to the current selection, which remains on the moved node.
            if (path != null) {
              mViewTree.scrollPathToVisible(path);
            }
          }
        }
      }
  }
  
  /**
   * Sets the selected view object
   */
  public void setSelectedViewObjectPath(String viewObjectPath)
  {

    // Walk the tree to find the view object by its pathname.
    DefaultMutableTreeNode node =
      (DefaultMutableTreeNode)mViewTree.getModel().getRoot();
    // Preorder walk from the root; the first node whose pathname equals the argument is selected.
    Enumeration e = node.preorderEnumeration();
    while (e.hasMoreElements()) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
      if ((child.getUserObject() instanceof ComponentTreeObject) && 
          ((((ComponentTreeObject)child.getUserObject()).getPathname().equals(viewObjectPath)))) {
        // The path is built from the model's root-to-node chain so it matches the tree's own
        // nodes.
        TreePath path = new TreePath(mViewTree.getRepositoryViewTreeModel().getPathToRoot(child));
        mViewTree.setSelectionPath(path);
        mViewTree.scrollPathToVisible(path);
        return;
      }
    }

    // in single selection mode, clear the selection
    if (mViewTree.getSelectionModel().getSelectionMode() ==
        TreeSelectionModel.SINGLE_TREE_SELECTION) {
      mViewTree.setSelectionPath(null);
    }
  }

  /**
   * Showing or hiding the selector leaves the combo's selected repository unchanged.
   */
  protected void showRepositorySelector()
  {
    mRepositorySelector.setVisible(true);
  }

  protected void hideRepositorySelector()
  {
    mRepositorySelector.setVisible(false);
  }
}
