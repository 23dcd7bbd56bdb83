// Stand-in for the platform's request pipeline: the name contexts of request-scoped components.
package atg.servlet;

import atg.naming.NameContext;
import atg.nucleus.GenericContext;
import atg.nucleus.ServiceException;

/**
 * Gives each request a name context for its request-scoped components and stops those
 * components when the request's context is removed.
 */
public class RequestScopeManager {
  static final String ATTRIBUTE = "atg.servlet.RequestScope";
  /** Path under which a request's own context holds the request */
  public static final String ORIGINATING_REQUEST = "/OriginatingRequest";

  /** @return the request's name context, made on first use */
  public NameContext getRequestScope(DynamoHttpServletRequest pRequest) {
    Object o = pRequest.getAttribute(ATTRIBUTE);
    if (o instanceof NameContext) return (NameContext) o;
    GenericContext ctx = new GenericContext();
    // request-scoped components reach the request itself as /OriginatingRequest
    ctx.putElement(ORIGINATING_REQUEST, pRequest);
    pRequest.setAttribute(ATTRIBUTE, ctx);
    return ctx;
  }

  /** Stops the request's request-scoped components and drops its name context. */
  public void removeContext(DynamoHttpServletRequest pRequest) {
    Object o = pRequest.getAttribute(ATTRIBUTE);
    pRequest.removeAttribute(ATTRIBUTE);
    if (o instanceof GenericContext) {
      try {
        ((GenericContext) o).doStopService();
      } catch (ServiceException e) {
        // the components are dropped anyway
      }
    }
  }
}
