// Stand-in for the platform's file-based content repositories: a content repository whose items
// are the files of a data store (HTML files with meta tags).
package atg.adapter.html;

import atg.nucleus.ServiceException;
import atg.repository.RefreshableRepository;
import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepositoryService;
import atg.repository.content.IndexedContentItem;
import atg.repository.content.QueryCache;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/** Items are the data store's files (id and path: "/dir/file"); properties come from the files. */
public class SimpleRepository extends ContentRepositoryService implements RefreshableRepository {
  DataStore mDataStore;
  QueryCache mQueryCache;

  /** Returns the data store. */
  public DataStore getDataStore() { return mDataStore; }
  /** Sets the data store. */
  public void setDataStore(DataStore pDataStore) { mDataStore = pDataStore; }
  /** Returns the query cache. */
  public QueryCache getQueryCache() { return mQueryCache; }
  /** Sets the query cache. */
  public void setQueryCache(QueryCache pQueryCache) { mQueryCache = pQueryCache; }

  public void doStartService() throws ServiceException {
    super.doStartService();
    refresh();
  }

  /** Reads the data store's files again. */
  public synchronized void refresh() {
    ContentIndex index = new ContentIndex();
    if (mDataStore != null && getItemDescriptor() != null) {
      for (Map.Entry<String, File> e : mDataStore.listFiles().entrySet()) {
        try {
          index.addItem(new IndexedContentItem(e.getKey(), this, getItemDescriptor(), mDataStore.readProperties(e.getValue())));
        }
        catch (IOException ex) {
          if (isLoggingError()) logError("Cannot read " + e.getValue(), ex);
        }
      }
    }
    mContentIndex = index;
    if (isLoggingDebug()) logDebug("loaded " + index.getItems().size() + " items");
  }
}
