package atg.ui.bizui;

import static org.junit.Assert.*;

import atg.ui.bizui.model.StandardPCCPropertyFilter;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.DynamicBeanTableModel;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemState;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * D4: as the tag-content task does, a content item of the document repository is shown in a
 * property table, one property is edited in the table and the item is saved into its file.
 */
public class TagContentEditingTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  static ProjectModel sProject;

  @BeforeClass
  public static void start() throws Exception { sProject = BizTestLayer.projectModel(sLayer.mNucleus); }

  static int row(DynamicBeanTableModel pModel, String pProperty) {
    for (int i = 0; i < pModel.getRowCount(); i++)
      if (pProperty.equals(pModel.getPropertyDescriptor(i, 1).getName())) return i;
    fail("no row for " + pProperty);
    return -1;
  }

  @Test
  public void editAndSaveAContentItemProperty() throws Exception {
    RepositoryClient client = (RepositoryClient) sProject.getTool("repositoryClient");
    RepositoryItemState item = client.getRepositoryItem("DocumentRepository", "/travel/island-walks.html", "document");
    assertTrue(item.isMutable());
    DynamicBeanTableModel table = new DynamicBeanTableModel(item, new StandardPCCPropertyFilter());
    int audience = row(table, "audience");
    assertEquals("members", table.getValueAt(audience, 1));

    table.setValueAt("everyone", audience, 1);
    assertTrue(table.isModified());
    client.updateRepositoryItem(item);

    String text = new String(Files.readAllBytes(new File(sLayer.mDocuments, "travel/island-walks.html").toPath()), "ISO-8859-1");
    assertTrue(text, text.contains("<meta name=\"audience\" content=\"everyone\">"));
    assertTrue(text, text.contains("Five walks around the islands"));
    // shown again, as after the task's save
    RepositoryItemState again = client.getRepositoryItem("DocumentRepository", "/travel/island-walks.html", "document");
    DynamicBeanTableModel shown = new DynamicBeanTableModel(again, new StandardPCCPropertyFilter());
    assertEquals("everyone", shown.getValueAt(row(shown, "audience"), 1));
  }
}
