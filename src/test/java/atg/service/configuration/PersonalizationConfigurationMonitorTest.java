/*
 * Drives the configuration monitor by hand through one scheduled run. Files written under the
 * layer's configuration directory, and one deleted there, must reach a Nucleus configuration
 * listener as updated and deleted events. Each event is named by the component path, without the
 * .properties suffix. A second run with the monitor disabled must deliver no events, even though a
 * file changed before it.
 */
package atg.service.configuration;

import static org.junit.Assert.assertEquals;

import atg.nucleus.ConfigurationEvent;
import atg.nucleus.ConfigurationListener;
import atg.nucleus.Nucleus;
import atg.nucleus.ServerTestLayer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import org.junit.Rule;
import org.junit.Test;

/**
 * Configuration files created, written or deleted in the configuration directories are
 * journalled by the monitor's scheduled run, and the entries become configuration events of their
 * component names.
 */
public class PersonalizationConfigurationMonitorTest {
  /**
   * Picks.properties exists before the test starts, so deleting it later is a change to a file the
   * monitor already knows, and that change must show up as a deleted event.
   */
  @Rule public final ServerTestLayer mLayer = new ServerTestLayer().write("Initial.properties", "initialServices=")
    .write("atg/targeting/Picks.properties", "$class=atg.nucleus.GenericService");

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
    mLayer.write("atg/registry/RepositoryGroups/ProfileAdapterRepository/Members.properties", "$description=Registered members");
    mLayer.write("atg/registry/RepositoryGroups/New.properties", "$class=atg.nucleus.GenericService");
    new File(mLayer.mDir, "atg/targeting/Picks.properties").delete();
    monitor.doScheduledTask(null, null);
    // The events go through a TreeSet, so the check does not depend on the order in which the
    // monitor reports them. In sorted order, the deleted entry comes before the updated ones.
    assertEquals("[deleted /atg/targeting/Picks, updated /atg/registry/RepositoryGroups/New, "
      + "updated /atg/registry/RepositoryGroups/ProfileAdapterRepository/Members]", new TreeSet<>(events).toString());

    events.clear();
    // Once disabled, the run leaves the rewrite of New.properties unreported, so the cleared list
    // must stay empty.
    monitor.setEnabled(false);
    mLayer.write("atg/registry/RepositoryGroups/New.properties", "$description=changed");
    monitor.doScheduledTask(null, null);
    assertEquals(0, events.size());
  }
}
