// Stand-in for the desktop client framework: the application (resources, main window, start).
package atg.ui.common;

import atg.nucleus.Nucleus;
import atg.ui.common.model.DevClient;
import atg.ui.common.model.ModuleTools;
import atg.ui.common.model.ProjectModel;
import atg.ui.hub.Hub;
import atg.ui.hub.task.TaskManager;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The desktop application. Holds the resources every panel reads ({@link #getResourceString} and
 * friends, searched in the bundles added with {@link #addResourceBundle}, newest first, then the
 * framework's own <code>atg.ui.common.DevAppResources</code>), the project model and the main
 * window.
 *
 * <p>{@link #main} starts the server's container in this process, builds the project model,
 * loads the module tools and opens the main window. Arguments:
 * <pre>
 *   -config DIR      a configuration directory (repeatable; default: config)
 *   -tools A,B       module tool classes (default: atg.ui.bizui.PersonalizationTools,
 *                    atg.ui.bizui.InternalUsersTools)
 *   -task KEY        open this task once the window shows
 *   -snapshot FILE   write a PNG of the main window once it shows, then exit
 * </pre>
 */
public class DevApp {
  /** The module tools loaded when none are named. */
  public static final String[] DEFAULT_TOOLS = { "atg.ui.bizui.PersonalizationTools", "atg.ui.bizui.InternalUsersTools" };
  /** The component wizards the main window offers (File, New Component). */
  public static final String[] COMPONENT_WIZARDS = { "atg.ui.bizui.wizard.HtmlRepositoryWizard",
    "atg.ui.bizui.wizard.XmlRepositoryWizard", "atg.ui.bizui.wizard.EmptyTargeterWizard" };

  private static final List<ResourceBundle> sBundles = new ArrayList<>();
  private static final Map<ResourceBundle, Class> sOwners = new HashMap<>();
  private static final ResourceBundle sDefaultBundle = DevResourceBundle.getBundle("atg.ui.common.DevAppResources").getBundle();
  private static final Map<String, Icon> sIcons = new HashMap<>();
  private static DevApp sGlobalApp;
  private static Preferences sPreferences;
  private static DeveloperPreferences sDeveloperPreferences;

  private final ProjectModel mProjectModel;
  private final TaskManager mTaskManager = new TaskManager();
  private final List<Object> mModuleTools = new ArrayList<>();
  private Hub mHub;

  /** Creates the application on a project model and makes it the global one. */
  public DevApp(ProjectModel pProjectModel) {
    mProjectModel = pProjectModel;
    sGlobalApp = this;
  }

  /** The running application, or null. */
  public static DevApp getGlobalApp() { return sGlobalApp; }

  /** The project model. */
  public ProjectModel getProjectModel() { return mProjectModel; }

  /** The task manager. */
  public TaskManager getTaskManager() { return mTaskManager; }

  /** The loaded module tools. */
  public List<Object> getModuleTools() { return mModuleTools; }

  /** The main window, or null before it opens. */
  public static JFrame getMainFrame() {
    Hub h = Hub.getHub();
    return (h == null) ? null : h.getFrame();
  }

  /** Shows a status line in the main window (null clears it). */
  public static void setAppStatusText(String pText) {
    Hub h = Hub.getHub();
    if (h != null) h.setStatusText(pText);
  }

  /** The application preferences. */
  public static synchronized Preferences getPreferences() {
    if (sPreferences == null) { sPreferences = new Preferences("data/application.properties"); sPreferences.load(); }
    return sPreferences;
  }

  /** The developer preferences (expert mode, editor options). */
  public static synchronized DeveloperPreferences getDeveloperPreferences() {
    if (sDeveloperPreferences == null) { sDeveloperPreferences = new DeveloperPreferences(); sDeveloperPreferences.load(); }
    return sDeveloperPreferences;
  }

  // ---------------------------------------------------------------- resources

  /** Adds a bundle (by base name) searched before those added earlier. */
  public static void addResourceBundle(String pName) {
    addResourceBundle(pName, DevResourceBundle.getBundle(pName), null);
  }

  /** Adds a bundle owned by a module class. */
  public static synchronized void addResourceBundle(String pName, DevResourceBundle pBundle, Class pOwner) {
    ResourceBundle b = (pBundle != null) ? pBundle.getBundle() : DevResourceBundle.getBundle(pName).getBundle();
    if (sBundles.contains(b)) return;
    sBundles.add(0, b);
    if (pOwner != null) sOwners.put(b, pOwner);
  }

  /** The bundle holding a key, or null. */
  static synchronized ResourceBundle bundleOf(String pKey) {
    if (pKey == null) return null;
    for (ResourceBundle b : sBundles) if (has(b, pKey)) return b;
    return has(sDefaultBundle, pKey) ? sDefaultBundle : null;
  }

  static boolean has(ResourceBundle pBundle, String pKey) {
    return pBundle != null && pBundle.containsKey(pKey);
  }

  /** Whether some resource bundle has the key. */
  public static boolean hasResource(String pKey) { return bundleOf(pKey) != null; }

  /** The string of a key; the key itself when no bundle has it. */
  public static String getResourceString(String pKey) {
    ResourceBundle b = bundleOf(pKey);
    if (b == null) return pKey;
    return b.getString(pKey);
  }

  /** A task's resource: key+suffix, else key, else the key. */
  public static String getTaskResourceString(String pKey, String pSuffix) {
    if (pKey == null) return null;
    if (hasResource(pKey + pSuffix)) return getResourceString(pKey + pSuffix);
    return getResourceString(pKey);
  }

  /**
   * The icon of a key: the resource value is an image path (class path, or relative to the
   * package of its bundle). A key no bundle has is taken as a path itself. A missing image
   * gives a blank placeholder icon.
   */
  public static synchronized Icon getResourceIcon(String pKey) {
    if (pKey == null) return UIUtilities.blankIcon();
    Icon i = sIcons.get(pKey);
    if (i != null) return i;
    ResourceBundle b = bundleOf(pKey);
    String path = (b == null) ? pKey : b.getString(pKey);
    URL u = UIUtilities.findImage(path, (b == null) ? null : b.getBaseBundleName());
    i = (u != null) ? new ImageIcon(u) : UIUtilities.blankIcon();
    sIcons.put(pKey, i);
    return i;
  }

  /** A size "w,h" (or "wxh"); null when missing. */
  public static Dimension getResourceSize(String pKey) {
    return hasResource(pKey) ? UIUtilities.parseEncodedSize(getResourceString(pKey)) : null;
  }

  /** An int; 0 when missing or not a number. */
  public static int getResourceInt(String pKey) {
    if (!hasResource(pKey)) return 0;
    try { return Integer.parseInt(getResourceString(pKey).trim()); } catch (NumberFormatException e) { return 0; }
  }

  /** A colour ("#rrggbb", "r,g,b" or a java.awt.Color constant name); null when missing. */
  public static Color getResourceColor(String pKey) {
    return hasResource(pKey) ? UIUtilities.parseColor(getResourceString(pKey)) : null;
  }

  /** A boolean; false when missing. */
  public static boolean getResourceBoolean(String pKey) {
    return hasResource(pKey) && Boolean.parseBoolean(getResourceString(pKey).trim());
  }

  // ---------------------------------------------------------------- start

  /**
   * Starts the container (unless one runs) from the "-config" directories of the arguments
   * (default "config") and returns a client of it; null when it cannot start.
   */
  public static DevClient clientFromArgs(String[] pArgs) {
    Nucleus n = Nucleus.getGlobalNucleus();
    if (n == null) {
      List<String> dirs = new ArrayList<>();
      for (int i = 0; pArgs != null && i < pArgs.length - 1; i++) if ("-config".equals(pArgs[i])) dirs.add(pArgs[++i]);
      if (dirs.isEmpty()) dirs.add("config");
      try {
        n = Nucleus.startNucleus(dirs.toArray(new String[0]));
      } catch (RuntimeException e) {
        System.err.println("DevApp: the container did not start: " + e);
        e.printStackTrace();
        return null;
      }
    }
    return new DevClient(n);
  }

  /** Loads a module tool by class name and lets it register its tools and tasks. */
  public boolean loadModuleTools(String pClassName) {
    Object tools;
    try {
      tools = Class.forName(pClassName).getDeclaredConstructor().newInstance();
    } catch (ClassNotFoundException | NoClassDefFoundError e) {
      System.err.println("DevApp: module tools " + pClassName + " not available (" + e + "); skipped");
      return false;
    } catch (Throwable e) {
      System.err.println("DevApp: cannot create module tools " + pClassName + ": " + e);
      e.printStackTrace();
      return false;
    }
    mModuleTools.add(tools);
    if (tools instanceof ModuleTools) {
      ModuleTools mt = (ModuleTools) tools;
      try { mt.initializeProjectModel(mProjectModel); }
      catch (Throwable e) { System.err.println("DevApp: " + pClassName + ".initializeProjectModel failed: " + e); e.printStackTrace(); }
      try { mt.initializeTaskManager(mTaskManager); }
      catch (Throwable e) { System.err.println("DevApp: " + pClassName + ".initializeTaskManager failed: " + e); e.printStackTrace(); }
      // a module that inspects menus gets its inspectMenu call when the main window is built
      if (tools instanceof atg.ui.common.menu.MenuInspector)
        mTaskManager.addMenuInspector((atg.ui.common.menu.MenuInspector) tools);
    } else {
      System.err.println("DevApp: " + pClassName + " is not a ModuleTools; ignored");
    }
    return true;
  }

  /** Opens the main window (menu inspectors run first). */
  public Hub openMainWindow() {
    mHub = new Hub(this);
    mHub.buildNavigation();
    mHub.show();
    return mHub;
  }

  /** The main window controller, or null. */
  public Hub getHub() { return mHub; }

  /** Starts the desktop client; see the class comment for the arguments. */
  public static void main(String[] pArgs) throws Exception {
    List<String> tools = new ArrayList<>();
    String task = null, snapshot = null;
    for (int i = 0; i < pArgs.length; i++) {
      String a = pArgs[i];
      if ("-tools".equals(a) && i + 1 < pArgs.length) { for (String t : pArgs[++i].split(",")) if (!t.isBlank()) tools.add(t.trim()); }
      else if ("-task".equals(a) && i + 1 < pArgs.length) task = pArgs[++i];
      else if ("-snapshot".equals(a) && i + 1 < pArgs.length) snapshot = pArgs[++i];
      else if ("-config".equals(a)) i++;
      else if ("-help".equals(a)) {
        System.out.println("usage: DevApp [-config DIR]... [-tools CLASS,...] [-task KEY] [-snapshot FILE.png]");
        return;
      }
    }
    if (tools.isEmpty()) for (String t : DEFAULT_TOOLS) tools.add(t);
    if (GraphicsEnvironment.isHeadless()) {
      System.err.println("DevApp: no display (set DISPLAY, e.g. run under Xvfb)");
      System.exit(1);
    }

    DevClient client = clientFromArgs(pArgs);
    if (client == null) client = new DevClient(null);
    DevApp app = new DevApp(new ProjectModel(client));
    for (String t : tools) app.loadModuleTools(t);

    final String openTask = task;
    SwingUtilities.invokeAndWait(() -> {
      app.openMainWindow();
      if (openTask != null && !Hub.selectTask(openTask)) System.err.println("DevApp: no task " + openTask);
    });
    System.out.println("DevApp: main window open with " + app.getTaskManager().getTasks().size() + " task(s)");
    if (snapshot != null) {
      Thread.sleep(1500);
      final File out = new File(snapshot);
      SwingUtilities.invokeAndWait(() -> {
        JFrame f = getMainFrame();
        BufferedImage img = new BufferedImage(f.getWidth(), f.getHeight(), BufferedImage.TYPE_INT_RGB);
        f.getRootPane().paint(img.getGraphics());
        try { javax.imageio.ImageIO.write(img, "png", out); } catch (java.io.IOException e) { System.err.println("DevApp: snapshot failed: " + e); }
      });
      System.out.println("DevApp: snapshot written to " + out.getAbsolutePath());
      System.exit(0);
    }
  }
}
