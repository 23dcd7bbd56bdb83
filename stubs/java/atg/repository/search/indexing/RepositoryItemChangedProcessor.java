// Stand-in for the platform's search indexing: the base processor of item changes.
package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

/**
 * Turns item changes into queued indexing work; the base keeps changes of items of the indexed
 * repository and skips the rest.
 */
public class RepositoryItemChangedProcessor extends GenericService implements ConfigRepositoryItemChangedProcessor {
  public ConfigRepositoryItemChanged modifyPropertiesChangedItem(IndexingOutputConfig pOutputConfig, ConfigRepositoryItemChanged pCItem,
      PropertiesChangedEvent pEvent, RepositoryItemDescriptor pItemDescriptor, RepositoryItem pItem, MonitorInfo pInfo) {
    if (pOutputConfig == null || pEvent == null) return pCItem;
    if (pItemDescriptor != null && pOutputConfig.getRepository() != null && pItemDescriptor.getRepository() != pOutputConfig.getRepository())
      return null;
    if (pInfo != null) pInfo.increment();
    return pCItem;
  }
}
