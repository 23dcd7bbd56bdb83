// Stand-in for the desktop client framework's property editors: text to value conversion.
package atg.ui.common.propeditor;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/** Converts property text to values. */
public class PropertyUtils {
  /**
   * Converts text to a value of a type, through the editor when given (else the JavaBeans editor
   * of the type); null text gives null.
   */
  public static Object convertFromString(String pText, PropertyEditor pEditor, Class pType) {
    if (pText == null) return null;
    PropertyEditor ed = pEditor;
    if (ed == null && pType != null) ed = PropertyEditorManager.findEditor(pType);
    if (ed != null) {
      ed.setAsText(pText);
      return ed.getValue();
    }
    if (pType == null || pType == String.class || pType == Object.class) return pText;
    throw new IllegalArgumentException("No editor for " + pType.getName());
  }

  /** Converts a value to text through an editor (else toString); null gives "". */
  public static String convertToString(Object pValue, PropertyEditor pEditor) {
    if (pValue == null) return "";
    if (pEditor != null) {
      try { pEditor.setValue(pValue); String s = pEditor.getAsText(); if (s != null) return s; }
      catch (RuntimeException e) { /* fall back */ }
    }
    return pValue.toString();
  }
}
