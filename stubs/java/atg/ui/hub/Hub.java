// Stand-in for the desktop client framework's task hub: the main window, listing the tasks and
// showing the one chosen.
package atg.ui.hub;

import atg.ui.common.DefaultPreferencesPage;
import atg.ui.common.DevAction;
import atg.ui.common.DevActionSet;
import atg.ui.common.DevApp;
import atg.ui.common.DevErrorDialog;
import atg.ui.common.MenuFactory;
import atg.ui.common.menu.ActionItem;
import atg.ui.common.menu.BuilderGroup;
import atg.ui.common.menu.ItemList;
import atg.ui.common.menu.MenuInspector;
import atg.ui.common.model.ContributePreferencePages;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.ComponentEditor;
import atg.ui.component.ComponentPicker;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.component.wizard.ComponentWizard;
import atg.ui.document.DocumentPicker;
import atg.ui.document.model.DocumentTreeObject;
import atg.ui.document.sgmleditor.DynamoPageEditorFrame;
import atg.ui.hub.task.Task;
import atg.ui.hub.task.TaskManager;
import atg.ui.hub.task.TransientTaskManager;
import atg.xcl.XclContext;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The main window: on the left the navigation tree (the navigation menu the modules built, plus
 * every registered task not placed in it), on the right one tab per opened task (and per
 * transient task, e.g. an item editor). Choosing a task opens its panel; the task's menu bar
 * and tool bar join the window's while it is shown.
 */
public class Hub implements TransientTaskManager.Listener {
  /** Group of the navigation menu that holds tasks no module placed. */
  public static final String TASKS_GROUP = "Tasks";

  private static Hub sHub;
  private final DevApp mApp;
  private final TaskManager mTaskManager;
  private final TransientTaskManager mTransientTaskManager = new TransientTaskManager();
  private final Map<String, DevAction> mActions = new LinkedHashMap<>();
  private final Map<String, Action> mExtensionActions = new LinkedHashMap<>();
  private final Map<Task, Component> mOpened = new LinkedHashMap<>();
  private final Set<Task> mStarted = new HashSet<>();
  private final JFrame mFrame;
  private final JTabbedPane mTabs = new JTabbedPane();
  private final JLabel mStatus = new JLabel(" ");
  private final JToolBar mToolBar = new JToolBar();
  private final HubNavigator mNavigator = new HubNavigator(this);
  private ItemList mNavRoot;
  private HubMenu mHubMenu;
  private JTree mNavTree;
  private Task mCurrent;
  private boolean mSwitching;
  private ComponentEditor mComponentEditor;

  /** Creates the main window of an application. */
  public Hub(DevApp pApp) {
    mApp = pApp;
    mTaskManager = pApp.getTaskManager();
    sHub = this;
    mFrame = new JFrame(DevApp.getResourceString("appTitle"));
    mFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    mFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { exit(); }
    });
    mTransientTaskManager.addListener(this);
    mTabs.addChangeListener(e -> tabChanged());
  }

  /** The main window controller, or null. */
  public static Hub getHub() { return sHub; }

  /** Opens (or brings to the front) the task of a key; false when there is none or it refused. */
  public static boolean selectTask(String pKey) {
    return sHub != null && sHub.openTask(pKey);
  }

  /** The main window. */
  public JFrame getFrame() { return mFrame; }

  /** The navigation menu and history. */
  public HubMenu getHubMenu() { return mHubMenu; }

  /** The transient task manager given to every task. */
  public TransientTaskManager getTransientTaskManager() { return mTransientTaskManager; }

  /** The task shown, or null. */
  public Task getCurrentTask() { return mCurrent; }

  /** Sets the status line. */
  public void setStatusText(String pText) {
    mStatus.setText((pText == null || pText.isEmpty()) ? " " : pText);
  }

  // ------------------------------------------------------------ navigation

  /** An action that opens a task. */
  class TaskAction extends DevAction {
    final String mTaskKey;
    TaskAction(Task pTask) {
      super(pTask.getTaskKey());
      mTaskKey = pTask.getTaskKey();
      String name;
      try { name = pTask.getTaskDisplayName(); } catch (RuntimeException e) { name = null; }
      if (name != null) putValue(Action.NAME, name);
    }
    public void actionPerformed(ActionEvent e) { openTask(mTaskKey); }
  }

  /**
   * Builds the navigation menu: the modules' menu extensions merged by group, the menu
   * inspectors' changes, then the remaining tasks under {@link #TASKS_GROUP}.
   */
  public void buildNavigation() {
    mNavRoot = new ItemList();
    mNavRoot.setKey("NavMenu");
    for (Task t : mTaskManager.getTasks()) mActions.put(t.getTaskKey(), new TaskAction(t));
    for (DevActionSet set : mTaskManager.getMenuExtensions()) {
      mExtensionActions.putAll(set.getActions());
      merge(mNavRoot, set.getMenuBarList(), set);
    }
    MenuFactory factory = new MenuFactory(mNavRoot, mActions);
    for (MenuInspector mi : mTaskManager.getMenuInspectors()) {
      try { mi.inspectMenu(mApp.getProjectModel(), factory); }
      catch (Throwable e) { System.err.println("Hub: menu inspector " + mi.getClass().getName() + " failed: " + e); e.printStackTrace(); }
    }
    Set<String> placed = new HashSet<>();
    collectKeys(mNavRoot, placed);
    for (Task t : mTaskManager.getTasks())
      if (!placed.contains(t.getTaskKey())) mNavRoot.addActionItem(new ActionItem(mActions.get(t.getTaskKey())), TASKS_GROUP);
    mHubMenu = new HubMenu(mNavRoot, mNavigator);
  }

  /** Merges the groups of a menu list into the navigation root (sub-lists by key). */
  void merge(ItemList pInto, ItemList pFrom, DevActionSet pSet) {
    if (pFrom == null) return;
    for (Object g : pFrom.getGroups().values()) {
      BuilderGroup from = (BuilderGroup) g;
      BuilderGroup into = pInto.getOrCreateGroup(from.getName());
      for (Object e : from.getItems().entrySet()) {
        Map.Entry en = (Map.Entry) e;
        Object item = en.getValue();
        Object existing = into.get((String) en.getKey());
        if (item instanceof ItemList && existing instanceof ItemList) merge((ItemList) existing, (ItemList) item, pSet);
        else into.put((String) en.getKey(), item);
      }
    }
  }

  void collectKeys(ItemList pList, Set<String> pKeys) {
    for (Object o : pList.getAllItems()) {
      if (o instanceof ItemList) collectKeys((ItemList) o, pKeys);
      else if (o instanceof ActionItem && ((ActionItem) o).getKey() != null) pKeys.add(((ActionItem) o).getKey());
    }
  }

  /** The action behind a navigation key: a task, else an action of a menu extension. */
  Action navAction(String pKey) {
    Action a = mActions.get(pKey);
    return (a != null) ? a : mExtensionActions.get(pKey);
  }

  JTree buildNavTree() {
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(DevApp.getResourceString("navigationTitle"));
    addNodes(root, mNavRoot);
    JTree tree = new JTree(new DefaultTreeModel(root));
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i);
    tree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        TreePath p = tree.getPathForLocation(e.getX(), e.getY());
        if (p == null) return;
        Object uo = ((DefaultMutableTreeNode) p.getLastPathComponent()).getUserObject();
        if (uo instanceof NavEntry && ((NavEntry) uo).mAction != null && ((NavEntry) uo).mAction.isEnabled())
          ((NavEntry) uo).mAction.actionPerformed(new ActionEvent(tree, ActionEvent.ACTION_PERFORMED, ((NavEntry) uo).mKey));
      }
    });
    return tree;
  }

  /** A leaf of the navigation tree. */
  static class NavEntry {
    final String mKey;
    final Action mAction;
    NavEntry(String pKey, Action pAction) { mKey = pKey; mAction = pAction; }
    public String toString() {
      Object n = (mAction == null) ? null : mAction.getValue("MenuName");
      if (n == null && mAction != null) n = mAction.getValue(Action.NAME);
      return (n != null) ? n.toString() : mKey;
    }
  }

  void addNodes(DefaultMutableTreeNode pParent, ItemList pList) {
    for (Object g : pList.getGroups().values()) {
      BuilderGroup group = (BuilderGroup) g;
      if (group.getItems().isEmpty()) continue;
      DefaultMutableTreeNode into = pParent;
      if (pParent.isRoot() && !(group.getItems().size() == 1 && group.getItems().values().iterator().next() instanceof ItemList)) {
        into = new DefaultMutableTreeNode(DevApp.getResourceString(group.getName()));
        pParent.add(into);
      }
      for (Object o : group.getItems().values()) {
        if (o instanceof ItemList) {
          DefaultMutableTreeNode n = new DefaultMutableTreeNode(((ItemList) o).getText());
          addNodes(n, (ItemList) o);
          into.add(n);
        } else if (o instanceof ActionItem) {
          ActionItem ai = (ActionItem) o;
          Action a = (ai.getAction() != null) ? ai.getAction() : navAction(ai.getKey());
          into.add(new DefaultMutableTreeNode(new NavEntry(ai.getKey(), a)));
        }
      }
    }
  }

  // ------------------------------------------------------------ window

  /** Lays out and shows the window. */
  public void show() {
    mNavTree = buildNavTree();
    JScrollPane nav = new JScrollPane(mNavTree);
    nav.setPreferredSize(new Dimension(230, 500));
    JPanel welcome = new JPanel(new BorderLayout());
    JLabel hint = new JLabel(DevApp.getResourceString("chooseTaskText"), SwingConstants.CENTER);
    welcome.add(hint, BorderLayout.CENTER);
    mTabs.addTab(DevApp.getResourceString("welcomeTabText"), welcome);
    JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, nav, mTabs);
    split.setDividerLocation(240);
    mToolBar.setFloatable(false);
    mStatus.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
    JPanel content = new JPanel(new BorderLayout());
    content.add(mToolBar, BorderLayout.NORTH);
    content.add(split, BorderLayout.CENTER);
    content.add(mStatus, BorderLayout.SOUTH);
    mFrame.setContentPane(content);
    rebuildMenus();
    mFrame.setSize(1100, 750);
    mFrame.setLocationRelativeTo(null);
    mFrame.setVisible(true);
  }

  /** Opens the task of a key (main or transient) and shows it. */
  public boolean openTask(String pKey) {
    Task t = mTaskManager.getTask(pKey);
    if (t == null) t = mTransientTaskManager.getTransientTask(pKey);
    if (t == null) return false;
    return showTask(t);
  }

  boolean showTask(Task pTask) {
    Component c = mOpened.get(pTask);
    if (c == null) {
      c = createComponent(pTask);
      mOpened.put(pTask, c);
      mSwitching = true;
      try { mTabs.addTab(title(pTask), c); } finally { mSwitching = false; }
    }
    if (!activate(pTask)) return false;
    mSwitching = true;
    try { mTabs.setSelectedComponent(c); } finally { mSwitching = false; }
    return true;
  }

  String title(Task pTask) {
    try {
      String s = pTask.getTaskDisplayName();
      return (s != null) ? s : pTask.getTaskKey();
    } catch (RuntimeException e) {
      return pTask.getTaskKey();
    }
  }

  /** Sets a task up and returns its panel (an error panel when it fails). */
  Component createComponent(Task pTask) {
    try {
      pTask.init();
      pTask.setTransientTaskManager(mTransientTaskManager);
      pTask.setProjectModel(mApp.getProjectModel());
      JComponent c = pTask.getComponent();
      if (c == null) {
        JLabel l = new JLabel(DevApp.getResourceString("taskHasNoPanelText"), SwingConstants.CENTER);
        return l;
      }
      return c;
    } catch (Throwable e) {
      System.err.println("Hub: task " + pTask.getTaskKey() + " failed to open: " + e);
      e.printStackTrace();
      StringWriter sw = new StringWriter();
      e.printStackTrace(new PrintWriter(sw));
      JTextArea ta = new JTextArea(DevApp.getResourceString("taskFailedText") + " " + pTask.getTaskKey() + "\n\n" + sw);
      ta.setEditable(false);
      return new JScrollPane(ta);
    }
  }

  /** Stops the shown task and starts another; false when the shown one refuses to stop. */
  boolean activate(Task pTask) {
    if (pTask == mCurrent) return true;
    if (mCurrent != null) {
      try { if (!mCurrent.stopTask()) return false; }
      catch (Throwable e) { System.err.println("Hub: stopTask failed: " + e); }
    }
    mCurrent = pTask;
    try { pTask.startTask(); } catch (Throwable e) { System.err.println("Hub: startTask " + pTask.getTaskKey() + " failed: " + e); e.printStackTrace(); }
    mStarted.add(pTask);
    mNavigator.shown(pTask.getTaskKey());
    rebuildMenus();
    return true;
  }

  void tabChanged() {
    if (mSwitching) return;
    Component sel = mTabs.getSelectedComponent();
    for (Map.Entry<Task, Component> e : mOpened.entrySet()) {
      if (e.getValue() == sel) {
        if (!activate(e.getKey()) && mCurrent != null) {
          mSwitching = true;
          try { mTabs.setSelectedComponent(mOpened.get(mCurrent)); } finally { mSwitching = false; }
        }
        return;
      }
    }
  }

  /**
   * The menu bar: File (with the preferences, the page editor, the component editor and the
   * component wizards), Tasks, Go, then the shown task's menus; the tool bar likewise.
   */
  void rebuildMenus() {
    JMenuBar bar = new JMenuBar();
    JMenu file = new JMenu(DevApp.getResourceString("fileMenuText"));
    JMenuItem close = new JMenuItem(DevApp.getResourceString("closeTabText"));
    close.addActionListener(e -> closeCurrent());
    file.add(close);
    JMenuItem prefs = new JMenuItem(DevApp.getResourceString("preferencesText"));
    prefs.addActionListener(e -> showPreferences());
    file.add(prefs);
    JMenuItem page = new JMenuItem(DevApp.getResourceString("openPageText"));
    page.addActionListener(e -> openPage());
    file.add(page);
    JMenuItem component = new JMenuItem(DevApp.getResourceString("openComponentText"));
    component.addActionListener(e -> openComponent());
    file.add(component);
    JMenu wizards = new JMenu(DevApp.getResourceString("newComponentText"));
    for (String w : DevApp.COMPONENT_WIZARDS) {
      JMenuItem wi = new JMenuItem(w.substring(w.lastIndexOf('.') + 1));
      wi.addActionListener(e -> startWizard(w));
      wizards.add(wi);
    }
    file.add(wizards);
    file.addSeparator();
    JMenuItem exit = new JMenuItem(DevApp.getResourceString("exitText"));
    exit.addActionListener(e -> exit());
    file.add(exit);
    bar.add(file);
    JMenu tasks = new JMenu(DevApp.getResourceString("tasksMenuText"));
    if (mNavRoot != null) DevActionSet.fillMenu(tasks.getPopupMenu(), mNavRoot, this::navAction);
    bar.add(tasks);
    JMenu go = new JMenu(DevApp.getResourceString("goMenuText"));
    JMenuItem back = new JMenuItem(DevApp.getResourceString("backText"));
    back.addActionListener(e -> mNavigator.back());
    go.add(back);
    JMenuItem fwd = new JMenuItem(DevApp.getResourceString("forwardText"));
    fwd.addActionListener(e -> mNavigator.forward());
    go.add(fwd);
    bar.add(go);
    mToolBar.removeAll();
    if (mCurrent != null) {
      try {
        XclContext ctx = mCurrent.getMenuDefinition();
        if (ctx != null) {
          Function<String, Action> lookup = k -> (ctx.getElement(k) instanceof Action) ? (Action) ctx.getElement(k) : null;
          Object mb = ctx.getElement("MenuBar");
          if (mb instanceof ItemList) DevActionSet.addMenus(bar, (ItemList) mb, lookup);
          Object tb = ctx.getElement("ToolBar");
          if (tb instanceof ItemList) DevActionSet.addButtons(mToolBar, (ItemList) tb, lookup);
        }
        DevActionSet mbs = mCurrent.getMenuBar();
        if (mbs != null) mbs.addToMenuBar(bar);
        DevActionSet tbs = mCurrent.getToolBar();
        if (tbs != null) tbs.addToToolBar(mToolBar);
      } catch (Throwable e) {
        System.err.println("Hub: menus of " + mCurrent.getTaskKey() + " failed: " + e);
        e.printStackTrace();
      }
    }
    mFrame.setJMenuBar(bar);
    mToolBar.setVisible(mToolBar.getComponentCount() > 0);
    mFrame.getRootPane().revalidate();
    mFrame.repaint();
  }

  /** The preferences dialog: a tab per page the module tools contribute; OK saves them all. */
  void showPreferences() {
    JTabbedPane tabs = new JTabbedPane();
    List<DefaultPreferencesPage> pages = new ArrayList<>();
    for (Object t : mApp.getModuleTools()) {
      if (!(t instanceof ContributePreferencePages)) continue;
      for (Object o : ((ContributePreferencePages) t).getPreferencePages()) {
        DefaultPreferencesPage p = (DefaultPreferencesPage) o;
        p.ensureCreated();
        p.loadPreferences();
        tabs.addTab(p.getTitle(), p);
        pages.add(p);
      }
    }
    if (JOptionPane.showConfirmDialog(mFrame, tabs, DevApp.getResourceString("preferencesTitle"), JOptionPane.OK_CANCEL_OPTION,
        JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
      for (DefaultPreferencesPage p : pages) p.savePreferences();
  }

  /** Asks for a page of the web front and opens it in the page editor. */
  void openPage() {
    ProjectModel pm = mApp.getProjectModel();
    DocumentTreeObject d = DocumentPicker.getDocument(mFrame, DevApp.getResourceString("openPageTitle"), pm.getDocumentClient(),
        null, null, null, null, null, true, false);
    if (d != null) new DynamoPageEditorFrame(pm, d).setVisible(true);
  }

  /** Asks for a component and opens it in the component editor. */
  void openComponent() {
    ProjectModel pm = mApp.getProjectModel();
    ComponentTreeObject c = ComponentPicker.getComponentInCategory(mFrame, DevApp.getResourceString("openComponentTitle"), pm, null, null, null);
    if (c == null) return;
    if (mComponentEditor == null) mComponentEditor = new ComponentEditor(pm);
    mComponentEditor.showComponentEditor(c);
  }

  /** Starts a component wizard (by class name). */
  void startWizard(String pClassName) {
    try {
      ((ComponentWizard) Class.forName(pClassName).getDeclaredConstructor().newInstance()).runWizard();
    } catch (ReflectiveOperationException | RuntimeException e) {
      DevErrorDialog.reportAndLogException(e);
    }
  }

  /** Closes the shown tab (transient tasks are removed, main tasks stay registered). */
  void closeCurrent() {
    Task t = mCurrent;
    if (t == null) return;
    if (mTransientTaskManager.getTransientTask(t.getTaskKey()) == t) {
      mTransientTaskManager.removeTransientTask(mTransientTaskManager.getParentTask(t.getTaskKey()), t);
      return;
    }
    if (!closeTab(t)) return;
  }

  boolean closeTab(Task pTask) {
    try { if (pTask == mCurrent && !pTask.stopTask()) return false; } catch (Throwable e) { /* closing anyway */ }
    try { if (!pTask.shutdown()) return false; } catch (Throwable e) { /* closing anyway */ }
    Component c = mOpened.remove(pTask);
    mStarted.remove(pTask);
    if (pTask == mCurrent) mCurrent = null;
    try { pTask.destroy(); } catch (Throwable e) { /* closing anyway */ }
    if (c != null) mTabs.remove(c);
    tabChanged();
    rebuildMenus();
    return true;
  }

  /** Shuts every opened task down and leaves. */
  public void exit() {
    if (mComponentEditor != null && !mComponentEditor.closeAll()) return;
    for (Task t : new ArrayList<>(mOpened.keySet())) {
      try { if (!t.shutdown()) return; } catch (Throwable e) { /* leaving anyway */ }
    }
    for (Task t : new ArrayList<>(mOpened.keySet())) {
      try { t.destroy(); } catch (Throwable e) { /* leaving anyway */ }
    }
    mFrame.dispose();
    mApp.getProjectModel().close();
    System.exit(0);
  }

  // ------------------------------------------------------------ transient tasks

  public void transientTaskAdded(Task pParent, Task pTask) { showTask(pTask); }

  public void transientTaskRemoved(Task pParent, Task pTask) {
    Component c = mOpened.remove(pTask);
    if (pTask == mCurrent) mCurrent = null;
    try { pTask.destroy(); } catch (Throwable e) { /* closing anyway */ }
    if (c != null) mTabs.remove(c);
    if (pParent != null && mOpened.containsKey(pParent)) showTask(pParent);
    else tabChanged();
    rebuildMenus();
  }

  public void transientTaskSelected(Task pTask) { showTask(pTask); }

  /** The tasks opened so far. */
  public List<Task> getOpenedTasks() { return new ArrayList<>(mOpened.keySet()); }
}
