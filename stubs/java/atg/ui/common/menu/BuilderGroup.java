// Stand-in for the desktop client framework's menu model: a group of entries, shown between
// separators.
package atg.ui.common.menu;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named group of menu entries ({@link ActionItem}s and sub-menus ({@link ItemList}s)) by key. */
public class BuilderGroup {
  private String mName;
  private final Map<String, Object> mItems = new LinkedHashMap<>();

  /** A group to be named later. */
  public BuilderGroup() {}

  /** A named group. */
  public BuilderGroup(String pName) { mName = pName; }

  /** Sets the group name. */
  public void setName(String pName) { mName = pName; }

  /** The group name. */
  public String getName() { return mName; }

  /** The entries by key, in order (changes show in the menus built afterwards). */
  public Map getItems() { return mItems; }

  /** The entry of a key. */
  public Object get(String pKey) { return mItems.get(pKey); }

  /** Puts an entry under a key. */
  public void put(String pKey, Object pItem) { mItems.put(pKey, pItem); }

  /** Adds an action entry under its key. */
  public void add(ActionItem pItem) { mItems.put(pItem.getKey(), pItem); }

  /** Adds a sub-menu under its key. */
  public void add(ItemList pList) { mItems.put(pList.getKey(), pList); }

  /** Adds a Swing action under its key. */
  public void add(javax.swing.Action pAction) { add(new ActionItem(pAction)); }

  public String toString() { return "BuilderGroup[" + mName + "]" + mItems.keySet(); }
}
