package atg.ui.bizui.customizer;

import static atg.ui.builder.RepositoryAdminTaskTest.row;
import static org.junit.Assert.*;

import atg.ui.bizui.BizTestLayer;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.customizer.CustomizerContext;
import atg.ui.component.model.ComponentClient;
import atg.ui.repository.RepositoryItemTable;
import atg.ui.repository.model.RepositoryClient;
import java.awt.Container;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The Profile component's editor tab shows the desktop session's profile (here bob's) and its
 * Save stores an edit of it in the profile repository's table.
 */
public class ProfileCustomizerTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();

  @Test
  public void saveStoresTheSessionsProfile() throws Exception {
    ProjectModel project = BizTestLayer.projectModel(sLayer.mNucleus);
    RepositoryClient repositories = (RepositoryClient) project.getTool("repositoryClient");
    // the desktop session's profile is bob's; the tab is set up as the component editor sets it up
    repositories.setProfile(repositories.getProfileRepositoryItem("u101"));
    ComponentClient components = project.getComponentClient();
    String path = "/atg/userprofiling/Profile";
    ProfileCustomizer tab = new ProfileCustomizer();
    tab.setCustomizerContext(new CustomizerContext(project, components.getComponent(path), components.getConfigurationState(path)));
    assertTrue(tab.isActive());
    // The table sits in the scroll pane that is component 1 of the tab's container.
    RepositoryItemTable table = (RepositoryItemTable) ((JScrollPane) ((Container) tab.getComponent()).getComponent(1)).getViewport().getView();
    int middle = row(table, "middleName");
    table.editCellAt(middle, 1);
    ((JTextField) table.getEditorComponent()).setText("Quincy");
    assertTrue(tab.isDirty());
    // commit moves the text in the cell editor into the item; the save follows it.
    tab.commit();
    assertTrue(tab.save());
    // Read by login from the table, so the edit must have been stored, not just held in memory.
    assertEquals("Quincy", sLayer.queryString("SELECT middle_name FROM dps_user WHERE login = ?", "bob"));
  }
}
