// Stand-in for the desktop client framework's sequence editor: where dragged nodes can go.
package atg.ui.seqeditor.event;

import java.awt.event.MouseEvent;

/** A place dragged nodes may be dropped. */
public interface DropTarget {
  /** Whether the drag (at the release event) may drop here. */
  boolean isDropAllowed(MouseEvent pEvent);
  /** Drops the dragged nodes (the editor's selection); a control-drag copies. */
  void drop(MouseEvent pEvent);
}
