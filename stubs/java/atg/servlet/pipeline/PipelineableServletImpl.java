// Stand-in for the platform's request pipeline: the base of pipeline servlets.
package atg.servlet.pipeline;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import java.io.IOException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;

/**
 * A pipeline servlet: service passes the request on (subclasses do their work first);
 * passRequest calls the next servlet, or at the end of the chain the request's page servlet.
 */
public class PipelineableServletImpl extends DynamoServlet implements PipelineableServlet {
  Servlet mNextServlet;

  public Servlet getNextServlet() { return mNextServlet; }

  public void setNextServlet(Servlet pServlet) { mNextServlet = pServlet; }

  /** Passes the request on; subclasses override to do their part first. */
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    passRequest(pRequest, pResponse);
  }

  /** Hands the request to the next servlet, or to the page servlet at the end of the chain. */
  public void passRequest(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Servlet next = mNextServlet != null ? mNextServlet : pRequest.getPageServlet();
    if (next == null) return;
    if (isLoggingDebug()) logDebug("passing " + pRequest.getRequestURI() + " to " + next);
    if (next instanceof DynamoServlet) ((DynamoServlet) next).service(pRequest, pResponse);
    else next.service(pRequest, pResponse);
  }
}
