package atg.ui.repository.model;

import atg.adapter.gsa.ChangeAwareValue;
import atg.adapter.secure.GenericSecuredRepository;
import atg.adapter.util.RepositoryUtils;
import atg.beans.DynamicBeanDescriptor;
import atg.beans.PropertyNotFoundException;
import atg.repository.MutableRepository;
import atg.repository.RemovedItemException;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemDescriptorContainer;
import atg.repository.RepositoryPropertyDescriptor;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The NodeUtilities class contains miscellaneous utility 
 * functions pertaining to generating repository item nodes.  
 *
 */

public class NodeUtilities
{
  public static String CLASS_VERSION =
  "$Id: //product/DPS/version/11.2/Java/atg/ui/repository/model/NodeUtilities.java#3 $$Change: 1174377 $";

  private static String ICON_ATTRIBUTE = "icon";

  /**
   * Replace any child repository items associated with the property 
   * with a corresponding node.  If the property isn't of a type 
   * accepted as a node, it just gets returned.
   *
   * @param pFactory RepositoryLinkNodeFactory that can create the nodes.
   * @param pDescriptor The property descriptor.
   * @param pValue The property value.
   * @param pParentRepositoryName  name of the repository of the node containing this node.
   * @return Object the node(s) that was created for 
   * the repository item(s).
   */
  public static Object replaceRepositoryItemsWithNodes (
      RepositoryLinkNodeFactory pFactory, 
      RepositoryPropertyDescriptor pDescriptor, String pParentRepositoryName, Object pValue)
  {
    // these are the kinds of values I care about replacing
    Class propType = pDescriptor.getPropertyType();
    Class compType = pDescriptor.getComponentPropertyType();

    // A null value is returned unchanged before any type test, so the branches below never see
    // null.
    if (pValue == null) {
      // some cases of item repository: name, desc, id, etc.
      return pValue;
    }

    // probably the most common, repository item properties in the db
    if (pValue instanceof RepositoryItem) {
      // An item removed from the repository yields null rather than a node, so callers must accept
      // a null result.
      try { 
        return createRepositoryLinkNode (pFactory, 
                  (RepositoryItem) pValue, pDescriptor, pParentRepositoryName);
      } catch (RemovedItemException rie) {
        return null;
      }

    } 
    // multi valued repository properties
    else if (pDescriptor.isMultiValued()) {

      // if there's not multival type, punt
      if (RepositoryItem.class.isAssignableFrom (compType) || 
            (List.class.isAssignableFrom(compType) && pValue instanceof Map)) {

        if (pValue instanceof List) {
          List c = (List) pValue;
          ArrayList nodeList = new ArrayList();

          Iterator i = c.iterator();
          while (i.hasNext()) {
            Object obj = i.next();

            // Null list entries are dropped, so the returned list can be shorter than the input.
            if (obj == null) continue;

            if (obj instanceof RepositoryItem) {
              // if node already created, return it
              RepositoryLinkNode node = createRepositoryLinkNode (pFactory, 
                        (RepositoryItem) obj, pDescriptor, pParentRepositoryName);
              // A factory may return null; such items are left out rather than kept as null
              // entries.
              if (node != null) {
                 nodeList.add(node);
              }
            } else {
              // whatever, just add it
              nodeList.add(obj);
            }
          }
          return nodeList;
        
        } else if (pValue instanceof Map) {
          Map map = (Map) pValue;
          HashMap nodeHash = new HashMap();
          Iterator i = map.entrySet().iterator();
          while (i.hasNext()) {
            Map.Entry itementry = (Map.Entry) i.next();
            Object obj = itementry.getValue();

            if (obj == null) continue;

            if (obj instanceof RepositoryItem) {
              RepositoryLinkNode node = createRepositoryLinkNode (pFactory, 
                        (RepositoryItem) obj, pDescriptor, pParentRepositoryName);
              if (node != null) {
                nodeHash.put (itementry.getKey(), node);
              }
            }
            else if (obj instanceof List) {
              List items = (List)obj;
              List returnItems = new ArrayList();

              for (Object item : items) {
                  if (item instanceof RepositoryItem) {
                     RepositoryLinkNode node = createRepositoryLinkNode (pFactory,
                         (RepositoryItem) item, pDescriptor, pParentRepositoryName);
                     returnItems.add (node);
                  }
              }
              // The converted list replaces the original under the same key, so map keys are
              // always preserved.
              nodeHash.put (itementry.getKey(), returnItems);
            } 

            else {
              // whatever, just add it
              nodeHash.put (itementry.getKey(), obj);
            }
          }
          return nodeHash;

        } else if (pValue instanceof Set) {

          // Nodes are collected into a new HashSet, so two items whose nodes compare equal
          // collapse into one entry.
          Set set = (Set) pValue;
          HashSet nodeHash = new HashSet();

          Iterator i = set.iterator();
          while (i.hasNext()) {
            Object obj = i.next();
            if (obj == null) {
                continue;
            }

            if (obj instanceof RepositoryItem) {
              RepositoryLinkNode node = createRepositoryLinkNode (pFactory, 
                  (RepositoryItem)obj, pDescriptor, pParentRepositoryName);
              if (node != null) {
                  nodeHash.add(node);
              }
            } else {
              // whatever, just add it
              nodeHash.add(obj);
            }
          }
          return nodeHash;
        } else if (pValue.getClass().isArray()) {
          Class compClass = pValue.getClass().getComponentType ();

          // Arrays whose component type is not a repository item type are returned unchanged.
          if (!RepositoryItem.class.isAssignableFrom (compClass))
            return pValue;  // don't really know what to do with this


          // Null nodes are skipped, so the returned array can be shorter than the input; three
          // items with one null node give a two-element array.
          int length = Array.getLength(pValue);
          Vector temp = new Vector();
          for (int i=0; i<length; i++) {
            Object val = Array.get(pValue, i);

            RepositoryLinkNode node  = createRepositoryLinkNode (pFactory, 
                (RepositoryItem)val, pDescriptor, pParentRepositoryName);
            if (node != null) {
              temp.add(node);
            }
          }
 
          // create the array of nodes
          RepositoryLinkNode [] nodeArray = 
                new RepositoryLinkNode[temp.size()];

          temp.copyInto(nodeArray);
          return nodeArray;
        }
      }  // end of if "multiVal and a RepositoryItem"
    } 
    return pValue; // not cared about
  }

  /* 
   * Creates a new RepositoryLinkNode.  First checks with 
   * the RepositoryLinkNodeFactory, if one is available, to see if 
   * one already the non-state version has already been created
   */
  private static RepositoryLinkNode createRepositoryLinkNode (
        RepositoryLinkNodeFactory pFactory, RepositoryItem pItem, 
        RepositoryPropertyDescriptor pDescriptor, String pParentRepositoryName) 
  {
    // With a factory, node creation and any reuse of existing nodes is left to it; without one, a
    // fresh node is always built.
    if (pFactory != null) {
      return pFactory.createRepositoryLinkNode (pItem, pDescriptor, pParentRepositoryName);
    }
    return new RepositoryLinkNode (pItem, pDescriptor, pParentRepositoryName);
  }
  /**
   * Replace any child repository item states associated with the property 
   * with a corresponding node.  If the property isn't of a type 
   * accepted as a node, it just gets returned
   *
   * @param pDescriptor The property descriptor.
   * @param pParentRepositoryName name of the repository of the node
   * containing this node (used when creating nodes)
   * @param pValue java.lang.Object the property value.
   * @return Object the node(s) that represent the repository items.
   */
  public static Object replaceRepositoryItemStatesWithNodes (
        RepositoryPropertyDescriptor pDescriptor, 
        String pParentRepositoryName, Object pValue)
  {
    // these are the kinds of values I care about replacing
    Class propType = pDescriptor.getPropertyType();
    Class compType = pDescriptor.getComponentPropertyType();

    if (pValue == null) {
      // some cases of item repository: name, desc, id, etc.
      return pValue;
    }

    // probably the most common, repository item properties in the db
    if (RepositoryItem.class.isAssignableFrom (propType) &&
        pValue instanceof RepositoryItemState) {
        return new RepositoryLinkNode
              ((RepositoryItemState) pValue, pDescriptor, pParentRepositoryName);
    } 
    // multi valued repository properties
    else if (pDescriptor.isMultiValued()) {

      // if there's not multival type, punt
      if (RepositoryItem.class.isAssignableFrom (compType)) 
      {
        // The test is on the declared property type, not on the runtime value, so a List-typed
        // property may still arrive as an array or other collection.
        if (propType.isAssignableFrom (List.class)) 
        {
          ArrayList nodeList = new ArrayList();
          
          // turn the collection into an array
          Object [] array;
          if (pValue instanceof Collection) {
            Collection c = (Collection)pValue;
            array = c.toArray();
          }
          // uh, it's already an array
          else if (pValue.getClass().isArray())
            array = (Object []) pValue;

          else 
            array = new Object[0]; // shouldn't get here

          for (int i=0; i < array.length; i++) 
          {
            // Any element that is neither a state nor a node aborts conversion and returns the
            // original value, discarding nodes already built.
            if (array[i] instanceof RepositoryItemState) 
              nodeList.add 
                (new RepositoryLinkNode ((RepositoryItemState)array[i], 
                    pDescriptor, pParentRepositoryName));
                 
            else if (array[i] instanceof RepositoryItemNode)
              // someone has put a node in my values and doesn't want me to create one
              nodeList.add (array[i]);

            else 
              return pValue;  // don't know what to do with it
          }
          return nodeList;

        } else if (propType.isAssignableFrom (Map.class)) {

          Map map = (Map) pValue;
          HashMap nodeHash = new HashMap();

          Iterator i = map.entrySet().iterator();

          while (i.hasNext()) {

            Map.Entry itemEntry = (Map.Entry)i.next();
            Object obj = itemEntry.getValue();

            // As with lists, one unrecognised map value, including null, makes the whole map come
            // back unconverted.
            if (obj instanceof RepositoryItemState) 
              nodeHash.put(itemEntry.getKey(), 
                  new RepositoryLinkNode ((RepositoryItemState)obj, pDescriptor, pParentRepositoryName));

            else if (obj instanceof RepositoryItemNode)
              // someone has put a node in my values and doesn't want me to create one
              nodeHash.put (itemEntry.getKey(), obj); 

            else 
              return pValue;  // don't know what to do with it
          }
          return nodeHash;

        } else if (propType.isAssignableFrom (Set.class)) {

          Object [] array = null;
          
          // turn the collection into an array
          if (pValue instanceof Collection) {
            Collection c = (Collection)pValue;
            array = c.toArray();
          }
          // uh, it's already an array
          else if (pValue.getClass().isArray())
            array = (Object []) pValue;
          else
            array = new Object[0];


          HashSet nodeHash = new HashSet();

          for (int i=0; i < array.length; i++) 
          {
            if (array[i] instanceof RepositoryItemState) 

              nodeHash.add 
                (new RepositoryLinkNode ((RepositoryItemState)array[i], 
                    pDescriptor, pParentRepositoryName));

            else if (array[i] instanceof RepositoryItemNode)
              // someone has put a node in my values and doesn't want me to create one
              nodeHash.add (array[i]); 

            else 
              return pValue;  // don't know what to do with it
          }
          return nodeHash;
        } else if (propType.isArray()) {

          Class compClass = pValue.getClass().getComponentType ();

          // The runtime component type decides here; an array of another type is returned
          // untouched.
          if (!RepositoryItemState.class.isAssignableFrom (compClass))
            return pValue;  // don't really know what to do with this
          
          int length = Array.getLength(pValue);
          RepositoryLinkNode [] nodeArray = new RepositoryLinkNode[length];
           for (int i=0; i<length; i++) {
             Object val = Array.get(pValue, i);
 
            // Every element becomes a node, so the result has the same length as the input.
            nodeArray[i] = new RepositoryLinkNode 
                ((RepositoryItemState)val, pDescriptor, pParentRepositoryName);
          }
          return nodeArray;
        }
      }  // end of if "multiVal and a RepositoryItem"
    } 
    return pValue; // not cared about
  }

  /**
   * The inverse of replaceRepositoryItemsWithNodes.
   * Replace any nodes associated with the property 
   * with the corresponding repository items.  If the property isn't of a type 
   * accepted as a node, it just gets returned
   *
   * @param pAgent RepositoryAgentImpl, the db agent.
   * @param pDescriptor The property descriptor.
   * @param pValue java.lang.Object the property value.
   * @param pIsSecured, whether we're operating in the secured env or not
   * @return Object the repository item(s) that the nodes represent.
   */
  public static Object convertBackToRepositoryItem 
        (RepositoryAgentImpl pAgent, RepositoryPropertyDescriptor pDescriptor, 
                       Object pValue, boolean pIsSecured)
  {
    // these are the kinds of values I care about replacing
    Class propType = pDescriptor.getPropertyType();
    Class compType = pDescriptor.getComponentPropertyType();

    // Work on a local copy so each branch can reassign the result while pValue stays available for
    // the Map test below.
    Object value = pValue;

    try { 
      if (RepositoryItem.class.isAssignableFrom (propType) &&
          value instanceof ClientRepositoryItem) {
        // probably the most common, repository item properties in the db
          value = getRepositoryItem ((ClientRepositoryItem) value, pAgent, pIsSecured);
      } else if (pDescriptor.isMultiValued() && value != null  
          && (RepositoryItem.class.isAssignableFrom (compType) || 
            (List.class.isAssignableFrom(compType) && pValue instanceof Map))) 
      {
        // multi valued repository properties
        if (propType.isAssignableFrom (List.class)) { 
          List list = (List) value;
          ArrayList itemList = new ArrayList();

          Iterator i = list.iterator();
          while (i.hasNext()) {

            Object subvalue = i.next();

            // if it's a nested collection, we're not going to handle
            if (!(subvalue instanceof ClientRepositoryItem)) 
              return value;

            RepositoryItem item = 
              getRepositoryItem ((ClientRepositoryItem) subvalue, pAgent, pIsSecured);
            // Items the repository cannot return are dropped instead of being stored as null.
            if (item != null) {
              itemList.add(item);
            }
          }
          value = itemList;

        } else if (propType.isAssignableFrom (Map.class)) { 

          Map map = (Map) value;
          
          Map itemMap = new HashMap();

          Iterator i = map.entrySet().iterator();
          while (i.hasNext()) {
            Map.Entry itementry = (Map.Entry) i.next();
            Object subvalue = itementry.getValue();

            if (subvalue instanceof ClientRepositoryItem) {
              RepositoryItem item = 
                    getRepositoryItem ((ClientRepositoryItem) subvalue, pAgent, pIsSecured);
              if (item != null) {
                itemMap.put (itementry.getKey(), item);
              }
            }
            // lists of items stored under a map key
            else if (subvalue instanceof List) {
              List items = (List)subvalue;
              List returnItems = new ArrayList();

              for (Object item : items) {
                if (item instanceof ClientRepositoryItem) {
                    // Inside a map's list, a null item from the repository is kept, unlike the
                    // other branches.
                    RepositoryItem repositoryItem = getRepositoryItem ((ClientRepositoryItem) item, pAgent, pIsSecured);
                    returnItems.add (repositoryItem);
                }
              }
              itemMap.put (itementry.getKey(), returnItems);
            }
            else // it's some other value, we're not going to handle
              return value;
          }
          value = itemMap;

        } else if (propType.isAssignableFrom (Set.class)) {

          Set set = (Set) value;
          Set itemSet = new HashSet();

          Iterator i = set.iterator();
          while (i.hasNext()) {

            Object subvalue = i.next();
 
            // if it's a nested collection, we're not going to handle
            if (!(subvalue instanceof ClientRepositoryItem)) 
              return value;
           
            RepositoryItem item = 
              getRepositoryItem ((ClientRepositoryItem) subvalue, pAgent, pIsSecured);
            if (item != null) {
              itemSet.add(item);
            }
          }
          value = itemSet;
        } else if (propType.isArray()) { 
          Vector temp = new Vector();

          // Array elements are converted only when the array's component type is a node or state
          // type; other arrays are returned unchanged.
          if (RepositoryItemNode.class.isAssignableFrom 
                        (value.getClass().getComponentType())) 
          {
            for (int i=0; i<Array.getLength(value); i++) {
              RepositoryItem item = 
                    getRepositoryItem 
                      ((RepositoryItemNode) Array.get(value, i), pAgent, pIsSecured);
              if (item != null) {
                temp.add(item);
              }
            }
          } else if (RepositoryItemState.class.isAssignableFrom 
                        (value.getClass().getComponentType())) 
          {
            for (int i=0; i<Array.getLength(value); i++) {
              RepositoryItem item = 
                    getRepositoryItem 
                      ((RepositoryItemState) Array.get(value, i), pAgent, pIsSecured);
              if (item != null) {
                temp.add(item);
              }
            }
          } else
            return value; // array values of some kind we don't handle
          
          // create the array of items
          RepositoryItem [] items = new RepositoryItem[temp.size()];
          temp.copyInto(items);
          value = items;
        } 
      }  // end of if "multiVal and a ClientRepositoryItem"
    } // end of try
    catch (RepositoryException re) {
      System.out.println ("Error applying property: " + re);
      return null;
    }
    return value;
  }
  /**
   * Looks up the real item behind a client node; state objects also have their pending changes
   * written to it.
   */
  protected static RepositoryItem getRepositoryItem 
      (ClientRepositoryItem pNode, RepositoryAgentImpl pReposAgent, boolean pIsSecured) 
      throws RepositoryException 
  {
    // need the specific repository to get the item
    Repository rep = pReposAgent.getRepository (pNode.getRepositoryName());
    // Outside the secured environment the wrapped repository is used, so the lookup skips the
    // secured wrapper.
    if (!pIsSecured && rep instanceof GenericSecuredRepository) { 
      rep = ((GenericSecuredRepository)rep).getRepository();
    }

    RepositoryItem item = 
        rep.getItem(pNode.getRepositoryId(), pNode.getItemDescriptorName());

    // apply any changes from the state back to the real item
    if (pNode instanceof RepositoryItemState) {
      RepositoryItemState state = (RepositoryItemState)pNode;
      try {
        // A missing property is only logged; remaining changes may be partly applied, and deltas
        // are still cleared below.
        state.applyChanges(item, pReposAgent);
      }
      catch (PropertyNotFoundException pnf) {
         System.err.println ("prop not found " + pnf);
      }
      // Deltas are cleared after applying so the same changes are not applied again on a later
      // conversion.
      state.clearDeltas ();
    }
    return item;
  }


  /**
   * Walk through the old property looking for any items that should
   * be removed.
   * 
   * @param pAgent RepositoryAgent, the agent containing the item being changed.
   * @param pDescriptor RepositoryPropertyDescriptor, 
   *        the type of property whose value we're removing.
   * @param pOldValue java.lang.Object, 
   *        The original property value.
   * @param pNewValue java.lang.Object, the new 
   *        property value.
   */
  public static void removeOwnedItems(
    RepositoryAgent pAgent, 
    RepositoryPropertyDescriptor pDescriptor, 
    Object pOldValue,
    Object pNewValue)
  {
    if(pOldValue != null)
    {
      // don't check for "if pOldValue != pNewValue" as this may be 
      // a multipval property (array or list or set) and a change to
      // 1 item in a deep list shouldn't cause everything to be deleted
      // the way to check for whether the value was unaltered is to
      // check if pOldValue.equals(pNewValue)
      if (!pOldValue.equals(pNewValue)) 
      {
        Class propType = pDescriptor.getPropertyType();
        Class compType = pDescriptor.getComponentPropertyType();
     
        if(pOldValue instanceof RepositoryItem)     
        {
          removeRepositoryItem(pAgent,(RepositoryItem)pOldValue);
        } 
        else if (pDescriptor.isMultiValued()          &&
            RepositoryItem.class.isAssignableFrom(compType)) 
        {
          // multi valued repository properties
          if (pNewValue instanceof ChangeAwareValue) {
            Iterator it = ((ChangeAwareValue)pNewValue).getRemovedValues();
            while (it.hasNext()) {
              Object obj = it.next();
              if(obj instanceof RepositoryItem) 
                removeRepositoryItem(pAgent, (RepositoryItem)obj);
            }
          }
          else if (pOldValue.getClass().isArray()) 
          {
            // The cast assumes both old and new values are RepositoryItem arrays; a new value of
            // any other type fails here.
            RepositoryItem[] oldItems = ((RepositoryItem [])pOldValue);
            RepositoryItem[] newItems = ((RepositoryItem [])pNewValue);
            for(int i=0; i<oldItems.length;i++) 
            {
              int j=0;
              if (newItems != null) {
                for(; j<newItems.length; j++) {
                  // Identity is tried first, then equals; an old item is deleted only when no new
                  // entry matches it.
                  if( (oldItems[i] == newItems[j]) ||
                       oldItems[i].equals(newItems[j]) )
                    break;
                }
              }
              // A null new array means every old item is removed.
              if(newItems==null || j==newItems.length)
              {
                removeRepositoryItem(pAgent, oldItems[i]);
              }
            }
          }       
        }
      }
    }
  }
 
  /**
   * Deletes the repository item.
   *
   * @param pAgent RepositoryAgent, the agent containing the item being changed.
   * @param pItem RepositoryItem, The item to be removed.
   */
  protected static void removeRepositoryItem(
      RepositoryAgent pAgent, RepositoryItem pItem)
  {
    Repository rep = pItem.getRepository();
    
    try
    {
      String id = pItem.getRepositoryId();
      String itemDescName = 
        pItem.getItemDescriptor().getItemDescriptorName();
      
      // Remove references to the repository item so that its 
      // removal does not cause RepositoryExceptions.
      RepositoryUtils.removeReferencesToItem(pItem);
      // On a repository that is not mutable, references are still removed but the item itself
      // stays.
      if (rep instanceof MutableRepository) 
        ((MutableRepository)rep).removeItem (id, itemDescName);
    } 
    catch (RepositoryException exc)
    {
      System.err.println(exc);
    }
  }
  
  /**
   * Get the icon name for this item's ItemDescriptor.  The icon attribute is
   * used to specify the name of the resource which maps to the filename of 
   * the icon for this ItemDescriptor.  
   *
   * The following information is used to determine the name of resource 
   * that corresponds to the icon image filename.
   *
   * bean-resource-bundle - attribute of the <bean> property in the repository xml. 
   *                      e.g. bean-resource-bundle="atg.ui.repository.model.ItemDescriptorBundle" 
   * icon -- attribute of the <item-descriptor>. e.g. icon="ITEM_DESCRIPTOR_ICON"
   *
   * The value of the ITEM_DESCRIPTOR_ICON key used above should be defined
   * in a ResourceBundle, or in the example above, a Resource Bundle named
   * atg.ui.repository.model.ItemDescriptorBundle_xxx.properties, for each locale
   * in use for corresponding repository model.
   * e.g. ITEM_DESCRIPTOR_ICON=someImage.gif
   *
   */
  public static String getIconName (RepositoryItemDescriptor pDesc)
  {
    RepositoryItemDescriptor desc = pDesc;

    // Walks up the descriptor chain, so a subtype with no icon attribute inherits its nearest
    // ancestor's icon.
    while (desc != null)
    {
      DynamicBeanDescriptor beanInfo = desc.getBeanDescriptor();

      String iconResourceName = (String) beanInfo.getValue (ICON_ATTRIBUTE);
      if (iconResourceName != null)
      {
        // The attribute names a resource key; the bundle maps that key to the actual file name.
        return beanInfo.getResourceBundle().getString (iconResourceName);
      }

      if (desc instanceof RepositoryItemDescriptorContainer)
        desc = ((RepositoryItemDescriptorContainer)desc).getParentItemDescriptor ();
      else
        desc = null;
    }

     // Null when no descriptor in the chain declares an icon.
     return null;
  }  
}
