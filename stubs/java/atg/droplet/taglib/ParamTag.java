// Stand-in for the platform's page tag library: the param tag.
package atg.droplet.taglib;

import atg.servlet.DynamoHttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:param name="n" value="..." | bean="/path.prop" | param="other"/&gt;: sets a parameter in
 * the current frame (inside a droplet tag: the droplet's).
 */
public class ParamTag extends SimpleTagSupport {
  String mName;
  Object mValue;
  String mBean;
  String mParam;

  /** Sets the parameter name. */
  public void setName(String pName) { mName = pName; }

  /** Sets the value. */
  public void setValue(Object pValue) { mValue = pValue; }

  /** Takes the value from a component property. */
  public void setBean(String pBean) { mBean = pBean; }

  /** Takes the value from another parameter. */
  public void setParam(String pParam) { mParam = pParam; }

  public void doTag() throws JspException {
    DynamoHttpServletRequest req = TagUtil.request(getJspContext());
    Object v = mValue;
    if (v == null && mBean != null) v = TagUtil.getBeanValue(req, mBean);
    if (v == null && mParam != null) v = TagUtil.getParamValue(req, mParam);
    req.setParameter(mName, v);
  }
}
