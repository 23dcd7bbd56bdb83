package atg.reporting.tools;

import atg.md.support.SQLScript;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import javax.sql.DataSource;

/**
 * Lends JDBC connections of a data source to the reporting tools, which commit or roll back
 * themselves: connections come with auto-commit off. At start it runs the SQL scripts listed in
 * initialScripts (class-path resources; statements end with a semicolon at the end of a line;
 * "--" lines are comments), e.g. to create the reporting tables.
 */
public class JDBCConnectionSource extends GenericService
{
  DataSource mDataSource;
  /**
   * Never null, since the setter turns null into an empty array; with no scripts, start runs none.
   */
  String[] mInitialScripts = new String[0];

  /** Sets the data source connections come from. */
  public void setDataSource(DataSource pDataSource) { mDataSource = pDataSource; }
  /** Returns the data source connections come from. */
  public DataSource getDataSource() { return mDataSource; }

  /** Sets the SQL scripts run at start. */
  public void setInitialScripts(String[] pInitialScripts) { mInitialScripts = pInitialScripts == null ? new String[0] : pInitialScripts; }
  /** Returns the SQL scripts run at start. */
  public String[] getInitialScripts() { return mInitialScripts; }

  /**
   * Returns a connection with auto-commit off; give it back with returnConnection.
   * @exception SQLException if there is no data source or it fails
   */
  public Connection getConnection() throws SQLException
  {
    // Checked on each call, not at start.
    if (mDataSource == null) throw new SQLException("No dataSource set in " + getAbsoluteName());
    Connection c = mDataSource.getConnection();
    // With auto-commit off, nothing is kept until the caller commits; returnConnection rolls back
    // the rest.
    c.setAutoCommit(false);
    return c;
  }

  /** Takes back a connection: what was not committed is rolled back, and it is closed. */
  public void returnConnection(Connection pConnection) throws SQLException
  {
    // A null or closed connection is ignored, so returning one twice does nothing the second time.
    if (pConnection == null || pConnection.isClosed()) return;
    try {
      // Rollback sits in try so close runs even if rollback throws.
      pConnection.rollback();
    }
    finally {
      pConnection.close();
    }
  }

  /** Runs the initial scripts. */
  public void doStartService() throws ServiceException
  {
    // Scripts run in order. The first failure stops the service start, later scripts do not run,
    // and scripts already committed stay committed.
    for (int i = 0; i < mInitialScripts.length; i++) {
      try {
        runScript(mInitialScripts[i]);
        if (isLoggingInfo()) logInfo("ran SQL script " + mInitialScripts[i]);
      }
      catch (SQLException se) {
        throw new ServiceException("SQL script " + mInitialScripts[i] + " failed: " + se, se);
      }
      catch (IOException ioe) {
        throw new ServiceException("SQL script " + mInitialScripts[i] + " failed: " + ioe, ioe);
      }
    }
  }

  /** Runs the statements of a class-path SQL script and commits them. */
  public void runScript(String pResource) throws SQLException, IOException
  {
    // Class.getResourceAsStream resolves a path without a leading "/" against this class's
    // package.
    InputStream in = getClass().getResourceAsStream(pResource);
    // Checked before a connection is taken.
    if (in == null) throw new IOException("No SQL script " + pResource);
    Connection c = getConnection();
    try {
      // One commit after the whole script; on failure, returnConnection rolls back what was not
      // committed.
      SQLScript.execute(c, in);
      c.commit();
    }
    finally {
      returnConnection(c);
      in.close();
    }
  }
}
