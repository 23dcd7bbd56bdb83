// Stand-in for the platform's JDBC helpers: reads one column of a result set.
package atg.core.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Reads a column value of a result set as the right Java type. */
public interface ResultSetGetter {
  /** @return the value of column pColumn (1-based) of the current row */
  Object getObject(ResultSet pResultSet, int pColumn) throws SQLException;
}
