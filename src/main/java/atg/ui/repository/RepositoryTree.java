package atg.ui.repository;

import atg.ui.common.DevToolTip;
import atg.ui.common.DevTree;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.event.ValidActionsListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryLinkNode;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JToolTip;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * General class for trees to be used in the Repository browser components.
 * The setRepositoryName method, which creates the model specific to the
 * type of tree (filter vs item), is left to subclasses.
 *
 *
 * The nodes of the tree are instances of RepositoryTreeNodes.
**/

public abstract class RepositoryTree
     extends DevTree
  implements TreeExpansionListener, TreeSelectionListener,
     RepositoryDisplayComponent, MouseListener, MouseMotionListener,
     ValidActions
{
  //-------------------------------------
  // class version string
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/RepositoryTree.java#3 $$Change: 1174377 $";

  //-------------------------------------
  // constants for trees

  // next and previous constants
  public static int NEXT = 0;
  public static int PREV = 1;


  // selection type for changeSelectedRepositoryDisplayNode
  protected static int ADD_SELECTION    = 0;
  protected static int REMOVE_SELECTION = 1;
  protected static int SET_SELECTION    = 2;

  //-------------------------------------
  // member variables - properties

  protected ProjectModel mProjectModel;

  /**
   * Repository client used to get repository information.  
  **/
   
  protected RepositoryClient mRepositoryClient;

  /**
   * Name of the repository currently being used.
  **/
   
  protected String mRepositoryName;

  /**
   * A key that identifies this tree.
  **/
   
  private String mKey;

  /**
   * If this is true drag and drop will be allowed for this tree
  **/
   
  protected boolean mAllowDnD;

  /**
   * If this is true transient tasks will be allowed for this tree
  **/
   
  protected boolean mAllowTransientTask;

  //-------------------------------------
  // constructors

  /**
   * Creates a new RepositoryTree
  **/
   
  public RepositoryTree()
  {
    this(null);
  }

  /**
   * Creates a new RepositoryTree with the specified project model

   * @param pModel the project model.
  **/
   
  public RepositoryTree(ProjectModel pModel)
  {
    super();
    setRootVisible(true);
    getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    addTreeExpansionListener(this);
    addTreeSelectionListener(this);

    setShowsRootHandles(true);

    setProjectModel(pModel);

    setInsertLocation(NO_INSERT);
    setDragInProgress(false);
    setDropRow(NO_DROP_ROW);
  }

  //---------------------------------------
  // property: AllowDnD


  public void allowDnD(boolean pAllow)
  {
    mAllowDnD = pAllow;
    if (pAllow) {
      addMouseListener(this);
      addMouseMotionListener(this);
      setMultiSelect(false);
    }
  }

  //---------------------------------------
  // property: AllowTransientTask

  public void allowTransientTasks(boolean pAllow)
  {
    mAllowTransientTask = pAllow;
      if (mAllowTransientTask)
  addMouseListener(this);
  }


  // ------------------------------------
  // property: MultiSelect

  public void setMultiSelect(boolean pMulti) {
    getSelectionModel().setSelectionMode(pMulti ? DefaultTreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION 
                                                : DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
  }

  //---------------------------------------
  // property: ProjectModel

  public void setProjectModel(ProjectModel pModel)
  {
    if (pModel != null)
    {
      mProjectModel = pModel;
      mRepositoryClient = (RepositoryClient)mProjectModel.getTool("repositoryClient");
    }
  }

  public ProjectModel getProjectModel()
  {
    return mProjectModel;
  }

  //---------------------------------------
  // property: RepositoryName

  /**
   * This property is left abstract as the model differs between
   * the filter tree and the item tree.
  **/
   
  public abstract void setRepositoryName(String pRepositoryName);

  public String getRepositoryName()
  {
    return mRepositoryName;
  }

  public boolean isInitialized()
  {
    return mRepositoryName != null;
  }


  //---------------------------------------
  // selecting node methods

  /**
   * Selects the next node after the currently selected one
  **/
   
  public void selectNextNode()
  {
    Object obj = getLastSelectedPathComponent();
    selectNextPrevNode(NEXT, obj, getSelectionPath());
  }

  /**
   * Selects the previous node before the currently selected one
  **/
   
  public void selectPreviousNode()
  {
    Object obj = getLastSelectedPathComponent();
    selectNextPrevNode(PREV, obj, getSelectionPath());
  }

  private boolean checkAndPopulateNode(Object obj)
  {
    if (obj instanceof RepositoryTreeNode)
    {
      RepositoryTreeNode treeNode = (RepositoryTreeNode)obj;
      if (treeNode.getAllowsChildren())
      {
  populateNode(treeNode);
  return true;
      }
    }
    return false;
  }



  /**
   * Selects the next or previous node based on the input
   * type.
  **/
   
 
  void selectNextPrevNode(int type, Object obj, TreePath treePath)
  {
    if (treePath == null)
      return;

    // get the tree path for this node
    Object[] objPath = treePath.getPath();

    // The node is populated before navigating so a lazily loaded child list is filled in; going
    // NEXT from a node with children descends into it, while PREV, or a node without children,
    // first moves to the sibling path.
    if (!checkAndPopulateNode(obj) || 
  (checkAndPopulateNode(obj) && type == PREV))
    {
      // get next node
      objPath = getNextPrevNode(type, objPath);

      // get the last node in the path
      if (objPath != null && objPath.length > 0)
        obj = objPath[objPath.length-1];
    }

    // continue processing nodes until we find one that is selectable or we are done
    while (checkAndPopulateNode(obj) && objPath != null) {
      // The child path is the current path plus one slot for the chosen child, so a path of length
      // 3 becomes length 4.
      Object[] objChildPath = new Object[objPath.length + 1];
      System.arraycopy(objPath, 0, objChildPath, 0, objPath.length);
      // get the object and then determine if is has any children
      int count = getModel().getChildCount(obj);
      if (count > 0) {
        // has children, select first or last node based on type
        if (type == NEXT) {
          obj = getModel().getChild(obj, 0);
          objChildPath[objChildPath.length-1] = obj;
        }else if (type == PREV) {
          obj = getModel().getChild(obj, count-1);
          objChildPath[objChildPath.length-1] = obj;
        }
  objPath = objChildPath;
      }else {
        // no children, select the next node after this one
        objPath = getNextPrevNode(type, objPath);
        if (objPath != null && objPath.length > 0){
          obj = objPath[objPath.length-1];
        }else // done (at the last node and no more to return to)
          obj = null;
      }
    }

    // When the walk runs off either end of the tree, objPath is null and the selection is left
    // unchanged.
    if (objPath != null) {
      // select the newly found tree path
      TreePath newPath = new TreePath(objPath);
      setSelectionPath(newPath);
    }
  }

  // get the next or previous general purpose node after the one specified in the input array
  Object[] getNextPrevNode(int type, Object[] objPath)
  {
    // A path of length 1 is the root alone, which has no siblings, so there is nothing next or
    // previous and null is returned.
    if (objPath.length > 1) {
      Object obj = objPath[objPath.length-1];
      Object objParent = objPath[objPath.length-2];

      Object[] objParentPath = new Object[objPath.length-1];

      // get the index of the current node
      int index = getModel().getIndexOfChild(objParent, obj);

      // if we are not at the last node, then get the next one
      if (type == NEXT && index+1 < getModel().getChildCount(objParent)) {
        Object newObj = getModel().getChild(objParent, index+1);
        // The caller's array is changed in place here: only the last element is replaced with the
        // sibling.
        objPath[objPath.length-1] = newObj;
      }else if (type == PREV && index-1 >= 0) {
        Object newObj = getModel().getChild(objParent, index-1);
        objPath[objPath.length-1] = newObj;
      }else {
        // if at last node already, then return to the next node in parent's list
        System.arraycopy(objPath, 0, objParentPath, 0, objParentPath.length);
        objPath = getNextPrevNode(type, objParentPath);
      }
    }else {
      objPath = null;
    }

    return objPath;
  }



  //--------------------------------------------
  //  RepositoryDisplayComponent interface methods
  /**
   * Retrieves the RepositoryDisplayNode from the selected node in the tree.
   @return RepositoryDisplayNode or null if no node is selected or current selection doesn't have a pointer to a RepositoryDisplayNode
  **/
   
  public RepositoryDisplayNode getSelectedRepositoryDisplayNode()
  {
    // This cast requires every node in the model to be a DefaultMutableTreeNode.
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();
    if (node != null)
    {
      Object obj = node.getUserObject();
      if (obj instanceof RepositoryDisplayNode)
        return (RepositoryDisplayNode)obj;
    }
    return null;
  }


  public RepositoryDisplayNode[] getSelectedRepositoryDisplayNodes() {
    TreePath[] treePath = getSelectionPaths();
    if (treePath == null) { return null; }
    RepositoryDisplayNode[] treeObjs = new RepositoryDisplayNode[treePath.length];
    for (int i = 0; i < treePath.length; i++) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath[i].getLastPathComponent();
        // As in the single-node getter, a selected node whose user object is not a
        // RepositoryDisplayNode is given a null entry.
        Object obj = node.getUserObject();
        treeObjs[i] = (obj instanceof RepositoryDisplayNode) ? (RepositoryDisplayNode) obj : null;
    }
    return treeObjs;
  }

  public RepositoryDisplayNode getRepositoryDisplayNodeFromPath(TreePath pPath)
  {
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)pPath.getLastPathComponent();
    if (node != null) {
      Object obj = node.getUserObject();
      if (obj instanceof RepositoryDisplayNode)
        return (RepositoryDisplayNode)obj;
    }
    return null;
  }

  /**
   * Add the given RepositoryDisplayNode to the current selections(this is an added selection).
   @param pTreeObj The RepositoryDisplayNode target to be added
  **/

  public void addSelectedRepositoryDisplayNode(RepositoryDisplayNode pTreeObj)
  {
    changeSelectedRepositoryDisplayNode(pTreeObj,ADD_SELECTION);
  }


  /**
   * Remove the given RepositoryDisplayNode from the current selections.
   @param pTreeObj The RepositoryDisplayNode target to be removed
  **/

  public void removeSelectedRepositoryDisplayNode(RepositoryDisplayNode pTreeObj)
  {
    changeSelectedRepositoryDisplayNode(pTreeObj, REMOVE_SELECTION);
  }

  /**
   * Set the given RepositoryDisplayNode as the current selection.
   @param pTreeObj The RepositoryDisplayNode target to be selected
  **/
   
  public void setSelectedRepositoryDisplayNode(RepositoryDisplayNode pTreeObj)
  {
    changeSelectedRepositoryDisplayNode(pTreeObj, SET_SELECTION);
  }

  /**
   * Adds, removes or sets the selection of the given RepositoryDisplayNode.
   * If the node is not found and this tree only allows single selection,
   * the selection is cleared.
   @param pTreeObj The RepositoryDisplayNode to be selected
   @param pTypeOfChange ADD_SELECTION, REMOVE_SELECTION or SET_SELECTION
  **/
   

  public void changeSelectedRepositoryDisplayNode(RepositoryDisplayNode pTreeObj,int pTypeOfChange)
  {
    // A null target clears the selection only in single-select mode; a multi-select selection is
    // left as it is.
    if (pTreeObj == null)
    {
      if (getSelectionModel().getSelectionMode() == DefaultTreeSelectionModel.SINGLE_TREE_SELECTION)
        setSelectionPath(null);
      return;
    }

    String selPath = null;
    // Item nodes, but not link nodes, are matched by their item path. All other nodes are matched
    // by identity in a full preorder walk of the nodes already loaded.
    if (pTreeObj instanceof RepositoryItemNode &&
      !(pTreeObj instanceof RepositoryLinkNode)) 
      selPath = ((RepositoryItemNode)pTreeObj).getItemPath();
      DefaultMutableTreeNode node = 
  (DefaultMutableTreeNode)getModel().getRoot();

      // handle the case where this is not a repository item node
    if (selPath == null)
    {
      for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements(); )
      {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
        if (child.getUserObject() instanceof RepositoryDisplayNode)
        {
          RepositoryDisplayNode currentNode = (RepositoryDisplayNode)child.getUserObject();
          if (currentNode == pTreeObj)
          {
            TreePath path = new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(child));
            if (pTypeOfChange == ADD_SELECTION)
              addSelectionPath(path);
            else
              if (pTypeOfChange == REMOVE_SELECTION)
                removeSelectionPath(path);
              else
                if (pTypeOfChange == SET_SELECTION)
                {
                  setSelectionPath(path);
                  scrollPathToVisible(path);
                }
      
            return;
          }
        }
      }
    }
    else
    {
      for (Enumeration e = node.preorderEnumeration(); e.hasMoreElements(); )
      {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
        if (child.getUserObject() instanceof RepositoryDisplayNode)
        {
          String currentPath = ((RepositoryDisplayNode)child.getUserObject()).getTreePath();
          if (currentPath == null)
            continue;
          if (currentPath.equals(selPath))
          {
            TreePath path = new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(child));
            if (pTypeOfChange == ADD_SELECTION)
              addSelectionPath(path);
            else
              if (pTypeOfChange == REMOVE_SELECTION)
                removeSelectionPath(path);
              else
                if (pTypeOfChange == SET_SELECTION)
                {
                  setSelectionPath(path);
                  scrollPathToVisible(path);
                }
      
            return;
          }
          // A node whose tree path is a prefix of the target path is an ancestor of the target. It
          // is populated and expanded so the target's children exist before the walk reaches them.
          if (selPath.indexOf(currentPath) == 0)
          {
      // populate and expand this path
            populateNode((RepositoryTreeNode)child);
            TreePath treePath = new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(child));
            if (!isExpanded(treePath))
            {
              expandPath(treePath);
              // Expanding can add children that the current enumeration did not see, so the walk
              // restarts from this node's subtree. Nodes after this subtree that were not yet
              // visited are never checked.
              e = child.preorderEnumeration();
            }
          }
        }
      }
    }
      
    // if here, the target node wasn't found, just null out the selection if single select
    if (getSelectionModel().getSelectionMode() == DefaultTreeSelectionModel.SINGLE_TREE_SELECTION)
      setSelectionPath(null);
  }

  //------------------------------------
  // Listener methods - Repository object selected listeners

  /**
   * RepositoryObjectSelectionListener list
  **/
   
  Vector mRepositoryObjectSelectionListeners = new Vector();

  /**
   * Adds the specified listener to receive RepositoryObjectSelectionEvents from
   * this component.

   * @param l the listener to add.
  **/
   
  public void addRepositoryObjectSelectionListener(RepositoryObjectSelectionListener l)
  {
    // Duplicates are ignored, so each listener receives an event at most once per firing.
    if (!mRepositoryObjectSelectionListeners.contains(l))
      mRepositoryObjectSelectionListeners.addElement(l);
  }

  /**
   * Removes the specified listener to receive RepositoryObjectSelectionEvents from
   * this component.

   * @param l the listener to remove.
  **/
  public void removeRepositoryObjectSelectionListener(RepositoryObjectSelectionListener l)
  {
    mRepositoryObjectSelectionListeners.removeElement(l);
  }


  /**
   * Method to fire RepositoryObjectSelected events to registered listeners.
   @param evt RepositoryObjectSelectionEvent to be fired
  **/
   
  public void fireRepositoryObjectSelected(RepositoryObjectSelectionEvent evt)
  {
    // loop through the listeners and fire the event
    for (Enumeration e = mRepositoryObjectSelectionListeners.elements(); e.hasMoreElements();)
      ((RepositoryObjectSelectionListener)e.nextElement()).repositoryObjectSelected(evt);
  }

  // methods for finding matching repository items and nodes in *this* tree given other data

  public RepositoryItemNode[] findMatchingRepositoryItemNodes(ClientRepositoryItem[] pItems)
  {
    // Returns null rather than an empty array when there is no input, no model, or no match.
    if (pItems == null)
      return null;

    TreeModel model = getModel();
    if (model == null)
      return null;

    Vector v = new Vector();
    int numItems = pItems.length;
    for (int i = 0; i < numItems; i++)
    {
      // Each item is searched for from the root. The root's own user object is never compared,
      // only its descendants, and only nodes already loaded are searched.
      RepositoryItemNode node = findMatchingRepositoryItemNode((TreeNode)model.getRoot(), pItems[i]);
      if (node != null)
  v.add(node);
    }

    if (v.isEmpty())
      return null;

    RepositoryItemNode[] nodes = new RepositoryItemNode[v.size()];
    v.copyInto(nodes);
    return nodes;
  }

  /**
   * Recursive method to find a matching repository item node given the input node to start with
   * and the item to match
  **/
   
  public RepositoryItemNode findMatchingRepositoryItemNode(TreeNode pNode, ClientRepositoryItem pItem)
  {
    RepositoryItemNode item;
    int numChildren = pNode.getChildCount();
    for (int i = 0; i < numChildren; i++)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode)pNode.getChildAt(i);
      Object obj = child.getUserObject();
      if (obj instanceof RepositoryItemNode)
      {
  item = (RepositoryItemNode)obj;
  // Matching uses RepositoryItemNode.equals against a ClientRepositoryItem, so this depends on
  // that equals accepting the other type.
  if (item.equals(pItem))
    return item;
      }

      // check the child
      item = findMatchingRepositoryItemNode(child, pItem);
      if (item != null)
  return item;
    }

    return null;
  }



  //------------------------------------
  // TreeSelection listener methods

  /**
   * This method is used to catch valueChanged events that happen
   * from the tree. <p>
   *
   * When the selection changes a RepositoryObjectSelectionEvent will get fired
   * to the registered RepositoryObjectSelectionListeners.

   * @param e is the TreeSelectionEvent that occurred.
  **/
   
  public void valueChanged(TreeSelectionEvent e)
  {
    TreePath[] paths = e.getPaths();
    Vector added = new Vector();
    Vector removed = new Vector();
    RepositoryDisplayNode treeobj;

    // A null from getRepositoryDisplayNodeFromPath means the path has no display node, and it is
    // left out of both lists.
    for (int i = 0; paths != null && i < paths.length; i++) {
        treeobj = getRepositoryDisplayNodeFromPath(paths[i]);

        if (e.isAddedPath(paths[i]) && treeobj != null) {
            added.addElement(treeobj);
        } 
        else 
            if (treeobj != null) 
                removed.addElement(treeobj);
    }

    // An empty list of added or removed nodes is passed on as null, not as an empty array.
    RepositoryDisplayNode[] addedTreeObjs = null;
    if (added.size() > 0) {
        addedTreeObjs = new RepositoryDisplayNode[added.size()];
        added.copyInto(addedTreeObjs);
    }

    RepositoryDisplayNode[] removedTreeObjs = null;
    if (removed.size() > 0) {
        removedTreeObjs = new RepositoryDisplayNode[removed.size()];
        removed.copyInto(removedTreeObjs);
    }
    // Listeners are sent the selection event before the valid-actions event, so they see the new
    // selection first.
    fireRepositoryObjectSelected(new RepositoryObjectSelectionEvent(this, getSelectedRepositoryDisplayNode(),
                 addedTreeObjs, removedTreeObjs));
    fireValidActionsEvent();
  }

  //-------------------------------------
  // Property: Key

  /**
   * Sets the Key property for this tree.  This is an optional attribute
   * that users of this tree can use to identify this component uniquely.

   * @param pKey String which uniquely identifies this component.
  **/
   
  public void setKey(String pKey)
  {
    mKey = pKey;
  }

  /**
   * Retrieves the key property for this tree

   * @return the Key property which uniquely identifies the component.
  **/
  public String getKey()
  {
    return mKey;
  }

  //---------------------------------------
  // Tree Expansion Listener methods

  /**
   * Receives tree expanded events so the expanding node can be populated.
   @param event The TreeExpansionEvent
  **/
   
  public void treeExpanded(TreeExpansionEvent event)
  {
    populateNode((RepositoryTreeNode)event.getPath().getLastPathComponent());
  }

  public void populateNode(RepositoryTreeNode pNode)
  {
    // A node is populated only once. The busy indicator is always ended, even when populating
    // throws an exception.
    if (!pNode.isPopulated())
    {
      UIUtilities.startBusyOperation(this);
      try {
  ((RepositoryTreeModel)getModel()).populateNode(pNode);
      } finally {
  UIUtilities.endBusyOperation(this);
      }
    }
  }


  //---------------------------------------
  // ValidActions implementation

  Vector mValidActionsListeners = new Vector();

  /**
   * Adds the listener as one of the valid actions listeners of this component
   * @param l listener to be added
   @see ValidActionsListener
   @see atg.ui.repository.event.ValidActionsEvent
  **/
   
  public void addValidActionsListener(ValidActionsListener l)
  {
    if (!mValidActionsListeners.contains(l))
      mValidActionsListeners.addElement(l);
  }

  /**
   * Removes the listener as one of the valid actions listeners of this component
   * @param l listener to be removed
   @see ValidActionsListener
   @see atg.ui.repository.event.ValidActionsEvent
  **/
   
  public void removeValidActionsListener(ValidActionsListener l)
  {
    mValidActionsListeners.removeElement(l);
  }


  /**
   * Fires a ValidActions event notifying all listeners that the valid
   * actions of this component has changed.
  **/
   
  public void fireValidActionsEvent()
  {
    int validActions = getValidActions();
    for (Enumeration e = mValidActionsListeners.elements(); e.hasMoreElements();)
      ((ValidActionsListener)e.nextElement()).validActionsChanged(
        new ValidActionsEvent(this, getValidActions(), getValidActionTypes()));
  }


  /**
   * Returns the current valid actions which can be executed with this trees's
   * current state.

   * @return a bitmask of the valid actions that can be executed.
   @see atg.ui.repository.event.ValidActions
  **/
   
  public int getValidActions()
  {
    // The bitmask is 2 when nothing is selected and 11 when a display node is selected; these
    // values follow the bit constants of ValidActions.
    if (getSelectedRepositoryDisplayNode() == null)
      return 2;
    else
      return 11;
  }

  /**
   * This method returns the type of tasks which can be executed at this point.

   * @return a list of strings representing the types of tasks which can be executed.
  **/

  public String[] getValidActionTypes() {
    return null;
  }

  /**
   * Does nothing.
   @param event Target TreeExpansionEvent as part of the TreeExpansionListener interface
  **/
   
  public void treeCollapsed(TreeExpansionEvent event) {}

  /**
   * Refreshes the tree.
  **/

  public abstract void refresh();


  //--------------------------------
  // MouseListener & MouseMotionListener implementations

  protected RepositoryTreeNode mSourceSelectNode = null;
  protected RepositoryTreeNode mSourceDragNode = null;
  protected RepositoryTreeNode mLastValidDropNode = null;

  protected Cursor mCurrentCursor = null;


  public void mouseClicked(MouseEvent e) { }

  public void mousePressed(MouseEvent e) {
    if (!mAllowDnD) return;
    Point p = e.getPoint();
    TreePath path = getClosestPathForLocation(p.x, p.y);
    if (path != null) {
        RepositoryTreeNode node = (RepositoryTreeNode) path.getLastPathComponent();
        TreeNode rootNode = (TreeNode) getModel().getRoot();                                     
        // Only allow a node to be selected for dragging if it is not 
        // the root or a top level node.                                                    
        TreeNode parentNode = node.getParent();                                                   
        // A drag can start only from a node deeper than the top level. Pressing on the root or on
        // a direct child of the root leaves nothing to drag.
        if(parentNode == null || parentNode.equals(rootNode))                                     
            mSourceSelectNode = null;                                                              
        else                                                                                      
            mSourceSelectNode = node;                                                              
    }
  }

  public void mouseReleased(MouseEvent e) {
    if (!mAllowDnD) return;
    // The drag state and cursor are reset on every release, before the drop is handled.
    setDragInProgress(false);
    setDropRow(NO_DROP_ROW);
    if (mCurrentCursor != null) {
      setCursor(mCurrentCursor);
      mCurrentCursor = null;
    }

    if (mSourceSelectNode != null && mSourceDragNode != null) {
      Point p = e.getPoint();
      TreePath path = getClosestPathForLocation(p.x, p.y);
      // getClosestPathForLocation returns null only for an empty tree.
      RepositoryTreeNode targetNode = (RepositoryTreeNode) path.getLastPathComponent();
      // Check if its OK to drop here (valid) and if
      // we're attempting to put it on the same node its already on.
      if(mSourceDragNode.equals(targetNode) || !targetNode.equals(mLastValidDropNode)) {
        // do nothing here...
      } else if (e.isControlDown()) {
        if (!doCopy(mSourceDragNode, targetNode)) {
          // Put message of failed copy here.
        }
      } else {
        if (!doMove(mSourceDragNode, targetNode)) {
          // Put message of failed move here.
        }
      }
      setInsertLocation(NO_INSERT);
      mSourceSelectNode = null;
      mSourceDragNode = null;
      mLastValidDropNode = null;
    } else {
      // mSourceDragNode is assigned outside this class, so a press followed by a release without a
      // recorded drag drops nothing.
      mLastValidDropNode = null;                                                             
    }
  }

  public void mouseEntered(MouseEvent e) { }

  public void mouseExited(MouseEvent e) { }

  public void mouseDragged(MouseEvent e) {
    if (!mAllowDnD) return;
    if (mSourceSelectNode == null) return;
    
    setDragInProgress(true);
    // The cursor in effect before the drag is saved only once, so the release can restore it.
    if (mCurrentCursor == null) {
      mCurrentCursor = getCursor();
    }

    setInsertLocation(NO_INSERT);
    // The drag shows a no-drop cursor by default; a copy cursor is shown while Ctrl is held,
    // otherwise a move cursor.
    setCursor((e.isControlDown()) ? DragSource.DefaultCopyNoDrop : DragSource.DefaultMoveNoDrop); 
  }

  public void mouseMoved(MouseEvent e) { }

  // Abstract methods so sub classes can implement the specifics
  public abstract boolean doCopy(RepositoryTreeNode pSourceNode, RepositoryTreeNode pTargetNode);

  public abstract boolean doMove(RepositoryTreeNode pSourceNode, RepositoryTreeNode pTargetNode);

  /**
   * Creates a DevToolTip with the specified font.
  **/
   
  public JToolTip createToolTip()
  {
    DevToolTip tooltip = new DevToolTip();
    tooltip.setFont(getFont());
    return tooltip;
  }



// ********** Properties **************

  /**
   * Convenience method to signal Drag In Progress
   @return True if Drag and Drop is underway
  **/
   
  protected boolean isDragInProgress() {
    return mDragInProgress;
  }

  /**
   * Convenience method to set Drag and Drop
   * @param pDragging True to set Drag in Progress
  **/
   
  protected void setDragInProgress(boolean pDragging) {
    mDragInProgress = pDragging;
  }

  /**
   * Drag and drop values
  **/
   
  public static int NO_INSERT = 0;
  public static int INSERT_ABOVE = 1;
  public static int INSERT_BELOW = 2;
  /**
   * Drop row value when there is no drop row
  **/
   
  public static int NO_DROP_ROW = -2;

  /**
   * Convenience method provides Insert Location
   @return INSERT_ABOVE, INSERT_BELOW or NO_INSERT
  **/
   
  protected int getInsertLocation() {
    return mInsertLocation;
  }

  /**
   * Convenience method set Insert Location
   * @param pInsert NO_INSERT, INSERT_ABOVE or INSERT_BELOW
  **/
   
  protected void setInsertLocation(int pInsert) {
    mInsertLocation = pInsert;
  }

  /**
   * Convenience method to get Drop Row
   * @return the drop row
  **/
   
  protected int getDropRow() {
    return mDropRow;
  }
  
  /**
   * Convenience method to set Drop Row
   * @param pRow A Row
  **/
   
  protected void setDropRow(int pRow) {
    mDropRow = pRow;
  }

  /**
   * Returns a rectangle with the size of the drop row, or null if there is no drop row
  **/
   
  protected Rectangle getRowRect() {
    if (getDropRow() != NO_DROP_ROW) {
      Rectangle rowRect = getRowBounds(getDropRow());
      // Only the size of the row is kept; the rectangle is placed at 0,0.
      return new Rectangle(rowRect.width, rowRect.height);
    }
    return null;
  }


  /**
   * Tracks drop position
   @see #getInsertLocation
  **/
   
  protected transient int mInsertLocation;
  /**
   * Tracks drop row
   @see #getDropRow
  **/
   
  protected transient int mDropRow;
  /**
   * Flag for DND
  **/
   
  protected transient boolean mDragInProgress;

  /** 
   * Returns the rectangle for the insert line based on mInsertLocation.
  **/
   
  protected Rectangle getInsertAboveRect() {
    Rectangle topRect = null;
    Rectangle bottomRect = null;

    if (mInsertLocation == INSERT_ABOVE) {
      topRect = getRowBounds(getDropRow() - 1);
      bottomRect = getRowBounds(getDropRow());
      // Special case for target index 0
      if (topRect == null) {
        // With no row above the drop row, which is row 0, the full size of the drop row is
        // returned at the origin.
        return new Rectangle(0, 0, bottomRect.width, bottomRect.height);
      }
    } else if (mInsertLocation == INSERT_BELOW) {
      topRect = getRowBounds(getDropRow());
      bottomRect = getRowBounds(getDropRow() + 1);
      if (bottomRect == null) {
        return new Rectangle(0, 0, topRect.width, topRect.height);
      }
    }
    
    // The line spans the horizontal overlap of the two neighbouring rows. It is offset by how far
    // the upper row is indented beyond the lower one, and it is placed at the lower row.
    if (topRect != null && bottomRect != null) {
      int top = 0;
      if (topRect.getX() > bottomRect.getX()) {
        top = (int)(topRect.getX() - bottomRect.getX());
      }
      int width = 0;
      if (topRect.getX() + topRect.getWidth() > bottomRect.getX() + bottomRect.getWidth()) {
        if (topRect.getX() > bottomRect.getX()) {
          width = (int)((bottomRect.getX() + bottomRect.getWidth()) - topRect.getX());
        } else {
          width = (int)bottomRect.getWidth();
        }
      } else {
        if (topRect.getX() > bottomRect.getX()) {
          width = (int)((topRect.getX() + topRect.getWidth()) - bottomRect.getX());
        } else {
          width = (int)topRect.getWidth();
        }
      }

      return new Rectangle(top, (int)bottomRect.getY(), width, (int)bottomRect.getHeight());
    }
    return null;
  }
    
  /** 
   * Returns the rectangle for the insert line based on mInsertLocation.
  **/
   
  protected Rectangle getInsertBelowRect() {
    Rectangle topRect = null;
    Rectangle bottomRect = null;

    if (mInsertLocation == INSERT_ABOVE) {
      topRect = getRowBounds(getDropRow() - 1);
      bottomRect = getRowBounds(getDropRow());
      // Special case for target index 0
      if (topRect == null) {
        return new Rectangle(0, 0, bottomRect.width, bottomRect.height);
      }
    } else if (mInsertLocation == INSERT_BELOW) {
      topRect = getRowBounds(getDropRow());
      bottomRect = getRowBounds(getDropRow() + 1);
      if (bottomRect == null) {
        return new Rectangle(0, 0, topRect.width, topRect.height);
      }
    }
    
    if (topRect != null && bottomRect != null) {
      int top = 0;
      if (topRect.getX() > bottomRect.getX()) {
        top = 0;
      } else {
        // Unlike getInsertAboveRect, the offset here is how far the lower row is indented beyond
        // the upper one, and the line is placed at the upper row.
        top = (int)(bottomRect.getX() - topRect.getX());
      }
      int width = 0;
      if (topRect.getX() + topRect.getWidth() > bottomRect.getX() + bottomRect.getWidth()) {
        if (topRect.getX() > bottomRect.getX()) {
          width = (int)((bottomRect.getX() + bottomRect.getWidth()) - topRect.getX());
        } else {
          width = (int)bottomRect.getWidth();
        }
      } else {
        if (topRect.getX() > bottomRect.getX()) {
          width = (int)((topRect.getX() + topRect.getWidth()) - bottomRect.getX());
        } else {
          width = (int)topRect.getWidth();
        }
      }

      return new Rectangle(top, (int)topRect.getY(), width, (int)topRect.getHeight());
    }
    return null;
  }

}
