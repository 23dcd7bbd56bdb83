// Stand-in for the desktop client framework's sequence editor: drags the selected nodes to a drop
// target.
package atg.ui.seqeditor.event;

import atg.ui.seqeditor.view.SequenceableView;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;

/** Follows a drag: highlights the view under the mouse that accepts the drop, drops on release. */
public class NodeDragger {
  private SequenceableView mHighlighted;
  private Component mRoot;

  /** Starts a drag inside the editor component. */
  public void startDrag(Component pEditorComponent, MouseEvent pEvent) {
    mRoot = pEditorComponent;
    if (mRoot != null) mRoot.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  SequenceableView targetAt(MouseEvent pEvent) {
    if (mRoot == null || !(mRoot instanceof java.awt.Container)) return null;
    Point p = SwingUtilities.convertPoint(pEvent.getComponent(), pEvent.getPoint(), mRoot);
    Component c = SwingUtilities.getDeepestComponentAt(mRoot, p.x, p.y);
    while (c != null && !(c instanceof SequenceableView && ((SequenceableView) c).getViewDropTarget() != null)) c = c.getParent();
    return (SequenceableView) c;
  }

  /** The mouse moved during the drag. */
  public void drag(MouseEvent pEvent) {
    SequenceableView t = targetAt(pEvent);
    if (t != mHighlighted) {
      if (mHighlighted != null) mHighlighted.setHighlighted(0);
      mHighlighted = (t != null && t.getViewDropTarget().isDropAllowed(pEvent)) ? t : null;
      if (mHighlighted != null) mHighlighted.setHighlighted(1);
    }
  }

  /** The drag ended: drops on the target under the mouse. */
  public void endDrag(MouseEvent pEvent) {
    if (mHighlighted != null) mHighlighted.setHighlighted(0);
    mHighlighted = null;
    SequenceableView t = targetAt(pEvent);
    if (mRoot != null) mRoot.setCursor(Cursor.getDefaultCursor());
    mRoot = null;
    if (t != null && t.getViewDropTarget().isDropAllowed(pEvent)) t.getViewDropTarget().drop(pEvent);
  }
}
