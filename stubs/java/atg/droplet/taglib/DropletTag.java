// Stand-in for the platform's page tag library: the droplet tag.
package atg.droplet.taglib;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.servlet.DynamoServlet;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:droplet name="/path/Droplet"&gt; with param and oparam tags inside: pushes a parameter
 * frame, runs the body (which sets the params and open params in it), then services the droplet
 * component with the page as its output (a response wrapping the page's whose writer is the
 * page's). Text in the body outside oparams is dropped.
 */
public class DropletTag extends SimpleTagSupport {
  String mName;

  /** Sets the component path (or imported name) of the droplet. */
  public void setName(String pName) { mName = pName; }

  public void doTag() throws JspException, IOException {
    PageContext pc = (PageContext) getJspContext();
    DynamoHttpServletRequest req = TagUtil.request(pc);
    String path = TagUtil.expand(req, mName);
    Object droplet = req.resolveName(path, true);
    if (!(droplet instanceof Servlet)) throw new JspException(droplet == null ? "no droplet " + path : path + " is not a servlet");
    DynamoHttpServletResponse pageResponse = req.getResponse();
    req.pushParameters(null);
    try {
      if (getJspBody() != null) getJspBody().invoke(new StringWriter());
      DynamoHttpServletResponse res = new DynamoHttpServletResponse(pageResponse);
      res.setRequest(req);
      res.setWriter(new PrintWriter(pc.getOut()));
      if (droplet instanceof DynamoServlet) ((DynamoServlet) droplet).service(req, res);
      else ((Servlet) droplet).service(req, res);
    } catch (ServletException e) {
      Throwable cause = e.getRootCause() != null ? e.getRootCause() : e;
      throw new JspException("droplet " + path + ": " + cause.getMessage(), cause);
    } finally {
      req.setResponse(pageResponse);
      req.popParameters();
    }
  }
}
