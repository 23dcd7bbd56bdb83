package atg.reporting.datacollection;

import atg.nucleus.GenericService;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import javax.sql.DataSource;

/**
 * Hands out blocks of unique ids for log entries and reporting rows, counting up from
 * initialId. When a table is named (dataSource, tableName, idColumnName), the first reservation
 * starts after the largest id already in that table, so ids stay unique across restarts.
 */
public class ReportingIdSource extends GenericService
{
  long mInitialId = 1L;
  DataSource mDataSource;
  String mTableName;
  String mIdColumnName = "id";
  /**
   * A value of -1 means nothing has been reserved yet, so the next reserveIds reads the table
   * once.
   */
  long mNextId = -1L;

  /** Sets the first id handed out (when no table gives a larger one). */
  public void setInitialId(long pInitialId) { mInitialId = pInitialId; }
  /** Returns the first id handed out. */
  public long getInitialId() { return mInitialId; }

  /** Sets the database of the table the ids are for. */
  public void setDataSource(DataSource pDataSource) { mDataSource = pDataSource; }
  /** Returns the database of the table the ids are for. */
  public DataSource getDataSource() { return mDataSource; }

  /** Sets the table the ids are for, or null. */
  public void setTableName(String pTableName) { mTableName = pTableName; }
  /** Returns the table the ids are for. */
  public String getTableName() { return mTableName; }

  /** Sets the id column of that table. */
  public void setIdColumnName(String pIdColumnName) { mIdColumnName = pIdColumnName; }
  /** Returns the id column of that table. */
  public String getIdColumnName() { return mIdColumnName; }

  /**
   * Reserves a block of ids.
   * @param pCount how many
   * @return a Vector of pCount Long ids, in increasing order
   * @exception LoggingException if the table's largest id cannot be read
   */
  public synchronized Vector reserveIds(int pCount) throws LoggingException
  {
    // Only the first reservation reads the table; later ones go on from mNextId in memory. E.g.
    // initialId 1 and a table maximum of 250 start at 251. An empty table gives SQL NULL, which
    // getLong reads as 0, so it starts at max(initialId, 1).
    if (mNextId < 0) mNextId = Math.max(mInitialId, largestTableId() + 1);
    Vector ids = new Vector(pCount);
    // mNextId ends one past the last id handed out. E.g. starting at 251 with pCount 32 hands out
    // 251 to 282 and leaves 283.
    for (int i = 0; i < pCount; i++) ids.addElement(Long.valueOf(mNextId++));
    // With pCount 0 the message names the id before the current one, and no id is handed out.
    if (isLoggingDebug()) logDebug("reserved " + pCount + " ids up to " + (mNextId - 1));
    return ids;
  }

  long largestTableId() throws LoggingException
  {
    // With no table, returning 0 makes the first id max(initialId, 1).
    if (mDataSource == null || mTableName == null) return 0L;
    Connection c = null;
    try {
      c = mDataSource.getConnection();
      Statement s = c.createStatement();
      ResultSet rs = s.executeQuery("SELECT MAX(" + mIdColumnName + ") FROM " + mTableName);
      long max = rs.next() ? rs.getLong(1) : 0L;
      s.close();
      return max;
    }
    catch (SQLException se) {
      // mNextId stays -1 on failure, so the next reservation reads the table again.
      throw new LoggingException("Cannot read the largest id of " + mTableName, se);
    }
    finally {
      try {
        // Close failures are ignored so they do not replace the result or the SQLException being
        // thrown.
        if (c != null) c.close();
      }
      catch (SQLException se) {
        // nothing more to do
      }
    }
  }
}
