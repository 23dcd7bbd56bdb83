package atg.reporting.datacollection;

import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.PropertiesChangedListener;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.service.datacollection.GenericDataListenerService;

/**
 * Listens to the changes of one item type of a repository and sends a
 * RepositoryItemChangeLogEntry for each (insert, update, delete) to its data listeners.
 */
public class RepositoryItemChangeLogEntryGenerator
  extends GenericDataListenerService
  implements PropertiesChangedListener
{
  /**
   * Checked on each event, so turning it off stops entries without removing the listeners.
   */
  boolean mEnabled = true;
  Repository mRepository;
  String mItemDescriptorName = "user";
  /** The repository path written in the entries; by default the repository's component path. */
  protected String mRepositoryPath;

  /** Turns the generator on or off. */
  public void setEnabled(boolean pEnabled) { mEnabled = pEnabled; }
  /** Returns true if the generator is on. */
  public boolean isEnabled() { return mEnabled; }

  /** Sets the repository listened to. */
  public void setRepository(Repository pRepository) { mRepository = pRepository; }
  /** Returns the repository listened to. */
  public Repository getRepository() { return mRepository; }

  /** Sets the item type whose changes are logged. */
  public void setItemDescriptorName(String pItemDescriptorName) { mItemDescriptorName = pItemDescriptorName; }
  /** Returns the item type whose changes are logged. */
  public String getItemDescriptorName() { return mItemDescriptorName; }

  /** Sets the repository path written in the entries. */
  public void setRepositoryPath(String pRepositoryPath) { mRepositoryPath = pRepositoryPath; }
  /** Returns the repository path written in the entries. */
  public String getRepositoryPath() { return mRepositoryPath; }

  /** Starts listening to the item types of the repository. */
  public void doStartService() throws ServiceException
  {
    // With no repository, the service starts without listening and without error.
    if (mRepository == null) return;
    // The path is filled only when unset and the repository is a GenericService. Otherwise it
    // stays null, and so does the path in every entry.
    if (mRepositoryPath == null && mRepository instanceof atg.nucleus.GenericService)
      mRepositoryPath = ((atg.nucleus.GenericService) mRepository).getAbsoluteName();
    try {
      String[] names = mRepository.getItemDescriptorNames();
      // This registers on every item type, not only the logged one;
      // generateRepositoryItemChangeLogEntry filters the others out. Descriptors that are not
      // ItemDescriptorImpl are skipped without notice.
      for (int i = 0; i < names.length; i++) {
        RepositoryItemDescriptor desc = mRepository.getItemDescriptor(names[i]);
        if (desc instanceof ItemDescriptorImpl) ((ItemDescriptorImpl) desc).addPropertiesChangedListener(this);
      }
    }
    catch (RepositoryException re) {
      // Descriptors registered before the failure stay registered.
      throw new ServiceException(re);
    }
  }

  /** Sends the entry of a change, if the change makes one. */
  public void propertiesChanged(PropertiesChangedEvent pEvent)
  {
    if (!isEnabled()) return;
    RepositoryItemChangeLogEntry entry = generateRepositoryItemChangeLogEntry(pEvent);
    // Null entries, from other item types or other event kinds, are dropped.
    if (entry != null) sendDataItem(entry);
  }

  /**
   * Makes the entry of a change of the logged item type (null for other types and cache
   * invalidations).
   */
  protected RepositoryItemChangeLogEntry generateRepositoryItemChangeLogEntry(PropertiesChangedEvent pEvent)
  {
    // Events of item types other than the configured one make no entry.
    if (!getItemDescriptorName().equals(pEvent.getItemDescriptorName())) return null;
    String type;
    switch (pEvent.getType()) {
    case PropertiesChangedEvent.INSERT: type = "INSERT"; break;
    case PropertiesChangedEvent.UPDATE: type = "UPDATE"; break;
    case PropertiesChangedEvent.DELETE: type = "DELETE"; break;
    // Any event kind other than insert, update or delete makes no entry.
    default: return null;
    }
    // Null id: this class is not an IdGeneratorLoggingService and reserves none.
    RepositoryItemChangeLogEntry entry = new RepositoryItemChangeLogEntry(null);
    entry.setItemId(pEvent.getRepositoryId());
    entry.setEventType(type);
    // This equals the event's item type, which was checked above.
    entry.setItemDescriptorName(getItemDescriptorName());
    entry.setRepositoryPath(mRepositoryPath);
    return entry;
  }
}
