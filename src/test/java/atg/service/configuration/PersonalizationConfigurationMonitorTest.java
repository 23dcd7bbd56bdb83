package atg.service.configuration;

import static org.junit.Assert.assertEquals;

import atg.nucleus.ConfigurationEvent;
import atg.nucleus.ConfigurationListener;
import atg.nucleus.Nucleus;
import atg.nucleus.ServerTestLayer;
import atg.vfs.VirtualPath;
import atg.vfs.journal.Journal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;

/** E8: journal entries of configuration files become configuration events of their component names. */
public class PersonalizationConfigurationMonitorTest {
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer().write("Initial.properties", "initialServices=");

  @Test
  public void testJournalToEvents() throws Exception {
    Nucleus nucleus = mLayer.mNucleus;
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
  }
}
