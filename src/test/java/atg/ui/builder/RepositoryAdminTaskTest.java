package atg.ui.builder;

import static atg.ui.expreditor.targeting.QueryExpressionPanelTest.choose;
import static atg.ui.expreditor.targeting.QueryExpressionPanelTest.terminals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import atg.adapter.gsa.GSARepository;
import atg.nucleus.ServerTestLayer;
import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.ui.bizui.BizTestLayer;
import atg.ui.bizui.ProfileRepositoryAdmin;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.customizer.CustomizerContext;
import atg.ui.component.customizer.CustomizerTabImpl;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.repository.QueryExpressionPanel;
import atg.ui.repository.RepositoryFolderTree;
import atg.ui.repository.RepositoryItemEditor;
import atg.ui.repository.RepositoryItemForm;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.RepositoryList;
import atg.ui.repository.RepositoryListPanel;
import atg.ui.repository.model.RepositoryItemState;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.userdirectory.admin.UserDirectoryBeanPropertyList;
import atg.ui.userdirectory.admin.UserRolesPanel;
import atg.ui.userdirectory.querypicker.UserDirectoryRepositoryList;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * The repository admin task of the profile repository (admins.xml, the profile admin panel
 * built on the default one, and the default controllers) lists profiles, finds some by a query built
 * in its query panel, edits the one selected and saves it, creates one, and the repository holds the
 * changes. The component editor's Repository tab of a content repository stores an item edited
 * there.
 */
public class RepositoryAdminTaskTest {
  static final String REPOSITORY = "ProfileAdapterRepository";
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer();
  ProjectModel mModel;

  @Before
  public void start() throws Exception { mModel = BizTestLayer.projectModel(mLayer.mNucleus); }

  /**
   * The list's elements as strings, in list order.
   */
  static String names(JList pList) {
    List<String> l = new ArrayList<>();
    for (int i = 0; i < pList.getModel().getSize(); i++) l.add(String.valueOf(pList.getModel().getElementAt(i)));
    return l.toString();
  }

  /** The row of a property in an item table. */
  public static int row(RepositoryItemTable pTable, String pProperty) {
    // Scans column 0 from the top, so pProperty must be a row of the table.
    int r = 0;
    while (!pProperty.equals(pTable.getValueAt(r, 0))) r++;
    return r;
  }

  RepositoryAdminTask task(String pKey) {
    // Picks the task by its key among all the model's tasks; when none matches, the test fails.
    for (Object o : RepositoryAdminTask.getTasks(mModel)) if (pKey.equals(((RepositoryAdminTask) o).getTaskKey())) return (RepositoryAdminTask) o;
    throw new AssertionError("no task " + pKey);
  }

  @Test
  public void testProfileAdminListsFindsEditsAndCreates() throws Exception {
    RepositoryAdminTask task = task("Profile repository");
    task.setProjectModel(mModel);
    // admins.xml makes it the profile admin panel, the default one with Preview
    DefaultRepositoryAdmin admin = (ProfileRepositoryAdmin) task.getComponent();
    RepositoryList list = admin.getRepositoryList();

    admin.listItems();
    assertEquals("[alice, bob, carol]", names(list));

    Expression query = ((QueryExpressionPanel) admin.getQueryComponent()).getExpression();
    // Positions count the query's terminals as the shared helper does. After choosing "whose", the
    // property terminal is at 4 and its value literal at 6.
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
    // The editor's first child is its property table.
    RepositoryItemTable table = (RepositoryItemTable) editor.getComponent(0);
    TableModel tm = table.getModel();
    // Rows are matched by their shown label, "First name", not the property name firstName.
    for (int r = 0; r < tm.getRowCount(); r++)
      if ("First name".equals(tm.getValueAt(r, 0))) tm.setValueAt("Caroline", r, 1);
    task.save();
    Repository profiles = (Repository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");
    // u102 is carol, the item selected above.
    assertEquals("Caroline", profiles.getItem("u102", "user").getPropertyValue("firstName"));

    // a new profile, made as the item creator makes it, is added through the admin's framework
    RepositoryClient client = (RepositoryClient) mModel.getTool("repositoryClient");
    RepositoryItemState dave = client.createRepositoryItem(REPOSITORY, null, "user");
    dave.setPropertyValue("login", "dave");
    dave.setPropertyValue("firstName", "Dave");
    // The id of the returned state is the one the repository stored the new item under.
    RepositoryItemState added = task.mFramework.addRepositoryItem(dave);
    RepositoryItem stored = profiles.getItem(added.getRepositoryId(), "user");
    assertEquals("dave", stored.getPropertyValue("login"));
    // Resets the query to all profiles so the new one is listed.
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
    // Index 1 is bob (alice, bob, carol), whose id is u101.
    list.setSelectedIndex(1);
    RepositoryItemTable table = (RepositoryItemTable) ((RepositoryItemEditor) admin.getEditor()).getComponent(0);
    int middle = row(table, "middleName");
    Repository profiles = (Repository) mLayer.mNucleus.resolveName("/atg/userprofiling/ProfileAdapterRepository");

    // an edit of bob's middle name enables Save and Revert; Save stores it
    table.setValueAt("Quincy", middle, 1);
    assertTrue(task.mSaveAction.isEnabled() && task.mRevertAction.isEnabled());
    task.save();
    assertEquals("Quincy", profiles.getItem("u101", "user").getPropertyValue("middleName"));

    // Revert, answered not to save first, reads the repository again: the edit is dropped
    table.setValueAt("Q", middle, 1);
    ((RepositoryClient) mModel.getTool("repositoryClient")).refreshRepository(task.mAdminDefinition.getRepositoryName());
    // Reselecting reloads the item from the refreshed repository, so the table shows the saved
    // value again.
    list.reselect();
    assertEquals("Quincy", table.getValueAt(middle, 1));
    assertEquals("Quincy", profiles.getItem("u101", "user").getPropertyValue("middleName"));

    // an edit is not lost when another user is selected
    table.setValueAt("Quentin", middle, 1);
    // Selecting alice and then bob again must keep bob's unsaved edit.
    list.setSelectedIndex(0);
    list.setSelectedIndex(1);
    assertEquals("Quentin", table.getValueAt(middle, 1));
  }

  /**
   * Depth-first in component order; the component itself counts, and null means nothing matched.
   */
  static <T> T find(Component pComponent, Class<T> pClass) {
    if (pClass.isInstance(pComponent)) return pClass.cast(pComponent);
    if (pComponent instanceof Container)
      for (Component c : ((Container) pComponent).getComponents()) {
        T t = find(c, pClass);
        if (t != null) return t;
      }
    return null;
  }

  @Test
  public void testRepositoryCustomizerStoresAnEditedContentItem() throws Exception {
    // the tab the content repository's bean info names, as the component editor builds it
    String path = "/atg/content/ContentRepository";
    ComponentTreeObject component = new ComponentTreeObject(path, GSARepository.class, null, false);
    // The customizer class named in the bean descriptor is made with its no-argument constructor.
    String customizer = (String) component.getCachedBeanInfo().getBeanDescriptor().getValue("componentCustomizer");
    CustomizerTabImpl tab = (CustomizerTabImpl) Class.forName(customizer).getDeclaredConstructor().newInstance();
    tab.setCustomizerContext(new CustomizerContext(mModel, component, mModel.getComponentClient().getConfigurationState(path)));
    assertTrue(tab.isActive());
    Component panel = tab.getComponent();
    RepositoryFolderTree tree = find(panel, RepositoryFolderTree.class);
    RepositoryItemTable table = find(panel, RepositoryItemTable.class);

    // the folder /article, then its first item; Next moves there as the tab's button does
    tree.setSelectionRow(0);
    assertEquals("/article", tree.getSelectedFolder().getItemPath());
    tree.selectNextNode();
    int title = row(table, "Title");
    assertEquals("Ten Quiet Beaches", table.getValueAt(title, 1));
    // an edit typed into the title cell makes the tab dirty; the editor's Save stores it
    table.editCellAt(title, 1);
    assertTrue(tab.isDirty());
    ((JTextField) table.getEditorComponent()).setText("Eleven Quiet Beaches");
    // Ends the cell edit so that the typed title reaches the item before save.
    tab.commit();
    assertTrue(tab.save());
    assertFalse(tab.isDirty());
    Repository content = (Repository) mLayer.mNucleus.resolveName(path);
    assertEquals("Eleven Quiet Beaches", content.getItem("a100", "article").getPropertyValue("title"));
  }

  /**
   * The users panel (IndividualProfileAdmin, its admins.xml entry and controllers) lists the users
   * with their count, shows the selected user's name and profile, and on Roles her roles and
   * organization; Duplicate leaves the original's home address.
   */
  @Test
  public void testUsersAdminListsUsersAndShowsProfileAndRoles() throws Exception {
    RepositoryAdminTask task = task("Users");
    task.setProjectModel(mModel);
    Container admin = (Container) task.getComponent();
    UserDirectoryRepositoryList list = find(admin, UserDirectoryRepositoryList.class);
    // The first button found in the panel fills the user list.
    find(admin, JButton.class).doClick();
    assertEquals("[alice, bob, carol]", names(list));
    // The count label is the first label in the parent of the list's panel.
    Container left = SwingUtilities.getAncestorOfClass(RepositoryListPanel.class, list).getParent();
    assertEquals(" 3 users", find(left, JLabel.class).getText());

    list.setSelectedIndex(0);
    // The expected text keeps the opening quote with no closing one, exactly as the form's first
    // label shows it.
    assertEquals("  User: \"Alice", find(find(admin, RepositoryItemForm.class), JLabel.class).getText());
    RepositoryItemTable profile = find(admin, RepositoryItemTable.class);
    int first = row(profile, "First name");
    assertEquals("Alice", profile.getValueAt(first, 1));

    // The Roles button is found among the siblings of the first radio button, by its text.
    for (Component c : find(admin, JRadioButton.class).getParent().getComponents())
      if (c instanceof AbstractButton && "Roles".equals(((AbstractButton) c).getText())) ((AbstractButton) c).doClick();
    UserRolesPanel roles = find(admin, UserRolesPanel.class);
    assertTrue(SwingUtilities.getAncestorOfClass(JScrollPane.class, roles).isVisible());
    assertEquals("Roles of Personalization Inc.", find(roles, JLabel.class).getText());
    assertEquals("[/admin, /editor]", names(find(roles, UserDirectoryBeanPropertyList.class)));

    // Duplicate on bob (its login dialog cannot open here) leaves his home address as it was
    list.setSelectedIndex(1);
    int home = row(profile, "homeAddress");
    // The home address is compared by equals before and after the duplicate.
    Object address = profile.getValueAt(home, 1);
    list.duplicateItem();
    assertEquals(address, profile.getValueAt(home, 1));
  }
}
