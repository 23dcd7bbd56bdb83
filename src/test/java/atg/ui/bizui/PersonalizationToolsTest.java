package atg.ui.bizui;

import static org.junit.Assert.*;

import atg.droplet.DropletBeanInfo;
import atg.droplet.DropletInvocation;
import atg.ui.bizui.model.SensorClient;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.bizui.wizard.RQLQueryForEachDropletWizard;
import atg.ui.common.DefaultPreferencesPage;
import atg.ui.common.DevActionSet;
import atg.ui.common.menu.ItemList;
import atg.ui.common.menu.XuillDevActionSet;
import atg.ui.common.model.ProjectModel;
import atg.ui.document.sgmleditor.DynamoPageEditorFrame;
import atg.ui.hub.task.ComponentExtension;
import atg.ui.hub.task.Task;
import atg.ui.hub.task.TaskManager;
import atg.ui.repository.RepositoryPreferences;
import atg.ui.repository.model.RepositoryClient;
import java.beans.Introspector;
import java.util.HashSet;
import java.util.Set;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The module tools register their clients, tasks and navigation menu as the desktop
 * starts, and give the preferences dialog its page and the page editor its actions.
 */
public class PersonalizationToolsTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  static {
    // a page with the tag a targeting droplet wizard inserts: the targeter as "bean:" and its path
    DropletInvocation tag = new DropletInvocation("/atg/targeting/TargetingForEach");
    // The targeter is given as a "bean:" reference with its component path.
    tag.putParameter("targeter", new DropletInvocation.Parameter("bean:/atg/registry/RepositoryTargeters/ContentRepository/WellRatedArticles", false));
    tag.putParameter("output", new DropletInvocation.Parameter("<dsp:valueof param=\"element.repositoryId\"/>;", true));
    // The taglib directive must come first so the dsp tags in the output parameter render.
    sLayer.page("inserted.jsp", "<%@ taglib prefix=\"dsp\" uri=\"/dsp\" %>\n" + tag);
    // the tag the RQL query wizard inserts: the repository's path, item type and query (quotes in it)
    DropletInvocation rql = new DropletInvocation("/atg/dynamo/droplet/RQLQueryForEach");
    rql.putParameter("repository", new DropletInvocation.Parameter("/atg/content/ContentRepository", false));
    rql.putParameter("itemDescriptor", new DropletInvocation.Parameter("article", false));
    // The query holds double quotes, which have to survive the tag's own quoting.
    rql.putParameter("queryRQL", new DropletInvocation.Parameter("category = \"travel\" ORDER BY id", false));
    rql.putParameter("output", new DropletInvocation.Parameter("<dsp:valueof param=\"count\"/>:<dsp:valueof param=\"element.repositoryId\"/>;", true));
    sLayer.page("rql.jsp", "<%@ taglib prefix=\"dsp\" uri=\"/dsp\" %>\n" + rql);
  }

  @Test
  public void toolsRegisterClientsTasksAndNavigation() throws Exception {
    ProjectModel pm = BizTestLayer.projectModel(sLayer.mNucleus);
    assertTrue(pm.getTool("repositoryClient") instanceof RepositoryClient);
    assertTrue(pm.getTool("targeterClient") instanceof TargeterClient);
    assertTrue(pm.getTool("sensorClient") instanceof SensorClient);

    // A fresh task manager holds only the tasks registered below. InternalUsersTools supplies the
    // "internalUsers" key.
    TaskManager tm = new TaskManager();
    PersonalizationTools tools = new PersonalizationTools();
    tools.initializeProjectModel(pm);
    tools.initializeTaskManager(tm);
    new InternalUsersTools().initializeTaskManager(tm);
    Set<String> keys = new HashSet<>();
    for (Task t : tm.getTasks()) keys.add(t.getTaskKey());
    for (String k : new String[] { "navTagContent", "navPreviewSite", "navTrackTask", "ContentTargeters", "RepositoryGroups", "internalUsers" })
      assertTrue(k + " in " + keys, keys.contains(k));

    // the navigation template places the module's tasks in the Content menu
    XuillDevActionSet nav = (XuillDevActionSet) tm.getMenuExtensions().get(0);
    ItemList content = (ItemList) nav.getMenuBarList().getGroup("Content").get("Content");
    assertNotNull(content.getItem("ContentTargeters"));
    assertNotNull(content.getItem("navTagContent"));

    // File > Preferences: the repository page shows and saves the repository preferences
    DefaultPreferencesPage page = (DefaultPreferencesPage) tools.getPreferencePages().get(0);
    // The page is built before it loads the preferences into its fields.
    page.ensureCreated();
    RepositoryPreferences prefs = PersonalizationTools.getRepositoryPreferences(), saved = new RepositoryPreferences();
    // The preferences object comes from a static getter, so its batch size is kept here and
    // restored in the finally block.
    int batch = prefs.getBatchSize();
    prefs.setBatchSize(25);
    page.loadPreferences();
    // While saving, devapp.home points at the layer's directory. It is cleared afterwards so later
    // tests do not see it.
    System.setProperty("devapp.home", sLayer.mDir.getPath());
    try {
      page.savePreferences();
      // A separate RepositoryPreferences loads what was written, so this checks the stored value
      // rather than the one in memory.
      saved.load();
      assertEquals(25, saved.getBatchSize());
    } finally {
      System.clearProperty("devapp.home");
      prefs.setBatchSize(batch);
    }

    // File > Open Page: the page editor's extension puts the Targeter action in its menu
    Class ext = pm.getComponentExtensionRegistry().getComponentExtensions(DynamoPageEditorFrame.DOCUMENT_EDITOR).get(0);
    // The registry holds the extension's class, so it is instantiated through its no-argument
    // constructor.
    ComponentExtension actions = (ComponentExtension) ext.getDeclaredConstructor().newInstance();
    actions.init(null, pm);
    ItemList menu = ((DevActionSet) actions.getExtension("MENUBAR")).getMenuBarList();
    assertNotNull(((ItemList) menu.getItem("personalizationMenu")).getItem("dynamoPaletteTargeter"));
  }

  /** The tag runs on the web front and lists the targeter's articles. */
  @Test
  public void insertedTargetingDropletRunsOnThePage() throws Exception {
    // The ids come out in the targeter's order, not in id order.
    assertEquals("a102;a103;a100;a101;", sLayer.http("/inserted.jsp", null).trim());
  }

  /** The RQL query servlet bean opens its wizard, and its tag lists the items its query finds. */
  @Test
  public void rqlQueryDropletRunsOnThePage() throws Exception {
    Object droplet = sLayer.mNucleus.resolveName("/atg/dynamo/droplet/RQLQueryForEach");
    assertEquals(RQLQueryForEachDropletWizard.class.getName(), Introspector.getBeanInfo(droplet.getClass())
        .getBeanDescriptor().getValue(DropletBeanInfo.WIZARD_CLASS_NAME));
    // The count is 1-based, and the query's ORDER BY id puts a100 before a103.
    assertEquals("1:a100;2:a103;", sLayer.http("/rql.jsp", null).trim());
  }
}
