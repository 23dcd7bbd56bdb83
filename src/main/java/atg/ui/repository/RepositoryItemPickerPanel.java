package atg.ui.repository;

import atg.ui.common.DevButton;
import atg.ui.common.DevTabbedPane;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionListener;

/**
 * The body of the item pickers: a query with a Find button over a list of the items found, and,
 * for content repositories, a second tab browsing the folders. The picked items are the
 * selection of the tab shown.
 */
public class RepositoryItemPickerPanel extends JPanel implements RepositoryObjectSelectionListener {
  static final long serialVersionUID = 1L;

  /** Option: start on the folder tab (browse) rather than the query. */
  public static final int BROWSE_FIRST = 0x01;

  ProjectModel mProjectModel;
  String mRepositoryName;
  int mOptions;
  QueryExpressionPanel mQuery;
  RepositoryList mList;
  RepositoryFolderTree mFolderTree;
  DevTabbedPane mTabs;
  DevButton mFindButton;
  JPanel mQueryView;
  Component mCurrentView;
  final Vector mSelectionListeners = new Vector();

  /** A picker panel over the items of the given views (null: all) of a repository. */
  public RepositoryItemPickerPanel(ProjectModel pModel, String pRepositoryName, String[] pViews, int pOptions) {
    this(pModel, pRepositoryName, pViews, pOptions, null);
  }

  /** A picker panel that starts with the given items listed. */
  public RepositoryItemPickerPanel(ProjectModel pModel, String pRepositoryName, String[] pViews, int pOptions,
                                   RepositoryItemNode[] pInitNodes) {
    super(new BorderLayout());
    mProjectModel = pModel;
    mRepositoryName = pRepositoryName;
    mOptions = pOptions;

    mList = new RepositoryList();
    // The flag is RepositoryItemPicker's option, which the list and the folder tree both honour.
    if ((pOptions & RepositoryItemPicker.MULTIPLE_SELECT) != 0) mList.setMultiSelect(true);
    mList.addRepositoryObjectSelectionListener(this);
    mQuery = new QueryExpressionPanel();
    if (pViews != null) mQuery.setViewNames(pViews);
    // The list takes its rules from the query panel, so find only has to refresh the list.
    mList.setRuleSetComponent(mQuery);

    mFindButton = new DevButton(RepositoryResources.getString("findButtonText"), 2);
    mFindButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { find(); }
    });
    JPanel top = new JPanel(new BorderLayout());
    JScrollPane qs = new JScrollPane(mQuery);
    qs.getViewport().setBackground(mQuery.getBackground());
    top.add(qs, BorderLayout.CENTER);
    JPanel fp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 2));
    fp.add(mFindButton);
    top.add(fp, BorderLayout.SOUTH);
    mQueryView = new JPanel(new BorderLayout());
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, new RepositoryListPanel(mList));
    // 40% of any extra height goes to the query and 60% to the result list.
    split.setResizeWeight(0.4);
    mQueryView.add(split, BorderLayout.CENTER);
    // The query view is current by default, and it stays current when there is no folder tab.
    mCurrentView = mQueryView;
    // The given items are listed before any find.
    if (pInitNodes != null && pInitNodes.length > 0) mList.setInitialNodes(pInitNodes);

    // A null model, client or name, or a repository without content folders, gives the query
    // alone. mFolderTree stays null in that case.
    RepositoryClient client = (pModel == null) ? null : (RepositoryClient) pModel.getTool("repositoryClient");
    RepositoryNode rep = (client == null || pRepositoryName == null) ? null : client.getRepository(pRepositoryName);
    if (rep != null && rep.isContentRepository()) {
      mFolderTree = new RepositoryFolderTree(pModel);
      // Both views report selections to this panel, which forwards them to its own listeners.
      mFolderTree.addRepositoryObjectSelectionListener(this);
      if ((pOptions & RepositoryItemPicker.MULTIPLE_SELECT) != 0) mFolderTree.setMultiSelect(true);
      mFolderTree.setRepositoryName(pRepositoryName);
      mTabs = new DevTabbedPane();
      mTabs.addTab(RepositoryResources.getString("queryTabText"), mQueryView);
      mTabs.addTab(RepositoryResources.getString("folderTabText"), UIUtilities.createScrollPane(mFolderTree));
      // BROWSE_FIRST has effect only when there is a folder tab, which is index 1 by add order.
      // mCurrentView is set here as well because selecting the tab does not call setCurrentView.
      if ((pOptions & BROWSE_FIRST) != 0) { mTabs.setSelectedIndex(1); mCurrentView = mFolderTree; }
      add(mTabs, BorderLayout.CENTER);
    } else {
      add(mQueryView, BorderLayout.CENTER);
    }
  }

  /** Lists the items the query finds. */
  public void find() {
    mList.refresh();
  }

  /** The list of items found. */
  public RepositoryList getRepositoryList() { return mList; }

  /** The query. */
  public QueryExpressionPanel getQueryExpressionPanel() { return mQuery; }

  /** The folder tree, or null when the repository has no folders. */
  public RepositoryFolderTree getFolderTree() { return mFolderTree; }

  /** Makes the tab holding a component the one items are picked from. */
  public void setCurrentView(Component pView) {
    if (pView == null) return;
    // pView may be the tab's scroll pane around the tree, hence the descendant test. Any other
    // component counts as the query view.
    if (mFolderTree != null && (pView == mFolderTree || javax.swing.SwingUtilities.isDescendingFrom(mFolderTree, pView))) mCurrentView = mFolderTree;
    else mCurrentView = mQueryView;
  }

  /**
   * This is false whenever there is no folder tree.
   */
  boolean folderView() { return mCurrentView == mFolderTree && mFolderTree != null; }

  /** The (first) picked item, or null. */
  public RepositoryItemNode getRepositoryItem() {
    RepositoryDisplayNode n = folderView() ? mFolderTree.getSelectedRepositoryDisplayNode() : mList.getSelectedRepositoryDisplayNode();
    // Folder nodes are excluded, so a selected folder picks nothing.
    return (n instanceof RepositoryItemNode && !(n instanceof RepositoryFolderNode)) ? (RepositoryItemNode) n : null;
  }

  /** The picked items (RepositoryItemNodes), never null. */
  public List getRepositoryItems() {
    List l = new ArrayList();
    // Only the current view's selection counts; a selection left in the other tab is ignored.
    RepositoryDisplayNode[] nodes = folderView() ? mFolderTree.getSelectedRepositoryDisplayNodes() : mList.getSelectedRepositoryDisplayNodes();
    for (int i = 0; nodes != null && i < nodes.length; i++)
      if (nodes[i] instanceof RepositoryItemNode && !(nodes[i] instanceof RepositoryFolderNode)) l.add(nodes[i]);
    return l;
  }

  /** Selects a node in the current view. */
  public void setSelectedRepositoryDisplayNode(RepositoryDisplayNode pNode) {
    if (folderView()) mFolderTree.setSelectedRepositoryDisplayNode(pNode);
    else mList.setSelectedRepositoryDisplayNode(pNode);
  }

  /** Clears the selection of both views. */
  public void clearSelection() {
    mList.clearSelection();
    if (mFolderTree != null) mFolderTree.clearSelection();
  }

  /** Adds a listener to the list's selection. */
  public void addListSelectionListener(ListSelectionListener pListener) { mList.addListSelectionListener(pListener); }

  /** Adds a listener to the folder tree's selection. */
  public void addTreeSelectionListener(TreeSelectionListener pListener) {
    if (mFolderTree != null) mFolderTree.addTreeSelectionListener(pListener);
  }

  /** Adds a listener told when the tab changes. */
  public void addTabbedPaneChangeListener(ChangeListener pListener) {
    if (mTabs != null) mTabs.addChangeListener(pListener);
  }

  /** Adds a listener to the Find button. */
  public void addFindButtonActionListener(ActionListener pListener) { mFindButton.addActionListener(pListener); }

  /** Adds a listener to the selections of both views. */
  public void addRepositoryObjectSelectionListener(RepositoryObjectSelectionListener pListener) {
    // A listener added twice is kept once.
    if (!mSelectionListeners.contains(pListener)) mSelectionListeners.addElement(pListener);
  }

  /** Removes a selection listener. */
  public void removeRepositoryObjectSelectionListener(RepositoryObjectSelectionListener pListener) {
    mSelectionListeners.removeElement(pListener);
  }

  /** Passes a selection of either view on to this panel's listeners. */
  public void repositoryObjectSelected(RepositoryObjectSelectionEvent pEvent) {
    // The listeners are copied so one may add or remove listeners while being told.
    Object[] ls = mSelectionListeners.toArray();
    for (int i = 0; i < ls.length; i++) ((RepositoryObjectSelectionListener) ls[i]).repositoryObjectSelected(pEvent);
  }
}
