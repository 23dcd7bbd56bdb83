// Stand-in for the desktop client framework's registry tools: a task browsing a registry and
// opening its items in editors.
package atg.ui.common.registry.explorer;

import atg.service.registry.RegistryTreeObject;
import atg.ui.common.DevApp;
import atg.ui.common.DevOptionPane;
import atg.ui.common.DevResourceBundleList;
import atg.ui.common.HelpAction;
import atg.ui.common.PopupAdapter;
import atg.ui.common.menu.ActionItem;
import atg.ui.common.menu.ItemList;
import atg.ui.common.menu.MethodAction;
import atg.ui.common.registry.RegistryTaskContext;
import atg.ui.common.registry.interim.RegistryBrowser60;
import atg.ui.hub.task.AbstractTask;
import atg.xcl.XclContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A task over a registry: the panel ({@link #createContentPanel}, usually a
 * {@link RegistryExplorer}) lists the items; the browser ({@link #createBrowser}) works on them;
 * double click or OpenItem calls {@link #doOpenItem}. The base menu definition holds "Task" and
 * the actions NewItem, NewFolder, OpenItem, RenameItem, DuplicateItem, DeleteItem, SetItemOwner,
 * SetItemAcl, SetFolderOwner, SetFolderAcl, Refresh and Help, laid out in the lists "MenuBar"
 * (menu "file" with the groups NewActions, ItemActions, FolderActions, ViewActions) and "ToolBar".
 */
public abstract class RegistryExplorerTask extends AbstractTask implements RegistryTaskContext {
  private final String mRegistryName;
  private final DevResourceBundleList mResources = new DevResourceBundleList();
  private Component mContentPanel;
  private JComponent mComponent;
  private RegistryBrowser60 mBrowser;
  private XclContext mMenuDefinition;

  /** A task over the registry at a component path. */
  public RegistryExplorerTask(String pTaskKey, String pRegistryName) {
    super(pTaskKey);
    mRegistryName = pRegistryName;
  }

  public String getRegistryName() { return mRegistryName; }

  /** The resources (searched before the application's). */
  public DevResourceBundleList getResources() { return mResources; }

  /** A text from the task's resources. */
  public String getResourceString(String pKey) { return mResources.getString(pKey); }

  public String getTaskDisplayName() {
    return mResources.hasKey(getTaskKey() + "Text") ? mResources.getString(getTaskKey() + "Text") : DevApp.getTaskResourceString(getTaskKey(), "Text");
  }

  /** Whether items may be changed (true). */
  public boolean isEditable() { return true; }

  /** The panel. */
  protected abstract Component createContentPanel();

  /** The browser (after the panel exists). */
  protected abstract RegistryBrowser60 createBrowser();

  /** Opens an item (editable or read-only). */
  protected void doOpenItem(RegistryTreeObject pItem, boolean pEdit) {}

  /** The actions of the item context menu (null entries: separators). */
  protected Action[] getItemActions() {
    XclContext c = getMenuDefinition();
    return new Action[] { (Action) c.getElement("OpenItem"), null, (Action) c.getElement("RenameItem"), (Action) c.getElement("DeleteItem") };
  }

  /** The panel (built on first use). */
  public Component getContentPanel() { return mContentPanel; }

  /** The explorer, when the panel is one. */
  public RegistryExplorer getExplorer() { return (mContentPanel instanceof RegistryExplorer) ? (RegistryExplorer) mContentPanel : null; }

  /** The browser. */
  public RegistryBrowser60 getBrowser() { return mBrowser; }

  public JComponent getComponent() {
    if (mComponent == null) {
      mContentPanel = createContentPanel();
      mBrowser = createBrowser();
      if (mBrowser instanceof RegistryExplorerBrowser && ((RegistryExplorerBrowser) mBrowser).getExplorer() == null)
        ((RegistryExplorerBrowser) mBrowser).setExplorer(getExplorer());
      if (mContentPanel instanceof JComponent) mComponent = (JComponent) mContentPanel;
      else { JPanel p = new JPanel(new BorderLayout()); p.add(mContentPanel, BorderLayout.CENTER); mComponent = p; }
      RegistryExplorer ex = getExplorer();
      if (ex != null) {
        ex.getTable().getSelectionModel().addListSelectionListener(e -> { if (!e.getValueIsAdjusting()) updateActionStatus(); });
        ex.getTable().addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && ex.getTable().getSelectedRegistryTreeObject() != null) openItem();
          }
          public void mousePressed(MouseEvent e) { popup(e); }
          public void mouseReleased(MouseEvent e) { popup(e); }
          void popup(MouseEvent e) {
            if (!e.isPopupTrigger()) return;
            int row = ex.getTable().rowAtPoint(e.getPoint());
            if (row >= 0) ex.getTable().setRowSelectionInterval(row, row);
            JPopupMenu m = new JPopupMenu();
            for (Action a : getItemActions()) { if (a == null) m.addSeparator(); else m.add(a); }
            m.show(ex.getTable(), e.getX(), e.getY());
          }
        });
      }
      updateActionStatus();
    }
    return mComponent;
  }

  public XclContext getMenuDefinition() {
    if (mMenuDefinition == null) {
      mMenuDefinition = new XclContext();
      buildMenuDefinition(mMenuDefinition);
    }
    return mMenuDefinition;
  }

  MethodAction action(XclContext pContext, String pName, String pKey, String pMethod) {
    MethodAction a = new MethodAction(pKey, "Task", pMethod);
    a.setContext(pContext);
    pContext.putElement(pName, a);
    return a;
  }

  /** Builds the base menu definition (see the class comment). */
  protected void buildMenuDefinition(XclContext pContext) {
    java.util.List<atg.ui.common.DevResourceBundle> bundles = new java.util.ArrayList<>(mResources.getBundles());
    java.util.Collections.reverse(bundles);
    for (atg.ui.common.DevResourceBundle b : bundles) pContext.addBundle(b.getBundle());
    pContext.putElement("Task", this);
    ItemList file = new ItemList();
    file.setKey("file");
    file.addActionItem(new ActionItem(action(pContext, "NewItem", "registryNewItem", "newItem")), "NewActions");
    file.addActionItem(new ActionItem(action(pContext, "NewFolder", "registryNewFolder", "newFolder")), "NewActions");
    file.addActionItem(new ActionItem(action(pContext, "OpenItem", "registryOpenItem", "openItem")), "ItemActions");
    file.addActionItem(new ActionItem(action(pContext, "RenameItem", "registryRenameItem", "renameItem")), "ItemActions");
    file.addActionItem(new ActionItem(action(pContext, "DuplicateItem", "registryDuplicateItem", "duplicateItem")), "ItemActions");
    file.addActionItem(new ActionItem(action(pContext, "DeleteItem", "registryDeleteItem", "deleteItem")), "ItemActions");
    file.addActionItem(new ActionItem(action(pContext, "SetItemOwner", "registrySetItemOwner", "securityNotSupported")), "ItemActions");
    file.addActionItem(new ActionItem(action(pContext, "SetItemAcl", "registrySetItemAcl", "securityNotSupported")), "ItemActions");
    file.addActionItem(new ActionItem(action(pContext, "SetFolderOwner", "registrySetFolderOwner", "securityNotSupported")), "FolderActions");
    file.addActionItem(new ActionItem(action(pContext, "SetFolderAcl", "registrySetFolderAcl", "securityNotSupported")), "FolderActions");
    file.addActionItem(new ActionItem(action(pContext, "Refresh", "registryRefresh", "refresh")), "ViewActions");
    HelpAction help = new HelpAction(null, "help");
    pContext.putElement("Help", help);
    ItemList helpMenu = new ItemList();
    helpMenu.setKey("help");
    helpMenu.addActionItem(new ActionItem(help), "HelpActions");
    ItemList bar = new ItemList();
    bar.setKey("MenuBar");
    bar.getOrCreateGroup("menus").add(file);
    bar.getOrCreateGroup("help").add(helpMenu);
    pContext.putElement("MenuBar", bar);
    ItemList tool = new ItemList();
    tool.setKey("ToolBar");
    tool.addActionItem(new ActionItem((Action) pContext.getElement("NewItem")), "ItemActions");
    tool.addActionItem(new ActionItem((Action) pContext.getElement("OpenItem")), "ItemActions");
    tool.addActionItem(new ActionItem((Action) pContext.getElement("DeleteItem")), "ItemActions");
    pContext.putElement("ToolBar", tool);
  }

  /** Enables the item actions for the selection. */
  protected void updateActionStatus() {
    XclContext c = getMenuDefinition();
    boolean item = getExplorer() != null && getExplorer().getTable().getSelectedRegistryTreeObject() != null;
    for (String k : new String[] { "OpenItem", "RenameItem", "DuplicateItem", "DeleteItem" }) {
      Object a = c.getElement(k);
      if (a instanceof Action) ((Action) a).setEnabled(item && (isEditable() || "OpenItem".equals(k)));
    }
    for (String k : new String[] { "NewItem", "NewFolder" }) {
      Object a = c.getElement(k);
      if (a instanceof Action) ((Action) a).setEnabled(isEditable());
    }
  }

  /** Opens the selected item. */
  public void openItem() {
    RegistryTreeObject item = (getExplorer() == null) ? null : getExplorer().getTable().getSelectedRegistryTreeObject();
    if (item != null) doOpenItem(item, isEditable());
  }

  /** Creates an item (asks for its path). */
  public void newItem() { if (mBrowser != null) mBrowser.newItem(); }
  /** Creates a folder. */
  public void newFolder() { if (mBrowser != null) mBrowser.newFolder(); }
  /** Renames the selected item. */
  public void renameItem() { if (mBrowser != null) mBrowser.renameItem(); }
  /** Duplicates the selected item. */
  public void duplicateItem() { if (mBrowser != null) mBrowser.duplicateItem(); }
  /** Deletes the selected item. */
  public void deleteItem() { if (mBrowser != null) mBrowser.deleteItem(); }
  /** Reloads the listing. */
  public void refresh() { if (getExplorer() != null) getExplorer().refresh(); }

  /** Owners and access lists are not kept for registry items here. */
  public void securityNotSupported() {
    DevOptionPane.showMessageDialog(getContentPanel(), DevApp.getResourceString("registrySecurityNotSupported"));
  }

  public void setItemDirty(String pItemPath) {
    if (mBrowser instanceof RegistryExplorerBrowser) ((RegistryExplorerBrowser) mBrowser).updateItem(pItemPath);
  }

  public void destroy() {
    mComponent = null;
    mContentPanel = null;
    mBrowser = null;
    mMenuDefinition = null;
  }
}
