// Stand-in for the desktop client framework's property editors: a form field bound to a property.
package atg.ui.common.propeditor;

/** A form field editing one named property as text. */
public interface FormComponent {
  /** The property edited. */
  String getPropertyName();
  /** Sets the property edited. */
  void setPropertyName(String pName);
  /** The value typed (text). */
  Object getValue();
  /** Shows a value as text. */
  void setValue(String pText);
}
