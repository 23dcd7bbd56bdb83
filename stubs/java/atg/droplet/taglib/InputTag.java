// Stand-in for the platform's page tag library: the input tag.
package atg.droplet.taglib;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:input bean="/path/Handler.prop" type="text|hidden|password|checkbox|submit" [value]/&gt;
 * inside a form tag: an HTML input named by the property path. A text input shows the
 * property's current value unless a value is given; a submit input (its value is the label)
 * makes the form handler's handleProp method run when pressed. Other attributes are copied.
 */
public class InputTag extends SimpleTagSupport implements DynamicAttributes {
  String mBean;
  String mName;
  String mType = "text";
  Object mValue;
  final Map<String, Object> mAttributes = new LinkedHashMap<>();

  /** Sets the property path the input is bound to. */
  public void setBean(String pBean) { mBean = pBean; }

  /** Sets the name of an input bound to no property. */
  public void setName(String pName) { mName = pName; }

  /** Sets the input type (default text). */
  public void setType(String pType) { mType = pType; }

  /** Sets the value (the label of a submit input). */
  public void setValue(Object pValue) { mValue = pValue; }

  public void setDynamicAttribute(String pUri, String pName, Object pValue) { mAttributes.put(pName, pValue); }

  public void doTag() throws JspException, IOException {
    DynamoHttpServletRequest req = TagUtil.request(getJspContext());
    String name = mBean != null ? TagUtil.expand(req, mBean) : mName;
    if (name == null) throw new JspException("input needs bean or name");
    String type = mType == null ? "text" : mType.toLowerCase();
    String value;
    boolean checked = false;
    if ("submit".equals(type) || "image".equals(type)) {
      value = mValue != null ? TagUtil.text(mValue) : "Submit";
    } else if ("checkbox".equals(type) || "radio".equals(type)) {
      value = mValue != null ? TagUtil.text(mValue) : "true";
      Object current = mBean != null ? TagUtil.getBeanValue(req, mBean) : null;
      checked = current != null && value.equals(TagUtil.text(current));
    } else if (mValue != null) {
      value = TagUtil.text(mValue);
    } else {
      value = mBean != null && !"password".equals(type) ? TagUtil.text(TagUtil.getBeanValue(req, mBean)) : "";
    }
    if (mBean != null) {
      FormTag form = (FormTag) findAncestorWithClass(this, FormTag.class);
      if (form != null) form.addPath(name);
    }
    StringBuilder sb = new StringBuilder("<input type=\"").append(ServletUtil.escapeHtmlString(type))
      .append("\" name=\"").append(ServletUtil.escapeHtmlString(name))
      .append("\" value=\"").append(ServletUtil.escapeHtmlString(value)).append('"');
    if (checked) sb.append(" checked=\"checked\"");
    for (Map.Entry<String, Object> a : mAttributes.entrySet())
      sb.append(' ').append(a.getKey()).append("=\"").append(ServletUtil.escapeHtmlString(TagUtil.text(a.getValue()))).append('"');
    getJspContext().getOut().write(sb.append("/>").toString());
  }
}
