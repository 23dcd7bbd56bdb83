package atg.reporting.tools;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The base of the batch reporting tables: a table name, the kind of database it lives in, and
 * the SQL that creates, drops and fills it.
 */
public abstract class Table
{
  protected String mTableName;
  protected DatabaseType mDatabaseType;
  /** The parameterized INSERT statement, for tables that build it with their CREATE. */
  protected String mInsertString;

  /** Sets the table's name. */
  public void setTableName(String pTableName) { mTableName = pTableName; }
  /** Returns the table's name. */
  public String getTableName() { return mTableName; }

  /** Sets the kind of database the table lives in. */
  public void setDatabaseType(DatabaseType pDatabaseType) { mDatabaseType = pDatabaseType; }
  /** Returns the kind of database the table lives in. */
  public DatabaseType getDatabaseType() { return mDatabaseType; }

  /** Returns the parameterized INSERT statement of the table. */
  public String getInsertString() { return mInsertString; }

  /** Creates the table, and commits. */
  public abstract void buildTable(Connection pConnection) throws SQLException;

  /** Returns the DROP statement of the table. */
  protected abstract String getDropTableString();

  /**
   * Drops the table if the database has it (a first run finds none), and commits.
   */
  public void dropTable(Connection pConnection) throws SQLException
  {
    // DROP of a table the database does not have fails, so a first run returns here without
    // running anything or committing.
    if (!exists(pConnection)) return;
    Statement statement = pConnection.createStatement();
    try {
      statement.executeUpdate(getDropTableString());
    }
    finally {
      statement.close();
    }
    // Commits only when a DROP ran; the early return above skips it.
    pConnection.commit();
  }

  /** Returns true if the database has a table of this name (in any case). */
  public boolean exists(Connection pConnection) throws SQLException
  {
    // Null catalog, schema and name pattern list every table the connection can see, so a
    // same-named table in any schema counts as this one.
    ResultSet rs = pConnection.getMetaData().getTables(null, null, null, new String[] { "TABLE" });
    try {
      // Names are compared ignoring case, since the stored case of an unquoted table name differs
      // between databases.
      while (rs.next())
        if (rs.getString("TABLE_NAME").equalsIgnoreCase(getTableName())) return true;
      return false;
    }
    finally {
      rs.close();
    }
  }
}
