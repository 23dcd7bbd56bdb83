// Stand-in for the platform's request pipeline: code run after a request has been served.
package atg.servlet;

import java.io.IOException;
import javax.servlet.ServletException;

/** Registered through ServletUtil.addPostRequestProcessor; runs once the page has been served. */
public interface PostRequestProcessor {
  /** Called after the request has been through the pipeline and the page. */
  void afterRequest(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException;
}
