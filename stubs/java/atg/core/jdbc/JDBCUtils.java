// Stand-in for the platform's JDBC helpers: database product checks.
package atg.core.jdbc;

/** Checks on database product names. */
public class JDBCUtils {
  /** @return true if the database product name names Oracle */
  public static boolean isOracle(String pDatabaseName) {
    return pDatabaseName != null && pDatabaseName.toLowerCase().contains("oracle");
  }
}
