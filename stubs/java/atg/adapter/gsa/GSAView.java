// Stand-in for the platform's SQL repository: the view of an item type of a GSARepository.
package atg.adapter.gsa;

import atg.repository.Query;
import atg.repository.QueryOptions;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.RepositoryViewImpl;

/** A view of a GSARepository item type; queries always run on the current items. */
public class GSAView extends RepositoryViewImpl {
  /** Makes the view of an item type. */
  public GSAView(String pViewName, GSAItemDescriptor pItemDescriptor) { super(pViewName, pItemDescriptor); }

  /** Runs a query bypassing any query cache (there is none in memory). */
  public RepositoryItem[] executeUncachedQuery(Query pQuery, QueryOptions pOptions) throws RepositoryException {
    // In this stub this is the same call as executeQuery, unlike the platform's view, which skips
    // its query cache.
    return executeQuery(pQuery, pOptions);
  }
}
