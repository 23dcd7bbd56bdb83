// Stand-in for the platform's component container: a component with an admin page.
package atg.nucleus;

import javax.servlet.Servlet;

/** A component that serves its own admin page. */
public interface AdminableService {
  /** @return the servlet showing this component's admin page */
  Servlet getAdminServlet();
}
