// Stand-in for the platform's admin pages: the component browser under /dyn/admin/nucleus/.
package atg.servlet;

import atg.naming.NameContext;
import atg.nucleus.AdminableService;
import atg.nucleus.Nucleus;
import atg.nucleus.ServiceAdminServlet;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.TreeSet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Serves /dyn/admin/nucleus/&lt;component path&gt;: a component's admin page (its own admin
 * servlet, else the generic one showing its properties), or for a folder the started
 * components and folders below it (global ones and those of the caller's session).
 */
public class NucleusAdminServlet extends HttpServlet {
  static final String NUCLEUS = "/nucleus";

  protected void service(HttpServletRequest pRequest, HttpServletResponse pResponse)
    throws ServletException, IOException {
    String info = pRequest.getPathInfo();
    if (info == null || !info.startsWith(NUCLEUS)) {
      pResponse.sendRedirect(pRequest.getContextPath() + pRequest.getServletPath() + NUCLEUS + "/");
      return;
    }
    String path = info.substring(NUCLEUS.length());
    if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
    if (path.isEmpty()) path = "/";
    DynamoHttpServletRequest dreq = ServletUtil.getDynamoRequest(pRequest);
    Nucleus nucleus = dreq != null ? dreq.getNucleus() : Nucleus.getGlobalNucleus();
    Object component = null;
    if (!"/".equals(path)) component = dreq != null ? dreq.resolveName(path, true) : nucleus.resolveName(path);
    if (component != null && !(component instanceof Nucleus)) {
      if (component instanceof AdminableService) ((AdminableService) component).getAdminServlet().service(pRequest, pResponse);
      else new ServiceAdminServlet(component, nucleus).service(pRequest, pResponse);
      return;
    }
    TreeSet<String> children = new TreeSet<>();
    collect(nucleus, path, children);
    if (dreq != null) collect(dreq.getSessionNameContext(false), path, children);
    if (children.isEmpty() && !"/".equals(path)) {
      pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, "no component " + path);
      return;
    }
    pResponse.setContentType("text/html; charset=UTF-8");
    PrintWriter out = pResponse.getWriter();
    String base = pRequest.getContextPath() + pRequest.getServletPath() + NUCLEUS;
    String esc = ServletUtil.escapeHtmlString(path);
    out.println("<html><head><title>" + esc + "</title></head><body><h1>Folder " + esc + "</h1><ul>");
    String prefix = "/".equals(path) ? "/" : path + "/";
    for (String c : children)
      out.println("<li><a href=\"" + base + prefix + c + "\">" + ServletUtil.escapeHtmlString(c) + "</a></li>");
    out.println("</ul></body></html>");
  }

  /** Adds the names directly below pFolder of the components bound (by absolute path) in pContext. */
  static void collect(NameContext pContext, String pFolder, TreeSet<String> pNames) {
    if (pContext == null) return;
    String prefix = "/".equals(pFolder) ? "/" : pFolder + "/";
    for (Enumeration e = pContext.listElementNames(); e.hasMoreElements();) {
      String n = String.valueOf(e.nextElement());
      if (!n.startsWith(prefix) || n.length() == prefix.length()) continue;
      String rest = n.substring(prefix.length());
      int slash = rest.indexOf('/');
      pNames.add(slash < 0 ? rest : rest.substring(0, slash) + "/");
    }
  }
}
