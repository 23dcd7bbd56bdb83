// Stand-in for the platform's file-based content repositories: a content repository whose items
// are the files of a data store (HTML files with meta tags).
package atg.adapter.html;

import atg.repository.content.IndexedContentItem;
import atg.repository.content.QueryCache;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Items are the data store's files (id and path: "/dir/file"); properties come from the files.
 * Items can be changed, added (a new file) and removed (the file is deleted) when the data store
 * can write its files.
 */
public class SimpleRepository extends DataStoreRepositoryService implements atg.repository.MutableRepository {
  QueryCache mQueryCache;

  /** Returns the query cache. */
  public QueryCache getQueryCache() { return mQueryCache; }
  /** Sets the query cache. */
  public void setQueryCache(QueryCache pQueryCache) { mQueryCache = pQueryCache; }

  /** Reads the data store's files again. */
  public synchronized void refresh() {
    super.refresh();
    if (isLoggingDebug()) logDebug("loaded " + mContentIndex.getItems().size() + " items");
  }

  /** The file of an item path, or null when the data store has none. */
  File fileOf(String pItemPath) {
    return (mDataStore == null) ? null : mDataStore.listFiles().get(pItemPath);
  }

  public atg.repository.MutableRepositoryItem createItem(String pDescriptorName) throws atg.repository.RepositoryException {
    throw new atg.repository.RepositoryException("a file item needs its path as id");
  }

  /**
   * A new item whose id is its path ("/" + monitored directory + "/name.html"), stored by {@link #addItem}.
   */
  public atg.repository.MutableRepositoryItem createItem(String pId, String pDescriptorName) throws atg.repository.RepositoryException {
    if (getItemDescriptor() == null) throw new atg.repository.RepositoryException("no item type");
    String path = pId.startsWith("/") ? pId : "/" + pId;
    return new IndexedContentItem(path, this, getItemDescriptor(), new java.util.HashMap<String, Object>());
  }

  /** Writes a new item's file and indexes it. */
  public atg.repository.RepositoryItem addItem(atg.repository.MutableRepositoryItem pItem) throws atg.repository.RepositoryException {
    if (mDataStore == null) throw new atg.repository.RepositoryException("no data store");
    write(mDataStore.fileFor(pItem.getRepositoryId()), pItem);
    refresh();
    return getItem(pItem.getRepositoryId(), null);
  }

  /** The indexed item itself (changes are kept until {@link #updateItem} writes them). */
  public atg.repository.MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws atg.repository.RepositoryException {
    atg.repository.RepositoryItem item = getItem(pId, pDescriptorName);
    return (item instanceof atg.repository.MutableRepositoryItem) ? (atg.repository.MutableRepositoryItem) item : null;
  }

  public atg.repository.MutableRepositoryItem[] getItemsForUpdate(String[] pIds, String pDescriptorName) throws atg.repository.RepositoryException {
    atg.repository.MutableRepositoryItem[] out = new atg.repository.MutableRepositoryItem[pIds == null ? 0 : pIds.length];
    for (int i = 0; i < out.length; i++) out[i] = getItemForUpdate(pIds[i], pDescriptorName);
    return out;
  }

  /** Writes an item's property values into its file. */
  public void updateItem(atg.repository.MutableRepositoryItem pItem) throws atg.repository.RepositoryException {
    File f = fileOf(pItem.getRepositoryId());
    if (f == null) throw new atg.repository.RepositoryException("no file for " + pItem.getRepositoryId());
    write(f, pItem);
  }

  void write(File pFile, atg.repository.MutableRepositoryItem pItem) throws atg.repository.RepositoryException {
    Map<String, String> values = new java.util.LinkedHashMap<>();
    if (pItem instanceof IndexedContentItem)
      for (Map.Entry<String, Object> e : ((IndexedContentItem) pItem).getPropertyValues().entrySet())
        values.put(e.getKey(), text(e.getValue()));
    try {
      mDataStore.writeProperties(pFile, values);
    } catch (IOException e) {
      throw new atg.repository.RepositoryException("cannot write " + pFile + ": " + e.getMessage());
    }
  }

  /** The text of a value in a file: collections and arrays comma separated. */
  static String text(Object pValue) {
    if (pValue instanceof java.util.Collection) return String.join(",", ((java.util.Collection<?>) pValue).stream().map(String::valueOf).toArray(String[]::new));
    if (pValue instanceof Object[]) return String.join(",", java.util.Arrays.stream((Object[]) pValue).map(String::valueOf).toArray(String[]::new));
    return (pValue == null) ? null : String.valueOf(pValue);
  }

  /** Deletes an item's file and forgets the item. */
  public void removeItem(String pId, String pDescriptorName) throws atg.repository.RepositoryException {
    File f = fileOf(pId);
    if (f == null || !f.delete()) throw new atg.repository.RepositoryException("cannot remove " + pId);
    refresh();
  }
}
