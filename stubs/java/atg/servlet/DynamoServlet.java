// Stand-in for the platform's request pipeline: the base of droplets and other component servlets.
package atg.servlet;

import atg.nucleus.GenericService;
import java.io.IOException;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A component that is a servlet serving DynamoHttpServletRequests: droplets override
 * service(DynamoHttpServletRequest, DynamoHttpServletResponse).
 */
public class DynamoServlet extends GenericService implements Servlet {
  ServletConfig mServletConfig;

  /** Serves a request; does nothing here. */
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {}

  /** Serves a plain servlet request, wrapping it if it is not already a Dynamo one. */
  public void service(ServletRequest pRequest, ServletResponse pResponse) throws ServletException, IOException {
    DynamoHttpServletRequest req = ServletUtil.getDynamoRequest(pRequest);
    if (req == null) req = new DynamoHttpServletRequest((HttpServletRequest) pRequest);
    DynamoHttpServletResponse res;
    if (pResponse instanceof DynamoHttpServletResponse) {
      res = (DynamoHttpServletResponse) pResponse;
    } else if (req.getResponse() != null) {
      res = req.getResponse();
    } else {
      res = new DynamoHttpServletResponse((HttpServletResponse) pResponse);
      res.setRequest(req);
    }
    service(req, res);
  }

  public void init(ServletConfig pConfig) throws ServletException { mServletConfig = pConfig; }

  public ServletConfig getServletConfig() { return mServletConfig; }

  public String getServletInfo() { return getClass().getName(); }

  public void destroy() {}
}
