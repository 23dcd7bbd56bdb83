// Stand-in for the platform's content repository API: a QueryBuilder that also selects by folder.
package atg.repository.content;

import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;

/** A query builder for content items that can also select items by folder. */
public interface ContentQueryBuilder extends QueryBuilder {
  /** Matches items lying (anywhere) below one of the folders. */
  Query createInFoldersQuery(String[] pFolderIds) throws RepositoryException;
}
