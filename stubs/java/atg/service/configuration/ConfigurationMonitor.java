// Stand-in for the platform's configuration monitor: a service that reads journals of changes to
// configuration files and turns their entries into configuration events.
package atg.service.configuration;

import atg.nucleus.GenericService;
import atg.vfs.journal.Journal;

/**
 * Processes the entries of configuration journals. Subclasses say what an entry means in
 * {@link #processServiceConfigurationEntry}; a journal is handed over with {@link #processJournal}.
 */
public class ConfigurationMonitor extends GenericService {
  private boolean mEnabled = true;

  /** Sets whether journals are processed. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }

  /** Returns true if journals are processed. */
  public boolean isEnabled() { return mEnabled; }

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
