// Stand-in for the platform's multi-target proxies: admin page of a proxy factory.
package atg.service.proxy.multitarget;

import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Shows whether the factory is enabled and, per proxied path, the contexts that have targets. */
public class MultiTargetComponentProxyFactoryAdminServlet extends ServiceAdminServlet {
  public MultiTargetComponentProxyFactoryAdminServlet(Object pService, Nucleus pNucleus) {
    super(pService, pNucleus);
  }

  /** Appends a query parameter to a URL. */
  protected String appendParam(String pUrl, String pName, String pValue) {
    return pUrl + (pUrl.indexOf('?') < 0 ? '?' : '&') + pName + "=" + pValue;
  }

  protected void printAdmin(HttpServletRequest pRequest, HttpServletResponse pResponse, ServletOutputStream pOut)
    throws ServletException, IOException {
    MultiTargetComponentProxyFactory f = (MultiTargetComponentProxyFactory) mService;
    pOut.println("<H3>Proxies</H3><p>enabled: " + f.isEnabled() + "</p><table>");
    pOut.println("<tr><th>Path</th><th>Contexts with targets</th></tr>");
    for (Map.Entry<String, List<ProxyCallback>> e : f.getPathToProxies().entrySet()) {
      StringBuilder sb = new StringBuilder();
      for (ProxyCallback cb : e.getValue()) sb.append(java.util.Arrays.toString(cb.getProxyTargetKeys()));
      pOut.println("<tr><td>" + e.getKey() + "</td><td>" + sb + "</td></tr>");
    }
    pOut.println("</table>");
  }
}
