// Stand-in for the platform's search indexing: decides what to queue for an item change.
package atg.repository.search.indexing;

import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;

/** Decides, for an item change, what (if anything) is queued for indexing. */
public interface ConfigRepositoryItemChangedProcessor {
  /** Returns the change to queue (possibly modified), or null to skip it. */
  ConfigRepositoryItemChanged modifyPropertiesChangedItem(IndexingOutputConfig pOutputConfig, ConfigRepositoryItemChanged pCItem,
      PropertiesChangedEvent pEvent, RepositoryItemDescriptor pItemDescriptor, RepositoryItem pItem, MonitorInfo pInfo);
}
