// Stand-in for the desktop client framework's property editors: a heading label that shows a
// bean property through a format.
package atg.ui.common.propeditor;

import atg.beans.DynamicBeans;
import atg.beans.PropertyNotFoundException;
import atg.ui.common.UnderlinedLabel;
import java.text.MessageFormat;

/**
 * An underlined label showing a property of a bean: the text is the format string with {0}
 * replaced by the property's value (the value alone when no format is set).
 */
public class UnderlinedFormLabel extends UnderlinedLabel {
  private String mPropertyName;
  private String mFormatString;

  /** An empty label. */
  public UnderlinedFormLabel() {}

  /** Sets the property shown. */
  public void setPropertyName(String pName) { mPropertyName = pName; }

  /** The property shown. */
  public String getPropertyName() { return mPropertyName; }

  /** Sets the format ({0} is the value). */
  public void setFormatString(String pFormat) { mFormatString = pFormat; }

  /** The format. */
  public String getFormatString() { return mFormatString; }

  /** Shows the property of a bean (blank for null). */
  public void setBean(Object pBean) {
    Object v = null;
    if (pBean != null && mPropertyName != null) {
      try { v = DynamicBeans.getPropertyValue(pBean, mPropertyName); } catch (PropertyNotFoundException e) { v = null; }
    }
    String s = (v == null) ? "" : v.toString();
    setText(mFormatString == null ? s : MessageFormat.format(mFormatString, s));
  }
}
