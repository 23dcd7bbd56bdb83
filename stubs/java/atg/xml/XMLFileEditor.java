// Stand-in for the platform's XML support: configures an XMLFile property from its path (found
// by java.beans.PropertyEditorManager by name).
package atg.xml;

import java.beans.PropertyEditorSupport;

/** Edits an XMLFile as its path. */
public class XMLFileEditor extends PropertyEditorSupport {
  public String getAsText() { return getValue() == null ? "" : ((XMLFile) getValue()).getXMLFileName(); }

  public void setAsText(String pText) {
    setValue(pText == null || pText.trim().isEmpty() ? null : new XMLFile(pText.trim()));
  }
}
