// Stand-in for the platform's SQL repository: an item type of a GSARepository (properties,
// tables, id and version properties, sub-type marker, cache mode).
package atg.adapter.gsa;

import atg.core.jdbc.ResultSetGetter;
import atg.repository.ItemDescriptorImpl;
import atg.repository.RepositoryPropertyDescriptor;
import atg.repository.RepositoryView;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * An item type of a GSARepository. Its tables (inherited from the super-type) describe the SQL
 * copy the repository keeps of its items when it has a data source.
 */
public class GSAItemDescriptor extends ItemDescriptorImpl {
  private static final long serialVersionUID = 1L;
  final List<Table> mTables = new ArrayList<>();
  /**
   * Only getCacheMode reads this mode; in this stub no cache acts on it, while the platform caches
   * items according to the cache mode.
   */
  String mCacheMode = "simple";
  String mVersionPropertyName;
  String mIdPrefix;
  boolean mFolder;
  boolean mContent;
  String mSubTypePropertyName;
  String mSubTypeValue;

  /** Makes an item type of a repository. */
  public GSAItemDescriptor(String pName, GSARepository pRepository) { super(pName, pRepository); }

  protected RepositoryView createRepositoryView() { return new GSAView(getItemDescriptorName(), this); }

  GSARepository gsa() { return (GSARepository) getRepository(); }

  /** Returns the cache mode named in the definition (simple, locked, disabled, ...). */
  public String getCacheMode() { return mCacheMode; }

  /** Returns the id property, or null. */
  public GSAPropertyDescriptor getIdProperty() {
    for (Object o : getPropertyDescriptors())
      if (o instanceof GSAPropertyDescriptor && ((GSAPropertyDescriptor) o).isIdProperty()) return (GSAPropertyDescriptor) o;
    return null;
  }

  /** Returns the version property (incremented on each update), or null. */
  public RepositoryPropertyDescriptor getVersionProperty() {
    if (mVersionPropertyName == null)
      return getSuperType() instanceof GSAItemDescriptor ? ((GSAItemDescriptor) getSuperType()).getVersionProperty() : null;
    return getRepositoryPropertyDescriptor(mVersionPropertyName);
  }

  /** Returns the tables, the super-type's first. */
  public List<Table> getTables() {
    List<Table> l = new ArrayList<>();
    if (getSuperType() instanceof GSAItemDescriptor) l.addAll(((GSAItemDescriptor) getSuperType()).getTables());
    l.addAll(mTables);
    return l;
  }

  /** Returns the primary table, or null. */
  public Table getPrimaryTable() {
    for (Table t : getTables()) if (t.isPrimary()) return t;
    return null;
  }

  /** Returns readers of the id columns. */
  public ResultSetGetter[] getIdGetters() {
    Table t = getPrimaryTable();
    int n = t == null ? 1 : t.getIdColumnCount();
    ResultSetGetter[] g = new ResultSetGetter[n];
    for (int i = 0; i < n; i++) g[i] = GSAPropertyDescriptor.getterFor(String.class);
    return g;
  }

  /** Makes an item id from id column values (parts joined by ':'). */
  public Object generateGSAId(Object[] pIdValues) {
    if (pIdValues == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pIdValues.length; i++) {
      if (i > 0) sb.append(':');
      sb.append(pIdValues[i]);
    }
    return sb.toString();
  }

  /** Turns an item id into id column values: the id itself, or its ':'-separated parts. */
  public Object stringToRawId(String pId) {
    Table t = getPrimaryTable();
    if (pId == null || t == null || t.getIdColumnCount() < 2) return pId;
    return pId.split(":", t.getIdColumnCount());
  }

  /** Returns the repository's view of the current transaction. */
  public GSATransaction getGSATransaction() {
    try {
      return new GSATransaction(gsa().getTransactionManager() == null ? null : gsa().getTransactionManager().getTransaction(), gsa());
    }
    catch (Exception e) {
      return new GSATransaction(null, gsa());
    }
  }

  /** Returns a connection to the repository's data source. */
  public Connection getConnection(GSATransaction pTransaction) throws SQLException {
    DataSource ds = gsa().getDataSource();
    if (ds == null) throw new SQLException("Repository " + gsa().getRepositoryName() + " has no data source");
    return ds.getConnection();
  }

  /** Drops cached state of all items of this type (items live in memory; listeners are told). */
  public void invalidateCaches() { invalidateItemCache(true); }

  /** Drops cached state of one item (items live in memory; listeners are told). */
  public void invalidateCachedItem(String pId) {
    firePropertiesChanged(new atg.repository.PropertiesChangedEvent(atg.repository.PropertiesChangedEvent.CACHE_INVALIDATE, null, getItemDescriptorName(), pId, null));
  }
}
