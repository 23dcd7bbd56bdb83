// Stand-in for the platform's user directory API: queries over the directory's repository.
package atg.userdirectory.repository;

import atg.repository.Query;
import atg.repository.QueryBuilder;
import atg.repository.RepositoryException;
import atg.repository.RepositoryView;

/** Builds queries that select directory items by role. */
public class RepositoryQueryUtils {
  /** Returns a query over the directory's organizations that hold the role with this key. */
  public static Query createOrgHasRoleQuery(RepositoryUserDirectoryImpl pDirectory, String pRoleKey) throws RepositoryException {
    RepositoryView view = pDirectory.getRepository().getView(pDirectory.getOrganizationViewName());
    return createHasRoleQuery(view, pDirectory, pRoleKey);
  }

  /** Returns a query over the given (profile) view selecting the items that hold the role with this key. */
  public static Query createProfileHasRoleQuery(RepositoryView pView, RepositoryUserDirectoryImpl pDirectory, String pRoleKey)
    throws RepositoryException {
    return createHasRoleQuery(pView, pDirectory, pRoleKey);
  }

  private static Query createHasRoleQuery(RepositoryView pView, RepositoryUserDirectoryImpl pDirectory, String pRoleKey)
    throws RepositoryException {
    if (pView == null || pRoleKey == null) return null;
    QueryBuilder qb = pView.getQueryBuilder();
    String roles = pDirectory.getRepositoryUserDirectoryProperties().getRolesPropertyName();
    return qb.createIncludesItemQuery(qb.createPropertyQueryExpression(roles), qb.createIdMatchingQuery(new String[] { pRoleKey }));
  }
}
