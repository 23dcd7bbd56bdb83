// Stand-in for the platform's page tag library: the form tag.
package atg.droplet.taglib;

import atg.droplet.DropletEventServlet;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:form action="page.jsp" method="post"&gt;: an HTML form whose action carries _DARGS, the
 * form's name (page URI "." form id). The property paths of the input tags inside are
 * registered with the DropletEventServlet, which delivers the submission to the form handlers
 * before the action page renders. Other attributes are copied to the HTML form.
 */
public class FormTag extends SimpleTagSupport implements DynamicAttributes {
  /** Path of the pipeline servlet that handles submissions */
  public static final String DROPLET_EVENT_SERVLET = "/atg/dynamo/servlet/dafpipeline/DropletEventServlet";
  static final String COUNTER = "atg.droplet.taglib.formCount";

  String mAction;
  String mMethod = "post";
  String mId;
  final Map<String, Object> mAttributes = new LinkedHashMap<>();
  final Set<String> mPaths = new LinkedHashSet<>();

  /** Sets the page the form posts to (default: this page). */
  public void setAction(String pAction) { mAction = pAction; }

  /** Sets the HTTP method (default post). */
  public void setMethod(String pMethod) { mMethod = pMethod; }

  /** Sets the form's id (default: "form" and its number in the page). */
  public void setId(String pId) { mId = pId; }

  public void setDynamicAttribute(String pUri, String pName, Object pValue) { mAttributes.put(pName, pValue); }

  /** Records the property path of an input of this form. */
  void addPath(String pPath) { mPaths.add(pPath); }

  public void doTag() throws JspException, IOException {
    DynamoHttpServletRequest req = TagUtil.request(getJspContext());
    String id = mId;
    if (id == null) {
      Integer n = (Integer) req.getAttribute(COUNTER);
      n = n == null ? 0 : n + 1;
      req.setAttribute(COUNTER, n);
      id = "form" + n;
    }
    String dargs = req.getRequestURI() + "." + id;
    String action = mAction == null || mAction.isEmpty() ? req.getRequestURI() : mAction;
    action += (action.indexOf('?') < 0 ? "?" : "&") + DropletEventServlet.DARGS + "=" + URLEncoder.encode(dargs, "UTF-8");
    JspWriter out = getJspContext().getOut();
    out.write("<form action=\"" + ServletUtil.escapeHtmlString(action) + "\" method=\"" + mMethod + "\"");
    if (mId != null) out.write(" id=\"" + ServletUtil.escapeHtmlString(mId) + "\"");
    for (Map.Entry<String, Object> a : mAttributes.entrySet())
      out.write(" " + a.getKey() + "=\"" + ServletUtil.escapeHtmlString(TagUtil.text(a.getValue())) + "\"");
    out.write(">");
    if (getJspBody() != null) getJspBody().invoke(null);
    out.write("<input type=\"hidden\" name=\"_dyncharset\" value=\"UTF-8\"/></form>");
    Object des = req.resolveName(DROPLET_EVENT_SERVLET, true);
    if (des instanceof DropletEventServlet) ((DropletEventServlet) des).registerForm(dargs, mPaths);
  }
}
