// Stand-in for the platform's request pipeline: names the serving thread after the request.
package atg.servlet.pipeline;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import java.io.IOException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpSession;

/** While a request is served, its thread's name carries the request URI and session id. */
public class ThreadNamingPipelineServlet extends InsertableServletImpl {
  public void service(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse)
    throws ServletException, IOException {
    Thread t = Thread.currentThread();
    String old = t.getName();
    StringBuilder sb = new StringBuilder(old);
    formThreadNameAddition(pRequest, sb);
    t.setName(sb.toString());
    try {
      passRequest(pRequest, pResponse);
    } finally {
      t.setName(old);
    }
  }

  /** Appends the request's part of the thread name (";requestURI=...;sessionid=..."). */
  public void formThreadNameAddition(DynamoHttpServletRequest pRequest, StringBuilder pStringBuilder) {
    pStringBuilder.append(";requestURI=").append(pRequest.getRequestURI());
    HttpSession s = pRequest.getSession(false);
    if (s != null) pStringBuilder.append(";sessionid=").append(s.getId());
  }
}
