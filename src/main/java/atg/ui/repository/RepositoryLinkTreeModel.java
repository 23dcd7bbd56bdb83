package atg.ui.repository;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.ui.repository.model.ClientRepositoryItem;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryDisplayNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryLinkNode;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * The model of a link tree: items and, under each, the items its link properties (configured
 * per item type) refer to. The root is hidden; the root items hang under it. Links are added,
 * moved and removed by changing the parent item's link property and saving it.
 */
public class RepositoryLinkTreeModel extends RepositoryTreeModel {
  static final long serialVersionUID = 1L;

  /** Drop position: above the target (see RepositoryTree.INSERT_ABOVE). */
  static final int INSERT_ABOVE = 1;
  /** Drop position: below the target. */
  static final int INSERT_BELOW = 2;

  String mRepositoryName;
  /** Link properties (RepositoryPropertyDescriptor[]) by item type. */
  Hashtable mLinkProperties;
  /** Back link properties by item type. */
  Hashtable mBackLinkProperties;

  /** A model with the given root items under a hidden root. */
  public RepositoryLinkTreeModel(RepositoryClient pClient, String pRepositoryName, Hashtable pLinkProperties,
                                 Hashtable pBackLinkProperties, RepositoryTreeNode[] pRoots) {
    // The root holds no item and is marked read, so it never lists children of its own; the root
    // items are added below it.
    super(pClient, new RepositoryTreeNode(null, true));
    mRepositoryName = pRepositoryName;
    // Null tables become empty so lookups return null rather than fail.
    mLinkProperties = (pLinkProperties == null) ? new Hashtable() : pLinkProperties;
    mBackLinkProperties = (pBackLinkProperties == null) ? new Hashtable() : pBackLinkProperties;
    RepositoryTreeNode root = (RepositoryTreeNode) getRoot();
    root.setPopulated(true);
    for (int i = 0; pRoots != null && i < pRoots.length; i++) root.add(pRoots[i]);
  }

  /** The link properties of an item type (those configured for it or for a type it extends). */
  public RepositoryPropertyDescriptor[] getLinkProperties(String pItemType) {
    if (pItemType == null) return null;
    RepositoryPropertyDescriptor[] p = (RepositoryPropertyDescriptor[]) mLinkProperties.get(pItemType);
    if (p != null) return p;
    // An exact type match is tried first. Otherwise the first configured type that pItemType is
    // assignable to is used; Hashtable order is not fixed, so which type wins is not fixed when
    // several match.
    for (Enumeration e = mLinkProperties.keys(); e.hasMoreElements();) {
      String t = (String) e.nextElement();
      if (mRepositoryClient.isDescriptorAssignableFrom(mRepositoryName, t, pItemType)) return (RepositoryPropertyDescriptor[]) mLinkProperties.get(t);
    }
    return null;
  }

  static String itemTypeOf(RepositoryPropertyDescriptor pProp) {
    // Collection properties give their element type, and single-item properties give their own
    // type.
    RepositoryItemDescriptor d = pProp.getComponentItemDescriptor();
    if (d == null) d = pProp.getPropertyItemDescriptor();
    return (d == null) ? null : d.getItemDescriptorName();
  }

  /** The link property of a parent type that can hold an item of pChildType, or null. */
  RepositoryPropertyDescriptor findLinkProperty(String pParentType, String pChildType) {
    RepositoryPropertyDescriptor[] props = getLinkProperties(pParentType);
    for (int i = 0; props != null && i < props.length; i++) {
      // Read-only properties never take a link.
      if (props[i] == null || !props[i].isWritable()) continue;
      String t = itemTypeOf(props[i]);
      // A property with no known item type accepts any child.
      if (t == null || t.equals(pChildType) || mRepositoryClient.isDescriptorAssignableFrom(mRepositoryName, t, pChildType)) return props[i];
    }
    return null;
  }

  static List values(Object pValue) {
    List l = new ArrayList();
    // The result is always a new list: empty for null, the elements for an array or collection,
    // otherwise the one value.
    if (pValue == null) return l;
    if (pValue.getClass().isArray()) for (int i = 0; i < Array.getLength(pValue); i++) l.add(Array.get(pValue, i));
    else if (pValue instanceof Collection) l.addAll((Collection) pValue);
    else l.add(pValue);
    return l;
  }

  /** A list of values in the form of a property's type (array, set, list, or one value). */
  static Object asPropertyValue(List pValues, RepositoryPropertyDescriptor pProp, Object pOld) {
    Class type = pProp.getPropertyType();
    // The declared type decides first and the old value's class second. An array's element type
    // must accept every value, or Array.set throws.
    if (type != null && type.isArray()) {
      Object a = Array.newInstance(type.getComponentType(), pValues.size());
      for (int i = 0; i < pValues.size(); i++) Array.set(a, i, pValues.get(i));
      return a;
    }
    // A set keeps the list's order and drops duplicates.
    if ((type != null && Set.class.isAssignableFrom(type)) || pOld instanceof Set) return new LinkedHashSet(pValues);
    if ((type != null && Collection.class.isAssignableFrom(type)) || pOld instanceof Collection) return new ArrayList(pValues);
    // A single-valued property takes the first value, or null when the list is empty. For example,
    // [a, b] gives a.
    return pValues.isEmpty() ? null : pValues.get(0);
  }

  //-------------------------------------------------------------- children

  /** Reads the items an item's link properties refer to. */
  public void populateNode(RepositoryTreeNode pNode) {
    if (pNode.isPopulated()) return;
    // The node is marked read before the lookups so a re-entrant call adds nothing twice.
    pNode.setPopulated(true);
    RepositoryDisplayNode n = pNode.getRepositoryDisplayNode();
    if (!(n instanceof RepositoryItemNode)) return;
    RepositoryItemNode item = (RepositoryItemNode) n;
    RepositoryPropertyDescriptor[] props = getLinkProperties(item.getItemDescriptorName());
    if (props != null) {
      RepositoryItemState state = mRepositoryClient.getRepositoryItem(item);
      for (int i = 0; state != null && i < props.length; i++) {
        if (props[i] == null) continue;
        for (Iterator it = values(state.getPropertyValue(props[i].getName())).iterator(); it.hasNext();) {
          Object v = it.next();
          // Each child remembers the property it came from so a removal targets that property.
          // Values that are not items are skipped.
          if (v instanceof ClientRepositoryItem) pNode.add(new RepositoryTreeNode(new RepositoryLinkNode((ClientRepositoryItem) v, props[i], mRepositoryName), true));
        }
      }
    }
    // The event is fired even when no children were found.
    nodeStructureChanged(pNode);
  }

  /** The item types that can be linked under a node (through its writable link properties), or null. */
  public String[] getWritableLinkItemDescriptorNames(DefaultMutableTreeNode pNode) {
    Object o = (pNode == null) ? null : pNode.getUserObject();
    if (!(o instanceof RepositoryItemNode)) return null;
    RepositoryPropertyDescriptor[] props = getLinkProperties(((RepositoryItemNode) o).getItemDescriptorName());
    List l = new ArrayList();
    for (int i = 0; props != null && i < props.length; i++) {
      String t = (props[i] != null && props[i].isWritable()) ? itemTypeOf(props[i]) : null;
      if (t != null && !l.contains(t)) l.add(t);
    }
    // Null, not an empty array, is returned when no type can be linked.
    return l.isEmpty() ? null : (String[]) l.toArray(new String[l.size()]);
  }

  /** Whether pSource may be linked under pTarget: a link property takes it and no cycle results. */
  public boolean isDropOK(RepositoryTreeNode pSource, RepositoryTreeNode pTarget) {
    if (pSource == null || pTarget == null || pSource == pTarget) return false;
    RepositoryDisplayNode s = pSource.getRepositoryDisplayNode(), t = pTarget.getRepositoryDisplayNode();
    if (!(s instanceof RepositoryItemNode) || !(t instanceof RepositoryItemNode)) return false;
    // This walks the target and its ancestors and compares items, not tree nodes, so the source
    // item anywhere above the target counts as a cycle.
    for (TreeNode p = pTarget; p != null; p = p.getParent())
      if (p instanceof RepositoryTreeNode && s.equals(((RepositoryTreeNode) p).getRepositoryDisplayNode())) return false;
    return findLinkProperty(((RepositoryItemNode) t).getItemDescriptorName(), ((RepositoryItemNode) s).getItemDescriptorName()) != null;
  }

  //-------------------------------------------------------------- changing links

  /**
   * Links an item under a target node (or, dropped above or below it, under the target's parent
   * next to it) and saves the parent; the parent's item node, or null when none can hold it.
   */
  public RepositoryItemNode getParentNodeAndAdd(RepositoryItemState pState, DefaultMutableTreeNode pTarget, int pInsertLocation) {
    if (pState == null || pTarget == null) return null;
    DefaultMutableTreeNode parent = pTarget;
    int index = -1;
    if (pInsertLocation == INSERT_ABOVE || pInsertLocation == INSERT_BELOW) {
      // Dropped above or below, the item goes under the target's parent. The index is the target's
      // position, plus one below it; for example, a target at 2 dropped below gives 3.
      parent = (DefaultMutableTreeNode) pTarget.getParent();
      if (parent == null || !(parent.getUserObject() instanceof RepositoryItemNode)) return null;
      // This is a tree index used as a position in the property's values.
      index = parent.getIndex(pTarget) + (pInsertLocation == INSERT_BELOW ? 1 : 0);
    }
    // The code climbs to the nearest ancestor whose type can hold the child. The drop position is
    // dropped with it, so the child is appended.
    while (parent != null && parent.getUserObject() instanceof RepositoryItemNode
           && findLinkProperty(((RepositoryItemNode) parent.getUserObject()).getItemDescriptorName(), pState.getItemDescriptorName()) == null) {
      parent = (DefaultMutableTreeNode) parent.getParent();
      index = -1;
    }
    if (parent == null || !(parent.getUserObject() instanceof RepositoryItemNode)) return null;
    RepositoryItemNode parentItem = (RepositoryItemNode) parent.getUserObject();
    RepositoryPropertyDescriptor prop = findLinkProperty(parentItem.getItemDescriptorName(), pState.getItemDescriptorName());
    RepositoryItemState parentState = mRepositoryClient.getRepositoryItem(parentItem);
    if (parentState == null) return null;
    // prop is not null here because the loop above stopped at a parent with a matching property.
    Object old = parentState.getPropertyValue(prop.getName());
    List vals = values(old);
    RepositoryItemNode child = new RepositoryItemNode(pState);
    int at = vals.indexOf(child);
    // An item already in the list is moved: it is removed first, and if it stood before the insert
    // point the index shifts down. For example, in [a, b, c], a dropped below c gives index 3,
    // then 2, and the result is [b, c, a].
    if (vals.remove(child) && at < index) index--;
    // An index out of range appends the item.
    if (index < 0 || index > vals.size()) vals.add(child);
    else vals.add(index, child);
    parentState.setPropertyValue(prop.getName(), asPropertyValue(vals, prop, old));
    // When the save fails, null is returned and the tree is not read again.
    if (!save(parentState)) return null;
    refreshItem(parentItem);
    return parentItem;
  }

  /**
   * Removes the link to a node's item from its parent item and saves the parent; with
   * pOnlyThisNode false the link is removed wherever the parent item shows. Returns the parent
   * item's node, or null for a root item.
   */
  public RepositoryItemNode getParentNodeAndDelete(DefaultMutableTreeNode pNode, boolean pOnlyThisNode) {
    DefaultMutableTreeNode parent = (pNode == null) ? null : (DefaultMutableTreeNode) pNode.getParent();
    if (parent == null || !(parent.getUserObject() instanceof RepositoryItemNode) || !(pNode.getUserObject() instanceof RepositoryItemNode)) return null;
    RepositoryItemNode parentItem = (RepositoryItemNode) parent.getUserObject();
    RepositoryItemNode child = (RepositoryItemNode) pNode.getUserObject();
    // The property the link was read from is preferred over a lookup by type.
    RepositoryPropertyDescriptor prop = (child instanceof RepositoryLinkNode) ? ((RepositoryLinkNode) child).getParentLinkProperty() : null;
    if (prop == null) prop = findLinkProperty(parentItem.getItemDescriptorName(), child.getItemDescriptorName());
    RepositoryItemState parentState = (prop == null) ? null : mRepositoryClient.getRepositoryItem(parentItem);
    // With no property or no item state, nothing is changed, but the parent is still returned.
    if (parentState == null) return parentItem;
    Object old = parentState.getPropertyValue(prop.getName());
    List vals = values(old);
    if (pOnlyThisNode) {
      // The value at the node's tree position is removed only when it is this item. Otherwise the
      // first equal value is removed, so of duplicate links only one goes.
      int i = parent.getIndex(pNode);
      if (i >= 0 && i < vals.size() && child.equals(vals.get(i))) vals.remove(i);
      else vals.remove(child);
    } else {
      // Every link to the item in this property is removed.
      while (vals.remove(child)) { /* every link */ }
    }
    parentState.setPropertyValue(prop.getName(), asPropertyValue(vals, prop, old));
    // The parent is returned even when the save failed; the tree is then left as it was.
    if (save(parentState)) refreshItem(parentItem);
    return parentItem;
  }

  boolean save(RepositoryItemState pState) {
    try {
      mRepositoryClient.updateRepositoryItem(pState);
      return true;
    } catch (RepositoryException e) {
      System.err.println("RepositoryLinkTreeModel: " + e);
      return false;
    }
  }

  /** Reads the children of every node of an item again. */
  void refreshItem(ClientRepositoryItem pItem) {
    List nodes = new ArrayList();
    // Nodes are collected first and read again afterwards, because reading them changes the tree
    // under the enumeration. Unread nodes are read fresh when opened.
    for (Enumeration e = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (o instanceof RepositoryTreeNode && pItem.equals(((RepositoryTreeNode) o).getUserObject()) && ((RepositoryTreeNode) o).isPopulated()) nodes.add(o);
    }
    for (Iterator i = nodes.iterator(); i.hasNext();) repopulateNode((RepositoryTreeNode) i.next());
  }

  /** An item changed: its link children are read again, its name is redrawn. */
  public void propertyChanged(RepositoryItemState pState, String pPropertyName) {
    RepositoryItemNode item = new RepositoryItemNode(pState);
    // Only a link property change needs children read again; any other change just redraws the
    // nodes.
    boolean link = pPropertyName != null && findPropertyNamed(pState.getItemDescriptorName(), pPropertyName);
    List changed = new ArrayList();
    for (Enumeration e = ((DefaultMutableTreeNode) getRoot()).preorderEnumeration(); e.hasMoreElements();) {
      Object o = e.nextElement();
      if (o instanceof RepositoryTreeNode && item.equals(((RepositoryTreeNode) o).getUserObject())) changed.add(o);
    }
    for (Iterator i = changed.iterator(); i.hasNext();) {
      RepositoryTreeNode n = (RepositoryTreeNode) i.next();
      ((RepositoryDisplayNode) n.getUserObject()).setName(pState.getName());
      if (link && n.isPopulated()) repopulateNode(n);
      else nodeChanged(n);
    }
  }

  boolean findPropertyNamed(String pType, String pName) {
    RepositoryPropertyDescriptor[] props = getLinkProperties(pType);
    for (int i = 0; props != null && i < props.length; i++) if (props[i] != null && pName.equals(props[i].getName())) return true;
    return false;
  }
}
