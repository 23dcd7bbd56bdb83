package atg.ui.bizui;

import static org.junit.Assert.*;

import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import atg.service.event.ConfigurableAction;
import atg.service.event.EventDistributor;
import atg.ui.bizui.model.SensorActionObject;
import atg.ui.bizui.model.SensorClient;
import atg.ui.bizui.model.SensorContentTreeObject;
import atg.ui.bizui.model.SensorTreeObject;
import atg.ui.common.model.ProjectModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.userprofiling.SessionEvent;
import java.io.File;
import java.nio.file.Files;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * As the tracking-sensors task does, a sensor on "person logs in" gets the action "add 1 to
 * the person's Number of logins" and is saved; a login event then runs it on the person's profile.
 */
public class TrackingSensorTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  static ProjectModel sProject;

  @BeforeClass
  public static void start() throws Exception { sProject = BizTestLayer.projectModel(sLayer.mNucleus); }

  @Test
  public void aLoginSensorCountsLogins() throws Exception {
    SensorClient sensors = (SensorClient) sProject.getTool("sensorClient");
    SensorTreeObject sessions = sensors.getSubjectTopics()[0];
    assertEquals("Sessions", sessions.getDisplayName());
    // Event type 3 is used both for the handler and for the SessionEvents below, so the two must
    // agree.
    assertEquals("Person logs in", sensors.listEventTypeNames(sessions.getSubject())[2]);

    // New Action, Operation "Add", the value 1, to the person's Number of logins; Save
    SensorActionObject action = new SensorActionObject();
    SensorActionDisplayObject.setDisplayOperator(action, SensorActionDisplayObject.DISPLAY_ADD_STRING);
    ConfigurableAction a = action.getAction();
    a.setModifierStaticValue("1");
    a.setModifiedPropertyName("profile.loginCount");
    // The handler path is built from the subject and the type, here Session3Handler.
    String handler = sensors.updateHandler(sessions, 3, new SensorActionObject[] { action });
    assertEquals("/atg/userprofiling/sensors/Session3Handler", handler);
    String saved = new String(Files.readAllBytes(new File(sLayer.mDir, "atg/userprofiling/sensors/Session3Handler.properties").toPath()), "ISO-8859-1");
    // The saved properties name the handler's first action, Action0.
    assertTrue(saved, saved.contains("actions=/atg/userprofiling/sensors/Session3HandlerAction0"));

    // alice logs in twice: the sensor and the shipped LoginCounter each count both logins
    MutableRepository profiles = (MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    EventDistributor distributor = (EventDistributor) sLayer.mNucleus.resolveName("/atg/dynamo/service/event/EventDistributor");
    // Two logins.
    for (int i = 0; i < 2; i++) {
      SessionEvent login = new SessionEvent(this, 3);
      login.setProfile(profiles.getItem("u100", "user"));
      distributor.sendEvent(login, SessionEvent.buildEventChannel());
    }
    Object count = null;
    // Polls up to 50 times at 100 ms, about 5 s, for the count of 4: two logins, each counted by
    // the sensor and by LoginCounter.
    for (int i = 0; i < 50 && !Integer.valueOf(4).equals(count); i++) {
      RepositoryItem alice = profiles.getItem("u100", "user");
      count = alice.getPropertyValue("loginCount");
      if (!Integer.valueOf(4).equals(count)) Thread.sleep(100);
    }
    assertEquals(4, count);
    // Bob (u101) never logged in here, so his count stays 0.
    assertEquals(0, profiles.getItem("u101", "user").getPropertyValue("loginCount"));
  }

  /**
   * A saved sensor (on the configured action queue) stores its change in the person's
   * row; after a restart it is listed again and still acts.
   */
  @Test
  public void aSavedSensorStoresItsChangeAndActsAfterARestart() throws Exception {
    SensorClient sensors = (SensorClient) sProject.getTool("sensorClient");
    SensorActionObject action = new SensorActionObject();
    action.getAction().setModifierStaticValue("seen");
    action.getAction().setModifiedPropertyName("profile.middleName");
    // A type-4 handler, matching the events logOut sends.
    sensors.updateHandler(sensors.getSubjectTopics()[0], 4, new SensorActionObject[] { action });
    logOut("u101");
    // The value is read from the dps_user table, so the change must have reached the row, not just
    // a cached item.
    assertEquals("seen", middleName("u101"));

    sLayer.stopContainer();
    sLayer.start();
    // The model and client are rebuilt against the Nucleus of the restarted container.
    sProject = BizTestLayer.projectModel(sLayer.mNucleus);
    sensors = (SensorClient) sProject.getTool("sensorClient");
    // The handler is listed again, so it was read back from the layer's configuration.
    assertEquals("/atg/userprofiling/sensors/Session4Handler", sensors.getSubjectTopics()[0].getHandlerPath(4));
    // A different person, so the value can only come from the handler as restored after the
    // restart.
    logOut("u102");
    assertEquals("seen", middleName("u102"));
  }

  /**
   * As the task does: a new sensor on the articles folder gets a new, complete action that is not
   * saved yet; Delete Sensor, Yes, then leaves no handler for it in the layer.
   */
  @Test
  public void aDeletedSensorWithAnUnsavedActionLeavesNoHandler() throws Exception {
    TrackingTask task = new TrackingTask() {
      // The confirmation is answered Yes without showing a dialog.
      int showConfirmSensorDialog(String pText, String pTitle) { return JOptionPane.YES_OPTION; }
    };
    task.setProjectModel(sProject);
    // Called before mSensorTree is used.
    task.getMenuDefinition();
    RepositoryClient client = (RepositoryClient) sProject.getTool("repositoryClient");
    RepositoryFolderNode root = client.getRootFolder("ContentRepository");
    RepositoryFolderNode articles = client.listSubFolders("ContentRepository", root.getRepositoryId())[0];
    SensorTreeObject sensor = ((SensorClient) sProject.getTool("sensorClient")).addBeanInfosToSensor(new SensorContentTreeObject(articles));
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((SensorTreeModel) task.mSensorTree.getModel()).addNode(sensor);
    task.mSensorTree.setSelectionPath(new TreePath(node.getPath()));

    task.newAction();
    task.mCurrentSensorAction.getAction().setModifierStaticValue("7");
    task.mCurrentSensorAction.getAction().setModifiedPropertyName("profile.middleName");
    task.deleteSensor();

    File sensors = new File(sLayer.mDir, "atg/userprofiling/sensors");
    String[] left = sensors.list((d, n) -> n.startsWith("Folder_"));
    // list() gives null when the directory does not exist, which counts as no handlers.
    assertEquals(0, left == null ? 0 : left.length);
  }

  void logOut(String pId) throws Exception {
    // Type 4 matches the handler saved in the restart test.
    SessionEvent logout = new SessionEvent(this, 4);
    logout.setProfile(((MutableRepository) sLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository")).getItem(pId, "user"));
    ((EventDistributor) sLayer.mNucleus.resolveName("/atg/dynamo/service/event/EventDistributor")).sendEvent(logout, SessionEvent.buildEventChannel());
  }

  static String middleName(String pId) throws Exception {
    return sLayer.queryString("select middle_name from dps_user where id = ?", pId);
  }
}
