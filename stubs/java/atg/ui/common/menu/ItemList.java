// Stand-in for the desktop client framework's menu model: a menu (or menu bar, tool bar) made of
// named groups.
package atg.ui.common.menu;

import atg.ui.common.DevAction;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.swing.Action;

/**
 * A menu: its own action (text, icon) and an ordered map of named {@link BuilderGroup}s. The
 * root lists of a menu definition are "MenuBar" and "ToolBar". In a template, entries name their
 * group with <code>constraints</code>:
 * <pre>
 * &lt;object name="MenuBar" class="atg.ui.common.menu.ItemList"&gt;
 *   &lt;object class="atg.ui.common.menu.ItemList" key="Content" constraints="Content"&gt;
 *     &lt;object class="atg.ui.common.menu.ActionItem" key="navTagContent" constraints="ContentGroup"/&gt;
 *   &lt;/object&gt;
 * &lt;/object&gt;
 * </pre>
 */
public class ItemList {
  /** Insert type: before the named group. */
  public static final int INSERT_BEFORE = 0;
  /** Insert type: after the named group. */
  public static final int INSERT_AFTER = 1;

  private Action mAction;
  private String mKey;
  private Map<String, BuilderGroup> mGroups = new LinkedHashMap<>();

  /** A list to be named later. */
  public ItemList() {}

  /** A menu shown as an action (its name/icon). */
  public ItemList(DevAction pAction) { setAction(pAction); }

  /** Sets the menu's action. */
  public void setAction(Action pAction) {
    mAction = pAction;
    if (mKey == null && pAction != null) mKey = ActionItem.keyOf(pAction);
  }

  /** The menu's action, or null. */
  public Action getAction() { return mAction; }

  /** Sets the key (also builds a text-only action for it when none is set). */
  public void setKey(String pKey) {
    mKey = pKey;
    if (mAction == null) mAction = new atg.ui.common.menu.NamedAction(pKey);
  }

  /** Same as {@link #setKey}, so a template element's name keys the list. */
  public void setName(String pName) { if (mKey == null) setKey(pName); }

  /** The key. */
  public String getKey() { return mKey; }

  /** The menu text. */
  public String getText() {
    Object n = (mAction == null) ? null : mAction.getValue(Action.NAME);
    return (n == null) ? mKey : n.toString();
  }

  /** The groups by name, in order. */
  public Map getGroups() { return mGroups; }

  /** The group of a name, or null. */
  public BuilderGroup getGroup(String pName) { return mGroups.get(pName); }

  /** The group of a name, created at the end when missing. */
  public BuilderGroup getOrCreateGroup(String pName) {
    BuilderGroup g = mGroups.get(pName);
    if (g == null) { g = new BuilderGroup(pName); mGroups.put(pName, g); }
    return g;
  }

  /**
   * The group of a name, created before ({@link #INSERT_BEFORE}) or after ({@link #INSERT_AFTER})
   * the group pInsertGroupName (at the end when that group is missing).
   */
  public BuilderGroup getOrCreateAndInsertGroup(String pInsertGroupName, int pInsertType, String pName) {
    BuilderGroup g = mGroups.get(pName);
    if (g != null) return g;
    g = new BuilderGroup(pName);
    Map<String, BuilderGroup> m = new LinkedHashMap<>();
    boolean placed = false;
    for (Map.Entry<String, BuilderGroup> e : mGroups.entrySet()) {
      if (!placed && e.getKey().equals(pInsertGroupName) && pInsertType == INSERT_BEFORE) { m.put(pName, g); placed = true; }
      m.put(e.getKey(), e.getValue());
      if (!placed && e.getKey().equals(pInsertGroupName)) { m.put(pName, g); placed = true; }
    }
    if (!placed) m.put(pName, g);
    mGroups = m;
    return g;
  }

  /** Adds a group (templates: nested groups). */
  public void add(BuilderGroup pGroup) { mGroups.put(pGroup.getName(), pGroup); }

  /** Adds an action entry to a group (templates: an ActionItem with constraints="Group"). */
  public void add(ActionItem pItem, String pGroupName) { addActionItem(pItem, pGroupName); }

  /** Adds a sub-menu to a group (templates: an ItemList with constraints="Group"). */
  public void add(ItemList pList, String pGroupName) { getOrCreateGroup(pGroupName).add(pList); }

  /** Adds an action entry to a group (created when missing). */
  public void addActionItem(ActionItem pItem, String pGroupName) {
    getOrCreateGroup(pGroupName).add(pItem);
  }

  /** The entry of a key in any group (an ActionItem or a sub-menu ItemList), or null. */
  public Object getItem(String pKey) {
    for (BuilderGroup g : mGroups.values()) {
      Object o = g.get(pKey);
      if (o != null) return o;
    }
    return null;
  }

  /** All entries, group by group. */
  public List<Object> getAllItems() {
    List<Object> l = new ArrayList<>();
    for (BuilderGroup g : mGroups.values()) l.addAll(g.getItems().values());
    return l;
  }

  public String toString() { return "ItemList[" + mKey + "]" + mGroups.keySet(); }
}
