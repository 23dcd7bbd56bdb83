/*
 * Shows a repository's user directory as a lazily populated Swing tree, and keeps that tree in
 * step with edits, selections, drags and duplications. setRepositoryName is the central step: it
 * looks up the user directory client, wraps the subclass's root in a tree node and installs a new
 * UserDirectoryRepositoryTreeModel. refresh and reselect reuse it, saving the selection,
 * rebuilding the model and restoring the selection afterward. Property changes on
 * RepositoryItemState sources update node names and repopulate affected nodes, then pass to
 * propertyChanged for type-specific handling. Members events and display actions go out to
 * listeners that are held in Vectors and called in the order they were added.
 */
package atg.ui.userdirectory.admin;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.ui.common.UIUtilities;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.BeanDisplayComponent;
import atg.ui.repository.ActionDisplayComponent;
import atg.ui.repository.RepositoryItemCreator;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryTree;
import atg.ui.repository.RepositoryTreeNode;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.ReselectListener;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryLinkNode;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryClient;
import atg.ui.userdirectory.admin.model.RepositoryUserDirectoryConstants;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryNode;
import atg.ui.userdirectory.admin.model.UserDirectoryRepositoryTreeModel;
import atg.ui.userdirectory.picker.UserDirectoryResources;
import atg.ui.userdirectory.picker.model.UserDirectoryConstants;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Extends RepositoryTree to add user directory functionality.
 */

public abstract class UserDirectoryRepositoryTree extends RepositoryTree
  implements PropertyChangeListener, ReselectListener, ActionDisplayComponent
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/userdirectory/admin/UserDirectoryRepositoryTree.java#3 $$Change: 1174377 $";

  /**
   * Model built by setRepositoryName; it stays null until that first call, so initializeSelection
   * and the model-based searches need it to have run.
   */
  UserDirectoryRepositoryTreeModel mUserDirectoryTreeModel;
  RepositoryUserDirectoryClient mUserDirectoryClient;
  /**
   * Tree node wrapping the subclass root; it is replaced on every setRepositoryName call,
   * including each refresh.
   */
  RepositoryTreeNode mRootNode;
  /**
   * Selection snapshot taken by refresh and replayed by reselect; it stays null until the first
   * refresh.
   */
  RepositoryDisplayNode[] mBeforeRefreshSelection;
  /**
   * Read only inside setRepositoryName, so changing it after the model is built has no effect
   * until the next refresh.
   */
  protected boolean mEnablePopupMenu = true;

  public void setEnablePopupMenu(boolean pEnable)
  {
    mEnablePopupMenu = pEnable;
  }
  public boolean getEnablePopupMenu()
  {
    return mEnablePopupMenu;
  }

  protected boolean mPopupBuilt = false;

  Vector mMembersEventListeners = new Vector();

  /**
   * Fire MembersEvent to all members event listeners.
   */
  public void fireMembersEvent(MembersEvent pEvent)
  {
    // Listeners are called in the order they were added, and each is cast to MembersEventListener.
    Enumeration e = mMembersEventListeners.elements();
    while (e.hasMoreElements()) {
      Object listener = e.nextElement();
      ((MembersEventListener) listener).performMembersEvent(pEvent);
    }
  }

  /**
   * Add a MembersEventListener
   */
  public void addMembersEventListener(MembersEventListener l)
  {
    // The contains check uses equals, so a listener equal to one already registered is not added
    // again.
    if (! mMembersEventListeners.contains(l)) {
      mMembersEventListeners.addElement(l);
    }
  }

  /**
   * Remove a MembersEventListener
   */
  public void removeMembersEventListener(MembersEventListener l)
  {
    mMembersEventListeners.removeElement(l);
  }


  /**
   * Constructor
   */
  public UserDirectoryRepositoryTree() {
    super();
    // The root stays hidden and root handles are shown, so the first visible level is the root's
    // children, each with its own expand handle.
    setRootVisible(false);
    setShowsRootHandles(true);
    allowDnD(true);
  }

  /**
   * Sets the repository name
   *
   * @param pRepName the repository name
   */
  public void setRepositoryName(String pRepName) {
    // Callers must set mProjectModel before this runs, since the client is looked up from it
    // below.
    mRepositoryName = pRepName;
    // Popups are added again on every call, and refresh calls this method too.
    if (mEnablePopupMenu)
      addPopups();

    mUserDirectoryClient = (RepositoryUserDirectoryClient)
      mProjectModel.getTool("userdirectoryClient");

    UserDirectoryRepositoryNode root = getRoot();
    // With no root from the subclass, the tree node wraps null, which gives an empty tree.
    if (root != null)
      mRootNode = new RepositoryTreeNode(root);
    else
      mRootNode = new RepositoryTreeNode(null);
    // getRootVisible is passed to the model so subclasses can change root display by overriding
    // it.
    mUserDirectoryTreeModel =
      new UserDirectoryRepositoryTreeModel(mRepositoryClient, mRootNode, mUserDirectoryClient,
                                           getRootVisible());
    setModel(mUserDirectoryTreeModel);
  }

  abstract protected UserDirectoryRepositoryNode getRoot();

  /**
   * Add popup menus to the tree.
   * Called from setRepositoryName() when popup menus are enabled.
   */
  abstract protected void addPopups();

  /**
   * Whether the root is visible in the tree model; false by default.
   */
  protected boolean getRootVisible() {
    // Subclasses override this to make the model show the root.
    return false;
  }


  /**
   * Standard interface for initializing the selection path on the tree
   */
  public void initializeSelection() {
    // Selects the root node itself; call this only after setRepositoryName has built the model.
    TreePath path = new TreePath(mUserDirectoryTreeModel.getPathToRoot(mRootNode));
    getSelectionModel().addSelectionPath(path);
  }

  /**
   * Called to refresh the tree.
   */
  public void refresh() {
    // The display-node snapshot is kept for reselect, while the TreePath is used only to expand
    // the same branch again after the rebuild.
    mBeforeRefreshSelection = getSelectedRepositoryDisplayNodes();
    TreePath selectionPath = getSelectionPath();
    clearSelection();
    // Rebuilds the whole model, so every node is unpopulated again until it is expanded.
    setRepositoryName(mRepositoryName);
    // The old TreePath holds the previous model's nodes, so expandPath acts on that path in the
    // new model.
    if (selectionPath != null)
      expandPath(selectionPath);
  }


  public void reselect() {
    clearSelection();
    // A null snapshot, as before any refresh, just leaves the selection cleared.
    for (int i = 0; mBeforeRefreshSelection != null && i < mBeforeRefreshSelection.length; ++i)
      setSelectedRepositoryDisplayNode(mBeforeRefreshSelection[i]);
  }


  /**
   * Duplicates the selected item under its parent.
   */
  public void duplicateItem() {
    // Needs a selected node, since its parent is read on the next line; the selected node and its
    // parent are both passed to doCopy.
    RepositoryTreeNode source = getParentTreeNode();
    RepositoryTreeNode target = (RepositoryTreeNode)source.getParent();
    doCopy(source, target);
  }

  protected RepositoryItemState duplicateRepositoryItem(RepositoryItemState item,
                                                        Map displays, Map excludedProperties)
    throws RepositoryException
  {
    // first duplicate
    RepositoryItemState state = mRepositoryClient.duplicateRepositoryItem(item, excludedProperties);

    // Then let the user edit the new state values in the creation dialog
    // if needed.

    boolean needsUserModifications = false;

    // Determine if there are any unique or required cascade-delete properties
    // If so, need to allow the user to specify changed values
    DynamicPropertyDescriptor[] propDescs =
      state.getBeanInfo().getPropertyDescriptors();
    // Stops at the first property that needs user input; one match is enough to open the dialog.
    for (int j=0; (propDescs != null) && j < propDescs.length; j++)
    {
      // unique
      Object uniqueValue = propDescs[j].getValue("unique");

      // The unique flag counts only when it is the String "true"; Boolean or other values are
      // ignored.
      if ((uniqueValue != null) && (uniqueValue instanceof String) &&
          ((String)uniqueValue).equals("true"))
      {
        needsUserModifications = true;
        break;
      }

      else if ((Object) propDescs[j] instanceof RepositoryPropertyDescriptor &&
               ((RepositoryPropertyDescriptor) (Object)
                propDescs[j]).getCascadeDelete() &&
               propDescs[j].isRequired())
      {
        needsUserModifications = true;
        break;
      }
    }

    // Example: a duplicated item with a unique login property opens the creation dialog, prefilled
    // with the copied state, so the user can give it a new value.
    if (needsUserModifications)
    {
      String[] itemDescs = {state.getItemDescriptorName()};

      Frame frame = UIUtilities.getFrameAncestor(this);
      RepositoryItemCreator creator =
        RepositoryItemCreator.createBean(frame, getProjectModel(), state.getRepositoryName(),
                                         itemDescs, 0, null, null, state);

      // A null creator, or one with no item node, is treated as a cancel, and null goes back to
      // the caller.
      if ((creator == null) || (creator.getRepositoryItemNode() == null))
        return null;
      else
        state = creator.getRepositoryItemState();
    }

    return state;
  }

  /**
   * Duplicate Action
   */
  DuplicateAction mDuplicateAction =
    new DuplicateAction(UserDirectoryResources.getString("duplicatePopupText"));
  /**
   * Popup action whose label comes from the duplicatePopupText resource; it calls duplicateItem on
   * the enclosing tree.
   */
  class DuplicateAction extends UserDirectoryAction
  {
    public DuplicateAction(String popuptext) {
      super(popuptext);
    }
    public void actionPerformed(ActionEvent e) {
      duplicateItem();
    }
  }


  /**
   * Changes the selection for the given display node.
   */
  public void changeSelectedRepositoryDisplayNode(RepositoryDisplayNode pTreeObj, int pTypeOfChange)
  {
    // clear selection
    if (pTreeObj == null) {
      // A null node clears the selection only in single-selection mode; other modes keep what is
      // already selected.
      if (getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {
        setSelectionPath(null);
      }
      return;
    }

    String selPath = null;
    String selName = null;
    // Link nodes are matched like non-item nodes, by equals, not by item path and name.
    if (pTreeObj instanceof RepositoryItemNode && !(pTreeObj instanceof RepositoryLinkNode)) {
      selPath = ((RepositoryItemNode)pTreeObj).getItemPath();
      selName = ((RepositoryItemNode)pTreeObj).getName();
    }
       // if this is not an item node, we just look for this node itself
    DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
    // Non-item nodes are found by a preorder walk of the already loaded nodes, comparing with
    // equals.
    if (selPath == null) {
        // search the tree
         Enumeration e = node.preorderEnumeration();
         while(e.hasMoreElements()) {
             DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
             if (child.getUserObject() instanceof RepositoryDisplayNode) {
                 RepositoryDisplayNode currentNode = (RepositoryDisplayNode)child.getUserObject();
                 if (currentNode.equals(pTreeObj)) {
                     TreePath path = new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(child));
                     // ADD_SELECTION, REMOVE_SELECTION and SET_SELECTION act on the first match
                     // only, and only SET_SELECTION scrolls to it.
                     if (pTypeOfChange == ADD_SELECTION) {
                         addSelectionPath(path);
                     } else if (pTypeOfChange == REMOVE_SELECTION) {
                         removeSelectionPath(path);
                     } else if (pTypeOfChange == SET_SELECTION) {
                         setSelectionPath(path);
                         scrollPathToVisible(path);
                     }
                     return;
                 }
             }
         }
    } else {
        // search the tree
         Enumeration e = node.preorderEnumeration();
         while(e.hasMoreElements()) {
             DefaultMutableTreeNode child = (DefaultMutableTreeNode)e.nextElement();
             if (child.getUserObject() instanceof RepositoryDisplayNode) {
                 String currentPath = ((RepositoryDisplayNode)child.getUserObject()).getTreePath();
                 String currentName = ((RepositoryDisplayNode)child.getUserObject()).getName();
                 // Nodes without a tree path can't be ancestors or matches, so they are skipped.
                 if (currentPath == null)
                     continue;
                 else if (currentPath.equals(selPath)) {
                     // A node with the same path but a different name is a sibling, so the walk
                     // goes on.
                     if (currentName != null && currentName.equals(selName)) {
                         TreePath path = new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(child));
                         if (pTypeOfChange == ADD_SELECTION) {
                         addSelectionPath(path);
                         } else if (pTypeOfChange == REMOVE_SELECTION) {
                           removeSelectionPath(path);
                         } else if (pTypeOfChange == SET_SELECTION) {
                               setSelectionPath(path);
                               scrollPathToVisible(path);
                         }
                         return;
                    }
                 } else {
                     // Example: a node with path P and name N gives P + PATH_DELIMITER + N, and
                     // any selPath starting with that string lies under this node.
                     String parentPath = currentPath + UserDirectoryConstants.PATH_DELIMITER + currentName;
                     if (selPath.indexOf(parentPath) == 0) {
                         // the selPath is under the item selected, need to expand it
                         populateNode((RepositoryTreeNode)child);
                         TreePath treePath = new TreePath(((DefaultTreeModel)getModel()).getPathToRoot(child));
                         if (!isExpanded(treePath)) {
                             expandPath(treePath);
                             // Starts the walk again from this subtree so its newly loaded
                             // children are visited; nodes after it in the old order are not
                             // visited.
                             e = child.preorderEnumeration();
                         }
                 }
             }
         }
        }
    }
    // Reached only when nothing matched; in single-selection mode that clears the selection.
    if (getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION)
      setSelectionPath(null);
  }

  /**
   * Gets the project model.
   */
  public ProjectModel getProjectModel() {
    return mProjectModel;
  }

  /**
   * Gets the repository name
   */
  public String getRepositoryName() {
    return mRepositoryName;
  }

  /**
   * Gets the UserDirectory Client
   */
  public RepositoryUserDirectoryClient getUserDirectoryClient() {
    return mUserDirectoryClient;
  }

  public RepositoryClient getRepositoryClient() {
    return mRepositoryClient;
  }

  public RepositoryTreeNode getParentTreeNode()
  {
    // Returns the last selected node, or null when nothing is selected.
    RepositoryTreeNode parentTreeNode = (RepositoryTreeNode)
      getLastSelectedPathComponent();
    return parentTreeNode;
  }

  /**
   * Removes a deleted node from the tree and selects its parent.
   */
  public void removeDeletedNode(RepositoryTreeNode treeNode)
  {
    // The parent is read before removal because removeNodeFromParent detaches the node, after
    // which getParent returns null.
    RepositoryTreeNode parentNode = (RepositoryTreeNode)treeNode.getParent();
    ((UserDirectoryRepositoryTreeModel)getModel()).removeNodeFromParent(treeNode);
    // A removed top-level node whose parent has no display node may select nothing here.
    if (parentNode != null)
    {
      RepositoryDisplayNode selectNode = parentNode.getRepositoryDisplayNode();
      setSelectedRepositoryDisplayNode(selectNode);
    }
  }

  /**
   * Add the childObj as a child of the parentTreeNode on the tree.
   *
   * @return the child tree node just added to the tree
   */
  public RepositoryTreeNode addChildToTree(UserDirectoryRepositoryNode childObj, String userDirectoryName, RepositoryTreeNode parentTreeNode)
  {
    RepositoryTreeNode newNode = null;

    UserDirectoryRepositoryTreeModel treeModel = (UserDirectoryRepositoryTreeModel)getModel();
    // populate node again
    parentTreeNode.setPopulated(false);
    treeModel.populateNode(parentTreeNode);

    int count = parentTreeNode.getChildCount();
    // Finds the tree node whose user object equals childObj; newNode stays null if none does.
    for (int i=0; i < count; i++) {
      RepositoryTreeNode childNode = (RepositoryTreeNode) parentTreeNode.getChildAt(i);
      if (((UserDirectoryRepositoryNode)childNode.getUserObject()).equals(childObj)) {
        newNode = childNode;
        break;
      }
    }

    // Selects by display node, which searches the whole tree, so this runs even when the loop
    // found no match.
    setSelectedRepositoryDisplayNode(childObj);
    return newNode;

  }


  /**
   * Returns the RepositoryItemState of a node.
   */
  RepositoryItemState getRepositoryItem(UserDirectoryRepositoryNode node) {
    return node.getRepositoryItem(mRepositoryClient);
  }

  /**
   * Creates the table editor for an item, excluding the properties of its type.
   * @param viewName the item-descriptor's name, e.g. role, user...etc.
   */
  protected BeanDisplayComponent getBeanDisplayComponent(String viewName) {

    RepositoryItemTable tableEditor = new RepositoryItemTable();
    // With the header removed, the table shows only property rows.
    tableEditor.setTableHeader(null);

    String[] excludedProperties = null;
    // Each base type maps to its own excluded-property list; any other type gets a table with
    // nothing excluded.
    String superType = mUserDirectoryClient.getOrgRoleUserType(viewName);
    if (superType.equals("organization")) {
      excludedProperties = RepositoryUserDirectoryConstants.organizationExcludedProperties;
    }
    else if (superType.equals("user")) {
      excludedProperties = RepositoryUserDirectoryConstants.userExcludedProperties;
    }
    else if (superType.equals("roleFolder")) {
      excludedProperties = RepositoryUserDirectoryConstants.roleFolderExcludedProperties;
    }
    else if (superType.equals("organizationalRole")) {
      excludedProperties = RepositoryUserDirectoryConstants.relativeRoleExcludedProperties;
    }
    if (excludedProperties != null)
      tableEditor.setExcludedProperties(excludedProperties);
    return tableEditor;
  }


  /**
   * PropertyChangeListener Interface
   */
  public void propertyChange(PropertyChangeEvent pEvent) {
    String propertyName = pEvent.getPropertyName();
    Object obj = pEvent.getSource();
    // Events from any other kind of source are ignored entirely, and propertyChanged is not called
    // for them.
    if (obj instanceof RepositoryItemState) {
      RepositoryItemState pState = (RepositoryItemState)obj;
      String stateItemType = pState.getItemDescriptorName();
      RepositoryItemDescriptor itemDesc = (RepositoryItemDescriptor)pState.getBeanInfo();
      String displayNameProperty = null;
      boolean updateName = false;
      // A null property name means an unnamed or whole-item change, so the name is refreshed;
      // displayNameProperty then stays null and the name comes from getName.
      if (propertyName == null)
        updateName = true;
      else {
        if (itemDesc instanceof ItemDescriptorImpl) {
          displayNameProperty = ((ItemDescriptorImpl)itemDesc).getItemDisplayNameProperty();
        }
        // The ITEM_DISPLAY_NAME name also triggers a rename; if the descriptor is not an
        // ItemDescriptorImpl, the new name comes from getName.
        if ((displayNameProperty != null && displayNameProperty.equals(propertyName)) || (propertyName.equals("ITEM_DISPLAY_NAME")))
          updateName = true;
      }
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
      // search the tree
      Enumeration e = node.preorderEnumeration();
      while(e.hasMoreElements()) {
        // Every node in the model is assumed to be a RepositoryTreeNode, and every
        // RepositoryItemNode user object a UserDirectoryRepositoryNode.
        RepositoryTreeNode child = (RepositoryTreeNode)e.nextElement();
        if (child.getUserObject() instanceof RepositoryItemNode) {
          UserDirectoryRepositoryNode childNode = (UserDirectoryRepositoryNode)child.getUserObject();
          if (childNode.equals(pState)) {
            if (updateName) {
              String displayName = null;
              if (displayNameProperty != null)
                displayName = (String)pState.getPropertyValue(displayNameProperty);
              else
                displayName = pState.getName();
              childNode.setName(displayName);
              ((DefaultTreeModel) getModel()).nodeChanged(child);
            }
            // A change to the children property reloads this node; a change to the parent property
            // reloads the node that now contains it.
            if (propertyName != null && propertyName.equals(childNode.getChildrenPropertyName())) {
              refreshNode(child);
            }
            else if (propertyName != null && propertyName.equals(childNode.getParentPropertyName())) {
              RepositoryTreeNode parent = (RepositoryTreeNode)child.getParent();
              if (parent != null) {
                UserDirectoryRepositoryNode parentNode = (UserDirectoryRepositoryNode)parent.getUserObject();
                if (parentNode != null)
                  refreshNode(parent);
              }
            }
            // Only the first tree node equal to the state is updated.
            break;
          }
        }
      }
      // Runs whether or not a matching node was found.
      propertyChanged(pState, stateItemType, propertyName);
    }
  }


  /**
   * Called after a property of an item changed; subclasses may override.
   */
  protected void propertyChanged(RepositoryItemState pState, String itemType, String propertyName) {
     // if parentOrganization changes for organization, refresh parent node
    String superType = mUserDirectoryClient.getOrgRoleUserType(itemType);
    // Only organizations changing parentOrganization are handled; the new parent must be a loaded
    // ClientRepositoryItem.
    if (superType.equals("organization") &&
        "parentOrganization".equals(propertyName)) {
      Object parent = pState.getPropertyValue(propertyName);
      if (parent instanceof ClientRepositoryItem) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)getModel().getRoot();
        // search the tree
        Enumeration e = node.preorderEnumeration();
        // Scans the whole tree without stopping, so every node of the same type that equals the
        // new parent is reloaded.
        while(e.hasMoreElements()) {
          RepositoryTreeNode child = (RepositoryTreeNode)e.nextElement();
          Object childNode = child.getUserObject();
          if (childNode != null && childNode instanceof RepositoryItemNode) {
            RepositoryItemNode childItemNode = (RepositoryItemNode)childNode;
            String itemDescriptorName = childItemNode.getItemDescriptorName();
            if (itemDescriptorName != null && itemDescriptorName.equals(itemType) && childItemNode.equals((ClientRepositoryItem)parent))
              refreshNode(child);
          }
        }
      }
    }
  }

  protected void refreshNode(RepositoryTreeNode node) {
    // Nodes never populated are left alone; they load when first expanded.
    if (node.isPopulated()) {
      node.setPopulated(false);
      ((UserDirectoryRepositoryTreeModel)getModel()).populateNode(node);
    }
  }

  // type is dependant of the actual implementor
  abstract protected boolean isTypeInTree(String itemType, String parentType);


    public void mouseDragged(MouseEvent e) {
    // mSourceSelectNode is set outside this method; a drag with no source node does nothing.
    if (mSourceSelectNode == null)
      return;

    mDragInProgress = true;

    Point p = e.getPoint();
    TreePath path = getClosestPathForLocation(p.x, p.y);
    RepositoryTreeNode target = (RepositoryTreeNode)path.getLastPathComponent();

    // The drag source is set once the pointer passes over the selected node.
    if (target.equals(mSourceSelectNode))
      mSourceDragNode = target;

    // Saves the cursor in use before the drag, only on the first drag event.
    if (mCurrentCursor == null)
      mCurrentCursor = getCursor();

    UserDirectoryRepositoryTreeModel model = (UserDirectoryRepositoryTreeModel)getModel();

    // Hovering over the source itself, or over a target that fails isDropOK, shows a no-drop
    // cursor, with Ctrl choosing copy rather than move.
    if (target.equals(mSourceDragNode) ||
        !isDropOK(model, mSourceDragNode, target, e.isControlDown())) {
      setInsertLocation(NO_INSERT);
      if (e.isControlDown())
        setCursor(DragSource.DefaultCopyNoDrop);
      else
        setCursor(DragSource.DefaultMoveNoDrop);
    }
    else {
      Rectangle rect = getPathBounds(path);
      // Upper half of the row means above: a row at y=40 with height 20 gives INSERT_ABOVE for y
      // up to 50 and INSERT_BELOW for y=55.
      if (p.y <= rect.y + rect.height/2)
        setInsertLocation(INSERT_ABOVE);
      else
        setInsertLocation(INSERT_BELOW);

      setDropRow(getClosestRowForLocation(p.x, p.y));
      // Remembers the last target that passed the checks.
      mLastValidDropNode = target;

      if (e.isControlDown())
        setCursor(DragSource.DefaultCopyDrop);
      else
        setCursor(DragSource.DefaultMoveDrop);
    }
    // Repaints the tree so the insert mark and cursor change show at once.
    treeDidChange();
  }

  public boolean isDropOK(UserDirectoryRepositoryTreeModel model, RepositoryTreeNode source, RepositoryTreeNode target, boolean isControlDown) {
    // Any null argument rejects the drop.
    if (model == null || source == null || target == null)
      return false;

    // can't move an item into the folder it is already in
    if (!isControlDown && (source.getParent() == target))
      return false;

    // we are OK
    return true;
  }


  /**
   * ActionDisplayComponent interface
   */
  Vector mDisplayActionListeners = new Vector();

  /**
   * Like the members listeners, an equal listener is registered only once.
   */
  public void addDisplayActionListener(DisplayActionListener l) {
    if (! mDisplayActionListeners.contains(l)) {
      mDisplayActionListeners.addElement(l);
    }
  }


  public void removeDisplayActionListenerListener(DisplayActionListener l) {
    mDisplayActionListeners.removeElement(l);
  }

  /**
   * Notify Display Action Listeners that DisplayAction has occurred.
   */
  void fireDisplayAction(int pType, String[] pItemDescriptorName, boolean pShowId) {
    // Each listener gets its own DisplayActionEvent, with this tree as the source.
    Enumeration e = mDisplayActionListeners.elements();
    while (e.hasMoreElements()) {
      ((DisplayActionListener)e.nextElement()).
        displayAction(new DisplayActionEvent(this, pType, pItemDescriptorName, pShowId));
    }
  }
}
