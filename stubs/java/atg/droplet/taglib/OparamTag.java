// Stand-in for the platform's page tag library: the oparam tag.
package atg.droplet.taglib;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * &lt;dsp:oparam name="output"&gt;...&lt;/dsp:oparam&gt; inside a droplet tag: gives the droplet an
 * open parameter, rendered each time the droplet services it (serviceParameter,
 * serviceLocalParameter).
 */
public class OparamTag extends SimpleTagSupport {
  String mName;

  /** Sets the open parameter's name. */
  public void setName(String pName) { mName = pName; }

  public void doTag() throws JspException {
    TagUtil.request(getJspContext()).setParameter(mName, new OpenParameter(mName, getJspBody()));
  }
}
