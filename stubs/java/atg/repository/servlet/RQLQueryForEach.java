// Stand-in for the platform's repository servlet beans: the droplet rendering an open parameter once
// for each item an RQL query finds.
package atg.repository.servlet;

import atg.droplet.ForEach;
import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.rql.RqlStatement;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import java.io.IOException;
import javax.servlet.ServletException;

/**
 * Runs the RQL query "queryRQL" on the items of type "itemDescriptor" of "repository" (the
 * repository, or its component path) and renders the items found as {@link ForEach} renders its
 * "array": "output" once for each, with "element", "index" (0-based) and "count" (1-based);
 * "outputStart" and "outputEnd" around them, or "empty" if none is found.
 */
public class RQLQueryForEach extends ForEach {
  /** Parameter: the repository or its component path */
  public static final String REPOSITORY = "repository";
  /** Parameter: the item type queried */
  public static final String ITEM_DESCRIPTOR = "itemDescriptor";
  /** Parameter: the RQL query */
  public static final String QUERY_RQL = "queryRQL";

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Object repository = pRequest.getObjectParameter(REPOSITORY);
    if (repository instanceof String) repository = pRequest.resolveName((String) repository);
    if (!(repository instanceof Repository)) throw new ServletException("no repository " + pRequest.getParameter(REPOSITORY));
    try {
      pRequest.setParameter(ARRAY, RqlStatement.parseRqlStatement(pRequest.getParameter(QUERY_RQL))
        .executeQuery(((Repository) repository).getView(pRequest.getParameter(ITEM_DESCRIPTOR)), null));
    } catch (RepositoryException e) {
      throw new ServletException(e);
    }
    super.service(pRequest, pResponse);
  }
}
