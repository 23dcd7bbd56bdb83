// Stand-in for the platform's SQL repository: a database table an item type's properties map to.
package atg.adapter.gsa;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A table of an item type: name, kind (primary, auxiliary, multi), id columns and property columns. */
public class Table implements Serializable {
  final String mName;
  final String mType;
  final String[] mIdColumnNames;
  String mMultiColumnName;
  final List<GSAPropertyDescriptor> mProperties = new ArrayList<>();

  /** Makes a table. */
  public Table(String pName, String pType, String[] pIdColumnNames) {
    mName = pName;
    mType = pType == null ? "auxiliary" : pType;
    mIdColumnNames = pIdColumnNames;
  }

  /** Returns the table name. */
  public String getName() { return mName; }
  /** Returns primary, auxiliary or multi. */
  public String getType() { return mType; }
  /** Returns true for the primary table. */
  public boolean isPrimary() { return "primary".equals(mType); }
  /** Returns true for a table of multi-valued rows. */
  public boolean isMulti() { return "multi".equals(mType); }
  /** Returns the id column names. */
  public String[] getIdColumnNames() { return mIdColumnNames.clone(); }
  /** Returns the number of id columns. */
  public int getIdColumnCount() { return mIdColumnNames.length; }
  /** Returns the index (position/key) column of a multi table, or null. */
  public String getMultiColumnName() { return mMultiColumnName; }
  /** Sets the index (position/key) column of a multi table. */
  public void setMultiColumnName(String pName) { mMultiColumnName = pName; }
  /** Returns the properties stored in this table. */
  public List<GSAPropertyDescriptor> getProperties() { return mProperties; }

  public String toString() { return "Table[" + mName + "]"; }
}
