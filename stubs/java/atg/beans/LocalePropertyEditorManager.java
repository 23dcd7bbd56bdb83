// Stand-in for the platform's dynamic beans: finds locale-aware editors by type.
package atg.beans;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/** Finds the locale-aware editor of a property type. */
public class LocalePropertyEditorManager {
  /** @return a number or date editor in the default locale, else the JavaBeans editor, or null */
  public static PropertyEditor getPropertyEditor(Class pType) {
    if (pType == null) return null;
    if (Number.class.isAssignableFrom(pType) || (pType.isPrimitive() && pType != boolean.class && pType != char.class))
      return new LocalePropertyEditors.LocaleNumberPropertyEditor(pType);
    if (java.util.Date.class.isAssignableFrom(pType)) return new LocalePropertyEditors.LocaleDatePropertyEditor();
    return PropertyEditorManager.findEditor(pType);
  }
}
