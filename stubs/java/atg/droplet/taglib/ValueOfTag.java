// Stand-in for the platform's page tag library: the valueof tag.
package atg.droplet.taglib;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import java.io.IOException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:valueof param="n" | bean="/path.prop" | value="..."&gt;default&lt;/dsp:valueof&gt;: prints the
 * value, HTML-escaped unless valueishtml="true"; the body is printed when there is no value.
 */
public class ValueOfTag extends SimpleTagSupport {
  String mParam;
  String mBean;
  Object mValue;
  boolean mValueIsHtml;

  /** Prints a parameter. */
  public void setParam(String pParam) { mParam = pParam; }

  /** Prints a component property. */
  public void setBean(String pBean) { mBean = pBean; }

  /** Prints a value. */
  public void setValue(Object pValue) { mValue = pValue; }

  /** Prints the value without escaping. */
  public void setValueishtml(boolean pHtml) { mValueIsHtml = pHtml; }

  public void doTag() throws JspException, IOException {
    DynamoHttpServletRequest req = TagUtil.request(getJspContext());
    Object v = mValue;
    if (v == null && mParam != null) v = TagUtil.getParamValue(req, mParam);
    if (v == null && mBean != null) v = TagUtil.getBeanValue(req, mBean);
    String text = TagUtil.text(v);
    if (text.isEmpty()) {
      if (getJspBody() != null) getJspBody().invoke(null);
      return;
    }
    getJspContext().getOut().write(mValueIsHtml ? text : ServletUtil.escapeHtmlString(text));
  }
}
