// Stand-in for the platform's file-based content repositories: what the repositories of a data
// store's files share.
package atg.adapter.html;

import atg.nucleus.ServiceException;
import atg.repository.RefreshableRepository;
import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepositoryService;
import atg.repository.content.IndexedContentItem;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/** A content repository whose items are the files of a data store (id and path: "/dir/file"), read at start. */
public abstract class DataStoreRepositoryService extends ContentRepositoryService implements RefreshableRepository {
  DataStore mDataStore;

  /** Returns the data store. */
  public DataStore getDataStore() { return mDataStore; }
  /** Sets the data store. */
  public void setDataStore(DataStore pDataStore) { mDataStore = pDataStore; }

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
  }
}
