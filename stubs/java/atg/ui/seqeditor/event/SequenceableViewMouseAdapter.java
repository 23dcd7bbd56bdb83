// Stand-in for the desktop client framework's sequence editor: selection, pop-up menu, tool tips
// and dragging of a view.
package atg.ui.seqeditor.event;

import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.view.SequenceableView;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Installed on a view: a click selects it (shift/control add to the selection), the pop-up menu
 * shows on the platform trigger (or any left click when asked), a double click opens the details,
 * a drag moves the selection when a dragger is set.
 */
public class SequenceableViewMouseAdapter extends MouseAdapter {
  private final SequenceEditor mEditor;
  private final SequenceableView mView;
  private JPopupMenu mPopup;
  private boolean mLeftButtonPopup;
  private NodeDragger mDragger;
  private boolean mDragging;

  /** An adapter for a view of an editor (installs itself on the view). */
  public SequenceableViewMouseAdapter(SequenceEditor pEditor, SequenceableView pView) {
    mEditor = pEditor;
    mView = pView;
    if (pView instanceof Component) {
      ((Component) pView).addMouseListener(this);
      ((Component) pView).addMouseMotionListener(this);
    }
    if (pView instanceof JComponent) ((JComponent) pView).setToolTipText("");
  }

  /** The editor. */
  public SequenceEditor getSequenceEditor() { return mEditor; }

  /** The view. */
  public SequenceableView getSequenceableView() { return mView; }

  /** The view selected by a click (the view itself by default). */
  protected SequenceableView getSelectableView() { return mView; }

  /** The view highlighted under the mouse (the view itself by default). */
  protected SequenceableView getHighlightableView() { return mView; }

  /** Sets the pop-up menu. */
  public void setPopupMenu(JPopupMenu pMenu) { mPopup = pMenu; }

  /** The pop-up menu, or null. */
  public JPopupMenu getPopupMenu() { return mPopup; }

  /** Shows the pop-up on a plain left click too. */
  public void setLeftButtonPopup(boolean pLeft) { mLeftButtonPopup = pLeft; }

  /** Sets the dragger (null: no dragging). */
  public void setDragger(NodeDragger pDragger) { mDragger = pDragger; }

  /** The dragger. */
  public NodeDragger getDragger() { return mDragger; }

  /** The tool tip of the view, or null. */
  protected String getToolTipText() { return null; }

  void select(MouseEvent e) {
    boolean add = e.isShiftDown() || e.isControlDown();
    mEditor.selectView(getSelectableView(), add);
  }

  void popup(MouseEvent e) {
    JPopupMenu m = getPopupMenu();
    if (m == null) return;
    mEditor.updateActionStatus();
    m.show(e.getComponent(), e.getX(), e.getY());
  }

  public void mousePressed(MouseEvent e) {
    e.consume();
    if (e.isPopupTrigger()) {
      if (getSelectableView().getSelected() == 0) select(e);
      popup(e);
      return;
    }
    select(e);
    if (mLeftButtonPopup && javax.swing.SwingUtilities.isLeftMouseButton(e)) popup(e);
  }

  public void mouseReleased(MouseEvent e) {
    e.consume();
    if (mDragging && mDragger != null) {
      mDragging = false;
      mDragger.endDrag(e);
      return;
    }
    if (e.isPopupTrigger()) popup(e);
  }

  public void mouseClicked(MouseEvent e) {
    e.consume();
    if (e.getClickCount() == 2 && javax.swing.SwingUtilities.isLeftMouseButton(e)) mEditor.editDetails();
  }

  public void mouseDragged(MouseEvent e) {
    if (mDragger == null || !javax.swing.SwingUtilities.isLeftMouseButton(e)) return;
    if (!mDragging) {
      mDragging = true;
      mDragger.startDrag((Component) mEditor, e);
    }
    mDragger.drag(e);
  }

  public void mouseMoved(MouseEvent e) {
    if (mView instanceof JComponent) {
      String t = getToolTipText();
      ((JComponent) mView).setToolTipText(t == null ? null : "<html>" + t.replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>") + "</html>");
    }
  }

  public void mouseEntered(MouseEvent e) { getHighlightableView().setHighlighted(1); }

  public void mouseExited(MouseEvent e) { getHighlightableView().setHighlighted(0); }
}
