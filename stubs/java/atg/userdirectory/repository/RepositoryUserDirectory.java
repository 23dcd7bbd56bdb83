// Stand-in for the platform's user directory API: a user directory kept in a repository.
package atg.userdirectory.repository;

import atg.repository.Repository;
import atg.repository.RepositoryItem;
import atg.userdirectory.UserDirectory;

/** A user directory whose users, organizations, roles and role folders are repository items. */
public interface RepositoryUserDirectory extends UserDirectory {
  /** Returns the repository holding the directory. */
  Repository getRepository();
  /** Returns the repository item behind a principal or role folder, or null. */
  RepositoryItem getItem(Object pPrincipalOrFolder);
}
