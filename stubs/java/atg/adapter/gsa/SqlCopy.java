// Stand-in for the platform's SQL repository: keeps the items of a GSARepository in its item
// types' tables in the data source (read back at start), for code that reads or updates them with SQL.
package atg.adapter.gsa;

import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.query.Values;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Creates the tables named in the definition (primary/auxiliary: one row per item; multi: one row
 * per value), rewrites an item's rows whenever the repository adds, updates or removes it, and
 * reads the items back at start.
 */
class SqlCopy {
  /**
   * Mirrors a repository's items into SQL tables. createTables issues CREATE TABLE once per
   * distinct table name and skips tables that the connection's metadata already lists. write
   * deletes an item's rows by its id columns, then inserts one row for each non-multi table, or,
   * for a multi table, one row per value keyed by map key or list position. read goes through each
   * root item type with its primary table first, so only ids found there create items, and applies
   * the gathered values before clearing the items' changes. Write and delete failures are logged,
   * while read lets SQLException through.
   */
  final GSARepository mRepository;

  SqlCopy(GSARepository pRepository) { mRepository = pRepository; }

  static String sqlType(Class pType) {
    if (pType == null) return "VARCHAR(4000)";
    if (pType == Integer.class || pType == Short.class) return "INTEGER";
    if (pType == Long.class) return "BIGINT";
    if (pType == Double.class || pType == Float.class) return "DOUBLE";
    if (pType == BigDecimal.class) return "DECIMAL(30,10)";
    if (pType == Boolean.class) return "BOOLEAN";
    if (Date.class.isAssignableFrom(pType)) return "TIMESTAMP";
    if (pType == byte[].class) return "VARBINARY(65536)";
    if (RepositoryItem.class.isAssignableFrom(pType)) return "VARCHAR(254)";
    return "VARCHAR(4000)";
  }

  static Class valueType(GSAPropertyDescriptor pProperty) {
    return pProperty.isMultiValued() ? pProperty.getComponentPropertyType() : pProperty.getPropertyType();
  }

  /** Creates the tables that do not exist yet. */
  void createTables() {
    Map<String, String> ddl = new LinkedHashMap<>();
    for (String n : mRepository.getItemDescriptorNames()) {
      try {
        RepositoryItemDescriptor d = mRepository.getItemDescriptor(n);
        if (!(d instanceof GSAItemDescriptor)) continue;
        for (Table t : ((GSAItemDescriptor) d).mTables) {
          if (t.getName() == null || ddl.containsKey(t.getName().toUpperCase())) continue;
          List<String> cols = new ArrayList<>();
          for (String id : t.getIdColumnNames()) cols.add(id + " VARCHAR(254) NOT NULL");
          if (t.isMulti() && t.getMultiColumnName() != null) cols.add(t.getMultiColumnName() + " VARCHAR(254)");
          for (GSAPropertyDescriptor p : t.getProperties()) {
            if (p.getIdPartIndices() != null) continue;
            for (String c : p.getColumnNames()) cols.add(c + " " + sqlType(valueType(p)));
          }
          String key = t.isMulti() ? "" : ", PRIMARY KEY (" + String.join(", ", t.getIdColumnNames()) + ")";
          ddl.put(t.getName().toUpperCase(), "CREATE TABLE " + t.getName() + " (" + String.join(", ", cols) + key + ")");
        }
      }
      catch (Exception e) {
        if (mRepository.isLoggingError()) mRepository.logError("Cannot prepare tables of " + n, e);
      }
    }
    try (Connection c = mRepository.getDataSource().getConnection(); Statement s = c.createStatement()) {
      for (Map.Entry<String, String> e : ddl.entrySet()) {
        try (java.sql.ResultSet rs = c.getMetaData().getTables(null, null, e.getKey(), null)) {
          if (rs.next()) continue;
        }
        s.execute(e.getValue());
        if (mRepository.isLoggingDebug()) mRepository.logDebug(e.getValue());
      }
    }
    catch (SQLException e) {
      if (mRepository.isLoggingError()) mRepository.logError("Cannot create tables", e);
    }
  }

  static Object sqlValue(Object pValue) {
    if (pValue instanceof RepositoryItem) return ((RepositoryItem) pValue).getRepositoryId();
    if (pValue instanceof Date && !(pValue instanceof Timestamp)) return new Timestamp(((Date) pValue).getTime());
    return pValue;
  }

  static Object[] idParts(GSAItem pItem, Table pTable) {
    Object raw = ((GSAItemDescriptor) pItem.getItemDescriptor()).stringToRawId(pItem.getRepositoryId());
    Object[] parts = raw instanceof Object[] ? (Object[]) raw : new Object[] { raw };
    Object[] out = new Object[pTable.getIdColumnCount()];
    for (int i = 0; i < out.length; i++) out[i] = i < parts.length ? parts[i] : null;
    return out;
  }

  /** Replaces the item's rows in all its tables. */
  void write(GSAItem pItem) {
    try (Connection c = mRepository.getDataSource().getConnection()) {
      for (Table t : ((GSAItemDescriptor) pItem.getItemDescriptor()).getTables()) {
        if (t.getName() == null) continue;
        Object[] id = idParts(pItem, t);
        delete(c, t, id);
        List<String> cols = new ArrayList<>();
        List<Object> vals = new ArrayList<>();
        for (int i = 0; i < id.length; i++) { cols.add(t.getIdColumnNames()[i]); vals.add(id[i]); }
        if (!t.isMulti()) {
          for (GSAPropertyDescriptor p : t.getProperties()) {
            if (p.getIdPartIndices() != null) continue;
            cols.add(p.getColumnNames()[0]);
            vals.add(sqlValue(pItem.getStoredValue(p.getName()) != null ? pItem.getStoredValue(p.getName()) : p.getDefaultValue()));
          }
          insert(c, t, cols, vals);
        }
        else {
          for (GSAPropertyDescriptor p : t.getProperties()) {
            Object v = pItem.getStoredValue(p.getName());
            int k = 0;
            if (v instanceof Map) {
              for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) multiRow(c, t, cols, vals, p, String.valueOf(e.getKey()), e.getValue());
            }
            else for (Object o : Values.asCollection(v)) multiRow(c, t, cols, vals, p, String.valueOf(k++), o);
          }
        }
      }
    }
    catch (SQLException e) {
      if (mRepository.isLoggingError()) mRepository.logError("Cannot write " + pItem + " to its tables", e);
    }
  }

  void multiRow(Connection pC, Table pTable, List<String> pIdCols, List<Object> pIdVals, GSAPropertyDescriptor pProperty,
      String pKey, Object pValue) throws SQLException {
    List<String> cols = new ArrayList<>(pIdCols);
    List<Object> vals = new ArrayList<>(pIdVals);
    if (pTable.getMultiColumnName() != null) { cols.add(pTable.getMultiColumnName()); vals.add(pKey); }
    cols.add(pProperty.getColumnNames()[0]);
    vals.add(sqlValue(pValue));
    insert(pC, pTable, cols, vals);
  }

  static void insert(Connection pC, Table pTable, List<String> pCols, List<Object> pVals) throws SQLException {
    StringBuilder q = new StringBuilder("INSERT INTO ").append(pTable.getName()).append(" (").append(String.join(", ", pCols)).append(") VALUES (");
    for (int i = 0; i < pCols.size(); i++) q.append(i == 0 ? "?" : ", ?");
    q.append(")");
    try (PreparedStatement ps = pC.prepareStatement(q.toString())) {
      for (int i = 0; i < pVals.size(); i++) ps.setObject(i + 1, pVals.get(i));
      ps.executeUpdate();
    }
  }

  static void delete(Connection pC, Table pTable, Object[] pId) throws SQLException {
    StringBuilder q = new StringBuilder("DELETE FROM ").append(pTable.getName()).append(" WHERE ");
    String[] ids = pTable.getIdColumnNames();
    for (int i = 0; i < ids.length; i++) q.append(i == 0 ? "" : " AND ").append(ids[i]).append(" = ?");
    try (PreparedStatement ps = pC.prepareStatement(q.toString())) {
      for (int i = 0; i < pId.length; i++) ps.setObject(i + 1, pId[i]);
      ps.executeUpdate();
    }
  }

  /**
   * Reads the items of the item types without super-type back from their tables (the primary
   * table names the items, the other tables add values); returns false if there were none.
   */
  boolean read() throws SQLException, RepositoryException {
    Map<GSAItem, Map<GSAPropertyDescriptor, Object>> values = new LinkedHashMap<>();
    try (Connection c = mRepository.getDataSource().getConnection(); Statement s = c.createStatement()) {
      for (String n : mRepository.getItemDescriptorNames()) {
        GSAItemDescriptor d = mRepository.descriptor(n);
        Table primary = d.getPrimaryTable();
        if (primary == null || d.getSuperType() != null) continue;
        List<Table> tables = d.getTables();
        tables.remove(primary);
        tables.add(0, primary);
        Map<String, GSAItem> items = new HashMap<>();
        for (Table t : tables) {
          if (t.getName() == null) continue;
          try (ResultSet rs = s.executeQuery("SELECT * FROM " + t.getName())) {
            while (rs.next()) {
              Object[] id = new Object[t.getIdColumnCount()];
              for (int i = 0; i < id.length; i++) id[i] = rs.getString(t.getIdColumnNames()[i]);
              String key = String.valueOf(d.generateGSAId(id));
              GSAItem item = items.get(key);
              if (item == null && t == primary) {
                items.put(key, item = mRepository.createItem(key, d));
                mRepository.load(item);
                values.put(item, new LinkedHashMap<>());
              }
              if (item == null) continue;
              for (GSAPropertyDescriptor p : t.getProperties()) {
                Object v = rs.getObject(p.getColumnNames()[0]);
                if (v == null || p.getIdPartIndices() != null) continue;
                if (!t.isMulti()) { values.get(item).put(p, v); continue; }
                Map<Object, Object> m = (Map<Object, Object>) values.get(item).computeIfAbsent(p, k -> new TreeMap<>());
                String index = t.getMultiColumnName() == null ? null : rs.getString(t.getMultiColumnName());
                m.put(Map.class.isAssignableFrom(p.getPropertyType()) ? index : index == null ? m.size() : Integer.valueOf(index), v);
              }
            }
          }
        }
      }
    }
    for (Map.Entry<GSAItem, Map<GSAPropertyDescriptor, Object>> e : values.entrySet()) {
      for (Map.Entry<GSAPropertyDescriptor, Object> pv : e.getValue().entrySet()) {
        GSAPropertyDescriptor p = pv.getKey();
        Object v = pv.getValue();
        try {
          if (v instanceof TreeMap && Map.class.isAssignableFrom(p.getPropertyType())) {
            Map<Object, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> x : ((Map<?, ?>) v).entrySet()) m.put(x.getKey(), p.convertScalar(x.getValue(), p.getComponentPropertyType()));
            v = m;
          }
          else if (v instanceof TreeMap) v = new ArrayList<>(((Map<?, ?>) v).values());
          e.getKey().setPropertyValue(p.getName(), v);
        }
        catch (IllegalArgumentException ex) {
          if (mRepository.isLoggingError()) mRepository.logError("Cannot read " + e.getKey() + "." + p.getName() + ": " + ex.getMessage());
        }
      }
      e.getKey().setTransient(false);
      e.getKey().takeChanges();
    }
    return !values.isEmpty();
  }

  /** Deletes the item's rows. */
  void delete(GSAItem pItem) {
    try (Connection c = mRepository.getDataSource().getConnection()) {
      for (Table t : ((GSAItemDescriptor) pItem.getItemDescriptor()).getTables())
        if (t.getName() != null) delete(c, t, idParts(pItem, t));
    }
    catch (SQLException e) {
      if (mRepository.isLoggingError()) mRepository.logError("Cannot delete " + pItem + " from its tables", e);
    }
  }
}
