package atg.service.configuration;

import static org.junit.Assert.assertEquals;

import atg.nucleus.ConfigurationEvent;
import atg.nucleus.ConfigurationListener;
import atg.nucleus.Nucleus;
import atg.vfs.VirtualPath;
import atg.vfs.journal.Journal;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** E8: journal entries of configuration files become configuration events of their component names. */
public class PersonalizationConfigurationMonitorTest {
  @Test
  public void testJournalToEvents() throws Exception {
    File conf = Files.createTempDirectory("monitor-config").toFile();
    Files.write(new File(conf, "Initial.properties").toPath(), "initialServices=\n".getBytes());
    Nucleus nucleus = Nucleus.startNucleus(new String[] { "config", conf.getPath() });
    try {
      List<String> events = new ArrayList<>();
      nucleus.addConfigurationListener(new ConfigurationListener() {
        public void configurationUpdated(ConfigurationEvent pEvent) { events.add("updated " + pEvent.getPath()); }
        public void configurationDeleted(ConfigurationEvent pEvent) { events.add("deleted " + pEvent.getPath()); }
      });
      PersonalizationConfigurationMonitor monitor = (PersonalizationConfigurationMonitor)
        nucleus.resolveName("/atg/dynamo/service/configuration/PersonalizationConfigurationMonitor");
      Journal journal = new Journal();
      journal.addEntry(Journal.WRITE, new VirtualPath("atg/registry/RepositoryGroups/Members.properties", "/"));
      journal.addEntry(Journal.DELETE, new VirtualPath("atg/registry/RepositoryGroups/Old.properties", "/"));
      journal.addEntry(Journal.DELETE, new VirtualPath("atg/registry/RepositoryGroups/Old.properties", "/"));
      journal.addEntry(Journal.RENAME, new VirtualPath("atg/targeting/Picks.properties", "/"));
      monitor.processJournal(journal);
      assertEquals(Arrays.asList("updated /atg/registry/RepositoryGroups/Members", "deleted /atg/registry/RepositoryGroups/Old",
        "deleted /atg/targeting/Picks", "updated /atg/targeting/Picks"), events);

      events.clear();
      monitor.setEnabled(false);
      monitor.processJournal(journal);
      assertEquals(0, events.size());
    } finally {
      nucleus.stopService();
    }
  }
}
