// Stand-in for the platform's search indexing: what is indexed (a repository's items, optionally a group of them).
package atg.repository.search.indexing;

import atg.nucleus.GenericService;
import atg.repository.Repository;
import atg.repository.RepositoryItemGroup;

/** An indexing configuration: the repository indexed and the group its items must belong to (or null). */
public class IndexingOutputConfig extends GenericService {
  Repository mRepository;
  RepositoryItemGroup mRepositoryItemGroup;

  /** Returns the repository indexed. */
  public Repository getRepository() { return mRepository; }
  /** Sets the repository indexed. */
  public void setRepository(Repository pRepository) { mRepository = pRepository; }
  /** Returns the group indexed items must belong to, or null. */
  public RepositoryItemGroup getRepositoryItemGroup() { return mRepositoryItemGroup; }
  /** Sets the group indexed items must belong to. */
  public void setRepositoryItemGroup(RepositoryItemGroup pGroup) { mRepositoryItemGroup = pGroup; }
}
