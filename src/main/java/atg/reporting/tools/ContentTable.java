package atg.reporting.tools;

import atg.repository.RepositoryItem;
import java.lang.reflect.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The batch table of content items: a row per item (contentId, its repository id and one column
 * per single-valued trait); each multi-valued trait gets its own MultivaluedTraitTable, named by
 * the prefix and the trait, with a row per value.
 */
public class ContentTable extends Table
{
  /**
   * Never null: the constructor turns a null prefix into "".
   */
  String mMultivaluedTraitTablePrefix;
  /**
   * The order of this list fixes the column order in CREATE and the parameter order in INSERT. It
   * has to stay the same between buildTable and insertContentItem.
   */
  List mTraits = new ArrayList();
  List mTraitTables = new ArrayList();
  String mContentIdColumnName = "contentId";
  String mRepositoryIdColumnName = "repositoryId";

  /**
   * Creates the table.
   * @param pMultivaluedTraitTablePrefix prefix of the names of the multi-valued trait tables
   */
  public ContentTable(String pTableName, DatabaseType pDatabaseType, String pMultivaluedTraitTablePrefix)
  {
    setTableName(pTableName);
    setDatabaseType(pDatabaseType);
    mMultivaluedTraitTablePrefix = pMultivaluedTraitTablePrefix == null ? "" : pMultivaluedTraitTablePrefix;
  }

  /** Sets the column of the row number. */
  public void setContentIdColumnName(String pName) { mContentIdColumnName = pName; }
  /** Returns the column of the row number. */
  public String getContentIdColumnName() { return mContentIdColumnName; }

  /** Adds a trait (a property of the content items) as a column or a trait table. */
  public void addContentTrait(ContentTrait pTrait)
  {
    // Both types are set before the test below. A trait whose JDBC type stays NULL is left out,
    // with no column and no table.
    pTrait.initJdbcType();
    pTrait.initSqlType();
    if (pTrait.getJdbcType() == java.sql.Types.NULL) return;
    // The trait table is named prefix plus trait name, e.g. "ct_" and "color" give "ct_color".
    if (pTrait.isMultiValued())
      mTraitTables.add(new ValueTable(mMultivaluedTraitTablePrefix + pTrait.getName(), pTrait));
    else
      mTraits.add(pTrait);
  }

  /** Drops the table and its trait tables where the database has them, and commits. */
  public void dropTable(Connection pConnection) throws SQLException
  {
    super.dropTable(pConnection);
    for (Iterator it = mTraitTables.iterator(); it.hasNext(); ) {
      Table t = (Table) it.next();
      // Trait tables are dropped only where exists reports them.
      if (t.exists(pConnection)) t.dropTable(pConnection);
    }
  }

  protected String getDropTableString()
  {
    return "DROP TABLE " + getTableName();
  }

  /** Creates the table and its trait tables, and commits. */
  public void buildTable(Connection pConnection) throws SQLException
  {
    // contentId is the primary key, so each pContentId can be inserted only once per table.
    StringBuffer create = new StringBuffer("CREATE TABLE " + getTableName() + " (\n "
      + mContentIdColumnName + " int not null primary key, " + mRepositoryIdColumnName + " varchar(255) not null");
    StringBuffer insert = new StringBuffer("INSERT INTO " + getTableName() + " (" + mContentIdColumnName + ", " + mRepositoryIdColumnName);
    StringBuffer values = new StringBuffer(") values (?, ?");
    for (Iterator it = mTraits.iterator(); it.hasNext(); ) {
      ContentTrait trait = (ContentTrait) it.next();
      create.append(",\n ").append(trait.getName()).append(' ').append(trait.getSqlType());
      insert.append(", ").append(trait.getName());
      values.append(", ?");
    }
    // Only buildTable sets the insert text, so insertContentItem needs buildTable run on this
    // object first. E.g. traits a and b give "INSERT INTO T (contentId, repositoryId, a, b) values
    // (?, ?, ?, ?)".
    mInsertString = insert.append(values).append(')').toString();
    Statement statement = pConnection.createStatement();
    try {
      statement.executeUpdate(create.append("\n)").toString());
    }
    finally {
      statement.close();
    }
    // The main table is committed before the trait tables are built.
    pConnection.commit();
    for (Iterator it = mTraitTables.iterator(); it.hasNext(); )
      ((Table) it.next()).buildTable(pConnection);
  }

  /**
   * Inserts the row of a content item and the rows of its multi-valued traits, and commits.
   * @param pContentId the row number of the item
   */
  public void insertContentItem(Connection pConnection, RepositoryItem pItem, int pContentId) throws SQLException
  {
    PreparedStatement statement = pConnection.prepareStatement(getInsertString());
    try {
      statement.setInt(1, pContentId);
      statement.setString(2, pItem.getRepositoryId());
      // Trait parameters start at 3, after contentId and repositoryId.
      int col = 3;
      // col moves with the iterator, so each trait keeps the position buildTable gave its column.
      for (Iterator it = mTraits.iterator(); it.hasNext(); col++) {
        ContentTrait trait = (ContentTrait) it.next();
        // A null value is written as SQL NULL of the trait's JDBC type, so
        // setPreparedStatementValue only sees non-null values.
        if (pItem.getPropertyValue(trait.getName()) == null) statement.setNull(col, trait.getJdbcType());
        else trait.setPreparedStatementValue(statement, pItem, col);
      }
      statement.executeUpdate();
    }
    finally {
      statement.close();
    }
    // Trait rows come after the item's row, on the same connection. The one commit at the end
    // covers all of them.
    for (Iterator it = mTraitTables.iterator(); it.hasNext(); ) {
      ValueTable t = (ValueTable) it.next();
      Object[] traitValues = t.values(pItem);
      // rank is the value's 0-based position within the trait.
      for (int rank = 0; rank < traitValues.length; rank++) {
        // The value goes through mValue because prepareInsertStatement gets only the item and the
        // property name. A ValueTable therefore holds one value at a time, and its inserts cannot
        // overlap.
        t.mValue = traitValues[rank];
        t.insertContentTraitValue(pConnection, pItem, pContentId, rank);
      }
    }
    pConnection.commit();
  }

  /**
   * Returns the query of the distinct content ids in a table (the content requests log).
   */
  public String getDistinctContentIdsString(String pContentIdColumnName, String pContentRequestTableName)
  {
    // This only builds the query text; nothing is run here.
    return "SELECT DISTINCT " + pContentIdColumnName + " FROM " + pContentRequestTableName;
  }

  /** The table of a multi-valued trait, written one value at a time. */
  static class ValueTable extends MultivaluedTraitTable
  {
    Object mValue;

    ValueTable(String pTableName, ContentTrait pTrait)
    {
      super(pTableName, pTrait);
    }

    Object[] values(RepositoryItem pItem)
    {
      Object v = pItem.getPropertyValue(getTrait().getName());
      // A null property gives no rows. A collection gives its iteration order, and a primitive
      // array is boxed element by element through Array.get. Any other value gives one row.
      if (v == null) return new Object[0];
      if (v instanceof Collection) return ((Collection) v).toArray();
      if (v.getClass().isArray()) {
        Object[] a = new Object[Array.getLength(v)];
        for (int i = 0; i < a.length; i++) a[i] = Array.get(v, i);
        return a;
      }
      return new Object[] { v };
    }

    protected void prepareInsertStatement(PreparedStatement pStatement, RepositoryItem pItem, String pPropertyName)
      throws SQLException
    {
      // Parameter 3 takes the value currently held in mValue.
      pStatement.setObject(3, mValue);
    }
  }
}
