// Stand-in for the platform's content repository API: a repository of items in a folder tree.
package atg.repository.content;

import atg.repository.Repository;
import atg.repository.RepositoryException;

/** A repository whose items lie in a folder tree. */
public interface ContentRepository extends Repository {
  /** Returns the folder with an id, or null. */
  ContentRepositoryFolder getFolder(String pFolderId) throws RepositoryException;
  /** Returns the folder with a path, or null. */
  ContentRepositoryFolder getFolderByPath(String pPath) throws RepositoryException;
  /** Returns the root folder. */
  ContentRepositoryFolder getRootFolder() throws RepositoryException;
  /** Returns the item with a path, or null. */
  ContentRepositoryItem getItemByPath(String pPath) throws RepositoryException;
  /** Returns the items with these paths (null where missing). */
  ContentRepositoryItem[] getItemsByPath(String[] pPaths) throws RepositoryException;
  /** Returns the separator of path parts. */
  String getPathSeparator();
}
