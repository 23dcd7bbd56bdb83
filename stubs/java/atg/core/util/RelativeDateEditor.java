// Stand-in for the platform's core utilities: the property editor of RelativeDate (found by
// java.beans.PropertyEditorManager by name).
package atg.core.util;

import java.beans.PropertyEditorSupport;

/** Edits a RelativeDate as its text form ("3 day ago", "1 week from now", "now"). */
public class RelativeDateEditor extends PropertyEditorSupport {
  public String getAsText() { return getValue() == null ? "" : getValue().toString(); }

  public void setAsText(String pText) {
    setValue(pText == null || pText.trim().isEmpty() ? null : RelativeDate.parse(pText));
  }
}
