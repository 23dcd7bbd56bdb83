/*
 * Builds, as configuration states, the repository, data store, item descriptor and query cache the
 * HTML repository wizard would produce, and saves them under /test/wizard. It then checks the
 * saved files and the repository Nucleus resolves from them. Fixture pages are written under a
 * document root that the container's Configuration points at. The data store reaches them through
 * a linked relativePathParent and monitors only "docs". The test asserts which files become items
 * and the meta values they carry. It then finds the repository's scheduled update job, checks its
 * interval, and runs it to pick up a file added afterwards.
 */
package atg.ui.bizui.wizard;

import static org.junit.Assert.*;

import atg.adapter.html.HTMLMetaDataStore;
import atg.adapter.html.SimpleRepository;
import atg.adapter.html.SimpleRepositoryItemDescriptor;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationRef;
import atg.nucleus.ConfigurationRefProperty;
import atg.nucleus.ConfigurationState;
import atg.nucleus.logging.ErrorLogEvent;
import atg.repository.Repository;
import atg.repository.content.QueryCache;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;
import atg.ui.bizui.BizTestLayer;
import atg.ui.common.model.ProjectModel;
import atg.ui.component.MultipleConfigurationStateSaver;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.repository.model.RepositoryClient;
import atg.ui.repository.model.RepositoryItemNode;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The components the HTML repository wizard saves (a dialog, so its states are made here as
 * its pages make them: folder "docs" under the document root, ASCII optimization on) give a
 * repository whose items are the folder's HTML files with their meta tags, re-read on its schedule.
 */
public class HtmlRepositoryWizardTest {
  @ClassRule public static final BizTestLayer sLayer = new BizTestLayer();
  /**
   * The document root lives inside the layer's configuration directory, so it goes away with that
   * directory.
   */
  static final File sRoot = new File(sLayer.mDir, "docroot");
  static {
    // Written in the static initializer so the setting is in place before the class rule starts
    // the container.
    sLayer.write("atg/dynamo/Configuration.properties", "documentRoot=" + sRoot.getPath());
  }

  /**
   * Writes a minimal HTML page with the given head markup, encoded in the given charset, and
   * creates missing parent folders first.
   */
  static void page(String pPath, String pHead, java.nio.charset.Charset pCharset) throws Exception {
    File f = new File(sRoot, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), ("<html>\n<head>\n" + pHead + "</head>\n<body></body>\n</html>\n").getBytes(pCharset));
  }

  @Test
  public void savedRepositoryListsTheFolderHtmlFiles() throws Exception {
    page("docs/plain.html", "<title>Plain</title>\n<meta name=\"author\" content=\"Ann\">\n", StandardCharsets.US_ASCII);
    // Encoded in ISO-8859-1 and declared so in its meta tag; the accented title and author must
    // read back as the same characters.
    page("docs/sub/latin.htm", "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">\n"
      + "<title>Caf\u00e9</title>\n<meta name=\"author\" content=\"Jos\u00e9\">\n", StandardCharsets.ISO_8859_1);
    // Neither file may become an item: one is not an HTML file and the other lies outside the
    // monitored "docs" folder.
    page("docs/notes.txt", "<title>Not a page</title>\n", StandardCharsets.US_ASCII);
    page("other/elsewhere.html", "<title>Elsewhere</title>\n", StandardCharsets.US_ASCII);
    List<String> errors = new ArrayList<>();
    // Collects error-level log messages so that the save can be shown to log none.
    sLayer.mNucleus.addLogListener(e -> { if (e instanceof ErrorLogEvent) errors.add(e.getMessage()); });
    ProjectModel pm = BizTestLayer.projectModel(sLayer.mNucleus);

    // the states and names the wizard's pages give them (RepositoryWizard, HtmlRepositoryWizard)
    ConfigurationState repository = new ConfigurationState(SimpleRepository.class);
    ConfigurationState dataStore = new ConfigurationState(HTMLMetaDataStore.class);
    ConfigurationState itemDescriptor = new ConfigurationState(SimpleRepositoryItemDescriptor.class);
    // A reference to Configuration.documentRoot rather than a constant, so it is saved as a linked
    // property, "^=", as the assertion below checks.
    dataStore.setProperty("relativePathParent", new ConfigurationRefProperty("/atg/dynamo/Configuration", new String[] { "documentRoot" }));
    dataStore.setProperty("dataDirectory", new ConfigurationConstant("data"));
    dataStore.setProperty("filenameFilter", new ConfigurationConstant("/atg/adapter/html/HTMLFileFilter"));
    itemDescriptor.setProperty("itemDescriptorName", new ConfigurationConstant("HTML"));
    repository.setProperty("itemDescriptor", new ConfigurationConstant("HTMLItemDescriptor"));
    repository.setProperty("groupRegistry", new ConfigurationConstant("/atg/registry/RepositoryGroups"));
    repository.setProperty("scheduler", new ConfigurationConstant("/atg/dynamo/service/Scheduler"));
    repository.setProperty("updateSchedule", new ConfigurationConstant("every 15 minutes"));
    dataStore.setProperty("encodingTyper", new ConfigurationRef("/atg/dynamo/servlet/pagecompile/EncodingTyper"));
    dataStore.setProperty("ASCIIOptimization", new ConfigurationConstant("true"));
    dataStore.setProperty("monitoredFiles", new ConfigurationConstant("docs"));
    String[] descriptors = { "author", "description", "keywords", "title" };
    // Turns each short name into a component path, e.g. "author" becomes
    // "/atg/adapter/html/descriptors/author".
    for (int i = 0; i < descriptors.length; i++) descriptors[i] = "/atg/adapter/html/descriptors/" + descriptors[i];
    itemDescriptor.setProperty("propertyDescriptors", new ConfigurationConstant(descriptors));
    MultipleConfigurationStateSaver saver = new MultipleConfigurationStateSaver();
    saver.addConfigurationState(itemDescriptor, "HTMLItemDescriptor");
    // The default state is the one whose path the save returns: /test/wizard/HtmlRepository.
    saver.addDefaultConfigurationState(repository, "HtmlRepository");
    saver.addConfigurationState(dataStore, "HtmlRepositoryDataStore");
    saver.addConfigurationState(new ConfigurationState(QueryCache.class), "HtmlRepositoryQueryCache");
    // These references use the names the states are saved under, so they resolve to sibling
    // components in /test/wizard.
    repository.setProperty("dataStore", new ConfigurationRef("HtmlRepositoryDataStore"));
    repository.setProperty("queryCache", new ConfigurationRef("HtmlRepositoryQueryCache"));
    ComponentTreeObject saved = saver.save(null, pm, new ComponentTreeObject("/test/wizard"));
    RepositoryClient client = (RepositoryClient) pm.getTool("repositoryClient");
    // Registers the saved repository before the client lists its items by the name
    // "HtmlRepository".
    client.addRepositoryToRegistry(saved.getPathname());

    assertEquals("/test/wizard/HtmlRepository", saved.getPathname());
    String text = new String(Files.readAllBytes(new File(sLayer.mDir, "test/wizard/HtmlRepositoryDataStore.properties").toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(text, text.contains("relativePathParent^=/atg/dynamo/Configuration.documentRoot"));
    assertEquals(new ArrayList<String>(), errors);
    Repository repo = (Repository) sLayer.mNucleus.resolveName(saved.getPathname());
    TreeSet<String> ids = new TreeSet<>();
    for (RepositoryItemNode n : client.listRepositoryItemsByView("HtmlRepository", "HTML")) ids.add(n.getRepositoryId());
    // Item ids are file paths relative to the document root, with a leading slash; the TreeSet
    // sorts them so the string compare is stable.
    assertEquals("[/docs/plain.html, /docs/sub/latin.htm]", ids.toString());
    assertEquals("Ann", repo.getItem("/docs/plain.html", "HTML").getPropertyValue("author"));
    assertEquals("Jos\u00e9", repo.getItem("/docs/sub/latin.htm", "HTML").getPropertyValue("author"));
    assertEquals("Caf\u00e9", repo.getItem("/docs/sub/latin.htm", "HTML").getPropertyValue("title"));

    // the update job re-reads the folder
    page("docs/later.html", "<title>Later</title>\n", StandardCharsets.US_ASCII);
    Scheduler scheduler = (Scheduler) sLayer.mNucleus.resolveName("/atg/dynamo/service/Scheduler");
    ScheduledJob update = null;
    // Picks out the job whose schedulable is the repository itself; it is the update job that
    // "every 15 minutes" sets up.
    for (ScheduledJob j : scheduler.getScheduledJobs()) if (j.getSchedulable() == repo) update = j;
    assertNotNull(update);
    // The next run should fall about 900000 ms from now; one minute of slack covers the time since
    // scheduling.
    assertEquals(15 * 60000L, update.getNextJobTime() - System.currentTimeMillis(), 60000L);
    // Runs the update at once rather than waiting for it, so later.html, written after the first
    // read, must now be an item.
    update.getSchedulable().performScheduledTask(scheduler, update);
    assertEquals("Later", repo.getItem("/docs/later.html", "HTML").getPropertyValue("title"));
  }
}
