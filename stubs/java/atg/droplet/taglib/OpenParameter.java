// Stand-in for the platform's page tag library: an open parameter (a piece of page) given to a droplet.
package atg.droplet.taglib;

import java.io.IOException;
import javax.servlet.GenericServlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.JspFragment;

/** The body of an oparam tag; servicing it renders the body into the page. */
public class OpenParameter extends GenericServlet {
  final JspFragment mBody;
  final String mName;

  /** Wraps the body of the oparam named pName. */
  public OpenParameter(String pName, JspFragment pBody) {
    mName = pName;
    mBody = pBody;
  }

  public void service(ServletRequest pRequest, ServletResponse pResponse) throws ServletException, IOException {
    if (mBody == null) return;
    try {
      mBody.invoke(null);
    } catch (JspException e) {
      throw new ServletException("rendering oparam " + mName + ": " + e.getMessage(), e);
    }
  }

  public String toString() { return "oparam " + mName; }
}
