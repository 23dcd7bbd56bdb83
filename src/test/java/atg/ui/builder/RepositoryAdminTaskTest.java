package atg.ui.builder;

import static atg.ui.expreditor.targeting.QueryExpressionPanelTest.choose;
import static atg.ui.expreditor.targeting.QueryExpressionPanelTest.terminals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.nucleus.ServerTestLayer;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.ui.bizui.BizTestLayer;
import atg.ui.common.model.ProjectModel;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryItemEditor;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryList;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryClient;
import java.util.ArrayList;
import java.util.List;
import javax.swing.table.TableModel;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Job D7: the repository admin task of the profile repository (admins.xml, default admin panel and
 * controllers) lists profiles, finds some by a query built in its query panel, edits the one
 * selected and saves it, creates one, and the repository holds the changes.
 */
public class RepositoryAdminTaskTest {
  static final String REPOSITORY = "ProfileAdapterRepository";
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  ProjectModel mModel;

  @Before
  public void start() throws Exception { mModel = BizTestLayer.projectModel(mLayer.mNucleus); }

  static String names(RepositoryList pList) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < pList.getModel().getSize(); i++) l.add(String.valueOf(pList.getModel().getElementAt(i)));
    return l.toString();
  }

  RepositoryAdminTask task(String pKey) {
    for (Object o : RepositoryAdminTask.getTasks(mModel)) if (pKey.equals(((RepositoryAdminTask) o).getTaskKey())) return (RepositoryAdminTask) o;
    throw new AssertionError("no task " + pKey);
  }

  @Test
  public void testProfileAdminListsFindsEditsAndCreates() throws Exception {
    RepositoryAdminTask task = task("Profile repository");
    task.setProjectModel(mModel);
    DefaultRepositoryAdmin admin = (DefaultRepositoryAdmin) task.getComponent();
    RepositoryList list = admin.getRepositoryList();

    admin.listItems();
    assertEquals("[alice, bob, carol]", names(list));

    Expression query = ((QueryExpressionPanel) admin.getQueryComponent()).getExpression();
    choose(query, 3, "whose");
    choose(query, 4, "First name");
    ((LiteralExpression) terminals(query).get(6)).setValueAsText("Carol");
    admin.listItems();
    assertEquals("[carol]", names(list));

    // selecting the item shows it in the editor; an edit there is saved by the task
    list.setSelectedIndex(0);
    RepositoryItemEditor editor = (RepositoryItemEditor) admin.getEditor();
    RepositoryItemState carol = (RepositoryItemState) editor.getBean();
    assertEquals("Carol", carol.getPropertyValue("firstName"));
    RepositoryItemTable table = (RepositoryItemTable) editor.getComponent(0);
    TableModel tm = table.getModel();
    for (int r = 0; r < tm.getRowCount(); r++)
      if ("First name".equals(tm.getValueAt(r, 0))) tm.setValueAt("Caroline", r, 1);
    task.save();
    Repository profiles = (Repository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    assertEquals("Caroline", profiles.getItem("u102", "user").getPropertyValue("firstName"));

    // a new profile, made as the item creator makes it, is added through the admin's framework
    RepositoryClient client = (RepositoryClient) mModel.getTool("repositoryClient");
    RepositoryItemState dave = client.createRepositoryItem(REPOSITORY, null, "user");
    dave.setPropertyValue("login", "dave");
    dave.setPropertyValue("firstName", "Dave");
    RepositoryItemState added = task.mFramework.addRepositoryItem(dave);
    RepositoryItem stored = profiles.getItem(added.getRepositoryId(), "user");
    assertEquals("dave", stored.getPropertyValue("login"));
    choose(query, 3, "(all of them)");
    admin.listItems();
    assertTrue(names(list), names(list).contains("dave"));
  }

  @Test
  public void testAdminTableEditEnablesSaveAndRevert() throws Exception {
    RepositoryAdminTask task = task("Profile repository");
    task.setProjectModel(mModel);
    DefaultRepositoryAdmin admin = (DefaultRepositoryAdmin) task.getComponent();
    task.getMenuDefinition();
    RepositoryList list = admin.getRepositoryList();
    admin.listItems();
    list.setSelectedIndex(1);
    RepositoryItemTable table = (RepositoryItemTable) ((RepositoryItemEditor) admin.getEditor()).getComponent(0);
    int middle = 0;
    while (!"middleName".equals(table.getValueAt(middle, 0))) middle++;
    Repository profiles = (Repository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");

    // an edit of bob's middle name enables Save and Revert; Save stores it
    table.setValueAt("Quincy", middle, 1);
    assertTrue(task.mSaveAction.isEnabled() && task.mRevertAction.isEnabled());
    task.save();
    assertEquals("Quincy", profiles.getItem("u101", "user").getPropertyValue("middleName"));

    // Revert, answered not to save first, reads the repository again: the edit is dropped
    table.setValueAt("Q", middle, 1);
    ((RepositoryClient) mModel.getTool("repositoryClient")).refreshRepository(task.mAdminDefinition.getRepositoryName());
    list.reselect();
    assertEquals("Quincy", table.getValueAt(middle, 1));
    assertEquals("Quincy", profiles.getItem("u101", "user").getPropertyValue("middleName"));

    // an edit is not lost when another user is selected
    table.setValueAt("Quentin", middle, 1);
    list.setSelectedIndex(0);
    list.setSelectedIndex(1);
    assertEquals("Quentin", table.getValueAt(middle, 1));
  }
}
