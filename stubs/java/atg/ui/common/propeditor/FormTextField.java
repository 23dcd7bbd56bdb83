// Stand-in for the desktop client framework's property editors: a text field bound to a property.
package atg.ui.common.propeditor;

import atg.ui.common.DevTextField;

/** A text field editing one named property. */
public class FormTextField extends DevTextField implements FormComponent {
  private String mPropertyName;

  /** An unbound field. */
  public FormTextField() {}

  /** A field bound to a property. */
  public FormTextField(String pPropertyName) { mPropertyName = pPropertyName; }

  public String getPropertyName() { return mPropertyName; }
  public void setPropertyName(String pName) { mPropertyName = pName; }
  public Object getValue() { return getText(); }
  public void setValue(String pText) { setText(pText == null ? "" : pText); }
}
