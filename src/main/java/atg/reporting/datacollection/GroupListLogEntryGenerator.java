package atg.reporting.datacollection;

import atg.service.datacollection.DataCollector;
import atg.service.datacollection.GenericDataListenerService;

/**
 * The base of the data listeners that turn data items into log entries naming the groups
 * (segments) of the user concerned; the entries go on to this service's data listeners.
 */
public abstract class GroupListLogEntryGenerator
  extends GenericDataListenerService
  implements DataCollector
{
  /**
   * On by default. Nothing in this class reads the flag.
   */
  boolean mEnabled = true;
  RepositoryGroupListManager mRepositoryGroupListManager;
  /**
   * Null means every group is looked at.
   */
  String[] mRepositoryGroupLists;

  /** Turns the generator on or off. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }
  /** Returns true if the generator is on. */
  public boolean isEnabled() { return mEnabled; }

  /** Sets what lists a user's groups. */
  public void setRepositoryGroupListManager(RepositoryGroupListManager pManager) { mRepositoryGroupListManager = pManager; }
  /** Returns what lists a user's groups. */
  public RepositoryGroupListManager getRepositoryGroupListManager() { return mRepositoryGroupListManager; }

  /** Sets the groups looked at; null for all. */
  public void setRepositoryGroupLists(String[] pRepositoryGroupLists) { mRepositoryGroupLists = pRepositoryGroupLists; }
  /** Returns the groups looked at; null for all. */
  public String[] getRepositoryGroupLists() { return mRepositoryGroupLists; }

  /** Entries are sent as they are made; nothing is held. */
  public void flush() {}
}
