package atg.ui.builder;

import atg.ui.builder.event.CardSelectionEvent;
import atg.ui.builder.event.CardSelectionListener;
import atg.ui.common.DevAction;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.event.DisplayActionEvent;
import atg.ui.repository.event.DisplayActionListener;
import atg.ui.repository.event.DisplaySelectionEvent;
import atg.ui.repository.event.DisplaySelectionListener;
import atg.ui.repository.event.RefreshRepositoryListener;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.event.ValidActionsListener;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;

/**
 * The base of the controllers of a repository admin panel. A controller is bound (by key, in the
 * admin's controller XML) to one display component of the panel. It carries out the user's
 * actions on that display (add, delete, duplicate, access rights ...), enables the menu and tool
 * bar actions it was given ({@link #addAction}) as the display's valid actions change, passes
 * selections on to the controllers that listen to it ({@link #fireDisplaySelectionEvent}), and
 * shows its display only while the panel's cards select it (its "show me" card selector values).
 */
public abstract class Controller
  implements CardSelectionListener, ValidActionsListener, RefreshRepositoryListener, DisplayActionListener
{
  /** Action type: add or create items. */
  public static final String ADD_TYPE = "add";
  /** Action type: delete items. */
  public static final String DELETE_TYPE = "delete";
  /** Action type: duplicate items. */
  public static final String DUPLICATE_TYPE = "duplicate";
  /** Action type: replace items. */
  public static final String REPLACE_TYPE = "replace";
  /** Action type: edit access rights. */
  public static final String ACL_TYPE = "acl";
  /** Action type: change the owner. */
  public static final String OWNER_TYPE = "owner";
  /** Action type: add items to a process (versioned repositories). */
  public static final String ADD_TO_PROCESS_TYPE = "addToProcess";

  /** The framework of the panel. */
  protected RepositoryUIFramework mFramework;
  /** The repository client. */
  protected RepositoryClient mRepositoryClient;
  /** The repository the panel edits. */
  protected String mRepositoryName;

  ProjectModel mProjectModel;
  String mDisplayComponentKey;
  String mControllerSourceId;
  Controller mSourceController;
  Map mCreateBeanDisplays;
  Hashtable mShowMeCardSelectorValues;
  /**
   * Maps card name to its current value, as recorded by updateCurrentShowState.
   */
  Hashtable mCurrentCardValues = new Hashtable();
  boolean mIgnoreEvents;
  /**
   * Once disableAllActions sets this, no shown code clears it.
   */
  boolean mActionsDisabled;
  /**
   * The last valid actions and types are kept so later additions and card changes enable actions
   * the same way.
   */
  int mValidActions;
  String[] mValidTypes;
  /** Actions by type. */
  final Hashtable mActions = new Hashtable();
  final Vector mDisplaySelectionListeners = new Vector();

  //-------------------------------------------------------------- configuration

  /** Sets the key of the display component this controller manages. */
  public void setDisplayComponentKey(String pKey) { mDisplayComponentKey = pKey; }

  /** The key of the display component this controller manages. */
  public String getDisplayComponentKey() { return mDisplayComponentKey; }

  /** Sets the id of the controller whose selections this one follows. */
  public void setControllerSourceId(String pId) { mControllerSourceId = (pId == null || pId.length() == 0) ? null : pId; }

  /** The id of the controller whose selections this one follows, or null. */
  public String getControllerSourceId() { return mControllerSourceId; }

  /** Sets the controller whose selections this one follows. */
  public void setSourceController(Controller pController) { mSourceController = pController; }

  /** The controller whose selections this one follows, or null. */
  public Controller getSourceController() { return mSourceController; }

  /** Sets the card selector values (card name to card value) under which the display shows. */
  public void setShowMeCardSelectorValues(Hashtable pValues) { mShowMeCardSelectorValues = pValues; }

  /** The card selector values under which the display shows, or null (always). */
  public Hashtable getShowMeCardSelectorValues() { return mShowMeCardSelectorValues; }

  /** Sets the repository. */
  public void setRepositoryName(String pName) { mRepositoryName = pName; }

  /** The repository. */
  public String getRepositoryName() { return mRepositoryName; }

  /** Sets the project model and takes the repository client from it. */
  public void setProjectModel(ProjectModel pModel) {
    mProjectModel = pModel;
    // The client is the project's "repositoryClient" tool. A null model keeps the previous client.
    if (pModel != null) mRepositoryClient = (RepositoryClient) pModel.getTool("repositoryClient");
  }

  /** The project model. */
  public ProjectModel getProjectModel() { return mProjectModel; }

  /** Sets the framework of the panel. */
  public void setFramework(RepositoryUIFramework pFramework) {
    mFramework = pFramework;
    // A repository name set earlier wins over the framework's.
    if (mRepositoryName == null && pFramework != null) mRepositoryName = pFramework.getRepositoryName();
  }

  /** The framework of the panel. */
  public RepositoryUIFramework getFramework() { return mFramework; }

  /** Sets the displays used to create items, by item descriptor name. */
  public void setCreateBeanDisplays(Map pDisplays) { mCreateBeanDisplays = pDisplays; }

  /** The displays used to create items, by item descriptor name, or null. */
  public Map getCreateBeanDisplays() { return mCreateBeanDisplays; }

  /** Whether events are ignored (while the controller itself changes its display). */
  public boolean getIgnoreEvents() { return mIgnoreEvents; }

  /** Ignores events or not. */
  public void setIgnoreEvents(boolean pIgnore) { mIgnoreEvents = pIgnore; }

  //-------------------------------------------------------------- selections

  /** Adds a listener to this controller's selections. */
  public void addDisplaySelectionListener(DisplaySelectionListener pListener) {
    // Null and duplicate listeners are ignored.
    if (pListener != null && !mDisplaySelectionListeners.contains(pListener)) mDisplaySelectionListeners.addElement(pListener);
  }

  /** Removes a selection listener. */
  public void removeDisplaySelectionListener(DisplaySelectionListener pListener) {
    mDisplaySelectionListeners.removeElement(pListener);
  }

  /** Tells the listeners of a selection. */
  public void fireDisplaySelectionEvent(DisplaySelectionEvent pEvent) {
    // The snapshot lets listeners change the list during dispatch.
    Object[] ls = mDisplaySelectionListeners.toArray();
    for (int i = 0; i < ls.length; i++) ((DisplaySelectionListener) ls[i]).displaySelection(pEvent);
  }

  //-------------------------------------------------------------- cards

  /** Records a card selection (a CardSelectionEvent sets the current value of its card). */
  public void updateCurrentShowState(EventObject pEvent) {
    if (pEvent instanceof CardSelectionEvent) {
      CardSelectionEvent e = (CardSelectionEvent) pEvent;
      if (e.getName() != null) {
        // A null value removes the card, and a card with no value fails any selector on it.
        if (e.getValue() == null) mCurrentCardValues.remove(e.getName());
        else mCurrentCardValues.put(e.getName(), e.getValue());
      }
    }
  }

  /** Whether the current cards select this controller's display (always, without selectors). */
  public boolean passCardFilter() {
    return cardsMatch(mCurrentCardValues);
  }

  /** Whether the cards would select the display once pEvent is applied. */
  public boolean willPassCardFilter(EventObject pEvent) {
    if (!(pEvent instanceof CardSelectionEvent)) return passCardFilter();
    // The check works on a copy, so the recorded cards do not change. A null value leaves the
    // card's current value in the copy, while updateCurrentShowState would remove it.
    Hashtable h = (Hashtable) mCurrentCardValues.clone();
    CardSelectionEvent e = (CardSelectionEvent) pEvent;
    if (e.getName() != null && e.getValue() != null) h.put(e.getName(), e.getValue());
    return cardsMatch(h);
  }

  boolean cardsMatch(Hashtable pCurrent) {
    // Without selectors the display is always shown.
    if (mShowMeCardSelectorValues == null) return true;
    for (Iterator i = mShowMeCardSelectorValues.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      // Every selector must equal the card's current value, and a card with no value fails.
      // Selector values must not be null.
      if (!e.getValue().equals(pCurrent.get(e.getKey()))) return false;
    }
    return true;
  }

  /** Whether every filter of this controller passes (here: the card filter). */
  public boolean passAllFilters() { return passCardFilter(); }

  /**
   * A card was selected: records it and, when it is one of this controller's cards and the
   * filters pass, shows the display (its cards come to the front).
   */
  public void cardSelected(CardSelectionEvent pEvent) {
    // The card is recorded first so passAllFilters sees the new value.
    updateCurrentShowState(pEvent);
    // Only cards this controller has selectors for bring its display forward. Other cards are just
    // recorded.
    if (mShowMeCardSelectorValues != null && mShowMeCardSelectorValues.containsKey(pEvent.getName())
        && passAllFilters() && mFramework != null)
      mFramework.showDisplay(getDisplayComponentKey(), true);
    // The last valid actions are re-applied to every action after each card selection.
    enableActions(mValidActions, mValidTypes);
  }

  //-------------------------------------------------------------- actions

  /** Adds a menu or tool bar action of a type ({@link #ADD_TYPE} ...); it is enabled as the display allows. */
  public void addAction(DevAction pAction, String pType) {
    if (pAction == null) return;
    // A null type is stored under "". isActionEnabled treats that as an unknown type, which
    // ignores the valid-action bits.
    String type = (pType == null) ? "" : pType;
    List l = (List) mActions.get(type);
    if (l == null) { l = new ArrayList(); mActions.put(type, l); }
    if (!l.contains(pAction)) l.add(pAction);
    // A new action is enabled at once from the last valid actions and types.
    pAction.setEnabled(isActionEnabled(type, pAction, mValidActions, mValidTypes));
  }

  /** Removes an action. */
  public void removeAction(DevAction pAction, String pType) {
    // A null type maps to "", the same key addAction uses.
    List l = (List) mActions.get((pType == null) ? "" : pType);
    if (l != null) l.remove(pAction);
  }

  /** Disables every action of this controller for good (read-only panels). */
  public void disableAllActions() {
    // The flag keeps every action disabled from now on. The call disables the current ones.
    mActionsDisabled = true;
    enableActions(0, null);
  }

  /**
   * Enables the actions by the display's valid actions (bits of {@link ValidActionsEvent}) and
   * the item types actions may be limited to (an action with an "itemType" value is enabled only
   * when that type is valid; null: any type).
   */
  public void enableActions(int pValidActions, String[] pValidTypes) {
    mValidActions = pValidActions;
    mValidTypes = pValidTypes;
    for (Iterator i = mActions.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      for (Iterator j = ((List) e.getValue()).iterator(); j.hasNext();) {
        DevAction a = (DevAction) j.next();
        a.setEnabled(isActionEnabled((String) e.getKey(), a, pValidActions, pValidTypes));
      }
    }
  }

  boolean isActionEnabled(String pType, Action pAction, int pValid, String[] pTypes) {
    // While the framework is read-only or actions are disabled, nothing is enabled.
    if (mActionsDisabled || (mFramework != null && mFramework.isReadOnly())) return false;
    boolean ok;
    // ACL, owner and add-to-process need DELETE_VALID plus their own check. Unknown types pass
    // this step.
    if (ADD_TYPE.equals(pType)) ok = (pValid & ValidActionsEvent.ADD_VALID) != 0;
    else if (DELETE_TYPE.equals(pType)) ok = (pValid & ValidActionsEvent.DELETE_VALID) != 0;
    else if (DUPLICATE_TYPE.equals(pType)) ok = (pValid & ValidActionsEvent.DUPLICATE_VALID) != 0;
    else if (REPLACE_TYPE.equals(pType)) ok = (pValid & ValidActionsEvent.REPLACE_VALID) != 0;
    else if (ACL_TYPE.equals(pType)) ok = (pValid & ValidActionsEvent.DELETE_VALID) != 0 && hasACL();
    else if (OWNER_TYPE.equals(pType)) ok = (pValid & ValidActionsEvent.DELETE_VALID) != 0 && hasOwner();
    else if (ADD_TO_PROCESS_TYPE.equals(pType)) ok = (pValid & ValidActionsEvent.DELETE_VALID) != 0 && canAddToProcess();
    else ok = true;
    Object itemType = pAction.getValue("itemType");
    // For example, itemType "user" stays enabled with valid types {"user", "org"} and is disabled
    // with {"org"}. Null valid types allow any item type.
    if (ok && itemType != null && pTypes != null) {
      ok = false;
      for (int i = 0; i < pTypes.length; i++) if (itemType.equals(pTypes[i])) ok = true;
    }
    return ok;
  }

  /** The display's valid actions changed: enables the actions to match. */
  public void validActionsChanged(ValidActionsEvent pEvent) {
    enableActions(pEvent.getValidActions(), pEvent.getValidTypes());
  }

  /** Carries out an action the user asked for on the display. */
  public void displayAction(DisplayActionEvent pEvent) {
    // Action types not listed are ignored.
    String[] types = pEvent.getItemDescriptorNames();
    switch (pEvent.getType()) {
      case DisplayActionEvent.ADD: addItem(types, pEvent.getAskId()); break;
      case DisplayActionEvent.ADD_EXISTING: addExistingItem(types); break;
      case DisplayActionEvent.ADD_NEW: addNewItem(types, pEvent.getAskId()); break;
      case DisplayActionEvent.DELETE: deleteItem(); break;
      case DisplayActionEvent.DELETE_LINK: deleteItemLink(); break;
      case DisplayActionEvent.DELETE_AND_LINK: deleteItemAndLink(); break;
      case DisplayActionEvent.DUPLICATE: duplicateItem(); break;
      case DisplayActionEvent.ACCESS_RIGHTS: setAccessRights(); break;
      case DisplayActionEvent.OWNER: setOwner(); break;
      case DisplayActionEvent.ADD_TO_PROCESS: addToProcess(); break;
      default: break;
    }
  }

  /**
   * Sets a link property of an item to a new value (converted from the shown beans to the
   * property's type: array, list or set) and queues the item to be saved.
   */
  public void setNewLinkPropertyValue(RepositoryItemState pItem, String pPropertyName, Object pValue) {
    if (pItem == null || pPropertyName == null) return;
    Class type = null;
    // Without a property descriptor the type stays null, and the value is stored unconverted.
    if (pItem.getPropertyDescriptor(pPropertyName) != null) type = pItem.getPropertyDescriptor(pPropertyName).getPropertyType();
    pItem.setPropertyValue(pPropertyName, convertLinkValue(pValue, type));
    // The item is only queued here. Saving happens through the framework.
    if (mFramework != null) mFramework.addSaveItems(new RepositoryItemState[] { pItem });
  }

  static Object convertLinkValue(Object pValue, Class pType) {
    if (pType == null || pValue == null) return pValue;
    if (pValue.getClass().isArray() && !pType.isArray()) {
      int n = Array.getLength(pValue);
      // A LinkedHashSet keeps the array order and drops duplicates. For example, {a, b, a} becomes
      // [a, b].
      Collection c = Set.class.isAssignableFrom(pType) ? (Collection) new LinkedHashSet() : (Collection) new ArrayList();
      for (int i = 0; i < n; i++) c.add(Array.get(pValue, i));
      if (Collection.class.isAssignableFrom(pType)) return c;
      // A single-valued property takes the first element, or null for an empty array. For example,
      // {a, b} gives a.
      return (n > 0) ? Array.get(pValue, 0) : null;
    }
    if (pValue instanceof Collection && pType.isArray()) {
      Collection c = (Collection) pValue;
      // The component type comes from the property's type. An element of another type makes
      // Array.set throw IllegalArgumentException.
      Object a = Array.newInstance(pType.getComponentType(), c.size());
      int i = 0;
      for (Iterator it = c.iterator(); it.hasNext();) Array.set(a, i++, it.next());
      return a;
    }
    // An array of another component type is copied element by element into a new array of the
    // property's component type.
    if (pValue.getClass().isArray() && pType.isArray() && !pType.isInstance(pValue)) {
      int n = Array.getLength(pValue);
      Object a = Array.newInstance(pType.getComponentType(), n);
      for (int i = 0; i < n; i++) Array.set(a, i, Array.get(pValue, i));
      return a;
    }
    // Values already of a fitting shape pass through unchanged.
    return pValue;
  }

  //-------------------------------------------------------------- the user's actions

  /** Adds items (picked, or created when pAskId says so) of the given types. */
  public abstract void addItem(String[] pItemDescriptorNames, boolean pAskId);

  /** Adds existing items of the given types. */
  public abstract void addExistingItem(String[] pItemDescriptorNames);

  /** Creates new items of the given types. */
  public abstract void addNewItem(String[] pItemDescriptorNames, boolean pAskId);

  /** Deletes the selected items. */
  public abstract void deleteItem();

  /** Removes the selected items' links only. */
  public abstract void deleteItemLink();

  /** Deletes the selected items and their links. */
  public abstract void deleteItemAndLink();

  /** Duplicates the selected items. */
  public abstract void duplicateItem();

  /** Edits the access rights of the selected item. */
  public abstract void setAccessRights();

  /** Changes the owner of the selected item. */
  public abstract void setOwner();

  /** Adds the selected items to a process. */
  public abstract void addToProcess();

  /** Whether the selection can be added to a process. */
  public abstract boolean canAddToProcess();

  /** Whether the selection has an owner the user may read. */
  public abstract boolean hasOwner();

  /** Whether the selection has access rights the user may read. */
  public abstract boolean hasACL();
}
