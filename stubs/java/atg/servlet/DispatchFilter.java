// Stand-in for the platform's request pipeline: a servlet filter component that may dispatch elsewhere.
package atg.servlet;

import atg.nucleus.GenericService;
import java.io.IOException;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A filter that is a component: doFilterRequest decides whether the request goes on down the
 * chain; if not, it has usually dispatched (doFilterDispatchByPath) to another page.
 */
public abstract class DispatchFilter extends GenericService implements Filter {
  FilterConfig mFilterConfig;
  ServletContext mServletContext;

  public void init(FilterConfig pConfig) throws ServletException {
    mFilterConfig = pConfig;
    mServletContext = pConfig.getServletContext();
  }

  /** @return the filter's configuration, or null before init */
  public FilterConfig getFilterConfig() { return mFilterConfig; }

  /** @return the servlet context of the web application the filter runs in */
  public ServletContext getServletContext() { return mServletContext; }

  /** Sets the servlet context (for filters set up outside init). */
  public void setServletContext(ServletContext pContext) { mServletContext = pContext; }

  public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain)
    throws IOException, ServletException {
    if (!(pRequest instanceof HttpServletRequest) || !(pResponse instanceof HttpServletResponse)) {
      pChain.doFilter(pRequest, pResponse);
      return;
    }
    if (doFilterRequest((HttpServletRequest) pRequest, (HttpServletResponse) pResponse, pChain))
      pChain.doFilter(pRequest, pResponse);
  }

  /** @return true to pass the request down the chain */
  protected abstract boolean doFilterRequest(HttpServletRequest pRequest, HttpServletResponse pResponse,
                                             FilterChain pChain) throws IOException, ServletException;

  /**
   * Forwards the request to pPath in the web application of context pContext (a context path or
   * name; this filter's own when it names no other).
   */
  protected void doFilterDispatchByPath(String pContext, String pPath, HttpServletRequest pRequest,
                                        HttpServletResponse pResponse, FilterChain pChain)
    throws IOException, ServletException {
    ServletContext ctx = mServletContext;
    if (ctx != null && pContext != null && !pContext.isEmpty()) {
      ServletContext other = ctx.getContext(pContext.startsWith("/") ? pContext : "/" + pContext);
      if (other != null) ctx = other;
    }
    RequestDispatcher rd = ctx != null ? ctx.getRequestDispatcher(pPath) : pRequest.getRequestDispatcher(pPath);
    if (rd == null) {
      pResponse.sendError(HttpServletResponse.SC_NOT_FOUND, pPath);
      return;
    }
    rd.forward(pRequest, pResponse);
  }

  public void destroy() {}
}
