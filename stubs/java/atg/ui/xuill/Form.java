// Stand-in for the desktop client framework's Swing layout templates (Xuill): a form is the set
// of components that edit named properties.
package atg.ui.xuill;

import atg.ui.common.propeditor.FormComponent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.JComponent;

/**
 * The components of a form, each bound to a property name: a {@link FormComponent} names its
 * property itself, any other component through the client property {@link #PROPERTY_NAME_KEY}.
 */
public class Form {
  /** Client property holding the property name of a plain component. */
  public static final String PROPERTY_NAME_KEY = "atg.ui.xuill.FormPropertyName";

  protected Vector mComponents = new Vector();

  /** Adds a component to the form. */
  public void addComponent(JComponent pComponent) {
    if (!mComponents.contains(pComponent)) mComponents.addElement(pComponent);
  }

  /** Removes a component from the form. */
  public void removeComponent(JComponent pComponent) { mComponents.removeElement(pComponent); }

  /** Lists the form's components. */
  public Enumeration listComponents() { return ((Vector) mComponents.clone()).elements(); }

  /** Returns the property a component edits, or null. */
  public static String getPropertyName(JComponent pComponent) {
    if (pComponent instanceof FormComponent) return ((FormComponent) pComponent).getPropertyName();
    return (String) pComponent.getClientProperty(PROPERTY_NAME_KEY);
  }

  /** Binds a plain component to a property. */
  public static void setPropertyName(JComponent pComponent, String pName) {
    if (pComponent instanceof FormComponent) ((FormComponent) pComponent).setPropertyName(pName);
    else pComponent.putClientProperty(PROPERTY_NAME_KEY, pName);
  }
}
