// Stand-in for the platform's SQL repository: a property of a GSARepository item type, with its
// table columns and the conversion of ids and item references.
package atg.adapter.gsa;

import atg.core.jdbc.ResultSetGetter;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryItemDescriptor;
import atg.repository.RepositoryPropertyDescriptor;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A property of a GSARepository item type. Knows its table and columns (for the SQL copy of
 * the items) and turns item ids given as text into the referenced items.
 */
public class GSAPropertyDescriptor extends RepositoryPropertyDescriptor {
  private static final long serialVersionUID = 1L;
  /** Data type names by type code. */
  static final String[] DATA_TYPE_NAMES = { "string", "big string", "date", "timestamp", "int", "long", "short",
    "float", "double", "boolean", "enumerated", "binary", "big decimal" };
  static final Map<String, Class> JAVA_TYPES = new LinkedHashMap<>();
  static {
    JAVA_TYPES.put("string", String.class);
    JAVA_TYPES.put("big string", String.class);
    JAVA_TYPES.put("date", Date.class);
    JAVA_TYPES.put("timestamp", Timestamp.class);
    JAVA_TYPES.put("int", Integer.class);
    JAVA_TYPES.put("integer", Integer.class);
    JAVA_TYPES.put("long", Long.class);
    JAVA_TYPES.put("short", Short.class);
    JAVA_TYPES.put("float", Float.class);
    JAVA_TYPES.put("double", Double.class);
    JAVA_TYPES.put("boolean", Boolean.class);
    JAVA_TYPES.put("enumerated", String.class);
    JAVA_TYPES.put("binary", byte[].class);
    JAVA_TYPES.put("big decimal", BigDecimal.class);
    JAVA_TYPES.put("set", Set.class);
    JAVA_TYPES.put("list", List.class);
    JAVA_TYPES.put("map", Map.class);
  }

  transient Table mTable;
  String[] mColumnNames;
  int[] mIdPartIndices;

  /** Makes an empty descriptor. */
  public GSAPropertyDescriptor() {}
  /** Makes a named descriptor. */
  public GSAPropertyDescriptor(String pName) { super(pName); }

  /** Returns the data type name of a type code (0 string, 1 big string, ... 11 binary). */
  public static String getDataTypeName(int pCode) {
    return pCode >= 0 && pCode < DATA_TYPE_NAMES.length ? DATA_TYPE_NAMES[pCode] : null;
  }

  /** Returns the Java type of a data type name, or null if unknown. */
  public static Class getJavaType(String pTypeName) { return pTypeName == null ? null : JAVA_TYPES.get(pTypeName); }

  /** Returns the repository of the property's item type. */
  public Repository getRepository() { return getItemDescriptor() == null ? null : getItemDescriptor().getRepository(); }

  /** Returns the table holding the property, or null. */
  public Table getTable() { return mTable; }
  /** Sets the table holding the property. */
  public void setTable(Table pTable) { mTable = pTable; }

  /** Returns the columns of the property (its name if none was given). */
  public String[] getColumnNames() { return mColumnNames != null ? mColumnNames.clone() : new String[] { getName() }; }
  /** Sets the columns. */
  public void setColumnNames(String[] pColumnNames) { mColumnNames = pColumnNames; }

  /** Returns, for an id property, the positions of its columns among the id columns; else null. */
  public int[] getIdPartIndices() { return mIdPartIndices; }
  /** Sets the positions of an id property's columns among the id columns. */
  public void setIdPartIndices(int[] pIndices) { mIdPartIndices = pIndices; }

  /** Returns true if values are item ids (the id property or item references). */
  public boolean isGSAId() {
    return isIdProperty() || mIdPartIndices != null || getPropertyItemDescriptor() != null || getComponentItemDescriptor() != null;
  }

  /** Joins id parts read from columns into an id (parts separated by ':'). */
  public Object toGSAId(Object[] pParts) {
    if (pParts == null) return null;
    if (pParts.length == 1) return pParts[0] == null ? null : String.valueOf(pParts[0]);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < pParts.length; i++) {
      if (i > 0) sb.append(':');
      sb.append(pParts[i]);
    }
    return sb.toString();
  }

  /** Returns readers of the property's columns in a result set, typed as the property. */
  public ResultSetGetter[] getResultSetGetters() {
    String[] cols = getColumnNames();
    ResultSetGetter[] g = new ResultSetGetter[cols.length];
    final Class t = isGSAId() || isMultiValued() ? String.class : getPropertyType();
    for (int i = 0; i < g.length; i++) g[i] = getterFor(t);
    return g;
  }

  static ResultSetGetter getterFor(Class pType) {
    if (pType == Integer.class) return (rs, c) -> { int v = rs.getInt(c); return rs.wasNull() ? null : v; };
    if (pType == Long.class) return (rs, c) -> { long v = rs.getLong(c); return rs.wasNull() ? null : v; };
    if (pType == Short.class) return (rs, c) -> { short v = rs.getShort(c); return rs.wasNull() ? null : v; };
    if (pType == Double.class) return (rs, c) -> { double v = rs.getDouble(c); return rs.wasNull() ? null : v; };
    if (pType == Float.class) return (rs, c) -> { float v = rs.getFloat(c); return rs.wasNull() ? null : v; };
    if (pType == Boolean.class) return (rs, c) -> { boolean v = rs.getBoolean(c); return rs.wasNull() ? null : v; };
    if (pType == BigDecimal.class) return (rs, c) -> rs.getBigDecimal(c);
    if (pType == Timestamp.class) return (rs, c) -> rs.getTimestamp(c);
    if (pType == Date.class) return (rs, c) -> { Timestamp t = rs.getTimestamp(c); return t == null ? null : new Date(t.getTime()); };
    if (pType == byte[].class) return (rs, c) -> rs.getBytes(c);
    return (rs, c) -> rs.getString(c);
  }

  /** Item references may be given as item ids; they are looked up in the referenced item type. */
  protected Object convertScalar(Object pValue, Class pType) {
    if (pValue instanceof String && pType != null && RepositoryItem.class.isAssignableFrom(pType)) {
      RepositoryItemDescriptor d = getPropertyItemDescriptor() != null ? getPropertyItemDescriptor() : getComponentItemDescriptor();
      Repository r = d == null ? null : d.getRepository();
      if (r == null) return pValue;
      try {
        RepositoryItem item = r.getItem(((String) pValue).trim(), d.getItemDescriptorName());
        if (item == null) throw new IllegalArgumentException("No " + d.getItemDescriptorName() + " with id " + pValue + " for property " + getName());
        return item;
      }
      catch (RepositoryException e) {
        throw new IllegalArgumentException(e.toString());
      }
    }
    return super.convertScalar(pValue, pType);
  }
}
