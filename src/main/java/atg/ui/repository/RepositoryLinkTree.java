package atg.ui.repository;

import atg.core.util.StringUtils;
import atg.repository.RepositoryPropertyDescriptor;
import atg.ui.common.DevOptionPane;
import atg.ui.common.PopupAdapter;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.ReadOnlyableComponent;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.ReselectListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryLinkNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class RepositoryLinkTree extends RepositoryTree
    implements ActionDisplayComponent, PropertyChangeListener, RepositoryLinkDisplayComponent, ReselectListener, InitializeItemDisplayComponent, ReadOnlyableComponent
{


  static final String NO_LINK_PARENT_MESSAGE = 
    RepositoryResources.getString("noLinkParentErrorMessage");

  static final String NO_LINK_PARENT_TITLE = 
    RepositoryResources.getString("noLinkParentErrorTitle");

  public static String CLASS_VERSION =
      "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryLinkTree.java#3 $$Change: 1174377 $";

  // if true dump out lots of debugging info
  public static boolean DEBUG=false;

  // if true sort all root items
  private boolean mSortRoots=false;
  // flags for what popup items to enable
  private boolean mAllowCreate=true;
  private boolean mAllowDuplicate=true;
  private boolean mAllowDeleteLink=true;
  private boolean mAllowDelete=true;

  protected RepositoryLinkTreeModel mRepositoryLinkTreeModel;

  protected Hashtable mRepositoryLinkPropertyStrings;
  protected Hashtable mRepositoryLinkProperties;

  protected Hashtable mRepositoryBackLinkPropertyStrings;
  protected Hashtable mRepositoryBackLinkProperties;

  protected Map mRepositoryIcons;

  String[] mRootIds;
  String mRootItemDescriptor;
  String mRootTargeter;

  /**
   * Parse the link properties, given as
   * "descriptor:prop1,prop2;descriptor2:prop3".
   */
  public void setLinkProperties(String pLinkProperties) {
    // Each call replaces all earlier link settings. An entry without a colon, or with nothing
    // after it, is skipped. For example, "a:p1,p2;b:p3" maps a to {p1, p2} and b to {p3}.
    mRepositoryLinkPropertyStrings = new Hashtable();

    Vector itemDescripStrings = StringUtils.tokenizer(pLinkProperties, ";");
    for(int i=0; itemDescripStrings!=null && i<itemDescripStrings.size(); i++) {
      String itemDescAndProperties = (String)itemDescripStrings.elementAt(i);
      String[] splitStr = StringUtils.splitStringAtCharacter(itemDescAndProperties, ':');
      if ((splitStr != null) && (splitStr.length > 1)) {
        String itemDescripName = splitStr[0];
        String linkPropString  = splitStr[1];

        Vector linkProps = StringUtils.tokenizer(linkPropString,",");
        String[] props = new String[linkProps.size()];
        mRepositoryLinkPropertyStrings.put(itemDescripName, linkProps.toArray(props));
      }
    }
  } 

  /**
   * A convenience method for getting all the link property descriptors
   * for a given item descriptor name. This method assumed that
   * initializeRepositoryLinkProperties has been called.
   * @param pTypeName the item descriptor name
   */
  public RepositoryPropertyDescriptor[] getLinkProperties(String pTypeName) {
    // Returns null for an unknown type, and throws if setRepositoryName has not yet run, since the
    // map is created there.
    return (RepositoryPropertyDescriptor[])
      mRepositoryLinkProperties.get(pTypeName);
  }
  
  /**
   * Parse the back link properties, given as
   * "descriptor:prop;descriptor2:prop2".
   */
  public void setBackLinkProperties(String pBackLinkProperties) {
    // Unlike link properties, the text after the colon is not split on commas. It is stored as a
    // single-element array, so "a:x,y" maps a to {"x,y"}.
    mRepositoryBackLinkPropertyStrings = new Hashtable();
    
    Vector itemDescripStrings = StringUtils.tokenizer(pBackLinkProperties, ";");
    for(int i=0; itemDescripStrings!=null && i<itemDescripStrings.size(); i++) {
      String itemDescAndProperties = (String)itemDescripStrings.elementAt(i);
      String[] splitStr = StringUtils.splitStringAtCharacter(itemDescAndProperties, ':');
      if ((splitStr != null) && (splitStr.length > 1)) {
        String itemDescripName = splitStr[0];
        String backLinkPropString  = splitStr[1];
        
        mRepositoryBackLinkPropertyStrings.put(itemDescripName, 
              new String [] {backLinkPropString});
      }
    }
  }
  
  public RepositoryPropertyDescriptor[] getBackLinkProperties(String pTypeName) {
    return (RepositoryPropertyDescriptor[])
      mRepositoryBackLinkProperties.get(pTypeName);
  }

  /**
   * Parse the icons, given as "descriptor:icon;descriptor2:icon2".
   */
  public void setIcons(String pIcons) {
    // Maps each item descriptor name to an icon name. For example, "a:i1;b:i2" maps a to i1 and b
    // to i2. A later entry for the same descriptor replaces the earlier one.
    mRepositoryIcons = new Hashtable();

    Vector iconStrings = StringUtils.tokenizer(pIcons, ";");
    for(int i=0; iconStrings!=null && i<iconStrings.size(); i++) {
      String itemDescAndIcon = (String)iconStrings.elementAt(i);
      String[] splitStr = StringUtils.splitStringAtCharacter(itemDescAndIcon, ':');
      if ((splitStr != null) && (splitStr.length > 1)) {
        String itemDescripName = splitStr[0];
        String iconName  = splitStr[1];

        mRepositoryIcons.put(itemDescripName, iconName);
      }
    }
  } 

  /**
   * Set a list of repository ids that will show up as roots in this browser.
   * This stores the ids until setRepositoryName is called.
   */
  public void setRootIds(String[] pRootIds) {
    mRootIds = pRootIds;
  }

  /**
   * When setRootIds is used this is the source item descriptor name.
   * This stores the item descriptor until setRepositoryName is called.
   */
  public void setRootItemDescriptor(String pRootItemDescriptor) {
    mRootItemDescriptor = pRootItemDescriptor;
  }

  /**
   * Get the item descriptor of the root items.
   */
  public String getRootItemDescriptor() {
    return mRootItemDescriptor;
  }

  /**
   * Set a targeter that will be listed for root items.
   * This stores the targeter until setRepositoryName is called.
   */
  public void setRootTargeter(String pRootTargeter) {
    mRootTargeter = pRootTargeter;
  }


  /**
   * Get the targeter that will be used to create root items.
   */
  public String getRootTargeter() {
    return mRootTargeter;
  }

  protected boolean mEnablePopupMenu=true;
  boolean mPopupBuilt=false;
  public void setEnablePopupMenu(boolean pEnable) { mEnablePopupMenu = pEnable; }
  public boolean getEnablePopupMenu() { return mEnablePopupMenu; }

  protected RepositoryLinkTreeIcon mIconFinder;

  public RepositoryLinkTreeIcon getIconFinder(DefaultMutableTreeNode pNode) { return mIconFinder; }


  public RepositoryLinkTree() { 
    init();
  }

  public RepositoryLinkTree(ProjectModel pModel) {
    super(pModel);
    init();
  }


  private void init() {
    // Hide the root node
    setRootVisible(false);
    // Drag-and-drop starts enabled. setReadOnly turns it off.
    allowDnD(true);
    // Registering with the tooltip manager lets the tree show tooltips for its nodes.
    ToolTipManager.sharedInstance().registerComponent(this);
  }


  /**
   * Set the repository name that will be displayed. This will also cause
   * addPopups to be called if mEnablePopupMenu is true, and rebuilds
   * the tree model.
   * @param pRepName the name of the repository
   */
  public void setRepositoryName(String pRepName) {
    mRepositoryName = pRepName;

    // The popups are built at most once, because addPopups sets a flag. Turning popups off later
    // with setReadOnly does not remove menus that are already installed.
    if (mEnablePopupMenu)
      addPopups();

    mRepositoryLinkProperties = new Hashtable();
    // The link descriptors depend on the repository name. For that reason the setLinkProperties
    // and setBackLinkProperties strings must be set before this call, and they are resolved here
    // into descriptor arrays.
    initializeRepositoryLinkProperties(mRepositoryLinkProperties, 
                                       mRepositoryLinkPropertyStrings);
    mRepositoryBackLinkProperties = new Hashtable();
    initializeRepositoryLinkProperties(mRepositoryBackLinkProperties, 
                                       mRepositoryBackLinkPropertyStrings);

    mIconFinder = new RepositoryLinkTreeIcon(mRepositoryClient, pRepName, mRepositoryIcons);

    RepositoryLinkNode[] rootNodes = null;

    // Root ids take precedence over the targeter. Ids that fail to load are skipped, and if none
    // load there are no roots; the code does not fall back to the targeter in that case.
    if ((mRootIds != null) && (mRootItemDescriptor != null)) {
      // First try creating root items from list of root ids.


      ArrayList nodes = new ArrayList();

      for(int i=0; i < mRootIds.length; ++i) {
        RepositoryItemState state = mRepositoryClient.getRepositoryItem(pRepName, mRootIds[i], 
                                                                        mRootItemDescriptor);
        if (state != null) {
          nodes.add(new RepositoryLinkNode(state));
        }
      }

      if (nodes.size() > 0) {
        rootNodes = new RepositoryLinkNode[nodes.size()];
        rootNodes = (RepositoryLinkNode[]) nodes.toArray(rootNodes);
      }

    } else if (mRootTargeter != null) {

      // Next try creating root items from the list of items specified
      // by the mRootTargeter
      RepositoryItemNode[] rootItemNodes = 
        mRepositoryClient.listRepositoryItemsFromTargeter(pRepName, mRootTargeter);

      if (rootItemNodes != null) {
        rootNodes = new RepositoryLinkNode[rootItemNodes.length];
        for(int i=0; i<rootItemNodes.length; ++i)
          rootNodes[i] = new RepositoryLinkNode(rootItemNodes[i]);
      }

    } 

    RepositoryTreeNode[] treeNodes = null;
    // When neither root source yields any items, the model is still built, with treeNodes set to
    // null.
    if (rootNodes != null) {
      treeNodes = new RepositoryTreeNode[rootNodes.length];
      for(int i=0; i<rootNodes.length; ++i)
        treeNodes[i] = new RepositoryTreeNode(rootNodes[i]);
    }

    mRepositoryLinkTreeModel = new RepositoryLinkTreeModel(mRepositoryClient, pRepName,
                                                           mRepositoryLinkProperties,
                                                           mRepositoryBackLinkProperties,
                                                           treeNodes);
    setModel(mRepositoryLinkTreeModel);
  }

  /**
   * Get the name of the repository for this browser
   * @return the name of the repository this browser is for.
   */
  public String getRepositoryName() {
    return mRepositoryName;
  }

  /**
   * A convenience method for getting all the link property descriptors
   * for the set of item descriptor names in pLinkStrings.
   */
  protected void initializeRepositoryLinkProperties(Hashtable pLinkProperties, 
                                                    Hashtable pLinkStrings) {
    // When no strings were configured, the target table stays empty.
    if (pLinkStrings==null)
      return;

    Enumeration e = pLinkStrings.keys();
    while (e.hasMoreElements()) {
      String descripName = (String)e.nextElement();

      // The descriptor lookup uses getRepositoryName(), so mRepositoryName must be assigned before
      // this is called.
      RepositoryPropertyDescriptor[] propDescrips = 
        mRepositoryClient.getPropertyDescriptors(getRepositoryName(), descripName,
                                                 (String[]) pLinkStrings.get(descripName));

      pLinkProperties.put(descripName, propDescrips);
    }
  }


  int mScanItem = 1;

  Object[] mPath;
  TreePath mShowPath;
  RepositoryLinkNode mNode,mChild;

  /**
   * Reloads all nodes from the repository and rebuilds the tree
   */
  public void refresh() {
    // Resets the scan depth before each rebuild so that parseTree starts matching again at the
    // first element below the root.
    mScanItem = 1;

    TreePath selectionPath = getSelectionPath();
    // mPath keeps its previous value when nothing is selected now. The later check uses
    // selectionPath, not mPath, so a stale path is never rewalked.
    if (selectionPath != null)
      mPath = selectionPath.getPath();

    // Reruns setRepositoryName only after a model exists. This reloads roots and link descriptors
    // from the repository and installs a fresh model.
    if (mRepositoryLinkTreeModel != null)
      setRepositoryName(mRepositoryName);

    setExpandsSelectedPaths(true);

    if (DEBUG) {
      for(int a=0; mPath!=null && a<mPath.length; a++) {
        System.out.print(mPath[a]);
        System.out.println(" kids=" + ((RepositoryTreeNode)mPath[a]).getChildCount());
      }
    }

    // Rewalks the rebuilt tree only when something was selected. Rebuilding replaces every node,
    // so the old TreePath objects no longer belong to the model and have to be matched again by
    // display node.
    if ((selectionPath != null) && (mPath.length > 0))
      parseTree((RepositoryTreeNode) mRepositoryLinkTreeModel.getRoot());
  }


  /**
   * Reconstruct an old selection after a repopulate
   */
  public void reselect() {
    clearSelection();
    // Restores the selection only when the whole saved path was matched. A partial match leaves
    // nothing selected instead of selecting an intermediate node.
    if (mPath!=null && mScanItem>=mPath.length)
      setSelectionPath(mShowPath);
  }


  protected void parseTree(Object pNode) {
    // mScanItem starts at 1 because mPath[0] is the hidden root. Recursion stops once every saved
    // path element has been matched, or when no node is given.
    if (pNode == null || mScanItem > mPath.length - 1)
      return;

    ((RepositoryLinkTreeModel) getModel()).populateNode((RepositoryTreeNode) pNode);

    int childCount = getModel().getChildCount(pNode);

    if (DEBUG) {
      System.out.println(pNode + "'s child count is " + childCount + ", Is it a leaf? "
                         + ((DefaultMutableTreeNode)pNode).isLeaf() + ", Allows kids? "
                         + ((DefaultMutableTreeNode)pNode).getAllowsChildren());
    } 

    RepositoryTreeNode node = null;

    for(int a=0; a < childCount; a++) {
      Object child = getModel().getChild(pNode, a);
      TreePath p = new TreePath(((DefaultTreeModel) getModel()).getPathToRoot((TreeNode) child));

      if(mPath!=null && mScanItem <= mPath.length-1)
        node = (RepositoryTreeNode)mPath[mScanItem];

      if (node != null && node.getRepositoryDisplayNode() instanceof RepositoryLinkNode)
        mNode = (RepositoryLinkNode) node.getRepositoryDisplayNode();
      if(child != null && 
         ((RepositoryTreeNode) child).getRepositoryDisplayNode() instanceof RepositoryLinkNode)
        mChild = (RepositoryLinkNode)
          ((RepositoryTreeNode) child).getRepositoryDisplayNode();

      // Compares the last link node recorded from the saved path with the last link node seen
      // among the children. Both are fields, so values can carry over from earlier iterations or
      // earlier calls. On the first pass either one may still be null, and mNode being null would
      // throw here.
      if(mNode.equals(mChild)) {
        mShowPath = new TreePath(mRepositoryLinkTreeModel.getPathToRoot((TreeNode) child));
        mScanItem++;
        // Descends only into the first child that matches, then stops scanning its siblings. Each
        // recursion level consumes one element of mPath, so with a saved path of length 4 the
        // recursion goes at most three levels below the root.
        parseTree(child);
        break;
      }
    }
  }

  /**
   * Sort the children of a node and reload the model, if root sorting is enabled.
   */
  public void sort(Object pNode) {
    // When root sorting is off, this does nothing and the model is not reloaded.
    if (!mSortRoots)
      return;     

    ((RepositoryTreeNode) pNode).sort();
    ((RepositoryLinkTreeModel) getModel()).reload();
  }


  /**
   * Enables or disables sorting of the root nodes
   */
  public void setSortRoots(boolean pSortRoots) {
    mSortRoots=pSortRoots;
  }

  /**
   * Returns true if roots are sorted 
   */
  public boolean getSortRoots() {
    return mSortRoots;
  }


  /**
   * Always returns null.
   */
  public String getPath(RepositoryDisplayNode pDisplayNode) {
    return null;
  }

  /**
   * Get the children of a repository item based on a link property name
   * @param pState the parent repository item
   * @param pPropertyName the name of the property
   */
  public RepositoryLinkNode[] getLinkedRepositoryItems(RepositoryItemState pState, 
                                                       String pPropertyName) {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) getModel().getRoot();
      
    for(Enumeration e = node.preorderEnumeration(); e.hasMoreElements();) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();

      // Only the first occurrence of the item in preorder that has matching children is used. An
      // occurrence with no matches keeps the search going, and null means no node had matching
      // children.
      if(child.getUserObject() instanceof RepositoryItemNode && 
         pState.equals((RepositoryItemNode) child.getUserObject())) {
        ArrayList arrayList = new ArrayList();

        int i = 0;
        for(Enumeration elements = child.children(); elements.hasMoreElements();) {
          DefaultMutableTreeNode cnode = (DefaultMutableTreeNode) elements.nextElement();
          if(cnode.getUserObject() instanceof RepositoryLinkNode && 
             ((RepositoryLinkNode) cnode.getUserObject()).getParentLinkProperty().
             getName().equals(pPropertyName)) {
            arrayList.add(cnode.getUserObject());
          }
          i++;
        }
	 
        if(arrayList.size() > 0) {
          RepositoryLinkNode[] ret = new RepositoryLinkNode[arrayList.size()];
          return (RepositoryLinkNode[]) arrayList.toArray(ret);
        }
      }
    }

    return null;
  }

  /** 
   * If pDeleteMatching is true, delete all links of the items with the same id as the 
   * selected items.
   * If pDeleteMatching is false delete only the links of the selected items.
   */
  public void getParentNodesAndDelete(boolean pDeleteMatching) {
    // Collect all nodes to delete first, then delete them.

    List deleteNodes = new ArrayList();

    TreePath[] treePath = getSelectionPaths();
    DefaultMutableTreeNode root = (DefaultMutableTreeNode) getModel().getRoot();

    // All nodes are collected before any deletion happens, so removing links cannot disturb the
    // selection paths or the preorder walk. A node is listed only once even when several paths or
    // matches reach it.
    for(int i=0; treePath!=null && i<treePath.length; i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath[i].getLastPathComponent();
      if (!deleteNodes.contains(node))
        deleteNodes.add(node);

      // If deleting all matching nodes, look also for matching children
      if (pDeleteMatching) {
        Enumeration e = root.preorderEnumeration();
        while(e.hasMoreElements()) {
          RepositoryTreeNode child =  (RepositoryTreeNode) e.nextElement();

          // Matching uses equals on the user objects. With pDeleteMatching set, every occurrence
          // of the same item anywhere in the tree is queued for deletion.
          if (child.getUserObject().equals(node.getUserObject()) &&
              !deleteNodes.contains(child)) 
            deleteNodes.add(child);

        }
      }
    }

    for(int i=0; i< deleteNodes.size(); i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) deleteNodes.get(i);
      // This call deletes either the link for all matching nodes or only the selected link
      RepositoryItemNode parent = mRepositoryLinkTreeModel.getParentNodeAndDelete(node, 
                                                                                 !pDeleteMatching);
      // When no parent was found the node is treated as a root, so the root-removal hook runs
      // instead.
      if (parent == null) {
        RepositoryItemState removeState = 
          mRepositoryClient.getRepositoryItem((RepositoryLinkNode)node.getUserObject());

        removeRoot(removeState);
      }

    }
  }


  public void propertyChange(PropertyChangeEvent pEvent) {
    String propertyName = pEvent.getPropertyName();
    Object obj = pEvent.getSource();

    if (obj instanceof RepositoryItemState) {
      RepositoryItemState state = (RepositoryItemState) obj;
      mRepositoryLinkTreeModel.propertyChanged(state, propertyName);
    }
  }

  protected void addPopups() {
    if (mPopupBuilt) 
      return;
    mPopupBuilt=true;

    addPopupAdapter (new PopupAdapter () 
    {
      public Action[] getActions(Object obj)
      {
        if (obj instanceof RepositoryItemNode) {
          RepositoryItemNode itemNode = (RepositoryItemNode) obj;

          Action[] actions = null;

          String repName = itemNode.getRepositoryName();
          DefaultMutableTreeNode node = 
            (DefaultMutableTreeNode) getLastSelectedPathComponent();

          String[] linkItemDescriptorNames = 
            mRepositoryLinkTreeModel.getWritableLinkItemDescriptorNames(node);

          int i=0;
          int numActions = 0;
          // Counts the enabled actions first so that the array is sized exactly. The create action
          // requires the selected node to have writable link descriptor names.
          if ((getAllowPopupCreate()) && (linkItemDescriptorNames != null))
            numActions++;
          if (getAllowPopupDuplicate())
            numActions++;
          if (getAllowPopupRemoveLink())
            numActions++;
          if (getAllowPopupDelete())
            numActions++;

          // Returns no menu when every action is disabled.
          if (numActions == 0)
            return null;

          actions = new Action[numActions];

          if ((getAllowPopupCreate()) && (linkItemDescriptorNames != null))
            actions[i++] = new CreateAction(repName, linkItemDescriptorNames);
          if (getAllowPopupDuplicate())
            actions[i++] = mDuplicateAction;
          if (getAllowPopupRemoveLink())
            actions[i++] = mDeleteLinkAction;
          if (getAllowPopupDelete())
            actions[i++] = mDeleteAction;

          return actions;

        }

        return null;
      }

      public Action getDefaultAction(Object obj) 
      {
        return null;
      }
    });
  }

  /**
   * Turn on or off the ability to create and add items in the popup menu
   * @param pAllowCreate if true enable create menu option in popup menu
   */
  public void setAllowPopupCreate(boolean pAllowCreate) {
    mAllowCreate = pAllowCreate;
  }

  /**
   * Check the status of the enabling creating items option
   * @return if true then the create menu option in popup menu is enabled
   */
  public boolean getAllowPopupCreate() {
    return mAllowCreate;
  }

  /**
   * Turn on or off the ability to duplicate items in the popup menu
   * @param pAllowDuplicate if true enable duplicate menu option in popup menu
   */
  public void setAllowPopupDuplicate(boolean pAllowDuplicate) {
    mAllowDuplicate = pAllowDuplicate;
  }

  /**
   * Check the status of the enabling duplicate items option
   * @return if true then the duplicate menu option in popup menu is enabled
   */
  public boolean getAllowPopupDuplicate() {
    return mAllowDuplicate;
  }


  /**
   * Turn on or off the ability to delete links between items in the popup menu
   * @param pAllowDeleteLink if true enable remove link menu option in popup menu
   */
  public void setAllowPopupRemoveLink(boolean pAllowDeleteLink) {
    mAllowDeleteLink = pAllowDeleteLink;
  }

  /**
   * Check the status of the enabling remove link options
   * @return if true then the remove link menu option in popup menu is enabled
   */
  public boolean getAllowPopupRemoveLink() {
    return mAllowDeleteLink;
  }

  /**
   * Turn on or off the ability to delete items in the popup menu
   * @param pAllowDelete if true enable delete menu option in the popup menu
   */
  public void setAllowPopupDelete(boolean pAllowDelete) {
    mAllowDelete = pAllowDelete;
  }

  /**
   * Check the status of the enabling delete option
   * @return if true then the delete menu option in the popup menu is enabled
   */ 
  public boolean getAllowPopupDelete() {
    return mAllowDelete;
  }

  // ------------------ CreateAction ------------------

  class CreateAction extends AbstractAction {
    String mKey;
    String[] mItemDescriptorNames;

    public CreateAction (String pRepositoryName, String[] pItemDescNames) {
      super();

      mItemDescriptorNames = pItemDescNames;

      String buttonText = null;
      buttonText = RepositoryResources.getString("repositoryPopupAddText");

      putValue(Action.NAME, buttonText);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        addItem(mItemDescriptorNames, true);
      } catch (Throwable t) {
        throw t;
      }
    }

    public String getKey() {
      return mKey;
    }
    public String getMenuText() {
      return (String) getValue(Action.NAME);
    }
    public void onShow() { }

  }

  // ------------------ DuplicateAction ------------------

  DuplicateAction mDuplicateAction = new DuplicateAction();

  class DuplicateAction extends AbstractAction {
    String mKey;

    public DuplicateAction () {
      super();

      String buttonText = null;
      buttonText = RepositoryResources.getString("repositoryPopupDuplicateText");

      putValue(Action.NAME, buttonText);
    }

    public void actionPerformed(ActionEvent e) {
      try {
        duplicateItem();
      } catch (Throwable t) {
        throw t;
      }
    }

    public String getKey() {
      return mKey;
    }
    public String getMenuText() {
      return (String) getValue(Action.NAME);
    }
    public void onShow() { }

  }


  // ------------------ DeleteAction ------------------

  DeleteAction mDeleteLinkAction = new DeleteAction(true);
  DeleteAction mDeleteAction = new DeleteAction(false);

  class DeleteAction extends AbstractAction {
    String mKey;
    boolean mDeleteLink;

    public DeleteAction (boolean pDeleteLink) {
      super();
      mDeleteLink = pDeleteLink;

      if (pDeleteLink)
        putValue(Action.NAME, RepositoryResources.getString("repositoryPopupDeleteLink"));
      else
        putValue(Action.NAME, RepositoryResources.getString("repositoryPopupDelete"));
    }

    public void actionPerformed(ActionEvent e) {
      try {
        if (mDeleteLink)
          deleteItemLink();
        else
          deleteItemAndLink();
      } catch (Throwable t) {
        throw t;
      }
    }

    public String getKey() {
      return mKey;
    }
    public String getMenuText() {
      return (String) getValue(Action.NAME);
    }
    public void onShow() { }

  }


  protected void fireDisplayAction(int pType, String[] pItemDescriptorNames, boolean pAskId) {
    // Every listener receives its own new event. Action type codes are listed above addItem.
    Enumeration e = mDisplayActionListeners.elements();
    while (e.hasMoreElements()) {
      ((DisplayActionListener) e.nextElement()).displayAction(
        new DisplayActionEvent(this, pType, pItemDescriptorNames, pAskId)); 
    }
  }

  /**
   * Use the given item as the root item of this tree.
   * @param pItem the root item defining the item type and id.
   */
  public void setInitializeItem(ClientRepositoryItem pItem) {
    // A null item leaves the root settings unchanged. The item takes effect only when
    // setRepositoryName runs next.
    if (pItem != null) {
      setRootItemDescriptor(pItem.getItemDescriptorName());
      setRootIds(new String[]{ pItem.getRepositoryId() });
    }
  }

  /**
   * Make this display read-only.
   */
  public void setReadOnly() {
    // Read-only mode only disables future popup building and drag-and-drop.
    setEnablePopupMenu(false);
    allowDnD(false);
  }

  Vector mDisplayActionListeners = new Vector();

  public void addDisplayActionListener(DisplayActionListener l) {
    // A listener is added at most once.
    if (!mDisplayActionListeners.contains(l)) {
      mDisplayActionListeners.addElement(l);
    }
  }

  public void removeDisplayActionListenerListener(DisplayActionListener l) {
    mDisplayActionListeners.removeElement(l);
  }

  /**
   * Add the specified entries to each selected item.
   * If nothing is selected, each entry is passed to addRoot.
   * @param pStates a List of RepositoryItemStates to add to 
   * the selected items.
   */
  public void getParentNodesAndAdd(List pStates) {
    TreePath[] treePath = getSelectionPaths();

    // Each state is linked under every selected node. A state that finds no parent under a given
    // node goes to addRoot, once for each such node.
    for(int i=0; treePath!=null && i<treePath.length; i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath[i].getLastPathComponent();

      for(int j=0; j < pStates.size(); ++j) {

        RepositoryItemNode parent = mRepositoryLinkTreeModel.
          getParentNodeAndAdd((RepositoryItemState)pStates.get(j), node, -1);

        if (parent == null) {
          addRoot((RepositoryItemState)pStates.get(j));
        }

      }

    }
    // When nothing is selected, every state goes straight to addRoot.
    if(treePath == null) {

      for(int j=0; j < pStates.size(); ++j) {
        addRoot((RepositoryItemState)pStates.get(j));
      }

    }
  }

  /**
   * Show a message that the item has no link parent, then refresh the tree.
   * @param pRoot the item that could not be linked.
   */
  public void addRoot(RepositoryItemState pRoot) {
    // Every call shows a modal dialog and then rebuilds the whole tree, so adding several
    // unlinkable states produces several dialogs and refreshes.
    DevOptionPane.showMessageDialog(UIUtilities.getWindowAncestor(this), 
				    NO_LINK_PARENT_MESSAGE, NO_LINK_PARENT_TITLE, 
				    JOptionPane.INFORMATION_MESSAGE);
    refresh();
  }

  public void removeRoot(RepositoryItemState pRoot) {
  }

  /**
   * Find the set of target-item descriptor names which can be copied
   * to the selected items.
   *
   * @return an array of valid item descriptor action source types.
   */
  public String[] getValidActionTypes() {
    return getWritableLinkItemDescriptorNames();
  }

  /**
   * Collect the writable link item descriptor names of the selected items,
   * walking up to the nearest item node that has any. Falls back to the
   * root item descriptor.
   */
  public String[] getWritableLinkItemDescriptorNames() {
    TreePath[] treePath = getSelectionPaths();
    ArrayList arrayList = new ArrayList();

    for(int i=0; treePath!=null && i<treePath.length; i++) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i].getLastPathComponent();

      String[] descrips = null;
      // Walks upward from each selected node until it reaches an item node that has writable link
      // names. Names are merged without duplicates.
      while ((descrips == null) && (node != null)) {
        Object obj = node.getUserObject();
        RepositoryItemNode itemNode = null;
        if (obj instanceof RepositoryItemNode) {
          itemNode = (RepositoryItemNode) obj;
          descrips = mRepositoryLinkTreeModel.getWritableLinkItemDescriptorNames(node);

     
          for(int j=0; (descrips!=null && j<descrips.length); ++j) {
            if (!arrayList.contains(descrips[j])) {
              arrayList.add(descrips[j]);
            }
          }
        }

        node = (DefaultMutableTreeNode) node.getParent();
      }


    }
    // Falls back to the root item descriptor when no names were found, and returns an empty array,
    // never null, if there is no root descriptor either.
    if(arrayList.size() > 0) {
      String[] ret = new String[arrayList.size()];
      return (String[]) arrayList.toArray(ret);
    } else if(getRootItemDescriptor() != null) {
      String[] ret = new String[]{getRootItemDescriptor()};
      return ret;
    } 

    return new String[0];
  }

  /* Actions for creating, deleting... items. Action types: 0 add, 1 add existing,
     2 add new, 3 delete, 4 delete link, 5 delete item and link, 6 duplicate,
     7 access rights, 8 owner */

  public void addItem() {
    fireDisplayAction(0, null, true);
  }
  public void addItem(String pItemDescripName) {
    fireDisplayAction(0, new String[]{ pItemDescripName }, true);
  }
  public void addItem(String pItemDescripName, boolean pAskId) {
    fireDisplayAction(0, new String[]{ pItemDescripName }, pAskId);
  }
  public void addItem(String[] pItemDescripNames, boolean pAskId) {
    fireDisplayAction(0, pItemDescripNames, pAskId);
  }
  public void addExistingItem() {
    fireDisplayAction(1, null, false);
  }
  public void addExistingItem(String pItemDescripName) {
    fireDisplayAction(1, new String[]{ pItemDescripName }, false);
  }
  public void addExistingItem(String[] pItemDescripNames) {
    fireDisplayAction(1, pItemDescripNames, false);
  }
  public void addNewItem() {
    fireDisplayAction(2, null, true);
  }
  public void addNewItem(String pItemDescriptorName) {
    fireDisplayAction(2, new String[]{pItemDescriptorName}, true);
  }
  public void addNewItem(String pItemDescriptorName, boolean pAskId) {
    fireDisplayAction(2, new String[]{pItemDescriptorName}, pAskId);
  }
  public void addNewItem(String[] pItemDescriptorNames, boolean pAskId) {
    fireDisplayAction(2, pItemDescriptorNames, pAskId);
  }
  public void duplicateItem() {
    fireDisplayAction(6, null, false);
  }
  public void deleteItem() {
    fireDisplayAction(3, null, false);
  }
  public void deleteItemLink() {
    fireDisplayAction(4, null, false);
  }
  public void deleteItemAndLink() {
    fireDisplayAction(5, null, false);
  }
  public void setAccessRights() {
    fireDisplayAction(7, null, false);
  }
  public void setOwner() {
    fireDisplayAction(8, null, false);
  }


  /**
   * Track a drag over the tree, using this tree's model to check
   * whether a drop is allowed.
   */
  public void mouseDragged(MouseEvent e) {
    // A drag is tracked only after a source node was selected when the mouse was pressed.
    if( mSourceSelectNode == null )
      return;

    mDragInProgress = true;

    Point p = e.getPoint();

    TreePath path = getClosestPathForLocation(p.x, p.y);

    RepositoryTreeNode target = (RepositoryTreeNode)path.getLastPathComponent();
    // The drag source is set only once the pointer passes back over the originally selected node.
    if( target.equals( mSourceSelectNode ) )
      mSourceDragNode = target;

    if (mCurrentCursor == null)
      mCurrentCursor = getCursor();

    RepositoryLinkTreeModel model = (RepositoryLinkTreeModel)getModel();

    // Dropping a node onto itself is never offered. The model decides whether any other target is
    // allowed.
    if (target.equals(mSourceDragNode) || !target.isDropOK(model, mSourceDragNode)) {
      setInsertLocation(NO_INSERT);
      if (e.isControlDown())
        setCursor(DragSource.DefaultCopyNoDrop);
      else
        setCursor(DragSource.DefaultMoveNoDrop);
    } else {
      Rectangle rect = getPathBounds(path);
      // The upper half of the row inserts above the target, and the lower half inserts below it.
      if (p.y <= rect.y + rect.height/2)
        setInsertLocation(INSERT_ABOVE);
      else 
        setInsertLocation(INSERT_BELOW);
 
      setDropRow(getClosestRowForLocation(p.x, p.y));
      mLastValidDropNode = target;

      if (e.isControlDown())
        setCursor(DragSource.DefaultCopyDrop);
      else
        setCursor(DragSource.DefaultMoveDrop);
    }

    treeDidChange();
  }


  
  /**
   * Add a link from the target to the dragged item.
   * If no parent was found, addRoot is called.
   */
  public boolean doCopy(RepositoryTreeNode source, RepositoryTreeNode target) {
    RepositoryLinkNode sourceNode = (RepositoryLinkNode)source.getUserObject();
    RepositoryItemNode targetNode = (RepositoryItemNode)target.getUserObject();
    RepositoryItemState sourceState = mRepositoryClient.getRepositoryItem(sourceNode);

    // The insert location recorded during the drag decides where the new link goes.
    RepositoryItemNode parent = mRepositoryLinkTreeModel.
          getParentNodeAndAdd(sourceState, target, getInsertLocation());
    if (parent == null) {
      addRoot(sourceState);
    }

    return true;
  }


  /**
   * Remove the link between the source and its old parent, and
   * add a link from the target to the source.
   */
  public boolean doMove(RepositoryTreeNode source, RepositoryTreeNode target) {
    RepositoryLinkNode sourceNode = (RepositoryLinkNode)source.getUserObject();
    RepositoryItemNode targetNode = (RepositoryItemNode)target.getUserObject();
    RepositoryItemState sourceState = mRepositoryClient.getRepositoryItem(sourceNode);

    // First delete the source from its parent
    RepositoryItemNode oldParent = mRepositoryLinkTreeModel.
      getParentNodeAndDelete(source, true);
    if (oldParent == null) {
      removeRoot(sourceState);
    }

    RepositoryItemNode parent = mRepositoryLinkTreeModel.
          getParentNodeAndAdd(sourceState , target, getInsertLocation());
    if (parent == null) {
      addRoot(sourceState);
    }

    return true;
  }

}
