package atg.md.support;

import atg.md.Domain;
import atg.md.MDException;
import atg.md.Space;
import atg.md.mdql.MdqlAdminServlet;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import javax.servlet.Servlet;
import javax.sql.DataSource;
import javax.transaction.TransactionManager;

/**
 * A domain of data spaces over the tables of a database: the URL of a space is the name of one
 * of the tables listed in tableNames (any case). Its admin page runs MDQL statements against a
 * space. At start it runs the SQL scripts listed in initialScripts (class-path resources,
 * statements ended by a semicolon at the end of a line, "--" comment lines).
 */
public class JDBCDomain extends GenericService implements Domain
{
  DataSource mDataSource;
  TransactionManager mTransactionManager;
  /**
   * Never null: the setter turns null into an empty array, so getSpace loops without a null check.
   */
  String[] mTableNames = new String[0];

  /** Sets the database of the spaces. */
  public void setDataSource(DataSource pDataSource) { mDataSource = pDataSource; }
  /** Returns the database of the spaces. */
  public DataSource getDataSource() { return mDataSource; }

  /** Sets the transaction manager the admin page demarcates with. */
  public void setTransactionManager(TransactionManager pTransactionManager) { mTransactionManager = pTransactionManager; }
  /** Returns the transaction manager the admin page demarcates with. */
  public TransactionManager getTransactionManager() { return mTransactionManager; }

  /** Sets the tables that may be opened as spaces. */
  public void setTableNames(String[] pTableNames) { mTableNames = pTableNames == null ? new String[0] : pTableNames; }
  /** Returns the tables that may be opened as spaces. */
  public String[] getTableNames() { return mTableNames; }

  /**
   * Never null, for the same reason as mTableNames.
   */
  String[] mInitialScripts = new String[0];

  /** Sets the SQL scripts (class-path resources) run at start. */
  public void setInitialScripts(String[] pInitialScripts) { mInitialScripts = pInitialScripts == null ? new String[0] : pInitialScripts; }
  /** Returns the SQL scripts (class-path resources) run at start. */
  public String[] getInitialScripts() { return mInitialScripts; }

  /** Runs the initial scripts. */
  public void doStartService() throws ServiceException
  {
    // Scripts run in the listed order, each on a connection of its own. The first failure ends the
    // start with a ServiceException, and later scripts do not run.
    for (int i = 0; i < mInitialScripts.length; i++) {
      // Class.getResourceAsStream resolves a name without a leading "/" against this class's
      // package.
      InputStream in = getClass().getResourceAsStream(mInitialScripts[i]);
      // A listed script that is not on the class path fails the start; it is not skipped.
      if (in == null) throw new ServiceException("No SQL script " + mInitialScripts[i]);
      Connection c = null;
      try {
        c = mDataSource.getConnection();
        SQLScript.execute(c, in);
        if (isLoggingInfo()) logInfo("ran SQL script " + mInitialScripts[i]);
      }
      catch (SQLException se) {
        throw new ServiceException("SQL script " + mInitialScripts[i] + " failed: " + se, se);
      }
      catch (IOException ioe) {
        throw new ServiceException("SQL script " + mInitialScripts[i] + " failed: " + ioe, ioe);
      }
      finally {
        // The connection is closed whether the script ran or failed; errors on close are ignored.
        JDBCSpace.close(c);
      }
    }
  }

  /**
   * Opens the space of a table.
   * @param pURL the table's name, one of tableNames
   * @exception MDException if the table is not listed or not in the database
   */
  public Space getSpace(String pURL, Properties pInfo) throws MDException
  {
    // A null URL becomes an empty name, and whitespace around a name is ignored.
    String name = pURL == null ? "" : pURL.trim();
    boolean listed = false;
    // Listed names match in any case, and the loop stops at the first match.
    for (int i = 0; i < mTableNames.length && !listed; i++) listed = mTableNames[i].equalsIgnoreCase(name);
    if (!listed) throw new MDException("No space named \"" + name + "\" in " + getAbsoluteName());
    // Checked after the listing, so an unlisted name is reported as such even with no dataSource.
    if (mDataSource == null) throw new MDException("No dataSource set in " + getAbsoluteName());
    Connection c = null;
    try {
      c = mDataSource.getConnection();
      // Null catalog, schema and name patterns search every schema, for tables and views alike.
      ResultSet rs = c.getMetaData().getTables(null, null, null, new String[] { "TABLE", "VIEW" });
      try {
        while (rs.next()) {
          String table = rs.getString("TABLE_NAME");
          // The first table whose name matches in any case wins. The space gets the database's own
          // spelling, which selectSql needs because it quotes the name.
          if (table.equalsIgnoreCase(name)) {
            if (isLoggingDebug()) logDebug("opening space " + name + " over table " + table);
            return new JDBCSpace(name, table, mDataSource);
          }
        }
      }
      finally {
        rs.close();
      }
    }
    catch (SQLException se) {
      throw new MDException(se);
    }
    finally {
      JDBCSpace.close(c);
    }
    // Reached only when no table or view in the database matches the listed name.
    throw new MDException("No table " + name + " in the database of " + getAbsoluteName());
  }

  /** The admin page with the MDQL query window. */
  protected Servlet createAdminServlet()
  {
    return new MdqlAdminServlet(this, getNucleus(), getTransactionManager());
  }
}
