// Stand-in for the platform's search indexing: what is indexed (a repository's items, optionally a group of them).
package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import atg.repository.ItemDescriptorImpl;
import atg.repository.PropertiesChangedEvent;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryItemGroup;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An indexing configuration: the repository indexed and the group its items must belong to (or
 * null). Once started with a repositoryItemChangedProcessor it monitors the repository: each item
 * change goes to the processor, and what it returns is queued for indexing (queuedChanges).
 */
public class IndexingOutputConfig extends GenericService {
  Repository mRepository;
  RepositoryItemGroup mRepositoryItemGroup;
  String mRepositoryItemGroupPath;
  ConfigRepositoryItemChangedProcessor mRepositoryItemChangedProcessor;
  final List<ConfigRepositoryItemChanged> mQueuedChanges = new CopyOnWriteArrayList<>();
  final MonitorInfo mMonitorInfo = new MonitorInfo();

  /** Returns the repository indexed. */
  public Repository getRepository() { return mRepository; }
  /** Sets the repository indexed. */
  public void setRepository(Repository pRepository) { mRepository = pRepository; }
  /** Returns the group indexed items must belong to (resolved from repositoryItemGroupPath when first asked), or null. */
  public RepositoryItemGroup getRepositoryItemGroup() {
    if (mRepositoryItemGroup == null && mRepositoryItemGroupPath != null) mRepositoryItemGroup = (RepositoryItemGroup) resolveName(mRepositoryItemGroupPath);
    return mRepositoryItemGroup;
  }
  /** Sets the group indexed items must belong to. */
  public void setRepositoryItemGroup(RepositoryItemGroup pGroup) { mRepositoryItemGroup = pGroup; }
  /** Returns the path of the group, resolved when first needed (a monitor started at boot so leaves the group to be made later, e.g. previewable). */
  public String getRepositoryItemGroupPath() { return mRepositoryItemGroupPath; }
  /** Sets the path of the group, resolved when first needed. */
  public void setRepositoryItemGroupPath(String pPath) { mRepositoryItemGroupPath = pPath; }
  /** Returns the processor item changes are handed to. */
  public ConfigRepositoryItemChangedProcessor getRepositoryItemChangedProcessor() { return mRepositoryItemChangedProcessor; }
  /** Sets the processor item changes are handed to. */
  public void setRepositoryItemChangedProcessor(ConfigRepositoryItemChangedProcessor pProcessor) { mRepositoryItemChangedProcessor = pProcessor; }
  /** Returns the changes queued for indexing. */
  public List<ConfigRepositoryItemChanged> getQueuedChanges() { return mQueuedChanges; }

  /** Listens to the changes of the repository's items (of each base item type). */
  public void doStartService() throws ServiceException {
    if (mRepository == null || mRepositoryItemChangedProcessor == null) return;
    try {
      for (String name : mRepository.getItemDescriptorNames()) {
        RepositoryItemDescriptor d = mRepository.getItemDescriptor(name);
        if (d instanceof ItemDescriptorImpl && ((ItemDescriptorImpl) d).getSuperType() == null)
          ((ItemDescriptorImpl) d).addPropertiesChangedListener(this::itemChanged);
      }
    } catch (RepositoryException e) {
      throw new ServiceException(e);
    }
  }

  /** Hands an item change to the processor and queues what it returns. */
  void itemChanged(PropertiesChangedEvent pEvent) {
    try {
      String type = pEvent.getItemDescriptorName(), id = pEvent.getRepositoryId();
      ConfigRepositoryItemChanged change = mRepositoryItemChangedProcessor.modifyPropertiesChangedItem(this,
        new ConfigRepositoryItemChanged(type, id, pEvent.getType()), pEvent, mRepository.getItemDescriptor(type),
        id == null ? null : mRepository.getItem(id, type), mMonitorInfo);
      if (change != null) mQueuedChanges.add(change);
    } catch (RepositoryException e) {
      if (isLoggingError()) logError(e);
    }
  }
}
