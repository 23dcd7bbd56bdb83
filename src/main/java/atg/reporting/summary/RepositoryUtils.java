package atg.reporting.summary;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.rql.RqlStatement;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs RQL queries for the summary service and its handlers, keeping each query text's parsed
 * statement until flushCache.
 */
public class RepositoryUtils
{
  /**
   * Keyed by the exact query text, so texts differing only in spacing are parsed and kept
   * separately. The map only grows until flushCache.
   */
  Map mStatements = new HashMap();

  /**
   * Runs an RQL query on a view of a repository.
   * @param pRepository the repository
   * @param pItemDescriptorName the item type (view) queried
   * @param pRql the query text, parameters written ?0, ?1 ...
   * @param pParams the parameter values
   * @return the items found; an empty array when none
   */
  public RepositoryItem[] executeQuery(Repository pRepository, String pItemDescriptorName,
                                       String pRql, Object[] pParams)
    throws RepositoryException
  {
    RqlStatement statement;
    // Lookup and put share one lock, so a text is parsed once. The query itself runs outside the
    // lock, so queries can run at the same time.
    synchronized (mStatements) {
      statement = (RqlStatement) mStatements.get(pRql);
      if (statement == null) {
        statement = RqlStatement.parseRqlStatement(pRql);
        mStatements.put(pRql, statement);
      }
    }
    RepositoryItem[] items = statement.executeQuery(pRepository.getView(pItemDescriptorName), pParams);
    // A null result becomes an empty array, so callers can always loop over it.
    return items == null ? new RepositoryItem[0] : items;
  }

  /** Forgets the parsed statements. */
  public void flushCache()
  {
    synchronized (mStatements) {
      mStatements.clear();
    }
  }
}
