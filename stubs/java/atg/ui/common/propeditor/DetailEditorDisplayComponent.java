// Stand-in for the desktop client framework's property editors: displays with detail editors.
package atg.ui.common.propeditor;

import java.util.Collection;

/** A display whose complex values open detail editors ({@link PropertyDetailEditorManager}s). */
public interface DetailEditorDisplayComponent {
  /** Sets the managers asked, in order, for a property's detail editor. */
  void setDetailEditorManagers(Collection pManagers);
}
