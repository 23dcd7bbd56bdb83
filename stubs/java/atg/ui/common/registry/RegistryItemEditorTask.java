// Stand-in for the desktop client framework's registry tools: the editor of one registry item,
// opened as a transient task.
package atg.ui.common.registry;

import atg.ui.common.DevApp;
import atg.ui.common.HelpAction;
import atg.ui.common.menu.ActionItem;
import atg.ui.common.menu.ItemList;
import atg.ui.common.menu.MethodAction;
import atg.ui.hub.task.AbstractTask;
import atg.ui.hub.task.Task;
import atg.ui.hub.task.TransientTask;
import atg.xcl.XclContext;
import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import java.awt.BorderLayout;

/**
 * Edits one item of a registry. Subclasses supply the panel ({@link #createContentPanel}) and
 * the save; the base menu has SaveItem, CloseItem and Help, built into a context holding "Task".
 */
public class RegistryItemEditorTask extends AbstractTask implements TransientTask {
  private final RegistryTaskContext mContext;
  private final String mItemPath;
  private final boolean mEditable;
  private XclContext mMenuDefinition;
  private JComponent mComponent;

  /** An editor of the item at a path of the context's registry. */
  public RegistryItemEditorTask(RegistryTaskContext pContext, String pItemPath, boolean pEditable) {
    super(pContext.getRegistryName() + ":" + pItemPath);
    mContext = pContext;
    mItemPath = pItemPath;
    mEditable = pEditable;
    setProjectModel(pContext.getProjectModel());
  }

  /** The item's path. */
  public String getItemPath() { return mItemPath; }

  /** Whether the item may be changed. */
  public boolean isEditable() { return mEditable; }

  /** The task that opened this editor. */
  public RegistryTaskContext getRegistryTaskContext() { return mContext; }

  public Task getParentTask() { return (mContext instanceof Task) ? (Task) mContext : null; }

  public String getTaskDisplayName() {
    String p = mItemPath;
    if (p == null) return getTaskKey();
    int i = p.lastIndexOf('/');
    return (i >= 0 && i < p.length() - 1) ? p.substring(i + 1) : p;
  }

  public String getTaskToolTipText() { return mItemPath; }

  private final atg.ui.common.DevResourceBundleList mResources = new atg.ui.common.DevResourceBundleList();

  /** The editor's bundles (searched before the application's resources). */
  public atg.ui.common.DevResourceBundleList getResources() { return mResources; }

  /** A resource of the editor's bundles, else of the application. */
  public String getResourceString(String pKey) { return mResources.getString(pKey); }

  /** Adds the item to the current work process when the assets are versioned; true here. */
  protected boolean addToProcessIfNeeded() { return true; }

  /** The editor's panel (a label of the path by default). */
  protected Component createContentPanel() {
    JPanel p = new JPanel(new BorderLayout());
    p.add(new JLabel(mItemPath, SwingConstants.CENTER), BorderLayout.CENTER);
    return p;
  }

  public JComponent getComponent() {
    if (mComponent == null) {
      Component c = createContentPanel();
      if (c instanceof JComponent) mComponent = (JComponent) c;
      else { JPanel p = new JPanel(new BorderLayout()); p.add(c, BorderLayout.CENTER); mComponent = p; }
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

  /** Builds the menus: "Task", SaveItem, CloseItem, Help, and the lists MenuBar and ToolBar. */
  protected void buildMenuDefinition(XclContext pContext) {
    pContext.putElement("Task", this);
    MethodAction save = new MethodAction("saveItem", "Task", "saveItem");
    save.setContext(pContext);
    save.setEnabled(mEditable);
    MethodAction close = new MethodAction("closeItem", "Task", "closeItem");
    close.setContext(pContext);
    HelpAction help = new HelpAction(null, "help");
    pContext.putElement("SaveItem", save);
    pContext.putElement("CloseItem", close);
    pContext.putElement("Help", help);
    ItemList bar = new ItemList();
    bar.setKey("MenuBar");
    ItemList file = new ItemList();
    file.setKey("file");
    file.addActionItem(new ActionItem(save), "ItemActions");
    file.addActionItem(new ActionItem(close), "CloseActions");
    ItemList helpMenu = new ItemList();
    helpMenu.setKey("help");
    helpMenu.addActionItem(new ActionItem(help), "HelpActions");
    bar.getOrCreateGroup("menus").add(file);
    bar.getOrCreateGroup("menus").add(helpMenu);
    pContext.putElement("MenuBar", bar);
    ItemList tool = new ItemList();
    tool.setKey("ToolBar");
    tool.addActionItem(new ActionItem(save), "ItemActions");
    pContext.putElement("ToolBar", tool);
  }

  /** Saves the item (nothing to save by default). */
  public void saveItem() {}

  /** Closes the editor. */
  public void closeItem() {
    if (getTransientTaskManager() != null && shutdown()) getTransientTaskManager().removeTransientTask(getParentTask(), this);
  }

  public void destroy() {
    mComponent = null;
    mMenuDefinition = null;
  }
}
