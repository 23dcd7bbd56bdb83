// Stand-in for the platform's repository servlet beans: the droplet rendering an open parameter once
// for each item an RQL query finds.
package atg.repository.servlet;

import atg.repository.Repository;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.repository.rql.RqlStatement;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import java.io.IOException;
import javax.servlet.ServletException;

/**
 * Runs the RQL query "queryRQL" on the items of type "itemDescriptor" of "repository" (the
 * repository, or its component path) and renders "output" once for each item found, setting
 * "element", "index" (0-based) and "count" (1-based); "outputStart" and "outputEnd" around them,
 * or "empty" if none is found.
 */
public class RQLQueryForEach extends DynamoServlet {
  /** Parameter: the repository or its component path */
  public static final String REPOSITORY = "repository";
  /** Parameter: the item type queried */
  public static final String ITEM_DESCRIPTOR = "itemDescriptor";
  /** Parameter: the RQL query */
  public static final String QUERY_RQL = "queryRQL";
  /** Set while rendering output: the current item */
  public static final String ELEMENT = "element";
  /** Set while rendering output: the 0-based index */
  public static final String INDEX = "index";
  /** Set while rendering output: the 1-based count */
  public static final String COUNT = "count";
  /** Open parameter rendered for each item */
  public static final String OUTPUT = "output";
  /** Open parameter rendered before the items */
  public static final String OUTPUT_START = "outputStart";
  /** Open parameter rendered after the items */
  public static final String OUTPUT_END = "outputEnd";
  /** Open parameter rendered if the query finds nothing */
  public static final String EMPTY = "empty";

  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Object repository = pRequest.getObjectParameter(REPOSITORY);
    if (repository instanceof String) repository = pRequest.resolveName((String) repository);
    if (!(repository instanceof Repository)) throw new ServletException("no repository " + pRequest.getParameter(REPOSITORY));
    RepositoryItem[] items;
    try {
      items = RqlStatement.parseRqlStatement(pRequest.getParameter(QUERY_RQL))
        .executeQuery(((Repository) repository).getView(pRequest.getParameter(ITEM_DESCRIPTOR)), null);
    } catch (RepositoryException e) {
      throw new ServletException(e);
    }
    if (items == null || items.length == 0) {
      pRequest.serviceLocalParameter(EMPTY, pRequest, pResponse);
      return;
    }
    pRequest.serviceLocalParameter(OUTPUT_START, pRequest, pResponse);
    for (int i = 0; i < items.length; i++) {
      pRequest.setParameter(INDEX, Integer.valueOf(i));
      pRequest.setParameter(COUNT, Integer.valueOf(i + 1));
      pRequest.setParameter(ELEMENT, items[i]);
      pRequest.serviceLocalParameter(OUTPUT, pRequest, pResponse);
    }
    pRequest.serviceLocalParameter(OUTPUT_END, pRequest, pResponse);
  }
}
