/*
 * Connects a repository display component (tree, list or link view) to the builder framework. It
 * listens for selection and deletion events from the component, turns nodes into repository item
 * states through the framework, and fires display selection events so other views follow. A
 * selection change is first offered for verification and committed only if the framework's
 * verifyAndSave succeeds; otherwise it is rolled back on the component while events are ignored.
 * The add, duplicate, delete, access-control and check-out actions read the component's current
 * selection, act through pickers, creators, the repository client or the framework, then refresh
 * or reselect nodes. setRepositoryDisplayComponent must be called before the handlers and actions,
 * since most of them dereference the stored component.
 */
package atg.ui.builder;

import atg.beans.DynamicPropertyDescriptor;
import atg.repository.RepositoryException;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositorySecurityException;
import atg.security.ClientSecuredObject;
import atg.security.StandardAccessRights;
import atg.ui.builder.event.CardSelectionEvent;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.LocaleString;
import atg.ui.common.UIUtilities;
import atg.ui.repository.InitializeItemDisplayComponent;
import atg.ui.repository.RepositoryDisplayComponent;
import atg.ui.repository.RepositoryFolderTree;
import atg.ui.repository.RepositoryItemCreator;
import atg.ui.repository.RepositoryItemPicker;
import atg.ui.repository.RepositoryLinkDisplayComponent;
import atg.ui.repository.RepositoryLinkTree;
import atg.ui.repository.RepositoryList;
import atg.ui.repository.event.DisplaySelectionEvent;
import atg.ui.repository.event.RefreshRepositoryEvent;
import atg.ui.repository.event.RepositoryObjectDeletionEvent;
import atg.ui.repository.event.RepositoryObjectDeletionListener;
import atg.ui.repository.event.RepositoryObjectSelectionEvent;
import atg.ui.repository.event.RepositoryObjectSelectionListener;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.security.acl.ACLAlert;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * One controller drives one display component; mFirstTreeItem carries the item shown for the last
 * accepted selection from one selection event to the next.
 */
public class RepositoryController
  extends Controller
  implements RepositoryObjectSelectionListener, RepositoryObjectDeletionListener {
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/builder/RepositoryController.java#3 $$Change: 1174377 $";
  /**
   * Localized texts are looked up once from BuilderResources when the class loads; the create,
   * delete, link and check-out dialogs below use them as messages and titles.
   */
  static LocaleString CONCURRENT_UPDATE_MESSAGE =
    BuilderResources.getLocaleString("concurrentUpdateMessage");
  static LocaleString CONCURRENT_UPDATE_TITLE =
    BuilderResources.getLocaleString("concurrentUpdateTitle");
  static LocaleString NO_LINK_PARENT_MESSAGE =
    BuilderResources.getLocaleString("noLinkParentErrorMessage");
  static LocaleString NO_LINK_PARENT_TITLE =
    BuilderResources.getLocaleString("noLinkParentErrorTitle");
  static LocaleString CREATE_ITEM_ERROR =
    BuilderResources.getLocaleString("createItemErrorMessage");
  static LocaleString REPOSITORY_ERROR_TITLE =
    BuilderResources.getLocaleString("repositoryErrorTitle");
  static LocaleString DELETE_MESSAGE =
    BuilderResources.getLocaleString("deleteDialogMessage");
  static LocaleString DELETE_TITLE =
    BuilderResources.getLocaleString("deleteDialogTitle");
  static LocaleString DELETE_LINK_QUESTION =
    BuilderResources.getLocaleString("deleteLinkQuestion");
  static LocaleString DELETE_LINK_TITLE =
    BuilderResources.getLocaleString("deleteLinkTitle");
  static LocaleString CHECKOUT_ERROR =
    BuilderResources.getLocaleString("checkoutError");
  static LocaleString CHECKOUT_ERROR_TITLE =
    BuilderResources.getLocaleString("checkoutErrorTitle");
  //constants
  public static final int ADD = 0;
  /**
   * addItemFromPickers takes ADD, ADD_EXISTING or ADD_NEW as pType: the first two open a
   * RepositoryItemPicker, ADD_NEW opens a RepositoryItemCreator, and any other value opens no
   * dialog.
   */
  public static final int ADD_EXISTING = 1;
  public static final int ADD_NEW = 2;
  public static final int DELETE = 3;
  public static final int DELETE_LINK = 4;
  //state variables
  RepositoryItemState mFirstTreeItem = null;
  /**
   * The view this controller drives, set through setRepositoryDisplayComponent, which also
   * registers this controller as its listener.
   */
  RepositoryDisplayComponent mRepositoryDisplayComponent;
  /**
   * When true and the view is a RepositoryFolderTree, pickers and creators receive that tree's
   * new-item folder path; otherwise they get a null path.
   */
  boolean mFileRepository;



  /**
   * Constructor
   */
  public RepositoryController() {
  }

  /**
   * Sets the display component of this controller and registers this controller
   * as its selection and valid-actions listener.
   * @param pRepositoryDisplayComponent A repository display component
   */
  public void setRepositoryDisplayComponent(RepositoryDisplayComponent pRepositoryDisplayComponent) {
    mRepositoryDisplayComponent =
      pRepositoryDisplayComponent;
    // Copies the controller's project model and repository name into the component;
    // InitializeItemDisplayComponent views also receive the framework's transient item.
    mRepositoryDisplayComponent.setProjectModel(getProjectModel());
  
    if (mRepositoryDisplayComponent instanceof InitializeItemDisplayComponent)
      ((InitializeItemDisplayComponent)mRepositoryDisplayComponent).setInitializeItem(
        mFramework.getTransientItem());
    mRepositoryDisplayComponent.setRepositoryName(getRepositoryName());
    // Registering routes selection changes to repositoryObjectSelected; ValidActions views also
    // report changes in available actions back to this controller.
    mRepositoryDisplayComponent.addRepositoryObjectSelectionListener(this);
    if(mRepositoryDisplayComponent instanceof ValidActions)
      ((ValidActions)mRepositoryDisplayComponent).addValidActionsListener(this);
  }

  public RepositoryDisplayComponent getRepositoryDisplayComponent() {
    return mRepositoryDisplayComponent;
  }

  public void setFileRepository(boolean pFile) {
    mFileRepository = pFile;
  }

  public boolean isFileRepository() {
    return mFileRepository;
  }

  /**
   * Handles a selection event fired by a
   * <code>RepositoryDisplayComponent</code> by getting the first newly
   * selected item (the one to be displayed) and notifying the
   * framework that the display is changing. If the framework rejects
   * the change, the selection is undone.
   */
  public void repositoryObjectSelected(RepositoryObjectSelectionEvent e) {
    // Selection changes made by this controller itself (rollback, refresh, reselect) run with
    // events ignored, so they do not re-enter this handler.
    if(getIgnoreEvents())
      return;
    List addedObjs = null;
    List removedObjs = null;
    RepositoryDisplayNode [] added = e.getAddedRepositoryDisplayNodes();
    RepositoryDisplayNode [] removed = e.getRemovedRepositoryDisplayNodes();
    // The busy indicator is ended in the outer finally, so it is cleared even if resolving items
    // or firing events throws.
    UIUtilities.startBusyOperation((Component)getRepositoryDisplayComponent());
    try {
    if(added != null) {
      for(int i = 0; i < added.length; i++) {
        // Nodes without an item descriptor name are skipped; addedObjs stays null if no node
        // qualifies. Unlike the removed list, a null state returned by the framework is still
        // added.
        if(added[i] != null && added[i] instanceof RepositoryItemNode &&
            ((RepositoryItemNode)added[i]).getItemDescriptorName() != null) {
          if(addedObjs == null)
            addedObjs = new ArrayList();
          addedObjs.add(mFramework.getRepositoryItem(added[i].getRepositoryName(),
                ((RepositoryItemNode)added[i]).getRepositoryId(),
                ((RepositoryItemNode)added[i]).getItemDescriptorName()));
        }
      }
    }
    if(removed != null) {
      for(int i = 0; i < removed.length; i++) {
        // RepositoryFolderNode instances are excluded explicitly, and removed states the framework
        // cannot resolve (null) are dropped.
        if(removed[i] != null && removed[i] instanceof RepositoryItemNode &&
            !(removed[i] instanceof RepositoryFolderNode)) {
          if(removedObjs == null)
            removedObjs = new ArrayList();
          RepositoryItemState remItem =
            mFramework.getRepositoryItem(removed[i].getRepositoryName(),
                ((RepositoryItemNode)removed[i]).getRepositoryId(),
                ((RepositoryItemNode)removed[i]).getItemDescriptorName());
          if(remItem != null)
            removedObjs.add(remItem);
        }
      }
    }
    // mFirstTreeItem keeps its previous value when nothing was added, for example when the user
    // only deselects one of several nodes, unless the view then has no single selected node.
    if(addedObjs != null && !addedObjs.isEmpty())
      mFirstTreeItem = (RepositoryItemState)addedObjs.get(0);
    // No single node is selected, so there is no item to display.
    if (getRepositoryDisplayComponent().getSelectedRepositoryDisplayNode() == null)
      mFirstTreeItem = null;

    // Two-phase notification: the first event (flag true) is fired between startVerification and
    // verifyAndSave so listeners take part in verification; only if verifyAndSave returns true is
    // the same selection fired again with false to commit the display change.
    mFramework.startVerification();
    fireDisplaySelectionEvent(new DisplaySelectionEvent(this, mFirstTreeItem, addedObjs, removedObjs, true));
    if(mFramework.verifyAndSave()) {
      fireDisplaySelectionEvent(new DisplaySelectionEvent(this, mFirstTreeItem, addedObjs, removedObjs, false));
      RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
      // Available actions are recomputed from the component's selection only after a committed
      // change.
      if(comp instanceof ValidActions)
        enableActions( ((ValidActions)comp).getValidActions(), null);
    }
    else {
      // Rollback runs with events ignored so the selection changes below do not re-enter this
      // handler and start another verification round.
      setIgnoreEvents(true);
      try {
        if(e.getMultipleSelection()) {
          //if the selection was a multi-selection, only undo the parts of the selection
          //that were rejected, not the whole selection
          for(int i = 0; added != null && i < added.length; i++) {
            getRepositoryDisplayComponent().removeSelectedRepositoryDisplayNode(added[i]);
          }
          for(int i = 0; removed != null && i < removed.length; i++) {
            getRepositoryDisplayComponent().addSelectedRepositoryDisplayNode(removed[i]);
          }
        }
        else {
          // For a single selection, reselecting the first removed node restores the earlier
          // choice; if nothing was removed, the view keeps the rejected selection.
          if(removed != null && removed.length > 0)
            getRepositoryDisplayComponent().setSelectedRepositoryDisplayNode(removed[0]);
        }
      }
      finally {
        setIgnoreEvents(false);
      }
    }
    }
    finally {
      UIUtilities.endBusyOperation((Component)getRepositoryDisplayComponent());
    }
  }

  /**
   * Deselects nodes for the deleted items, matched by building a RepositoryItemNode from each
   * state and comparing with equals, then refreshes the view with events ignored so the refresh
   * causes no selection round trip.
   */
  public void repositoryObjectDeleted(RepositoryObjectDeletionEvent e) {
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    RepositoryItemState [] items = e.getDeletedRepositoryItemStates();
    RepositoryDisplayNode [] selectedNodes =
      comp.getSelectedRepositoryDisplayNodes();
    // Example: deleting two items of which one is selected removes only that one node from the
    // selection; the other state finds no equal node.
    for(int i = 0; i < items.length; i++) {
      RepositoryDisplayNode node = new RepositoryItemNode(items[i]);
      for(int j = 0; j < selectedNodes.length; j++) {
        if(node.equals(selectedNodes[j])) {
          comp.removeSelectedRepositoryDisplayNode(node);
        }
      }
    }
    setIgnoreEvents(true);
    comp.refresh();
    setIgnoreEvents(false);
  }

  /**
   * Events for other repositories are ignored; equals is called on the event's repository name, so
   * that name must be non-null.
   */
  public void repositoryRefreshed(RefreshRepositoryEvent pEvent) {
    //if it is not our repository, return
    if(! pEvent.getRepositoryName().equals(getRepositoryName()))
      return;
    setIgnoreEvents(true);
    try {
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    // The selection is captured before refresh and re-added afterwards, all with events ignored,
    // so the view shows the same nodes without firing selection events or a new verification.
    RepositoryDisplayNode [] selectedObjs = comp.getSelectedRepositoryDisplayNodes();
    comp.refresh();
    for(int i = 0; selectedObjs != null && i < selectedObjs.length; i++) {
      comp.addSelectedRepositoryDisplayNode(selectedObjs[i]);
    }
    }
    finally {
      setIgnoreEvents(false);
    }
  }

  /**
   * When this card is shown and passAllFilters holds, this controller becomes the framework's
   * master controller; ValidActions views then re-announce their actions so registered listeners,
   * this controller included, get the current set.
   */
  public void cardSelected(CardSelectionEvent e) {
    super.cardSelected(e);
    if( passAllFilters() ) {
      mFramework.setMasterController(this);
    }
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    if(comp instanceof ValidActions)
      ((ValidActions)comp).fireValidActionsEvent();
  }

  /**
   * When no descriptor names are given, a ValidActions view's valid action types are used as the
   * allowed item types; for other views null is passed on.
   */
  public void addItem(String [] pItemDescriptorNames, boolean pAskId) {
    String [] descrips = pItemDescriptorNames;
    if(descrips == null && getRepositoryDisplayComponent() instanceof ValidActions)
      descrips = ((ValidActions)getRepositoryDisplayComponent()).getValidActionTypes();
    addItemFromPickers(descrips, pAskId, ADD);
  }

  /**
   * Same fallback as addItem; the picker never asks for an id here.
   */
  public void addExistingItem(String [] pItemDescriptorNames) {
    String [] descrips = pItemDescriptorNames;
    if(descrips == null && getRepositoryDisplayComponent() instanceof ValidActions)
      descrips = ((ValidActions)getRepositoryDisplayComponent()).getValidActionTypes();
    addItemFromPickers(descrips, false, ADD_EXISTING);
  }


  /**
   * Same fallback as addItem; ADD_NEW creates the item through RepositoryItemCreator instead of a
   * picker.
   */
  public void addNewItem(String [] pItemDescriptorNames, boolean pAskId) {
    String [] descrips = pItemDescriptorNames;
    if(descrips == null && getRepositoryDisplayComponent() instanceof ValidActions)
      descrips = ((ValidActions)getRepositoryDisplayComponent()).getValidActionTypes();
    addItemFromPickers(descrips, pAskId, ADD_NEW);
  }

  public void duplicateItem() {
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    RepositoryDisplayNode [] selectedObjs = comp.getSelectedRepositoryDisplayNodes();
    // With no selection nothing is duplicated and the display is untouched.
    if(selectedObjs == null)
      return;
    List newItems = new ArrayList();
    for(int i = 0; i < selectedObjs.length; i++) {
      if(selectedObjs[i] instanceof RepositoryItemNode) {
        RepositoryItemState selState;
        try {
          selState = mFramework.getRepositoryItem((RepositoryItemNode)selectedObjs[i]);
          // Each selected item node is duplicated in selection order through the repository
          // client; non-item nodes are skipped.
          RepositoryItemState state = mRepositoryClient.duplicateRepositoryItem(selState);
          //does the duplicated object have any properties that are unique, or required and cascade-deleted?
          //if so, bring up the edit dialog
          boolean needsUserModifications = false;
          // The scan stops at the first property whose descriptor value "unique" is the string
          // "true", or that is a required RepositoryPropertyDescriptor with cascade delete; either
          // one opens a creator dialog prefilled with the duplicate.
          DynamicPropertyDescriptor [] propDescs = state.getBeanInfo().getPropertyDescriptors();
          for(int j = 0; propDescs != null && j < propDescs.length;  j++) {
            Object uniqueValue = propDescs[j].getValue("unique");
            if(uniqueValue != null && uniqueValue instanceof String &&
                ((String)uniqueValue).equals("true")) {
              needsUserModifications = true;
              break;
            }
            else if(propDescs[j] instanceof RepositoryPropertyDescriptor &&
                ((RepositoryPropertyDescriptor)propDescs[j]).getCascadeDelete() &&
                propDescs[j].isRequired()) {
              needsUserModifications = true;
              break;
            }
          }
          if(needsUserModifications) {
            String [] itemDescs = new String[] { state.getItemDescriptorName() };
            Frame frame = UIUtilities.getFrameAncestor((Component)getRepositoryDisplayComponent());
            RepositoryItemCreator creator =
              RepositoryItemCreator.createBean(frame, getProjectModel(), state.getRepositoryName(), itemDescs,
                                               0, null, getCreateBeanDisplays(), state);
            // Cancelling the dialog ends the whole operation, so items already duplicated earlier
            // in this loop are not added to the display.
            if(creator == null || creator.getRepositoryItemNode() == null) {
              return;
            }
            state = creator.getRepositoryItemState();
          }
          // The state is resolved again through the framework before being collected for display.
          state = mFramework.getRepositoryItem(state);
          newItems.add(state);
        }
        catch (RepositoryException exc) {
          // Security failures show the access-control alert, other repository errors a generic
          // create error; either way the method returns without updating the display.
          if(exc instanceof RepositorySecurityException)
            ACLAlert.securityViolation(exc);
          else
            DevOptionPane.showMessageDialog(DevApp.getMainFrame(), CREATE_ITEM_ERROR, REPOSITORY_ERROR_TITLE,
                                            0);
          return;
        }
      }
    }
    // All duplicates are shown together; with exactly one, addNewItemsToDisplay also selects it.
    addNewItemsToDisplay(newItems);
  }


  /**
   * Opens the picker or creator for pType, turns the chosen nodes into item states through the
   * framework, then shows them. A null picker, null item list, or creator without a node leaves
   * the display unchanged.
   */
  void addItemFromPickers(String [] pItemDescriptorNames, boolean pAskId, int pType) {
    RepositoryDisplayComponent comp= getRepositoryDisplayComponent();
    List addedNodeList = null;
    Frame frame = UIUtilities.getFrameAncestor((Component)comp);
    if(pType == ADD || pType == ADD_EXISTING) {
      // The option value is built numerically: ADD gives 4 | 2 = 6, ADD_EXISTING gives 4.
      int options = 4;
      options |= (pType == ADD)?2:0;

      // pAskId is passed as 1 or 0; the folder path argument is the tree's new-item folder only
      // for a file repository shown in a RepositoryFolderTree.
      RepositoryItemPicker itemPicker = RepositoryItemPicker.pickItem(frame, null,
          getProjectModel(), getRepositoryName(), pItemDescriptorNames,
          options, (pAskId?1:0),
          (isFileRepository() && comp instanceof RepositoryFolderTree)?
          ((RepositoryFolderTree)comp).getNewItemFolderPath():null, getCreateBeanDisplays());
      if(itemPicker == null || itemPicker.getRepositoryItems() == null)
        return;
      addedNodeList = itemPicker.getRepositoryItems();
    }
    else if(pType == ADD_NEW) {
      RepositoryItemCreator creator =
        RepositoryItemCreator.createBean(frame,getProjectModel(), getRepositoryName(), pItemDescriptorNames,
                                         pAskId?1:0,
                                         (isFileRepository() && comp instanceof RepositoryFolderTree)?
                                         ((RepositoryFolderTree)comp).getNewItemFolderPath():null, getCreateBeanDisplays());
      if(creator == null || creator.getRepositoryItemNode() == null) {
        return;
      }
      // A creator yields one node, wrapped in a one-element list so both branches feed
      // getRepositoryItems the same way.
      addedNodeList = new ArrayList();
      addedNodeList.add(creator.getRepositoryItemNode());
    }
    List newItems = mFramework.getRepositoryItems(addedNodeList);
    addNewItemsToDisplay(newItems);
  }

  /**
   * Link views place the items under their parent nodes themselves; other views add the first item
   * to a RepositoryList or refresh.
   */
  void addNewItemsToDisplay(List pNewItems) {
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    if(comp instanceof RepositoryLinkDisplayComponent) {
      ((RepositoryLinkDisplayComponent)comp).getParentNodesAndAdd(pNewItems);
    }
    else {
      // For a RepositoryList only the first of several items goes to addRepositoryItemOrRefresh;
      // an empty or null list falls back to refresh.
      if(comp instanceof RepositoryList && pNewItems != null && pNewItems.size() > 0) {
        ((RepositoryList)comp).addRepositoryItemOrRefresh(new
            RepositoryItemNode((RepositoryItemState)pNewItems.get(0)));
      }
      else
        comp.refresh();
      // Only a single new item is selected; with two or more, the selection stays as the refresh
      // left it.
      if(pNewItems != null && pNewItems.size() == 1)
        comp.setSelectedRepositoryDisplayNode(
          new RepositoryItemNode((RepositoryItemState)pNewItems.get(0)));
    }
  }

  /**
   * For a RepositoryLinkTree, asks the framework for the selected node's item state; the cast
   * requires the selected node to be a RepositoryItemNode.
   */
  private void beginCreateToDialog(String[] pItemDescriptorName) {
    RepositoryDisplayComponent repComponent=getRepositoryDisplayComponent();
    if(repComponent instanceof RepositoryLinkTree) {
      RepositoryItemNode selectedTreeObj = (RepositoryItemNode) getRepositoryDisplayComponent().
                                           getSelectedRepositoryDisplayNode();
      String selectedRep = selectedTreeObj.getRepositoryName();
      mFramework.getRepositoryItem(selectedRep,
                                   selectedTreeObj.getRepositoryId(),
                                   selectedTreeObj.getItemDescriptorName());
    }
  }

  private void finishCreateFromDialog() {
  }


  /**
   * Skips the link question and performs a full delete, which still asks for confirmation.
   */
  public void deleteItemAndLink() {
    deleteItem(false);
  }

  /**
   * Removes only the links; with true, neither the access check nor the confirmation dialog runs.
   */
  public void deleteItemLink() {
    deleteItem(true);
  }

  public void deleteItem() {
    // Only link views ask whether to delete item or link; other views go straight to a full
    // delete.
    if(getRepositoryDisplayComponent() instanceof RepositoryLinkDisplayComponent) {
      // In the link confirmation the result 2 or a closed dialog (-1) cancels, 0 deletes item and
      // link, and any other answer deletes only the link.
      int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(), DELETE_LINK_QUESTION,
                                                   DELETE_LINK_TITLE,
                                                   1,3);
      if(result == 2 || result == -1)
        return;

      // Example: answer 0 passes false (item and link), answer 1 passes true (link only).
      deleteItem( result != 0);
    }
    else
      deleteItem(false);
  }

  /**
   * A full delete requires destroy access on at least one selected node and a confirmation listing
   * their names; a link-only delete skips both and proceeds as if confirmed, since result stays 0.
   */
  void deleteItem(boolean pLinkOnly) {
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    RepositoryDisplayNode [] selectedObjs = getRepositoryDisplayComponent().getSelectedRepositoryDisplayNodes();
    if(selectedObjs == null)
      return;
    //make sure we can destroy these items
    if(!pLinkOnly) {
      // deletable becomes true if any one node is unsecured or grants DESTROY; with one unsecured
      // and one protected node the check passes and both go on to deletion.
      boolean deletable = false;
      for(int i = 0; i < selectedObjs.length; i++) {
        //if the item is not secured or we can destroy this item, then it's ok
        if(!selectedObjs[i].isSecured() || selectedObjs[i].hasAccess(StandardAccessRights.DESTROY))
          deletable = true;
      }
      if(!deletable) {
        //we don't have access to any of the items, notify the user
        ACLAlert.securityViolation(ACLAlert.getACLMessage("sv.destroy"));
        return;
      }
    }
    // The casts below to RepositoryItemNode require each selected node to be one.
    StringBuffer nameBuffer = new StringBuffer();
    String [] itemIds = new String [selectedObjs.length];
    String [] repositoryName = new String[selectedObjs.length];
    String [] descripNames = new String[selectedObjs.length];
    int result = 0;
    if(!pLinkOnly) {
      for(int i = 0; i < selectedObjs.length; i++) {
        // Names are joined with ", ", so nodes A and B give "A, B", the single format argument of
        // DELETE_MESSAGE.
        if(i!=0)
          nameBuffer.append(", ");
        nameBuffer.append(selectedObjs[i].getName());
        itemIds[i] =((RepositoryItemNode)selectedObjs[i]).getRepositoryId();
        descripNames[i] = ((RepositoryItemNode)selectedObjs[i]).getItemDescriptorName();
        repositoryName[i]= selectedObjs[i].getRepositoryName();
      }
      String message = null;
      String [] args = new String[1];
      args[0] = nameBuffer.toString();
      message = DELETE_MESSAGE.format(args);
      result = DevOptionPane.showConfirmDialog
                     (DevApp.getMainFrame(), message, DELETE_TITLE,
                      0, 2);
    }
    // Only result 0 from the confirmation proceeds; any other answer leaves items and display
    // unchanged.
    if(result==0) {
      // The selection is read again from the component rather than reusing selectedObjs.
      RepositoryDisplayNode[] items = comp.getSelectedRepositoryDisplayNodes();
      RepositoryItemState[] parentStates = null;
      // Link views remove the links themselves, passing true when the items are deleted as well.
      if(comp instanceof RepositoryLinkDisplayComponent)
        ((RepositoryLinkDisplayComponent)comp).getParentNodesAndDelete(!pLinkOnly);
      if (!pLinkOnly) {
        if (items != null)
          for (int i = 0; i < items.length; i++) {
            // Each node is cast to ClientRepositoryItem so the framework can remove it.
            mFramework.removeRepositoryItem((ClientRepositoryItem)items[i]);
            //find and close the deleted item's task, if any
            RepositoryAdminTask.
              findAndCloseTransientTask((ClientRepositoryItem)items[i]);
            }
        }
      // Non-link views drop the deleted nodes from the selection and refresh; link views rely on
      // getParentNodesAndDelete.
      if (!(comp instanceof RepositoryLinkDisplayComponent)) {
          for (int i = 0; i < items.length; i++) {
            comp.removeSelectedRepositoryDisplayNode(items[i]);
          }
          comp.refresh();
      }
    }
  }



  /**
   * Opens the ACL editor for the first selected node, or with null when that node is not a
   * RepositoryItemNode.
   */
  public void setAccessRights() {
    getRepositoryDisplayComponent();
    RepositoryDisplayNode[] selectedObjs = getRepositoryDisplayComponent().getSelectedRepositoryDisplayNodes();
    RepositoryItemNode item = null;
    if (selectedObjs[0] != null &&
        selectedObjs[0] instanceof RepositoryItemNode)
      item = (RepositoryItemNode)selectedObjs[0];
    mRepositoryClient.editRepositoryItemACL(item);
  }

  /**
   * Opens the owner editor only when the first selected node is an item node; a null selection
   * returns at once.
   */
  public void setOwner() {
    getRepositoryDisplayComponent();
    RepositoryDisplayNode[] selectedObjs = getRepositoryDisplayComponent().getSelectedRepositoryDisplayNodes();
    if (selectedObjs == null)
      return;
    RepositoryItemNode item = null;
    if (selectedObjs[0] != null &&
        selectedObjs[0] instanceof RepositoryItemNode) {
      item = (RepositoryItemNode)selectedObjs[0];
      mRepositoryClient.editRepositoryItemACLOwner(item);
    }
  }
  
  /**
   * True only if the first selected node is a ClientSecuredObject that is secured, supports an
   * owner and grants READ_OWNER; later nodes in a multi-selection are not checked.
   */
  public boolean hasOwner(){
      boolean isOwnerSupported = false;
      RepositoryDisplayNode[] nodes = getRepositoryDisplayComponent().getSelectedRepositoryDisplayNodes();
      if (nodes != null && nodes[0] instanceof ClientSecuredObject) {
          final ClientSecuredObject obj = (ClientSecuredObject)nodes[0];
          isOwnerSupported = obj.isSecured() && obj.isOwnerSupported() && obj.hasAccess(StandardAccessRights.READ_OWNER);
      }
      return isOwnerSupported;      
  }
  
  /**
   * Same rule as hasOwner, but for ACL support and READ_ACL access on the first selected node.
   */
  public boolean hasACL(){
      boolean isACLSupported = false;
      RepositoryDisplayNode[] nodes = getRepositoryDisplayComponent().getSelectedRepositoryDisplayNodes();
      if (nodes != null && nodes[0] instanceof ClientSecuredObject) {
          final ClientSecuredObject obj = (ClientSecuredObject)nodes[0];
          isACLSupported = obj.isSecured() && obj.isACLSupported() && obj.hasAccess(StandardAccessRights.READ_ACL);
      }
      return isACLSupported;   
  }

  /**
   * Checks out every selected node; each is cast to RepositoryItemNode, the same condition
   * canAddToProcess tests.
   */
  public void addToProcess() {
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    RepositoryDisplayNode [] selectedObjs = comp.getSelectedRepositoryDisplayNodes();
    if(selectedObjs == null)
      return;
    RepositoryItemNode [] items = new RepositoryItemNode[selectedObjs.length];
    for(int i = 0; i < items.length; i++)
      items[i] = (RepositoryItemNode)selectedObjs[i];
    checkOutItems(items);
  }

  /**
   * False for a null selection, any non-item node, or any node already checked out; true
   * otherwise, including an empty array.
   */
  public boolean canAddToProcess() {
    RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
    RepositoryDisplayNode [] selectedObjs = comp.getSelectedRepositoryDisplayNodes();
    if(selectedObjs == null)
      return false;
    for(int i = 0; i < selectedObjs.length; i++) {
      if(!(selectedObjs[i] instanceof RepositoryItemNode))
        return false;
      else if( ((RepositoryItemNode)selectedObjs[i]).isCheckedOut())
        return false;
    }
    return true;
  }

  /**
   * On success each node is marked checked out locally, available actions are recomputed and the
   * view repainted to show the new state; on failure CHECKOUT_ERROR is shown and false returned
   * with the nodes unchanged.
   */
  public boolean checkOutItems(RepositoryItemNode [] pItems) {
    if(mRepositoryClient.checkOutItems(pItems)) {
      for(int i = 0; i < pItems.length; i++)
        pItems[i].setCheckedOut(true);
      RepositoryDisplayComponent comp = getRepositoryDisplayComponent();
      if(comp instanceof ValidActions)
        enableActions( ((ValidActions)comp).getValidActions(), null);
      ((Component)comp).repaint();
      return true;
    }
    String msg = CHECKOUT_ERROR.toString();
    DevOptionPane.showMessageDialog(DevApp.getMainFrame(), msg, CHECKOUT_ERROR_TITLE, 0);
    return false;
  }

}
