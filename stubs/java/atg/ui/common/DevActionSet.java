// Stand-in for the desktop client framework: a set of actions a task adds to the menus.
package atg.ui.common;

import atg.ui.common.menu.ActionItem;
import atg.ui.common.menu.BuilderGroup;
import atg.ui.common.menu.ItemList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Actions by key, with the menu layout they go in. A plain set puts all its actions in one
 * menu named after the set; {@link atg.ui.common.menu.XuillDevActionSet} takes the layout from a
 * template. The static helpers turn an {@link ItemList} into Swing menus and tool bars.
 */
public class DevActionSet {
  private final String mName;
  private final String mMenuKey;
  private final Map<String, Action> mActions = new LinkedHashMap<>();

  /** A set with a name. */
  public DevActionSet(String pName) { this(pName, pName); }

  /** A set with a name whose actions go in the menu of pMenuKey. */
  public DevActionSet(String pName, String pMenuKey) {
    mName = pName;
    mMenuKey = pMenuKey;
  }

  /** The set's name. */
  public String getName() { return mName; }

  /** Adds an action under its key. */
  public void addAction(Action pAction) {
    Object k = pAction.getValue(DevAction.KEY);
    if (k == null) k = pAction.getValue(Action.NAME);
    mActions.put(String.valueOf(k), pAction);
  }

  /** The action of a key, or null. */
  public Action getAction(String pKey) { return mActions.get(pKey); }

  /** The actions by key. */
  public Map<String, Action> getActions() { return mActions; }

  /** The menu bar layout: one menu holding every action. */
  public ItemList getMenuBarList() {
    ItemList bar = new ItemList();
    bar.setKey("MenuBar");
    ItemList menu = new ItemList();
    menu.setKey(mMenuKey);
    for (Action a : mActions.values()) menu.addActionItem(new ActionItem(a), "actions");
    bar.getOrCreateGroup("menus").add(menu);
    return bar;
  }

  /** The tool bar layout: every action with an icon. */
  public ItemList getToolBarList() {
    ItemList bar = new ItemList();
    bar.setKey("ToolBar");
    for (Action a : mActions.values())
      if (a.getValue(Action.SMALL_ICON) != null) bar.addActionItem(new ActionItem(a), "actions");
    return bar;
  }

  /** Adds this set's menus to a menu bar. */
  public void addToMenuBar(JMenuBar pBar) { addMenus(pBar, getMenuBarList(), this::getAction); }

  /** Adds this set's buttons to a tool bar. */
  public void addToToolBar(JToolBar pBar) { addButtons(pBar, getToolBarList(), this::getAction); }

  /** The action of an entry: its own, else the one its key names. */
  static Action actionOf(ActionItem pItem, Function<String, Action> pLookup) {
    Action a = pItem.getAction();
    if (a == null && pItem.getKey() != null && pLookup != null) a = pLookup.apply(pItem.getKey());
    return a;
  }

  /** Adds one menu per entry of a menu bar list. */
  public static void addMenus(JMenuBar pBar, ItemList pList, Function<String, Action> pLookup) {
    if (pList == null) return;
    for (Object o : pList.getAllItems()) {
      if (o instanceof ItemList) {
        ItemList sub = (ItemList) o;
        JMenu m = findMenu(pBar, sub.getText());
        if (m == null) { m = new JMenu(sub.getText()); pBar.add(m); }
        else if (m.getItemCount() > 0) m.addSeparator();
        fillMenu(m.getPopupMenu(), sub, pLookup);
      } else if (o instanceof ActionItem) {
        Action a = actionOf((ActionItem) o, pLookup);
        if (a != null) pBar.add(new JMenuItem(a));
      }
    }
  }

  static JMenu findMenu(JMenuBar pBar, String pText) {
    for (int i = 0; i < pBar.getMenuCount(); i++) {
      JMenu m = pBar.getMenu(i);
      if (m != null && pText != null && pText.equals(m.getText())) return m;
    }
    return null;
  }

  /** Fills a pop-up (or a menu's pop-up) from a list: groups are separated, sub-lists nest. */
  public static void fillMenu(JPopupMenu pMenu, ItemList pList, Function<String, Action> pLookup) {
    boolean first = pMenu.getComponentCount() == 0;
    for (Object g : pList.getGroups().values()) {
      BuilderGroup group = (BuilderGroup) g;
      if (group.getItems().isEmpty()) continue;
      if (!first) pMenu.addSeparator();
      first = false;
      for (Object o : group.getItems().values()) {
        if (o instanceof ItemList) {
          JMenu sub = new JMenu(((ItemList) o).getText());
          fillMenu(sub.getPopupMenu(), (ItemList) o, pLookup);
          pMenu.add(sub);
        } else if (o instanceof ActionItem) {
          Action a = actionOf((ActionItem) o, pLookup);
          if (a != null) pMenu.add(new JMenuItem(a));
        } else if (o instanceof Action) {
          pMenu.add(new JMenuItem((Action) o));
        }
      }
    }
  }

  /** Adds buttons for a tool bar list (groups separated). */
  public static void addButtons(JToolBar pBar, ItemList pList, Function<String, Action> pLookup) {
    if (pList == null) return;
    boolean first = pBar.getComponentCount() == 0;
    for (Object g : pList.getGroups().values()) {
      BuilderGroup group = (BuilderGroup) g;
      if (group.getItems().isEmpty()) continue;
      if (!first) pBar.addSeparator();
      first = false;
      for (Object o : group.getItems().values()) {
        Action a = (o instanceof ActionItem) ? actionOf((ActionItem) o, pLookup) : (o instanceof Action) ? (Action) o : null;
        if (a == null) continue;
        AbstractButton b = new JButton(a);
        if (a.getValue(Action.SMALL_ICON) != null) b.setHideActionText(true);
        b.setFocusable(false);
        pBar.add(b);
      }
    }
  }
}
