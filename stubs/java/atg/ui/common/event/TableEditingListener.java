// Stand-in for the desktop client framework: told when a table cell edit starts.
package atg.ui.common.event;

import java.util.EventListener;
import java.util.EventObject;

/** Told when the user starts editing a cell of a property table. */
public interface TableEditingListener extends EventListener {
  /** A cell edit started. */
  void tableEditing(EventObject pEvent);
}
