// Stand-in for the platform's page tag library: the setvalue tag.
package atg.droplet.taglib;

import atg.servlet.DynamoHttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:setvalue bean="/path.prop" | param="n" value="..." | paramvalue="p" | beanvalue="/path.prop"/&gt;:
 * sets a component property or a page parameter while the page renders.
 */
public class SetValueTag extends SimpleTagSupport {
  String mBean;
  String mParam;
  Object mValue;
  String mParamValue;
  String mBeanValue;

  /** Sets the component property to set. */
  public void setBean(String pBean) { mBean = pBean; }

  /** Sets the parameter to set. */
  public void setParam(String pParam) { mParam = pParam; }

  /** Sets the value. */
  public void setValue(Object pValue) { mValue = pValue; }

  /** Takes the value from a parameter. */
  public void setParamvalue(String pParam) { mParamValue = pParam; }

  /** Takes the value from a component property. */
  public void setBeanvalue(String pBean) { mBeanValue = pBean; }

  public void doTag() throws JspException {
    DynamoHttpServletRequest req = TagUtil.request(getJspContext());
    Object v = mValue;
    if (v == null && mParamValue != null) v = TagUtil.getParamValue(req, mParamValue);
    if (v == null && mBeanValue != null) v = TagUtil.getBeanValue(req, mBeanValue);
    if (mBean != null) TagUtil.setBeanValue(req, mBean, v);
    else if (mParam != null) req.setParameter(mParam, v);
    else throw new JspException("setvalue needs bean or param");
  }
}
