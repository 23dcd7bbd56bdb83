// Stand-in for the desktop client framework's property editors: displays that report edits.
package atg.ui.common.propeditor;

import java.beans.PropertyChangeListener;

/** A display that fires property changes when the user edits it. */
public interface ModifyOnUpdateComponent {
  /** Adds a listener to edits. */
  void addPropertyChangeListener(PropertyChangeListener pListener);
  /** Removes a listener. */
  void removePropertyChangeListener(PropertyChangeListener pListener);
}
