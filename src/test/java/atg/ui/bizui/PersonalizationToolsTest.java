package atg.ui.bizui;

import static org.junit.Assert.*;

import atg.ui.bizui.model.SensorClient;
import atg.ui.bizui.model.TargeterClient;
import atg.ui.common.menu.ItemList;
import atg.ui.common.menu.XuillDevActionSet;
import atg.ui.common.model.ProjectModel;
import atg.ui.hub.task.Task;
import atg.ui.hub.task.TaskManager;
import atg.ui.repository.model.RepositoryClient;
import java.util.HashSet;
import java.util.Set;
import org.junit.ClassRule;
import org.junit.Test;

/** D1: the module tools register their clients, tasks and navigation menu as the desktop starts. */
public class PersonalizationToolsTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();

  @Test
  public void toolsRegisterClientsTasksAndNavigation() throws Exception {
    ProjectModel pm = BizTestLayer.projectModel(sLayer.mNucleus);
    assertTrue(pm.getTool("repositoryClient") instanceof RepositoryClient);
    assertTrue(pm.getTool("targeterClient") instanceof TargeterClient);
    assertTrue(pm.getTool("sensorClient") instanceof SensorClient);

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
  }
}
