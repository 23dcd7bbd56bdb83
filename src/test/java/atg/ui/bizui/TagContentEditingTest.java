package atg.ui.bizui;

import static org.junit.Assert.*;

import atg.ui.bizui.model.StandardPCCPropertyFilter;
import atg.ui.common.model.ProjectModel;
import atg.ui.common.propeditor.DynamicBeanTable;
import atg.ui.common.propeditor.DynamicBeanTableConfiguration;
import atg.ui.common.propeditor.DynamicBeanTableModel;
import atg.ui.repository.RepositoryFolderTree;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryFolderNode;
import atg.ui.repository.model.RepositoryItemNode;
import atg.ui.repository.model.RepositoryItemState;
import java.io.File;
import java.nio.file.Files;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * As the tag-content task does, a content item of the document repository is shown in a
 * property table, one property is edited and reverted, edited again and the item is saved into
 * its file; a new item made with a folder selected, as the task's New Item names it, is written in
 * that folder and selected under it; the content repository's folder tree lists its articles.
 */
public class TagContentEditingTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  static final String WALKS = "/documents/travel/island-walks.html";
  static ProjectModel sProject;

  @BeforeClass
  public static void start() throws Exception { sProject = BizTestLayer.projectModel(sLayer.mNucleus); }

  /**
   * fail() throws, so the return -1 below is never reached; it only satisfies the compiler.
   */
  static int row(DynamicBeanTableModel pModel, String pProperty) {
    for (int i = 0; i < pModel.getRowCount(); i++)
      if (pProperty.equals(pModel.getPropertyDescriptor(i, 1).getName())) return i;
    fail("no row for " + pProperty);
    return -1;
  }

  @Test
  public void editAndSaveAContentItemProperty() throws Exception {
    RepositoryClient client = (RepositoryClient) sProject.getTool("repositoryClient");
    // WALKS is the item's repository id; its file lies under mDocuments.
    RepositoryItemState item = client.getRepositoryItem("DocumentRepository", WALKS, "document");
    assertTrue(item.isMutable());
    DynamicBeanTableModel table = new DynamicBeanTableModel(item, new StandardPCCPropertyFilter());
    int audience = row(table, "audience");
    assertEquals("members", table.getValueAt(audience, 1));

    // an edit, then Revert: the item is shown again as it is
    table.setValueAt("nobody", audience, 1);
    // Revert is played by fetching the item afresh. The edit above was never saved, so the value
    // is still "members".
    item = client.getRepositoryItem("DocumentRepository", WALKS, "document");
    table = new DynamicBeanTableModel(item, new StandardPCCPropertyFilter());
    // The fresh table has the same rows, so the old row index still applies.
    assertEquals("members", table.getValueAt(audience, 1));

    // an edit, then Save: the table's edit ends and the item is written
    table.setValueAt("everyone", audience, 1);
    DynamicBeanTable view = new DynamicBeanTable(new DynamicBeanTableConfiguration(true));
    view.setModel(table);
    // stopEditing commits any pending cell edit before the modified flag is checked.
    view.stopEditing();
    assertTrue(table.isModified());
    client.updateRepositoryItem(item);

    // The meta tag must carry the new value, and the body text must survive the rewrite.
    String text = new String(Files.readAllBytes(new File(sLayer.mDocuments, "travel/island-walks.html").toPath()), "ISO-8859-1");
    assertTrue(text, text.contains("<meta name=\"audience\" content=\"everyone\">"));
    assertTrue(text, text.contains("Five walks around the islands"));
    // shown again, as after the task's save
    RepositoryItemState again = client.getRepositoryItem("DocumentRepository", WALKS, "document");
    DynamicBeanTableModel shown = new DynamicBeanTableModel(again, new StandardPCCPropertyFilter());
    assertEquals("everyone", shown.getValueAt(row(shown, "audience"), 1));
  }

  @Test
  public void aNewItemLandsInTheSelectedFolder() throws Exception {
    RepositoryClient client = (RepositoryClient) sProject.getTool("repositoryClient");
    // the task's folder tree with news selected; New Item names the item by the folder's id and the file name
    RepositoryFolderTree tree = new RepositoryFolderTree(sProject);
    tree.setRepositoryName("DocumentRepository");
    // Expanding a row adds rows, and getRowCount is read on every pass, so nested folders are
    // visited too.
    for (int r = 0; r < tree.getRowCount(); r++) {
      tree.expandRow(r);
      if ("news".equals(String.valueOf(tree.getPathForRow(r).getLastPathComponent()))) tree.setSelectionRow(r);
    }
    // The new item's id is the selected folder's id followed by the file name.
    String id = tree.getSelectedFolder().getRepositoryId() + "/Note.html";
    RepositoryItemNode note = client.createSimpleRepositoryItemNode("DocumentRepository", id, "document");
    assertTrue(new File(sLayer.mDocuments, "news/Note.html").isFile());
    // The tree is refreshed so it knows the new file before it is selected.
    tree.refresh();
    tree.setSelectedRepositoryDisplayNode(note);
    assertEquals("news", String.valueOf(tree.getSelectionPath().getParentPath().getLastPathComponent()));
  }

  @Test
  public void theContentRepositoryTreeListsItsArticles() throws Exception {
    RepositoryClient client = (RepositoryClient) sProject.getTool("repositoryClient");
    RepositoryFolderNode root = client.getRootFolder("ContentRepository");
    RepositoryFolderNode[] folders = client.listSubFolders("ContentRepository", root.getRepositoryId());
    // The content repository has one subfolder under its root, and that folder holds five
    // articles.
    assertEquals(1, folders.length);
    assertEquals(5, client.listFolderItems("ContentRepository", folders[0].getRepositoryId()).length);
  }
}
