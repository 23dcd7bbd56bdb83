// Stand-in for the desktop client framework's Swing layout templates (Xuill): moves values
// between a form's components and named properties.
package atg.ui.xuill;

import atg.beans.PropertyNotFoundException;
import atg.ui.common.propeditor.FormComponent;
import java.beans.PropertyEditor;
import java.util.Enumeration;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Reads and writes the components of a {@link Form}. Subclasses supply the property store
 * (getPropertyValue/setPropertyValue) and the editors that convert text to values.
 */
public abstract class FormProcessor {
  protected Form mForm;

  /** Creates a processor without a form. */
  public FormProcessor() {}

  /** Creates a processor for a form; refreshes it when {@link #refreshOnInitialization} says so. */
  public FormProcessor(Form pForm) {
    mForm = pForm;
  }

  /** Sets the form. */
  public void setForm(Form pForm) { mForm = pForm; }

  /** Returns the form. */
  public Form getForm() { return mForm; }

  /** Whether values are pushed to the components as soon as the form is set up. */
  public boolean refreshOnInitialization() { return true; }

  /** Copies each component's value into its property. */
  public void update() throws PropertyNotFoundException {
    if (mForm == null) return;
    for (Enumeration e = mForm.listComponents(); e.hasMoreElements(); ) {
      JComponent c = (JComponent) e.nextElement();
      String name = Form.getPropertyName(c);
      if (name == null) continue;
      Object raw = componentValue(c);
      Object value = raw;
      if (raw instanceof String) {
        String s = (String) raw;
        if (s.length() == 0) value = null;
        else {
          PropertyEditor ed = getPropertyEditor(name);
          if (ed != null) {
            try { ed.setAsText(s); value = ed.getValue(); }
            catch (IllegalArgumentException ex) { value = s; }
          }
        }
      }
      setPropertyValue(name, value);
    }
  }

  /** Copies each property into its component. */
  public void refresh() throws PropertyNotFoundException {
    if (mForm == null) return;
    for (Enumeration e = mForm.listComponents(); e.hasMoreElements(); ) {
      JComponent c = (JComponent) e.nextElement();
      String name = Form.getPropertyName(c);
      if (name == null) continue;
      Object v = getPropertyValue(name);
      String text = null;
      if (v != null) {
        PropertyEditor ed = getPropertyEditor(name);
        if (ed != null) { ed.setValue(v); text = ed.getAsText(); } else text = v.toString();
      }
      setComponentValue(c, v, text);
    }
  }

  /** The component's current value (text for text components). */
  protected Object componentValue(JComponent pComponent) {
    if (pComponent instanceof FormComponent) return ((FormComponent) pComponent).getValue();
    if (pComponent instanceof JTextComponent) return ((JTextComponent) pComponent).getText();
    if (pComponent instanceof AbstractButton) return Boolean.valueOf(((AbstractButton) pComponent).isSelected());
    if (pComponent instanceof JComboBox) return ((JComboBox) pComponent).getSelectedItem();
    return null;
  }

  /** Shows a value in a component. */
  protected void setComponentValue(JComponent pComponent, Object pValue, String pText) {
    if (pComponent instanceof FormComponent) ((FormComponent) pComponent).setValue(pText);
    else if (pComponent instanceof JTextComponent) ((JTextComponent) pComponent).setText(pText == null ? "" : pText);
    else if (pComponent instanceof AbstractButton) ((AbstractButton) pComponent).setSelected(Boolean.TRUE.equals(pValue));
    else if (pComponent instanceof JComboBox) ((JComboBox) pComponent).setSelectedItem(pValue);
  }

  /** The editor that turns a property's text into its value; null keeps the text. */
  protected abstract PropertyEditor getPropertyEditor(String pName) throws PropertyNotFoundException;

  /** Reads a property. */
  protected abstract Object getPropertyValue(String pName) throws PropertyNotFoundException;

  /** Writes a property. */
  protected abstract void setPropertyValue(String pName, Object pValue) throws PropertyNotFoundException;
}
