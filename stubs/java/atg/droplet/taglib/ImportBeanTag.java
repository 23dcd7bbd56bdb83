// Stand-in for the platform's page tag library: the importbean tag.
package atg.droplet.taglib;

import atg.servlet.DynamoHttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:importbean bean="/atg/x/Comp" [var="C"] [scope="page|request|session|application"]/&gt;:
 * later bean attributes may name the component by its last path element (or var), and the
 * component is put in the page attribute of that name.
 */
public class ImportBeanTag extends SimpleTagSupport {
  String mBean;
  String mVar;
  String mScope;

  /** Sets the component path. */
  public void setBean(String pBean) { mBean = pBean; }

  /** Sets the short name (default: the last path element). */
  public void setVar(String pVar) { mVar = pVar; }

  /** Sets the scope of the page attribute. */
  public void setScope(String pScope) { mScope = pScope; }

  public void doTag() throws JspException {
    DynamoHttpServletRequest req = TagUtil.request(getJspContext());
    String path = TagUtil.expand(req, mBean);
    String name = mVar != null ? mVar : path.substring(path.lastIndexOf('/') + 1);
    TagUtil.importBean(req, name, path);
    Object bean = req.resolveName(path, true);
    if (bean != null) getJspContext().setAttribute(name, bean, scope());
  }

  int scope() {
    if ("request".equals(mScope)) return PageContext.REQUEST_SCOPE;
    if ("session".equals(mScope)) return PageContext.SESSION_SCOPE;
    if ("application".equals(mScope)) return PageContext.APPLICATION_SCOPE;
    return PageContext.PAGE_SCOPE;
  }
}
