// Stand-in for the platform's SQL repository: a mutable repository component holding its items in
// memory, defined by XML definition files and seeded from XML data files; with a data source it
// also keeps the items in the item types' tables and reads them back from there at start.
package atg.adapter.gsa;

import atg.adapter.version.VersionRepository;
import atg.nucleus.ServiceException;
import atg.repository.CompositeKey;
import atg.repository.DuplicateIdException;
import atg.repository.MutableCompositeKeyRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.PropertiesChangedEvent;
import atg.repository.RepositoryException;
import atg.repository.RepositoryImpl;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.content.ContentIndex;
import atg.repository.content.ContentRepository;
import atg.repository.content.ContentRepositoryFolder;
import atg.repository.content.ContentRepositoryItem;
import atg.repository.query.Values;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;

/**
 * The in-memory mutable repository.
 * <ul>
 * <li>definitionFiles: XML files of item descriptors (found in the config path, the class path or the
 * file system); later files add to and override earlier ones.</li>
 * <li>importFiles: XML data files of items to load at start (with a data source: only into empty tables).</li>
 * <li>dataSource (optional): where the item types' tables are created and kept up to date; the
 * items in them are read back at start.</li>
 * <li>transactionManager: changes made in a transaction that rolls back are undone.</li>
 * </ul>
 * Item ids are unique within an item type and its super/sub-types. Queries run in memory
 * ({@link GSAView}). The items of content item types lie in folders (see {@link GSAContentItem}).
 */
public class GSARepository extends RepositoryImpl implements MutableCompositeKeyRepository, ContentRepository {
  String[] mDefinitionFiles;
  String[] mImportFiles;
  DataSource mDataSource;
  VersionRepository mVersionRepositoryWrapper;
  long mIdStart = 100000;
  final AtomicLong mNextId = new AtomicLong();
  /** Items by id, per root item type. */
  final Map<String, Map<String, GSAItem>> mItems = new LinkedHashMap<>();
  SqlCopy mSqlCopy;
  final ThreadLocal<Boolean> mBegunHere = new ThreadLocal<>();

  /** Returns the definition files. */
  public String[] getDefinitionFiles() { return mDefinitionFiles; }
  /** Sets the definition files. */
  public void setDefinitionFiles(String[] pFiles) { mDefinitionFiles = pFiles; }
  /** Returns the data files loaded at start. */
  public String[] getImportFiles() { return mImportFiles; }
  /** Sets the data files loaded at start. */
  public void setImportFiles(String[] pFiles) { mImportFiles = pFiles; }
  /** Returns the data source holding the SQL copy, or null. */
  public DataSource getDataSource() { return mDataSource; }
  /** Sets the data source holding the SQL copy. */
  public void setDataSource(DataSource pDataSource) { mDataSource = pDataSource; }
  /** Returns the first number used for generated ids. */
  public long getIdStart() { return mIdStart; }
  /** Sets the first number used for generated ids. */
  public void setIdStart(long pIdStart) { mIdStart = pIdStart; }
  /** Returns the versioning wrapper of this repository, or null. */
  public VersionRepository getVersionRepositoryWrapper() { return mVersionRepositoryWrapper; }
  /** Sets the versioning wrapper of this repository. */
  public void setVersionRepositoryWrapper(VersionRepository pWrapper) { mVersionRepositoryWrapper = pWrapper; }

  //-------------------------------------
  // Life cycle

  public void doStartService() throws ServiceException {
    mNextId.set(mIdStart);
    try {
      GSADefinition definition = new GSADefinition(this);
      definition.load(mDefinitionFiles, null);
      if (mDataSource != null) {
        mSqlCopy = new SqlCopy(this);
        mSqlCopy.createTables();
      }
      if (mSqlCopy == null || !mSqlCopy.read()) {
        definition.load(null, mImportFiles);
        if (mSqlCopy != null) for (Map<String, GSAItem> m : mItems.values()) for (GSAItem i : m.values()) mSqlCopy.write(i);
      }
    }
    catch (RepositoryException | java.sql.SQLException e) {
      throw new ServiceException("Cannot start repository " + getAbsoluteName() + ": " + e.getMessage(), e);
    }
    if (isLoggingInfo()) {
      int n = 0;
      for (Map<String, GSAItem> m : mItems.values()) n += m.size();
      logInfo("Repository " + getRepositoryName() + ": " + mItemDescriptors.size() + " item descriptors, " + n + " items");
    }
  }

  /** Returns the files (config path, class path or file system) a definition/data path names. */
  List<Object> locate(String pPath) {
    List<Object> out = new ArrayList<>();
    if (getNucleus() != null) {
      for (File dir : getNucleus().getConfigPath()) {
        File f = new File(dir, pPath);
        if (f.isFile()) out.add(f);
      }
    }
    if (out.isEmpty()) {
      File f = new File(pPath);
      if (f.isFile()) out.add(f);
      else {
        java.net.URL u = getClass().getResource(pPath.startsWith("/") ? pPath : "/" + pPath);
        if (u != null) out.add(u);
      }
    }
    return out;
  }

  //-------------------------------------
  // Item storage

  GSAItemDescriptor descriptor(String pName) throws RepositoryException {
    RepositoryItemDescriptor d = getItemDescriptor(pName);
    if (!(d instanceof GSAItemDescriptor)) throw new RepositoryException("Not an item descriptor of this repository: " + pName);
    return (GSAItemDescriptor) d;
  }

  static String rootName(GSAItemDescriptor pDesc) {
    GSAItemDescriptor d = pDesc;
    while (d.getSuperType() instanceof GSAItemDescriptor) d = (GSAItemDescriptor) d.getSuperType();
    return d.getItemDescriptorName();
  }

  Map<String, GSAItem> family(GSAItemDescriptor pDesc) {
    synchronized (mItems) {
      return mItems.computeIfAbsent(rootName(pDesc), k -> new LinkedHashMap<>());
    }
  }

  GSAItem find(String pId, GSAItemDescriptor pDesc) {
    if (pId == null) return null;
    Map<String, GSAItem> f = family(pDesc);
    GSAItem i;
    synchronized (mItems) { i = f.get(pId); }
    return i != null && pDesc.isInstance(i) ? i : null;
  }

  public RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException {
    return find(pId, descriptor(pDescriptorName));
  }

  public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException {
    // This returns the same shared item as getItem and takes no lock, whatever the cache mode. The
    // platform takes a write lock here when the cache mode is locked.
    return find(pId, descriptor(pDescriptorName));
  }

  public MutableRepositoryItem[] getItemsForUpdate(String[] pIds, String pDescriptorName) throws RepositoryException {
    if (pIds == null) return null;
    MutableRepositoryItem[] out = new MutableRepositoryItem[pIds.length];
    for (int i = 0; i < pIds.length; i++) out[i] = getItemForUpdate(pIds[i], pDescriptorName);
    return out;
  }

  public MutableRepositoryItem getItemForUpdate(CompositeKey pKey, String pDescriptorName) throws RepositoryException {
    return getItemForUpdate(pKey == null ? null : pKey.toString(), pDescriptorName);
  }

  public Collection<? extends RepositoryItem> getAllItems(RepositoryItemDescriptor pDescriptor) {
    if (!(pDescriptor instanceof GSAItemDescriptor)) return new ArrayList<>();
    GSAItemDescriptor d = (GSAItemDescriptor) pDescriptor;
    List<GSAItem> out = new ArrayList<>();
    Map<String, GSAItem> f = family(d);
    synchronized (mItems) {
      for (GSAItem i : f.values()) if (d.areInstances(i.getItemDescriptor())) out.add(i);
    }
    return out;
  }

  /** The folders and content items of the content item types, as they are now. */
  ContentIndex contentIndex() {
    ContentIndex x = new ContentIndex();
    synchronized (mItems) {
      for (Map<String, GSAItem> f : mItems.values()) for (GSAItem i : f.values()) if (i instanceof GSAContentItem) x.addItem((GSAContentItem) i);
    }
    return x;
  }

  public ContentRepositoryFolder getFolder(String pFolderId) { return contentIndex().getFolder(pFolderId); }

  public ContentRepositoryFolder getFolderByPath(String pPath) { return getFolder(pPath); }

  public ContentRepositoryFolder getRootFolder() { return getFolder(getPathSeparator()); }

  public ContentRepositoryItem getItemByPath(String pPath) {
    for (ContentRepositoryItem i : contentIndex().getItems()) if (i.getItemPath().equals(pPath)) return i;
    return null;
  }

  public ContentRepositoryItem[] getItemsByPath(String[] pPaths) {
    ContentRepositoryItem[] out = new ContentRepositoryItem[pPaths.length];
    for (int i = 0; i < pPaths.length; i++) out[i] = getItemByPath(pPaths[i]);
    return out;
  }

  public String getPathSeparator() { return "/"; }

  /** Returns a fresh id for an item type. */
  String newId(GSAItemDescriptor pDesc) {
    Map<String, GSAItem> f = family(pDesc);
    String prefix = "";
    for (atg.repository.ItemDescriptorImpl d = pDesc; d != null; d = d.getSuperType())
      if (d instanceof GSAItemDescriptor && ((GSAItemDescriptor) d).mIdPrefix != null) { prefix = ((GSAItemDescriptor) d).mIdPrefix; break; }
    while (true) {
      // Ids come from one in-memory counter shared by all item types, starting at idStart. The
      // platform draws ids from its id generator instead.
      String id = prefix + mNextId.getAndIncrement();
      synchronized (mItems) { if (!f.containsKey(id)) return id; }
    }
  }

  public MutableRepositoryItem createItem(String pDescriptorName) throws RepositoryException {
    GSAItemDescriptor d = descriptor(pDescriptorName);
    return createItem(newId(d), d);
  }

  public MutableRepositoryItem createItem(String pId, String pDescriptorName) throws RepositoryException {
    return createItem(pId == null ? newId(descriptor(pDescriptorName)) : pId, descriptor(pDescriptorName));
  }

  public MutableRepositoryItem createItem(CompositeKey pKey, String pDescriptorName) throws RepositoryException {
    GSAItemDescriptor d = descriptor(pDescriptorName);
    GSAItem item = createItem(pKey.toString(), d);
    Object[] parts = pKey.getKeys();
    for (Object o : d.getPropertyDescriptors()) {
      if (!(o instanceof GSAPropertyDescriptor)) continue;
      int[] idx = ((GSAPropertyDescriptor) o).getIdPartIndices();
      if (idx != null && idx.length == 1 && idx[0] < parts.length && !((GSAPropertyDescriptor) o).isIdProperty())
        item.setPropertyValue(((GSAPropertyDescriptor) o).getName(), parts[idx[0]]);
    }
    return item;
  }

  GSAItem createItem(String pId, GSAItemDescriptor pDesc) {
    GSAItem item = pDesc.mContent ? new GSAContentItem(pId, pDesc, this) : new GSAItem(pId, pDesc, this);
    if (pDesc.getSuperType() instanceof GSAItemDescriptor && pDesc.mSubTypeValue != null) {
      String prop = ((GSAItemDescriptor) pDesc.getSuperType()).mSubTypePropertyName;
      if (prop != null) item.setPropertyValue(prop, pDesc.mSubTypeValue);
    }
    return item;
  }

  public RepositoryItem addItem(MutableRepositoryItem pItem) throws RepositoryException {
    final GSAItem item = own(pItem);
    if (!item.isTransient()) throw new RepositoryException("Item " + item + " is already in the repository");
    final Map<String, GSAItem> f = family((GSAItemDescriptor) item.getItemDescriptor());
    synchronized (mItems) {
      if (f.containsKey(item.getRepositoryId()))
        throw new DuplicateIdException(item.getRepositoryId(), item.getItemDescriptor().getItemDescriptorName());
      f.put(item.getRepositoryId(), item);
      item.setTransient(false);
    }
    item.takeChanges();
    onRollback(() -> {
      synchronized (mItems) { f.remove(item.getRepositoryId()); item.setTransient(true); }
      if (mSqlCopy != null) mSqlCopy.delete(item);
    });
    if (mSqlCopy != null) store(item);
    if (isLoggingDebug()) logDebug("added " + item);
    fire(PropertiesChangedEvent.INSERT, item, null);
    return item;
  }

  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    GSAItem item = own(pItem);
    // a transient item (e.g. an anonymous profile) keeps its values in memory: nothing to store
    if (item.isTransient()) return;
    Map<RepositoryPropertyDescriptor, Object> changes = item.takeChanges();
    if (changes.isEmpty()) return;
    RepositoryPropertyDescriptor vp = ((GSAItemDescriptor) item.getItemDescriptor()).getVersionProperty();
    if (vp != null) {
      Object v = item.getPropertyValue(vp.getName());
      // The version is only incremented, from 1 if it is unset. Unlike the platform, this stub
      // raises no concurrent update error when the item was changed meanwhile.
      item.setPropertyValueInCache(vp, Integer.valueOf(v instanceof Number ? ((Number) v).intValue() + 1 : 1));
    }
    if (mSqlCopy != null) store(item);
    if (isLoggingDebug()) logDebug("updated " + item + " " + names(changes));
    fire(PropertiesChangedEvent.UPDATE, item, changes);
  }

  public void removeItem(String pId, String pDescriptorName) throws RepositoryException {
    GSAItemDescriptor d = descriptor(pDescriptorName);
    final GSAItem item = find(pId, d);
    if (item == null) throw new RepositoryException("No " + pDescriptorName + " with id " + pId);
    final Map<String, GSAItem> f = family(d);
    synchronized (mItems) {
      f.remove(pId);
      item.setTransient(true);
    }
    onRollback(() -> {
      synchronized (mItems) { f.put(item.getRepositoryId(), item); item.setTransient(false); }
      if (mSqlCopy != null) mSqlCopy.write(item);
    });
    if (mSqlCopy != null) mSqlCopy.delete(item);
    if (isLoggingDebug()) logDebug("removed " + item);
    fire(PropertiesChangedEvent.DELETE, item, null);
    for (Object o : item.getItemDescriptor().getPropertyDescriptors()) {
      RepositoryPropertyDescriptor pd = (RepositoryPropertyDescriptor) o;
      if (!pd.getCascadeDelete()) continue;
      for (Object v : Values.asCollection(item.getStoredValue(pd.getName()))) {
        if (v instanceof GSAItem && ((GSAItem) v).getRepository() == this && !((GSAItem) v).isTransient())
          removeItem(((GSAItem) v).getRepositoryId(), ((GSAItem) v).getItemDescriptor().getItemDescriptorName());
      }
    }
  }

  /**
   * Writes an added or updated item's rows, and again when the active transaction commits, so
   * that values changed in place in the meantime (e.g. added to a list) are kept too.
   */
  void store(final GSAItem pItem) {
    mSqlCopy.write(pItem);
    try {
      Transaction t = getTransactionManager() == null ? null : getTransactionManager().getTransaction();
      if (t != null && t.getStatus() == Status.STATUS_ACTIVE) t.registerSynchronization(new Synchronization() {
        public void beforeCompletion() {}
        public void afterCompletion(int pStatus) { if (pStatus == Status.STATUS_COMMITTED && !pItem.isTransient()) mSqlCopy.write(pItem); }
      });
    }
    catch (Exception e) {
      if (isLoggingWarning()) logWarning("Cannot join transaction: " + e);
    }
  }

  GSAItem own(MutableRepositoryItem pItem) throws RepositoryException {
    if (!(pItem instanceof GSAItem) || pItem.getRepository() != this)
      throw new RepositoryException("Item " + pItem + " does not belong to repository " + getRepositoryName());
    return (GSAItem) pItem;
  }

  static List<String> names(Map<RepositoryPropertyDescriptor, Object> pChanges) {
    List<String> l = new ArrayList<>();
    for (RepositoryPropertyDescriptor pd : pChanges.keySet()) l.add(pd.getName());
    return l;
  }

  void fire(int pType, GSAItem pItem, Map pChanges) {
    ((GSAItemDescriptor) pItem.getItemDescriptor()).firePropertiesChanged(
      new PropertiesChangedEvent(pType, pItem, pItem.getItemDescriptor().getItemDescriptorName(), pItem.getRepositoryId(), pChanges));
  }

  /** Stores an item read from a data file. */
  void load(GSAItem pItem) throws RepositoryException {
    Map<String, GSAItem> f = family((GSAItemDescriptor) pItem.getItemDescriptor());
    synchronized (mItems) {
      if (f.containsKey(pItem.getRepositoryId()))
        throw new DuplicateIdException(pItem.getRepositoryId(), pItem.getItemDescriptor().getItemDescriptorName());
      f.put(pItem.getRepositoryId(), pItem);
    }
  }

  //-------------------------------------
  // Content and SQL helpers

  /** Returns the item type marked as folder in the definition, or null. */
  public GSAItemDescriptor getFolderItemDescriptor() {
    for (RepositoryItemDescriptor d : mItemDescriptors.values())
      if (d instanceof GSAItemDescriptor && ((GSAItemDescriptor) d).mFolder) return (GSAItemDescriptor) d;
    return null;
  }

  /** Returns the product name of the data source's database, or "memory". */
  public String getDatabaseName() {
    if (mDataSource == null) return "memory";
    try (Connection c = mDataSource.getConnection()) {
      return c.getMetaData().getDatabaseProductName();
    }
    catch (Exception e) {
      return "unknown";
    }
  }

  /** Returns the active transaction; if there is none, begins one (ended by commitTransaction) and returns null. */
  public Transaction ensureTransaction() throws RepositoryException {
    try {
      if (getTransactionManager() == null) return null;
      Transaction t = getTransactionManager().getTransaction();
      if (t != null) return t;
      getTransactionManager().begin();
      mBegunHere.set(Boolean.TRUE);
      return null;
    }
    catch (Exception e) {
      throw new RepositoryException(e);
    }
  }

  /** Commits the transaction begun by ensureTransaction. */
  public void commitTransaction() throws RepositoryException {
    if (mBegunHere.get() == null) return;
    mBegunHere.remove();
    try {
      getTransactionManager().commit();
    }
    catch (Exception e) {
      throw new RepositoryException(e);
    }
  }
}
