// Stand-in for the platform's configuration monitor: a service that reads journals of changes to
// configuration files and turns their entries into configuration events.
package atg.service.configuration;

import atg.nucleus.Nucleus;
import atg.nucleus.ServiceException;
import atg.service.scheduler.SchedulableService;
import atg.service.scheduler.ScheduledJob;
import atg.service.scheduler.Scheduler;
import atg.vfs.VirtualPath;
import atg.vfs.journal.Journal;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Processes the entries of configuration journals. Subclasses say what an entry means in
 * {@link #processServiceConfigurationEntry}; a journal is handed over with {@link #processJournal}.
 * On each run of its schedule it journals the files of the container's configuration directories
 * created, written or deleted since the last run (paths relative to the directories) and
 * processes that journal.
 */
public class ConfigurationMonitor extends SchedulableService {
  private boolean mEnabled = true;
  private Map<String, Long> mModified = new HashMap<>();

  /** Sets whether journals are processed. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

  /** Returns true if journals are processed. */
  public boolean isEnabled() { return mEnabled; }

  /** Notes the configuration files as they are, then schedules the runs. */
  public void doStartService() throws ServiceException {
    mModified = configurationFiles();
    super.doStartService();
  }

  /** Journals the configuration files changed since the last run and processes the journal. */
  public synchronized void doScheduledTask(Scheduler pScheduler, ScheduledJob pJob) {
    Map<String, Long> now = configurationFiles();
    Journal journal = new Journal();
    for (Map.Entry<String, Long> e : now.entrySet()) {
      Long before = mModified.get(e.getKey());
      if (before == null) journal.addEntry(Journal.CREATE, new VirtualPath(e.getKey(), "/"));
      else if (!before.equals(e.getValue())) journal.addEntry(Journal.WRITE, new VirtualPath(e.getKey(), "/"));
    }
    for (String path : mModified.keySet())
      if (!now.containsKey(path)) journal.addEntry(Journal.DELETE, new VirtualPath(path, "/"));
    mModified = now;
    if (journal.getEntryIterator().hasNext()) processJournal(journal);
  }

  /** @return the modification time of each configuration file (of the highest layer holding it) by path */
  Map<String, Long> configurationFiles() {
    Map<String, Long> files = new HashMap<>();
    Nucleus n = getNucleus();
    File[] dirs = n == null ? new File[0] : n.getConfigPath();
    for (File dir : dirs) collect(dir, "", files);
    return files;
  }

  static void collect(File pDir, String pPath, Map<String, Long> pFiles) {
    File[] children = pDir.listFiles();
    for (int i = 0; children != null && i < children.length; i++) {
      String path = pPath + "/" + children[i].getName();
      if (children[i].isDirectory()) collect(children[i], path, pFiles);
      else pFiles.put(path, children[i].lastModified());
    }
  }

  /** Processes every entry of the journal, in order, while enabled. */
  protected void processJournal(Journal pJournal) {
    if (!isEnabled() || pJournal == null) return;
    for (Journal.EntryIterator it = pJournal.getEntryIterator(); it.hasNext();) processEntry(it.nextEntry());
  }

  /** Processes one entry of a journal. */
  protected void processEntry(Journal.Entry pEntry) {
    if (isLoggingDebug()) logDebug("journal entry " + pEntry.getOperation() + " " + pEntry.getVirtualPath());
    processServiceConfigurationEntry(pEntry);
  }

  /** Acts on one entry about a service configuration file; does nothing here. */
  protected void processServiceConfigurationEntry(Journal.Entry pEntry) {
  }
}
