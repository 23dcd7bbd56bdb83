package atg.reporting.tools;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryItemGroup;
import atg.repository.nucleus.RepositoryGroupContainer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes the content groups of a content repository into the content group batch table, each
 * with an id counting from 0 (the order ContentTablePopulator reads them back in).
 */
public class ContentGroupTablePopulator extends GenericService
{
  protected RepositoryGroupContainer mGroupContainer;
  protected ContentGroupTable mContentGroupTable;
  protected JDBCConnectionSource mConnectionSource;

  /** Sets the registry of the groups. */
  public void setGroupContainer(RepositoryGroupContainer pGroupContainer) { mGroupContainer = pGroupContainer; }
  /** Returns the registry of the groups. */
  public RepositoryGroupContainer getGroupContainer() { return mGroupContainer; }

  /** Sets the connection source of the batch tables. */
  public void setConnectionSource(JDBCConnectionSource pSource) { mConnectionSource = pSource; }
  /** Returns the connection source of the batch tables. */
  public JDBCConnectionSource getConnectionSource() { return mConnectionSource; }

  /** Returns the table written. */
  public ContentGroupTable getContentGroupTable() { return mContentGroupTable; }

  /** Drops (if there) and creates the content group table. */
  public void createTable(String pTableName, DatabaseType pDatabaseType) throws SQLException
  {
    // returnConnection rolls back what was not committed, so only work that dropTable and
    // buildTable commit is kept.
    Connection connection = mConnectionSource.getConnection();
    try {
      // A new table object replaces the old one on each call. dumpContentGroups writes through it,
      // so createTable has to run first.
      mContentGroupTable = new ContentGroupTable(pTableName, pDatabaseType);
      mContentGroupTable.dropTable(connection);
      mContentGroupTable.buildTable(connection);
    }
    finally {
      mConnectionSource.returnConnection(connection);
    }
  }

  /**
   * Writes the groups of the repository: those named (in their order, skipping names the
   * registry does not have), or all of them when pContentGroupNames is null.
   */
  public void dumpContentGroups(String[] pContentGroupNames, Repository pRepository) throws SQLException
  {
    // Names are collected before a connection is taken.
    Vector names = new Vector();
    String repositoryName = pRepository.getRepositoryName();
    if (pContentGroupNames == null) {
      // A null enumeration means no groups are written.
      Enumeration groups = mGroupContainer.getGroups(repositoryName);
      while (groups != null && groups.hasMoreElements())
        names.addElement(((RepositoryItemGroup) groups.nextElement()).getGroupName());
    }
    else {
      for (int i = 0; i < pContentGroupNames.length; i++) {
        // Unknown names are skipped, so ids stay consecutive: for names a, x, b with x unknown, a
        // gets 0 and b gets 1.
        if (mGroupContainer.getGroup(repositoryName, pContentGroupNames[i]) != null) names.addElement(pContentGroupNames[i]);
        else if (isLoggingDebug()) logDebug("The content group " + pContentGroupNames[i] + " does not exist.");
      }
    }
    Connection connection = mConnectionSource.getConnection();
    try {
      for (int i = 0; i < names.size(); i++) {
        if (isLoggingDebug()) logDebug("Inserting into content group table: " + names.elementAt(i));
        // The id is the group's position in names.
        mContentGroupTable.insert(connection, i, (String) names.elementAt(i));
      }
    }
    finally {
      // Whatever insert did not commit is rolled back here.
      mConnectionSource.returnConnection(connection);
    }
  }
}
