// Stand-in for the platform's file-based content repositories: a content repository of XML files.
package atg.adapter.xml;

import atg.adapter.html.DataStore;
import atg.nucleus.ServiceException;
import atg.repository.RefreshableRepository;
import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepositoryService;
import atg.repository.content.IndexedContentItem;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/** Items are the XML files of a data store (id and path: "/dir/file.xml"). */
public class XMLRepositoryService extends ContentRepositoryService implements RefreshableRepository {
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
