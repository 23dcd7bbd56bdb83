package atg.ui.builder;

import atg.beans.DynamicBeanInfo;
import atg.beans.DynamicBeans;
import atg.beans.DynamicPropertyDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositorySecurityException;
import atg.security.ClientSecuredObject;
import atg.security.StandardAccessRights;
import atg.ui.builder.event.CardSelectionEvent;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.LocaleString;
import atg.ui.common.UIUtilities;
import atg.ui.common.propeditor.BeanDisplayComponent;
import atg.ui.common.propeditor.DetailEditorDisplayComponent;
import atg.ui.common.propeditor.MultiBeanDisplayComponent;
import atg.ui.common.propeditor.PropertyDetailEditorManager;
import atg.ui.common.propeditor.SelectableBeanDisplayComponent;
import atg.ui.common.propeditor.SingleBeanDisplayComponent;
import atg.ui.repository.InitializeItemDisplayComponent;
import atg.ui.repository.RepositoryBeanDisplayComponent;
import atg.ui.repository.RepositoryDetailEditorManager;
import atg.ui.repository.RepositoryItemCreator;
import atg.ui.repository.RepositoryItemPicker;
import atg.ui.repository.RepositoryViewAndIdPicker;
import atg.ui.repository.event.DisplaySelectionEvent;
import atg.ui.repository.event.DisplaySelectionListener;
import atg.ui.repository.event.RefreshRepositoryEvent;
import atg.ui.repository.event.ValidActions;
import atg.ui.repository.event.ValidActionsEvent;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryItemKey;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.security.acl.ACLAlert;

import java.awt.Component;
import java.awt.Frame;
import java.beans.IntrospectionException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** This class manages the behaviour of BeanDisplayComponents.
 *  It listens for SelectionEvents and uses the RepositoryClient to get
 *  RepositoryItems
 */

public class BeanController
    extends Controller
    implements ListSelectionListener, DisplaySelectionListener, PropertyChangeListener {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/builder/BeanController.java#3 $$Change: 1174377 $";

  public static LocaleString DELETE_MESSAGE = BuilderResources.getLocaleString("deleteDialogMessage");
  public static LocaleString DELETE_TITLE = BuilderResources.getLocaleString("deleteDialogTitle");
  public static LocaleString REPOSITORY_ERROR_TITLE = BuilderResources.getLocaleString("repositoryErrorTitle");
  public static LocaleString CREATE_ITEM_ERROR = BuilderResources.getLocaleString("createItemErrorMessage");
  public static LocaleString ADD_ITEM_ERROR = BuilderResources.getLocaleString("addItemErrorMessage");
  public static LocaleString ADD_NO_ITEM_ERROR = BuilderResources.getLocaleString("addNoItemErrorMessage");
  public static LocaleString NO_PROPERTY_ERROR = BuilderResources.getLocaleString("noPropertyErrorMessage");
  public static LocaleString NO_PROPERTY_ERROR_TITLE = BuilderResources.getLocaleString("noPropertyErrorTitle");
  public static LocaleString DELETE_LINK_QUESTION = BuilderResources.getLocaleString("deleteLinkQuestion");
  public static LocaleString DELETE_LINK_TITLE = BuilderResources.getLocaleString("deleteLinkTitle");

  // a list of repository items that were selected and displayed before
  // a save happened. when the save returns this list is used to reselect
  // the items
  List mCurrentSelections;
  
  boolean mTypeMatch = true;
  
  Object mFirstBean;
  
  // this is the repositoryItemState that contains the link property to the
  // items being displayed. e.g. in this item->email->templates
  // mSourceLinkItem would have item, templates would be linked to the
  // email property
  RepositoryItemState mSourceLinkItem;
  
  Map mItemSubTypes;
  
  // if the controller is manipulating a property that contains items 
  // unreadable by the current user the controller shouldn't display them
  // but should add them to the new list selection
  List mNonReadableBeans = new ArrayList();
  List mCurrentBeans = new ArrayList();

  // member variables

  BeanDisplayComponent mBeanDisplayComponent;

  String mItemType;

  String mSourcePropertyName;

  boolean mSelectable;

  // methods

  /** Switches the BeanController to use a different BeanDisplayComponent 
   *  instance.
   */
  public void setBeanDisplayComponent(BeanDisplayComponent pBeanDisplayComponent) {
    mBeanDisplayComponent = pBeanDisplayComponent;
    // is single selection or multiple?
    if (isSelectable() && mBeanDisplayComponent instanceof SelectableBeanDisplayComponent) {
      ((SelectableBeanDisplayComponent)mBeanDisplayComponent).addListSelectionListener(this);
    }
    // The repository detail manager goes first, ahead of the default property editor managers.
    if (mBeanDisplayComponent instanceof DetailEditorDisplayComponent) {
      List mDetailEditorManagers = new ArrayList();
      mDetailEditorManagers.add(new RepositoryDetailEditorManager(mFramework, getCreateBeanDisplays()));
      // get the default managers for the property editor
      Iterator i = PropertyDetailEditorManager.defaultManagers().iterator();
      while (i.hasNext()) {
        mDetailEditorManagers.add((PropertyDetailEditorManager)i.next());
      }
      ((DetailEditorDisplayComponent)mBeanDisplayComponent).setDetailEditorManagers(mDetailEditorManagers);
    }
    
    
    // if this is a repository component, tell it which project and repository we are using
    if (mBeanDisplayComponent instanceof RepositoryBeanDisplayComponent) {
      ((RepositoryBeanDisplayComponent)mBeanDisplayComponent).setProjectModel(getProjectModel());
      ((RepositoryBeanDisplayComponent)mBeanDisplayComponent).setRepositoryName(getRepositoryName());
    }

    if (mBeanDisplayComponent instanceof InitializeItemDisplayComponent) {
      ((InitializeItemDisplayComponent)mBeanDisplayComponent).setInitializeItem(mFramework.getTransientItem());
    }
    
    if (mBeanDisplayComponent instanceof ValidActions) {
      ((ValidActions)mBeanDisplayComponent).addValidActionsListener(this);
    }
  }

  /** Returns the BeanDisplayComponent being managed by this controller.
   */
  public BeanDisplayComponent getBeanDisplayComponent() {
    return mBeanDisplayComponent;
  }

  /** Sets the internal item type filter for the BeanController.
   *  If set, the BeanController will only work with RepositoryItems of
   *  the specified type.
   */
  public void setItemType(String pItemType) {
    // A non-null type sets the filter to fail until a matching selection arrives. A null type
    // leaves mTypeMatch as it was and still caches a null key.
    mItemType = pItemType;
    if (pItemType != null) {
      mTypeMatch = false;
    }
    getItemSubTypes().put(mItemType, new Boolean(true));
    
  }

  /** Returns the type of item that this BeanController filters on.
   */
  public String getItemType() {
    return mItemType;
  }
  
  /**
   *  Returns the map of known subtypes of the main type this controller filters on.
   */
  Map getItemSubTypes() {
    if (mItemSubTypes == null) {
      mItemSubTypes = new HashMap();
    }
    return mItemSubTypes;
  }
  
  /** Sets the property name that connects selected RepositoryItems to the
   *  items managed by the BeanController.
   */
  public void setSourcePropertyName(String pSourcePropertyName) {
    mSourcePropertyName = pSourcePropertyName;
  }

  /** Returns the property name that links RepositoryItems to the items
   *  managed by the BeanController.
   */
  public String getSourcePropertyName() {
    return mSourcePropertyName;
  }

  /** Sets the single/multiple selection of the BeanDisplayController
   */
  public void setSelectable(boolean pSelectable) {
    mSelectable = pSelectable;
  }

  /** Returns the current single/multiple selection of the BeanDisplayController
   */
  public boolean isSelectable() {
    return mSelectable;
  }

  /** Overrides the method in Controller to also update the type filter
   *  state from the first item of a DisplaySelectionEvent.
   */
  @Override
  public void updateCurrentShowState(EventObject pEvent) {
    super.updateCurrentShowState(pEvent);
    if (pEvent instanceof DisplaySelectionEvent) {
      DisplaySelectionEvent selectionEvent = (DisplaySelectionEvent) pEvent;
      Object first = selectionEvent.getFirst();
      if (first instanceof RepositoryItemState) {
        mTypeMatch = typeMatch((RepositoryItemState)first);
      }
      // No first item means nothing is selected, so the filter fails.
      if (first == null) {
        mTypeMatch = false;
      }
    }
  }

  // does this item pass the type filter needed for this controller
  boolean typeMatch(RepositoryItemState pState) {
    if (getItemType() == null) {
      return true;
    }
    String selectedItemType = pState.getItemDescriptorName();
    Boolean contains = (Boolean)getItemSubTypes().get(selectedItemType);
    if (contains == null) {
      if (mRepositoryClient.isDescriptorAssignableFrom(mRepositoryName, getItemType(), selectedItemType)) {
        getItemSubTypes().put(selectedItemType, new Boolean(true));
        return true;
      }
      getItemSubTypes().put(selectedItemType, new Boolean(false));
      return false;
    }
    return contains.booleanValue();
  }
  
  public boolean passTypeFilter() {
    return mTypeMatch;
  }
  
  /**
   * Checks the filter on the incoming event's first item before updateCurrentShowState applies it.
   * Only an exact type match counts here; a subtype falls back to the current mTypeMatch.
   */
  public boolean willPassTypeFilter(EventObject pEvent) {
    boolean result = passTypeFilter();
    if (pEvent instanceof DisplaySelectionEvent) {
      DisplaySelectionEvent selectionEvent = (DisplaySelectionEvent) pEvent;
      Object first = selectionEvent.getFirst();
      if (first instanceof RepositoryItemState) {
        String selectedItemType = ((RepositoryItemState)first).getItemDescriptorName();
        if ((getItemType() == null) || getItemType().equals(selectedItemType)) {
          return true;
        }
      }
    }
    return result;
  }
  
  @Override
  public boolean passAllFilters() {
    return passTypeFilter() && passCardFilter();
  }
  
  public boolean willPassAllFilters(EventObject pEvent) {
    return willPassTypeFilter(pEvent) && willPassCardFilter(pEvent);
  }

  /**
   * This method is called whenever the value of a selection changes.
   * If the valueIsAdjusting state property of the event received indicates that its event series is not complete, 
   * then this method should do nothing. 
   * This provision exists because many rapid-fire events are possible when a change involves more than one discrete event, 
   * such as when a complex change is made in a sub-component and the action is not explicitly committed until some time after 
   * the sequence of events exported from the sub-component have terminated.
   */
  @Override
  public void valueChanged(ListSelectionEvent e) {
    // Skips interim events of a drag and events caused by this controller's own setSelectedBeans
    // calls.
    if (e.getValueIsAdjusting() || getIgnoreEvents()) {
      return;
    }
    // Assumes the managed component is selectable; any other component makes this cast fail.
    SelectableBeanDisplayComponent selectableComp = ((SelectableBeanDisplayComponent)getBeanDisplayComponent());
      //!!! is there a case when there will be a selectable bean display component but no list 
      //selection events - this will blow up
      Object[] selectedBeans = selectableComp.getSelectedBeans();
      List addedBeans = null;
      List removedBeans = null;
      if ((selectedBeans != null) && (selectedBeans.length > 0)) {
        mFirstBean = selectedBeans[0];
      }
      if ((selectedBeans == null) || (selectedBeans.length == 0)) {
        mFirstBean = null;
      }
      
      // Diffs the new selection against the last committed one by equals, O(n*m). Both lists stay
      // null when nothing was added or removed.
      for (int i=0;(selectedBeans != null) && (i<selectedBeans.length);i++) {
        boolean found=false;
        for (int j=0;(mCurrentSelections != null) && (j<mCurrentSelections.size());j++) {
          if (selectedBeans[i].equals(mCurrentSelections.get(j))) {
            found = true;
          }
        }
        if (!found) {
          if (addedBeans == null) {
            addedBeans = new ArrayList();
          }
          addedBeans.add(selectedBeans[i]);
        }
      }
      for (int i=0;(mCurrentSelections != null) && (i<mCurrentSelections.size());i++) {
        boolean found=false;
        Object sel = mCurrentSelections.get(i);
        for (int j=0;(selectedBeans != null) && (j<selectedBeans.length);j++) {
          if (sel.equals(selectedBeans[j])) {
            found = true;
          }
        }
        if (!found) {
          if (removedBeans == null) {
            removedBeans = new ArrayList();
          }
          removedBeans.add(sel);
        }
      }
      
      // The first event (last argument true) only asks listeners to verify and queue their pending
      // edits, and the save runs next. The real selection event is sent only if verifyAndSave
      // passes.
      fireDisplaySelectionEvent(new DisplaySelectionEvent(this, mFirstBean, addedBeans, removedBeans, true));
      boolean checkPassed = mFramework.verifyAndSave();
      
      if (checkPassed) {
        fireDisplaySelectionEvent(new DisplaySelectionEvent(this, mFirstBean, addedBeans, removedBeans, false));
      }
      
      // On a failed save the display is put back to mCurrentSelections. Events are ignored
      // meanwhile so that setSelectedBeans does not call valueChanged again.
      if (!checkPassed) {
        // then save failed
        // due to the failure of the verifyAndSave we must assume that
        // the remove actions failed the ACL test and the selection shouldn't
        // be honoured.
        BeanDisplayComponent comp = getBeanDisplayComponent();
        if ((comp instanceof SelectableBeanDisplayComponent) && (mCurrentSelections != null)) {
          // make sure that while we are changing a selection, we aren't get
          // notified
          setIgnoreEvents(true);
          try {
            RepositoryItemKey[] itemKeys = new RepositoryItemKey[mCurrentSelections.size()];
            for (int i=0;i<mCurrentSelections.size();i++) {
              // The cast assumes every stored selection is a ClientRepositoryItem.
              itemKeys[i]=new RepositoryItemKey((ClientRepositoryItem)mCurrentSelections.get(i));
            }
            ((SelectableBeanDisplayComponent)comp).setSelectedBeans(itemKeys, mCurrentSelections.toArray());
          }
          finally {
            setIgnoreEvents(false);
          }
        }
      }
      else {
        // mCurrentSelections is replaced only after a successful save, so it always holds the last
        // committed selection for any later revert.
        if (selectedBeans != null) {
          mCurrentSelections = new ArrayList();
          for (int i=0;i<selectedBeans.length;i++) {
            mCurrentSelections.add(selectedBeans[i]);
          }
        }
        else {
          mCurrentSelections = null;
        }
      }
    
  } // valueChanged()

  /**
   * This method is called whenever a property of the item has changed
   */
  @Override
  public void propertyChange(PropertyChangeEvent pEvent) {
    // there is a chance we will trigger a repaint. We should ignore
    // one will will trigger a cascading update
    String propertyName = pEvent.getPropertyName();
    Object obj = pEvent.getSource();
    // update this BeanDisplay in response to property changes in objects
    // that we manage
    if (obj instanceof RepositoryItemState) {
      setIgnoreEvents(true);
      try {
        RepositoryItemState state = (RepositoryItemState)obj;
        BeanDisplayComponent comp = getBeanDisplayComponent();
        // handle link changes
        if (state.equals(mSourceLinkItem)) {
          // get the values from the property
          List newValue = getLinkedStates(mSourceLinkItem);
          // single and multiple components get updated differently
          if (comp instanceof SingleBeanDisplayComponent) {
            mCurrentBeans.clear();
            mNonReadableBeans.clear();
            if ((newValue == null) || newValue.isEmpty()) {
              ((SingleBeanDisplayComponent)comp).setBean(null);
            }
            else {
              mCurrentBeans.add(newValue.get(0));

              // A single display shows only the first linked value, and shows nothing if the user
              // cannot read it.
              if (!isReadable((RepositoryItemState)newValue.get(0))) {
                mNonReadableBeans.add(newValue.get(0));
                ((SingleBeanDisplayComponent)comp).setBean(null);
              }
              else {
                ((SingleBeanDisplayComponent)comp).setBean(newValue.get(0));
              }
            }
          }
          else {
            mCurrentBeans.clear();
            mNonReadableBeans.clear();
            if ((newValue == null) || newValue.isEmpty()) {
              ((MultiBeanDisplayComponent)comp).setBeans(null,null);
            }
            else {
              //note, we keep track of which beans could be added
              // because we can't show read protected items but we need to 
              // know not to lose them when we use changes to links to populate
              // this display
              List idList = new ArrayList();
              List objList = new ArrayList();
              RepositoryItemKey id;
              Object newObj;
              // Every element is cast to ClientRepositoryItem to build its key, before the
              // readability check.
              for (int i=0;(newValue != null) && (i<newValue.size());i++) {
                id = new RepositoryItemKey((ClientRepositoryItem)newValue.get(i));
                newObj = newValue.get(i);
                mCurrentBeans.add(newObj);
                if (!isReadable((RepositoryItemState)newObj)) {
                  mNonReadableBeans.add(newObj);
                }
                else {
                  idList.add(id);
                  objList.add(newObj);
                }
              }
              if (objList.size() > 0) {
                RepositoryItemKey[] ids = new RepositoryItemKey[objList.size()];
                Object[] objs = new Object[objList.size()];
                ((MultiBeanDisplayComponent)comp).setBeans(idList.toArray(ids), objList.toArray(objs));
              }
              else {
                ((MultiBeanDisplayComponent)comp).setBeans(null,null);
              }
            }
          }
        }
        // or if it is part of the set of items we are working with, fire
        // changes
        // make sure we only call refresh once
        else if ((comp instanceof SingleBeanDisplayComponent) && 
          (state.equals(((SingleBeanDisplayComponent)comp).getBean()))) {
          comp.refresh();
        }
        else if (comp instanceof MultiBeanDisplayComponent) {
          Object[] beans = ((MultiBeanDisplayComponent)comp).getBeans();
          for (int i=0;(beans!=null) && (i<beans.length);i++) {
            if (state.equals(beans[i])) {
              comp.refresh();
              break;
            }
          }
        }
      }
      catch (IntrospectionException exc) {
        System.err.println("Exception while updating "+exc);
      }
      catch (PropertyNotFoundException exc) {
        System.out.println("Exception while updating "+exc);
      }
      finally {
        setIgnoreEvents(false);
      }
    }

  } // propertyChange()

  /**
   * Updates the displayed items in response to a selection elsewhere.
   */
  @Override
  public void displaySelection(DisplaySelectionEvent pEvent) {
    // get the component we are displaying the item in
    boolean addAllAtOnce = false;
    BeanDisplayComponent component = getBeanDisplayComponent();
    SingleBeanDisplayComponent singlecomp = null;
    MultiBeanDisplayComponent multicomp = null;
    if (component instanceof SingleBeanDisplayComponent) {
      singlecomp = (SingleBeanDisplayComponent)component;
    }
    if (component instanceof MultiBeanDisplayComponent) {
      multicomp = (MultiBeanDisplayComponent)component;
    }
    
    // get the objects being manipulated
    List added = pEvent.getAdded();
    List removed = pEvent.getRemoved();
    
   
    // should we be linking into another objects property
    RepositoryItemState oldSourceLinkItem = mSourceLinkItem;
    RepositoryItemState newSourceLinkItem = mSourceLinkItem;
    // For a linked controller the incoming items are parents. Only the first added item is used,
    // and the lists become the values of its source property. Adding a parent replaces the whole
    // display in one setBeans call (addAllAtOnce).
    if (getSourcePropertyName() != null) { 
      if ((added != null) && !added.isEmpty()) {
        if (added.get(0) instanceof RepositoryItemState) {
          newSourceLinkItem = (RepositoryItemState)added.get(0); 
        }
     
        // if so change the properties this is looking at
        added = getLinkedStates(added.get(0));
        addAllAtOnce = true;
      }
      else {
        // Nothing added means no parent is selected, so the link is cleared.
        newSourceLinkItem = null;
      }
      if ((removed != null) && !removed.isEmpty()) {
        removed = getLinkedStates(removed.get(0));
      }
    }
    
    // A pre-selection event only verifies and queues saves. It returns before mSourceLinkItem or
    // the show state changes, so the selection can still be reverted.
    if (pEvent.isPreSelectionVerifyOnly()) {
      handleVerifySelection(pEvent);
      return;
    }
    
    mSourceLinkItem = newSourceLinkItem;
    
    updateCurrentShowState(pEvent);
    
    // if we have multiple items, remove the items in the removed list
    if (multicomp != null) {
      String id;
      Object rem;
      for (int i=0;(removed != null) && (i<removed.size());i++) {
        id = null;
        rem = removed.get(i);
        if ((rem instanceof RepositoryItemState) && 
            typeMatch((oldSourceLinkItem != null)?oldSourceLinkItem:(RepositoryItemState)rem)) {
          id = ((RepositoryItemState)rem).getRepositoryId();
          multicomp.removeBean(id, rem);
          mCurrentBeans.remove(rem);
          mNonReadableBeans.remove(rem);
        }
      }
    }
    // if this is an inbound selection
    try {  
      if (singlecomp != null) {
        // if the items list is empty or null remove the item from the component
        if ((added == null) || (added.isEmpty())) {
          singlecomp.setBean(null);
          mNonReadableBeans.clear();
          mCurrentBeans.clear();
        }
        
        // if the first item in the list can be displayed by this BeanDisplayComponent
        // display it
        else {
          Object add = added.get(0);
          // When linked, the type filter checks the parent item and not the displayed child.
          if ((add instanceof RepositoryItemState) && typeMatch((mSourceLinkItem != null)?mSourceLinkItem:(RepositoryItemState)add)) {
            mNonReadableBeans.clear();
            mCurrentBeans.clear();
            mCurrentBeans.add(add);
            if (!isReadable((RepositoryItemState)add)) {
              mNonReadableBeans.add(add);
              singlecomp.setBean(null);
            }
            else {
              singlecomp.setBean(add);
            }
          }
        }
      }
      // if the component is a multiple item component add the items in the "add list"
      // to it if they are of the right type.
      // if we just changed the link then we want to add all list can be displayed by this BeanDisplayComponent
      else if (multicomp != null) {
        List idList = null;
        List objList = null;
        if (added != null) {
          idList = new ArrayList();
          objList = new ArrayList();
        }
        Object obj;
        String id;
        boolean match = false;
        for (int i=0;(added != null) && (i<added.size());i++) {
          obj = added.get(i);
          if ((obj instanceof RepositoryItemState) && 
            typeMatch((mSourceLinkItem != null)?mSourceLinkItem:(RepositoryItemState)obj)) {
            match = true;
            id = ((RepositoryItemState)obj).getRepositoryId();
            mCurrentBeans.add(obj);
            // if the item can't be read by the current user add it to the non-readable list
            if ((obj instanceof RepositoryItemState) && !isReadable((RepositoryItemState)obj)) {
              mNonReadableBeans.add(obj);
            }
            else {
              objList.add(obj);
              idList.add(id);
              // Normally each item is appended. After a link change the collected lists replace
              // the display contents in one call below.
              if (!addAllAtOnce) {
                multicomp.addBean(id, obj);
              }
            }
          }
        }
        // setBeans runs only if at least one item passed the filter. A link change with no
        // matching item leaves the old contents in place.
        if ((objList != null) && match && addAllAtOnce) {
          String[] ids = new String[objList.size()];
          Object[] objs = new Object[objList.size()];
          multicomp.setBeans(idList.toArray(ids), objList.toArray(objs));
        }
      }
    } catch (IntrospectionException exc){} catch (PropertyNotFoundException exc){} 
    
    
    // enable and disbale the valid actions.
    // if this is an action filter and we don't pass the type
    // filter then everything should be disabled
    if (component instanceof ValidActions) {
      if (!passTypeFilter()) {
        // set the enabled actions for this component
        enableActions(0, null);
      }
      else {
        // set the enabled actions for this component
        enableActions(((ValidActions)component).getValidActions(),null);
      }
    }      
      
    // fade the component if there is nothing in it
    boolean shouldDisplay = false;
    // A linked controller is shown whenever a parent is selected, even if the property is empty.
    // An unlinked one is shown only when it holds beans.
    if (passAllFilters()) {
      if (getSourcePropertyName() != null) {
        shouldDisplay = (mSourceLinkItem != null);
      }
      else {
        if ((singlecomp != null) && (singlecomp.getBean() != null)) {
          shouldDisplay = true;
        }
        if ((multicomp != null) && (multicomp.getBeans() != null) && (multicomp.getBeans().length>0)) {
          shouldDisplay = true;
        }
      }
    }
    mFramework.showDisplay(getDisplayComponentKey(), shouldDisplay);
  } // displaySelection()
  
  void handleVerifySelection(DisplaySelectionEvent pEvent) {
    // get the component we are displaying the item in, we might need to
    // refresh it
    BeanDisplayComponent component = getBeanDisplayComponent();
    
    // get the items that are being removed from the selection
    List removed = pEvent.getRemoved();
    
    Object first = pEvent.getFirst();
    
    // Removals under verification: queues modified beans for saving and asks selectors to revert.
    // Nothing happens unless this controller currently passes its filters.
    if (passAllFilters()) {
      // save the modified beans
      RepositoryItemState[] modifiedItems = getModifiedBeans();
      Object rem;
      
      Object[] selItems = null;
      boolean removeAll = false;
      for (int i=0;(removed != null) && (i<removed.size());i++) {
        rem = removed.get(i);
        // if we are removing all this controller can tell the selectors
        // to clear and we can save ourseleves a bit of trouble
        if ((rem != null) && rem.equals(mSourceLinkItem)) {
          removeAll = true;
        }
      }
        
      if (!removeAll && willPassAllFilters(pEvent)) { 
        // add the list of removed items to the current object
        List removedModifiedBeans = null;
        List removedSelectedBeans = null;
        int k=0;
        for (int i=0;(removed != null) && (i<removed.size());i++) {
          rem = removed.get(i);
          for (int j=0;(modifiedItems != null) && (j<modifiedItems.length);j++) {
            if (rem.equals(modifiedItems[j])) {
              if (removedModifiedBeans == null) {
                removedModifiedBeans = new ArrayList();
              }
              
              removedModifiedBeans.add(modifiedItems[j]);
              break;
            }
          }
          k=0;
          while ((mCurrentSelections != null) && (k<mCurrentSelections.size())) {
            if (rem.equals(mCurrentSelections.get(k))) {
              if (removedSelectedBeans == null) {
                removedSelectedBeans = new ArrayList();
              }
              removedSelectedBeans.add(mCurrentSelections.get(k));
              break;
            }
            k++;
          }
        }
        // if there is anything left in removed then it either needs to be saved
        // or should cause the parent object to be removed from the selection
        if ((removedModifiedBeans != null) && !removedModifiedBeans.isEmpty()) {
          RepositoryItemState[] removedModified = new RepositoryItemState[removedModifiedBeans.size()];
          removedModified = (RepositoryItemState[])removedModifiedBeans.toArray(removedModified);
          mFramework.addSaveItems(removedModified);
        }
        if ((removedSelectedBeans != null) && !removedSelectedBeans.isEmpty()) {
          // need to call select anyway to refresh (usually causing a save and thus the 
          // parameters to not be symmetrical in many cases, really cancel, i.e. revert
          // is what we want to do).
          fireDisplaySelectionEvent(new DisplaySelectionEvent(this, first, null, removedSelectedBeans, true));
        }
      }
      else {
        // if it will definately fail on a new item then prevent it now and do the revert ourselves
        mFramework.addSaveItems(modifiedItems);
        if ((mCurrentSelections != null) && !mCurrentSelections.isEmpty()) {
          fireDisplaySelectionEvent(new DisplaySelectionEvent(this, first, null, mCurrentSelections, true));
        }
      }
    }
  } // handleVerifySelection
  
  /**
   * Collects displayed beans with unsaved changes, plus the parent link item if it changed.
   * Returns null rather than an empty array when none are found.
   */
  public RepositoryItemState[] getModifiedBeans() {
    BeanDisplayComponent component = getBeanDisplayComponent();
    Vector beans = new Vector();
    if (component instanceof SingleBeanDisplayComponent) {
      SingleBeanDisplayComponent singlecomp = (SingleBeanDisplayComponent)component;
      Object obj = singlecomp.getBean();
      if ((obj != null) && (obj instanceof RepositoryItemState)) {
        try {
          // Pushes pending editor values into the bean first, so that isModified reflects them.
          singlecomp.update();
          if (((RepositoryItemState)obj).isModified()) {
            beans.addElement((RepositoryItemState)obj);
          }
        } catch (PropertyNotFoundException exc) {exc.printStackTrace();}
      }
    }
    else if (component instanceof MultiBeanDisplayComponent) {
      MultiBeanDisplayComponent multiplecomp = (MultiBeanDisplayComponent)component;
      Object[] objs = multiplecomp.getBeans();
      for (int i=0;(objs != null) && (i<objs.length);i++) {
        if ((objs[i] != null) && (objs[i] instanceof RepositoryItemState) &&
            ((RepositoryItemState)objs[i]).isModified()) {
          beans.addElement((RepositoryItemState)objs[i]);
        }
      }
    }
    
    // if the source link item was modified make sure that is on the modified
    // list
    if ((mSourceLinkItem != null) && mSourceLinkItem.isModified()) {
       beans.addElement(mSourceLinkItem);
    }
    if (beans.size() > 0) {
      RepositoryItemState[] ret = new RepositoryItemState[beans.size()];
      beans.copyInto(ret);
      return ret;
    }
    return null;
  }
  
  /**
   * Reads the source property from pObject and turns a single item, an array or a collection into
   * a list. A List value is used as is and not copied. Returns null for a null value, an
   * unsupported type or a missing property. The elements are passed through getRepositoryItems.
   */
  List getLinkedStates(Object pObject) {
    String sourcePropName = getSourcePropertyName();
    List values = null;
    Object obj=null;
    Object value = null;
    try {
      obj = DynamicBeans.getPropertyValue(pObject, sourcePropName);
      if (obj == null) return null;
      if (obj instanceof RepositoryItemState) {
        values = new ArrayList();
        values.add(obj);
      } 
      else if (obj.getClass().isArray()) {
        values = new ArrayList();
        for (int i=0;i<Array.getLength(obj);i++) {
          values.add(Array.get(obj, i));
        }
      }
      else if (obj instanceof List) {
        // A List value is passed on directly, so changes made downstream affect the property's own
        // list.
        values = (List)obj;
      }
      else if (obj instanceof Collection) {
        values = new ArrayList();
        for (java.util.Iterator i=((Collection)obj).iterator();i.hasNext();) {
          values.add(i.next());
        }
      }
      // a single node is treated as a one element list
      else if ((obj instanceof RepositoryItemNode) || 
          (obj instanceof RepositoryItemState)) {
        values = new ArrayList();
        values.add(obj);
      }
      if (values == null) return null;
      return mFramework.getRepositoryItems(values);
    }
    catch (PropertyNotFoundException exc) {
      exc.printStackTrace();
    }
    return null;
  }


  /** 
   *  This method listens for changes to the set of repositories managed by
   *  the RepositoryClient.
   *  It refreshes the BeanDisplayComponent owned by the controller. In the
   *  case of a RepositoryBeanDisplay, this will ask it to recalculate
   *  its content based on the list of repositories.
   */
  @Override
  public void repositoryRefreshed(RefreshRepositoryEvent pEvent) {
    // they could be updating another repositories view. we can ignore
    // that.
    if (!pEvent.getRepositoryName().equals(getRepositoryName())) {
      return;
    }

    // need to make sure we don't get any events while we are manipulating the list
    setIgnoreEvents(true);
    try {
      BeanDisplayComponent comp = getBeanDisplayComponent();
      if (comp instanceof SingleBeanDisplayComponent) {
        ((SingleBeanDisplayComponent)comp).setBean(null);
      }
      else {
        ((MultiBeanDisplayComponent)comp).setBeans(null,null);
      }
      // leave it up to the component to determine a fair set of actions
      comp.refresh();
    } catch(PropertyNotFoundException pnfe) {
      pnfe.printStackTrace();
    } catch(IntrospectionException ie) {
      ie.printStackTrace();
    } finally {
      setIgnoreEvents(false);
    }
  }

  @Override
  public void validActionsChanged(ValidActionsEvent pEvent) {
    // if we are a linked BeanController and we have no selected item, we can't
    // don't have any valid actions
    if (getSourcePropertyName() != null && mSourceLinkItem == null) {
      enableActions(0, null);
    }
    else if (!passAllFilters()) {
      // When the filters fail, only the bit with value 2 is kept from the component's actions.
      enableActions((pEvent.getValidActions() & 2), null);
    }
    else {
      super.validActionsChanged(pEvent);
    }
  }
  
  @Override
  public void cardSelected(CardSelectionEvent e) {
    super.cardSelected(e);
    // after a repository display, cause it's a pretty valuable things
    // to know what they can do
    BeanDisplayComponent comp = getBeanDisplayComponent();
    if (comp instanceof ValidActions) {
      ((ValidActions)comp).fireValidActionsEvent();
    }
  }

  @Override
  public void addItem(String[] pItemDescriptorNames, boolean pAskId) {
    // The third argument selects the picker mode: 0 for add, 1 for existing items, 2 for a newly
    // created item.
    addItemFromPickers(pItemDescriptorNames, pAskId, 0);
  }
  
  @Override
  public void addExistingItem(String[] pItemDescriptorNames) {
    addItemFromPickers(pItemDescriptorNames, false, 1);
  }
  
  @Override
  public void addNewItem(String[] pItemDescriptorNames, boolean pAskId) {
    addItemFromPickers(pItemDescriptorNames, pAskId, 2);
  }
  
  @Override
  public void addToProcess() {
    // this is a destination component, no items are processed
  }
  @Override
  public boolean canAddToProcess() {
    return false;
  }
  
  @Override
  public void duplicateItem() {
    // get the selected items.
    Object[] selectedBeans = null;
    BeanDisplayComponent comp = getBeanDisplayComponent();
    if ((comp instanceof MultiBeanDisplayComponent) && (comp instanceof SelectableBeanDisplayComponent)) {
      selectedBeans = ((SelectableBeanDisplayComponent)comp).getSelectedBeans();
    }
    else if (comp instanceof SingleBeanDisplayComponent) {
      selectedBeans = new Object[1];
      selectedBeans[0] = ((SingleBeanDisplayComponent)comp).getBean();
    }
    if (selectedBeans == null) return;
  
    
    // create copies of them
    List newItems = new ArrayList();
    // Stops at the first failed duplicate. Copies made before the failure are not added to the
    // display.
    for (int i=0;i<selectedBeans.length;i++) {
      if (selectedBeans[i] instanceof RepositoryItemState) {
        try {
          RepositoryItemState state = mRepositoryClient.duplicateRepositoryItem((RepositoryItemState)selectedBeans[i]);
          state = mFramework.getRepositoryItem(state);
          newItems.add(state);
        } 
        catch (RepositoryException exc) {
          if (exc instanceof RepositorySecurityException) {
            ACLAlert.securityViolation(exc);     
          }
          else {
            DevOptionPane.showMessageDialog(DevApp.getMainFrame(), CREATE_ITEM_ERROR.toString(),
                                      REPOSITORY_ERROR_TITLE.toString(),
                                      0);
          }
          return;
        } 
      }
    }
    
    addNewItemsToDisplay(newItems);
  }

  /** Method for adding items to a bean display. Depending on pType it lets
   *  the user pick existing items or create a new one, then adds them to
   *  the display.
   */
  void addItemFromPickers(String[] pItemDescriptorNames, boolean pAskId, int pType ) {
    // create the new item
    BeanDisplayComponent comp = getBeanDisplayComponent();
    List addedNodeList = null; 
    Frame frame = UIUtilities.getFrameAncestor((Component)comp);


    // work out which item types can be added

    String[] descripNames = pItemDescriptorNames;
    // With no explicit types, the type comes from the link property: the element type for a
    // collection property, otherwise the property's own type. Without a link it comes from the
    // item type filter. It may stay null.
    if (descripNames == null) {
      if (getSourcePropertyName() != null) {
        try {
          // Uses mSourceLinkItem without a null check, so a parent must be selected before a
          // linked add.
          descripNames = new String[1];
          // the type we are closest to is the type of the property
          DynamicPropertyDescriptor desc = mSourceLinkItem.getBeanInfo().getPropertyDescriptor(getSourcePropertyName());
          // the property can't be found on the item. That's a non-starter
          if (desc == null) {
            Object[] args = { getSourcePropertyName(), ((RepositoryItemDescriptor)mSourceLinkItem.getBeanInfo()).getItemDescriptorName() };
            String msg = MessageFormat.format(NO_PROPERTY_ERROR.toString(),args);
            DevOptionPane.showMessageDialog(DevApp.getMainFrame(), msg, NO_PROPERTY_ERROR_TITLE.toString(), 0);
            return;
          }
          // if its not a collection then try the sub type
          // first
          DynamicBeanInfo compInfo = desc.getComponentPropertyBeanInfo();
          DynamicBeanInfo propInfo = desc.getPropertyBeanInfo();
          if (compInfo == null) {
            descripNames[0]=((RepositoryItemDescriptor)propInfo).getItemDescriptorName();
          }
          else {
            descripNames[0]=((RepositoryItemDescriptor)compInfo).getItemDescriptorName();
          }

        }
        catch (IntrospectionException exc) {
          System.out.println(exc);
        }
      }
      else {
        // there is no source property name but there is an items type
        // that is the best we can do.
        if (getItemType() != null) {
          descripNames = new String[1];
          descripNames[0] = getItemType();
        }
      }
    }
    
    // if this is to be added or selected
    if ((pType == 0) || (pType == 1)) {
      // 0 = add, 1 = add existing
      // multiple selection is allowed when the display holds many items
      int options = ((pType == 0) ? 2 : 0);
      options |= (comp instanceof MultiBeanDisplayComponent)?4:0;
      
      RepositoryItemPicker itemPicker = 
          RepositoryItemPicker.pickItem(frame, null, getProjectModel(), 
                                       getRepositoryName(), descripNames, options,
                                       (pAskId?1:0),
                                       null,
                                       getCreateBeanDisplays());

      if ((itemPicker == null) ||
          (itemPicker.getRepositoryItems() == null)) return;
      addedNodeList = itemPicker.getRepositoryItems();
    }
    else if (pType == 2) {
      RepositoryItemCreator creator = 
          RepositoryItemCreator.createBean(frame, getProjectModel(), 
                                           getRepositoryName(), descripNames,
             (pAskId?1:0),
             null,
             getCreateBeanDisplays());

      if ((creator == null) || (creator.getRepositoryItemNode() == null))  return;
      addedNodeList = new ArrayList();
      addedNodeList.add(creator.getRepositoryItemNode());
    }
    List newItems = mFramework.getRepositoryItems(addedNodeList);
    addNewItemsToDisplay(newItems);
  }
  
  /**
   * Adds the new items to the display and writes the full resulting value, unreadable items
   * included, back to the parent's link property.
   */
  void addNewItemsToDisplay(List pNewItems) {
    Object newValue = null;
    try {
      BeanDisplayComponent comp = getBeanDisplayComponent();
      // A single display takes only the first new item. An empty list leaves newValue null, which
      // clears the link.
      if ((comp instanceof SingleBeanDisplayComponent) &&
               (pNewItems != null) && (pNewItems.size() > 0)) {
        ((SingleBeanDisplayComponent)comp).setBean((Object)pNewItems.get(0));
        newValue = pNewItems.get(0);
      }
      else if (comp instanceof MultiBeanDisplayComponent) {
        RepositoryItemState state;
        for (int j=0;(pNewItems != null) && (j<pNewItems.size());j++) {
          state = (RepositoryItemState)pNewItems.get(j);
          ((MultiBeanDisplayComponent)comp).addBean(state.getRepositoryId(), state);
        }
        newValue = ((MultiBeanDisplayComponent)comp).getBeans();
      }
    } 
    catch (IntrospectionException exc) {exc.printStackTrace();} 
    catch (PropertyNotFoundException exc) {exc.printStackTrace();}
    newValue = mergeWithSecuredObjects(newValue);
    setNewLinkPropertyValue(mSourceLinkItem, getSourcePropertyName(), newValue);
  }

  /**
   * Creates an item in the current repository, puts it in the framework buffer and shows it. The
   * link property is not updated here.
   */
  private void createItem(String pItemDescriptorName, boolean pAskId) {
    // this is implemented here rather than in Controller, because each
    // kind of Controller has a different kind of BeanDisplayComponent
    // and some Controllers can't add items
    // we also cheat and create the item in the current repository
    // this is only right because it  is a new item and it will only be added
    // to the repositories the user requests it be in, upon adding

    BeanDisplayComponent comp = getBeanDisplayComponent();

    // creating a new repositoryviewanditemdialog to let the user
    // pick the view
    String typeName = pItemDescriptorName;
    if (pAskId) { 
      RepositoryViewAndIdPicker viewPicker = RepositoryViewAndIdPicker.pickViewAndId(UIUtilities.getFrameAncestor((Component)comp), 
                                                    getProjectModel(),
                                                    getRepositoryName(),
                                                    pItemDescriptorName);
      typeName = viewPicker.getRepositoryViewName();
    }
    else {
      RepositoryViewAndIdPicker viewPicker = RepositoryViewAndIdPicker.pickView(UIUtilities.getFrameAncestor((Component)comp), 
                                                    getProjectModel(),
                                                    getRepositoryName(),
                                                    pItemDescriptorName);
      typeName = viewPicker.getRepositoryViewName();
    }
    RepositoryItemState newItem = null;
    try {
      newItem = mRepositoryClient.createRepositoryItem(getRepositoryName(), null, pItemDescriptorName);
    } catch (RepositoryException re) 
    {
      if (re instanceof RepositorySecurityException) {
        ACLAlert.securityViolation(re);
      } else {
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(), CREATE_ITEM_ERROR.toString(),
                                      REPOSITORY_ERROR_TITLE.toString(),
                                      0);
      }
      return;
    }
    mFramework.setBufferRepositoryItem(newItem);
    try {
      if (comp instanceof SingleBeanDisplayComponent) {
        ((SingleBeanDisplayComponent)comp).setBean((Object)newItem);
      }
      else if (comp instanceof MultiBeanDisplayComponent) {
        ((MultiBeanDisplayComponent)comp).addBean(newItem.getRepositoryId(), (Object)newItem);
      }
    } catch (IntrospectionException exc){} catch (PropertyNotFoundException exc){}
    mFramework.showDisplay(getDisplayComponentKey(), true);
    String propName = getSourcePropertyName();
    // !!! this should call setNewLinkPropertyValue
  }

  /**
   * Adds the buffered item to the repository, shows it and writes the merged value to the parent's
   * link property.
   */
  private void addItem() {
    // this is implemented here rather than in Controller, because each
    // kind of Controller has a different kind of BeanDisplayComponent
    // and some Controllers can't add items
    RepositoryItemState newItem = mFramework.getBufferRepositoryItem();
    // Without a buffered item from a prior create there is nothing to add.
    if (newItem == null) {
      DevOptionPane.showMessageDialog(DevApp.getMainFrame(), ADD_NO_ITEM_ERROR.toString(),
                                      REPOSITORY_ERROR_TITLE.toString(),
                                      0);
      return;
    }
    try {
      newItem = mFramework.addRepositoryItem(newItem);
    }
    catch (RepositoryException re) {
      if (re instanceof RepositorySecurityException) {
        ACLAlert.securityViolation(re);
      } else {
        DevOptionPane.showMessageDialog(DevApp.getMainFrame(), ADD_ITEM_ERROR.toString(),
                                      REPOSITORY_ERROR_TITLE.toString(),
                                      0);
      }
      return;
    }
    BeanDisplayComponent comp = getBeanDisplayComponent();
    Object newValue = null;
    try {
      if (comp instanceof SingleBeanDisplayComponent) {
        ((SingleBeanDisplayComponent)comp).setBean((Object)newItem);
        newValue = (Object)newItem;
      }
      else if (comp instanceof MultiBeanDisplayComponent) {
        ((MultiBeanDisplayComponent)comp).addBean(newItem.getRepositoryId(), (Object)newItem);
        newValue = ((MultiBeanDisplayComponent)comp).getBeans();
      }
    } catch (IntrospectionException exc){} catch (PropertyNotFoundException exc){}
    newValue = mergeWithSecuredObjects(newValue);
    setNewLinkPropertyValue(mSourceLinkItem, getSourcePropertyName(), newValue);
  }


  @Override
  public void deleteItemAndLink() {
    deleteItem(false);
  }
  @Override
  public void deleteItemLink() {
    deleteItem(true);
  }
  @Override
  public void deleteItem() {
    if (getSourcePropertyName() != null) {
      if (!passAllFilters()) return;
      // if we have a source property name, then we are really a link to
      // an object so we need to offer the delete link option
      int result = DevOptionPane.showConfirmDialog(DevApp.getMainFrame(), DELETE_LINK_QUESTION.toString(),
                                      DELETE_LINK_TITLE.toString(),
                                      1,
                                      3);
      // 2 or a closed dialog (-1) = cancel, 0 = delete the item as well as the link
      if (result == 2 || result == -1) return;
      deleteItem((result != 0));
    }
    else {
      deleteItem(false);
    }
  }
  /**
   * Unlinks the selected beans and, unless pLinkOnly is set, also removes them from the
   * repository. Unlinking alone asks for no confirmation.
   */
  protected void deleteItem(boolean pLinkOnly) {
    if (!passAllFilters()) return;

    BeanDisplayComponent comp = getBeanDisplayComponent();

    Object[] selectedBeans = null;
    if ((comp instanceof MultiBeanDisplayComponent) && (comp instanceof SelectableBeanDisplayComponent)) {
      selectedBeans = ((SelectableBeanDisplayComponent)comp).getSelectedBeans();
    }
    else if (comp instanceof SingleBeanDisplayComponent) {
      selectedBeans = new Object[1];
      selectedBeans[0] = ((SingleBeanDisplayComponent)comp).getBean();
    }
    if (selectedBeans == null) return;

    // suppress the delete that will actually delete the items if they
    // don't have delete rights
    if (!pLinkOnly) {
      boolean deletable = false;
      // Continues if at least one selected item may be destroyed, not all of them.
      for (int i=0;i<selectedBeans.length;i++) {
        if (selectedBeans[i] instanceof RepositoryItemState) {
          RepositoryItemState item = (RepositoryItemState)selectedBeans[i];
          if (!item.isSecured() || item.hasAccess(StandardAccessRights.DESTROY)) {
            deletable = true;
          }
        }
      }
      if (!deletable) {
        ACLAlert.securityViolation(ACLAlert.getACLMessage("sv.destroy"));
        return;
      }
    }

    // get the current names
    StringBuffer nameBuffer = new StringBuffer();
    String[] itemIds = new String[selectedBeans.length];
    RepositoryItemState[] items = new RepositoryItemState[selectedBeans.length];
    for (int i=0;i<selectedBeans.length;i++) {
      if (selectedBeans[i] instanceof RepositoryItemState) {
        if (i != 0) nameBuffer.append(", ");
        nameBuffer.append(((RepositoryItemState)selectedBeans[i]).getName());
        // Slots of non-item beans stay null; the removal loop below relies on every slot being
        // filled.
        items[i]=(RepositoryItemState)selectedBeans[i];
      }
    }

    // ask if it should really be deleted
    String message = null;
    int result = 0;
    if (!pLinkOnly) {
      message = MessageFormat.format(DELETE_MESSAGE.toString(), nameBuffer.toString());
      result = DevOptionPane.showConfirmDialog((Component)mBeanDisplayComponent,
                                      message,
                                      DELETE_TITLE.toString(),
                                      0, 2);
    }


    // only go on if the user confirmed
    if (result != 0) return;

    // if the user says yes then get the new set of items, and use them to set the property
    Object newValue = null;
    try {
      if (comp instanceof SingleBeanDisplayComponent) {
        ((SingleBeanDisplayComponent)comp).setBean(null);
        newValue = null;
      }
      else if (comp instanceof MultiBeanDisplayComponent) {
        for (int i=0;i<items.length;i++) {
          ((MultiBeanDisplayComponent)comp).removeBean(items[i].getRepositoryId(), items[i]);
        }
        newValue = ((MultiBeanDisplayComponent)comp).getBeans();
      }
    }
    catch (IntrospectionException exc) {System.err.println(exc);}
    catch (PropertyNotFoundException ex) {System.err.println(ex);}
    newValue = mergeWithSecuredObjects(newValue);
    setNewLinkPropertyValue(mSourceLinkItem, getSourcePropertyName(), newValue);

    // now we have to handle the possibility of these objects being orphaned
    if (!pLinkOnly && (items != null)) {
      // first save the source link because the focus has now changed onto that
      if (mSourceLinkItem != null) {
        RepositoryItemState[] parentStates = new RepositoryItemState[1];
        parentStates[0] = mSourceLinkItem;
        mFramework.addSaveItems(parentStates);
        mFramework.verifyAndSave();
      }



      // remove the items from the repository and close any tasks editing them
      mFramework.removeRepositoryItems(items);

      for (int i = 0; i<items.length; i++) {
          RepositoryAdminTask.findAndCloseTransientTask(items[i]);
      }
    }
  }


  @Override
  public void setAccessRights() {
    BeanDisplayComponent comp = getBeanDisplayComponent();

    Object[] selectedBeans = null;
    if ((comp instanceof MultiBeanDisplayComponent) && (comp instanceof SelectableBeanDisplayComponent)) {
      selectedBeans = ((SelectableBeanDisplayComponent)comp).getSelectedBeans();
    }
    else if (comp instanceof SingleBeanDisplayComponent) {
      selectedBeans = new Object[1];
      selectedBeans[0] = ((SingleBeanDisplayComponent)comp).getBean();
    }
    // Only the first selected bean is used. An empty selection array still fails on index 0.
    if (selectedBeans == null || selectedBeans[0] == null) return;
    if (selectedBeans[0] instanceof RepositoryItemState) {
      RepositoryItemState item = (RepositoryItemState)selectedBeans[0];
      mRepositoryClient.editRepositoryItemACL(item);
    }
  }

  @Override
  public void setOwner() {
    BeanDisplayComponent comp = getBeanDisplayComponent();

    Object[] selectedBeans = null;
    if ((comp instanceof MultiBeanDisplayComponent) && (comp instanceof SelectableBeanDisplayComponent)) {
      selectedBeans = ((SelectableBeanDisplayComponent)comp).getSelectedBeans();
    }
    else if (comp instanceof SingleBeanDisplayComponent) {
      selectedBeans = new Object[1];
      selectedBeans[0] = ((SingleBeanDisplayComponent)comp).getBean();
    }
    if (selectedBeans == null || selectedBeans[0] == null) return;
    if (selectedBeans[0] instanceof RepositoryItemState) {
      RepositoryItemState item = (RepositoryItemState)selectedBeans[0];
      mRepositoryClient.editRepositoryItemACLOwner(item);
    }
  }
  
  /**
   * Unsecured items are always readable. Secured items need READ access.
   */
  boolean isReadable(ClientRepositoryItem pItem) {
    if (pItem.isSecured() && !pItem.hasAccess(StandardAccessRights.READ)) {
      return false;
    }
    return true;
  }
  
  /**
   * Re-inserts items the user cannot read into a value built only from readable items, so writing
   * it back to the link property does not drop them. With no unreadable items it only resyncs
   * mCurrentBeans from an array value and returns the value unchanged. Otherwise the result is
   * always an Object[], or null when the value is null and no unreadable items are tracked.
   */
  Object mergeWithSecuredObjects(Object pNewValue) {
    // if there are no unreadable items on the current selection then 
    // just set the current beans list for the current selection
    // and return the new value. no merge needed
    if (mNonReadableBeans.size() == 0) {
      // Fast path: mCurrentBeans follows the new array; a single non-array value leaves it empty.
      mCurrentBeans.clear();
      if (pNewValue instanceof Object[]) {
        Object[] osArrayNewValue = (Object[])pNewValue;
        for (int i=0;i<osArrayNewValue.length;i++) {
          mCurrentBeans.add(osArrayNewValue[i]);
        }
      }
      return pNewValue;
    }
    
    // there are some nonreadable objects. We should build a list from the
    // the newvalue and the nonreadable objects
    else if (mNonReadableBeans.size() > 0) {
      // A null new value, as when a single display is cleared, leaves only the unreadable items
      // behind.
      if (pNewValue == null) {
        mCurrentBeans.clear();
        for (int i=0;i<mNonReadableBeans.size();i++) {
          mCurrentBeans.add(mNonReadableBeans.get(i));
        }
        if (mCurrentBeans.size() > 0)
        return mCurrentBeans.toArray();
        else {
          return null;
        }
      }
      List mergedList = new ArrayList();
      int size = mNonReadableBeans.size();
      Object[] arrayValue=null;
      Object value=null;
      if (pNewValue instanceof Object[]) {
        arrayValue = (Object[])pNewValue;
        size += arrayValue.length;
      }
      else {
        // A single non-array value takes one slot and is added again for every slot not held by an
        // unreadable bean.
        value = pNewValue;
        ++size;
      }
      int j=0;
      // Walks the combined length, or the old length if longer, and keeps each unreadable bean at its old index in
      // mCurrentBeans, filling the other slots from the new value in order. Example: mCurrentBeans
      // [A, U, B] with U unreadable and new value [A, C] gives size 3 and the result [A, U, C].
      for (int i=0;i<Math.max(size, mCurrentBeans.size());i++) {
        if (i<mCurrentBeans.size() && mNonReadableBeans.contains(mCurrentBeans.get(i))) {
          mergedList.add(mCurrentBeans.get(i));
        }
        else if (value != null) {
          mergedList.add(value);
        }
        else if (arrayValue != null && j<arrayValue.length) {
          mergedList.add(arrayValue[j++]);
        }
      }
      mCurrentBeans.clear();
      mCurrentBeans.addAll(mergedList);
      return mergedList.toArray();
    }
    return pNewValue;
  }
  
  void debugPrint(Object pNewValue) {
    if ((pNewValue != null) && (pNewValue instanceof Object[])) {
      Object[] newValues = (Object[])pNewValue;
      System.out.println("newValue:");
      for (int i=0;i<newValues.length;i++) {
        System.out.println(" "+newValues[i]);                 
      }
    }
    System.out.println("mCurrentSelections:");
    for (int i=0;(mCurrentSelections != null) && (i<mCurrentSelections.size());i++) {
      System.out.println(" "+mCurrentSelections.get(i));
    }
    System.out.println("mCurrentBeans:");
    for (int i=0;i<mCurrentBeans.size();i++) {
      System.out.println(" "+mCurrentBeans.get(i));
    }
    System.out.println("mNonReadableBeans:");
    for (int i=0;i<mNonReadableBeans.size();i++) {
      System.out.println(" "+mNonReadableBeans.get(i));
    }
  }
  
  @Override
  public boolean hasOwner() {
    BeanDisplayComponent comp = getBeanDisplayComponent();
      
    Object[] beans = null;
    if ((comp instanceof MultiBeanDisplayComponent) && (comp instanceof SelectableBeanDisplayComponent)) {
          beans = ((SelectableBeanDisplayComponent)comp).getSelectedBeans();
    }
    else if (comp instanceof SingleBeanDisplayComponent) {
      beans = new Object[1];
      beans[0] = ((SingleBeanDisplayComponent)comp).getBean();
    }
      
    boolean isOwnerSupported = false;
    if (beans != null) {
      // Only the first bean decides, and it must be secured, support owners and grant READ_OWNER.
      // An empty selection array fails on index 0.
      if (beans[0] instanceof ClientSecuredObject) {
        ClientSecuredObject obj = (ClientSecuredObject)beans[0];
        isOwnerSupported = obj.isSecured() && obj.isOwnerSupported() &&
          obj.hasAccess(StandardAccessRights.READ_OWNER);
      }
    } 
      
    return isOwnerSupported;
  }
  
  public boolean hasACL() {
    BeanDisplayComponent comp = getBeanDisplayComponent();
      
    Object[] beans = null;
    if ((comp instanceof MultiBeanDisplayComponent) && (comp instanceof SelectableBeanDisplayComponent)) {
          beans = ((SelectableBeanDisplayComponent)comp).getSelectedBeans();
    }
    else if (comp instanceof SingleBeanDisplayComponent) {
      beans = new Object[1];
      beans[0] = ((SingleBeanDisplayComponent)comp).getBean();
    }
      
    boolean isACLSupported = false;
    if (beans != null) {
      // Same rule as hasOwner, using ACL support and READ_ACL.
      if (beans[0] instanceof ClientSecuredObject) {
        ClientSecuredObject obj = (ClientSecuredObject)beans[0];
        isACLSupported = obj.isSecured() && obj.isACLSupported() && 
          obj.hasAccess(StandardAccessRights.READ_ACL);
      }
    } 
      
    return isACLSupported ;
  }

}
