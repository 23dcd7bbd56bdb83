// Stand-in for the desktop client framework's sequence editor: a node view that opens into an
// in-place editor.
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.BorderLayout;
import java.awt.Component;
import javax.swing.JPanel;

/**
 * Shows the closed view ({@link #createClosedView}); editing details swaps in the opened view
 * ({@link #createOpenedView}), which calls {@link #closePanel} when done.
 */
public abstract class OpenablePanel extends JPanel implements SequenceableNodeView, ClosableDetailedView {
  private final SequenceEditor mEditor;
  private final SequenceableNode mNode;
  private SequenceableView mClosed;
  private DetailEditor mOpened;
  private int mSelected;

  /** The view of a node in an editor. */
  public OpenablePanel(SequenceEditor pEditor, SequenceableNode pNode) {
    super(new BorderLayout());
    mEditor = pEditor;
    mNode = pNode;
    setOpaque(false);
    showClosed();
  }

  /** The view shown while closed. */
  public abstract SequenceableView createClosedView();

  /** The in-place editor. */
  public abstract DetailEditor createOpenedView();

  /** The editor. */
  public SequenceEditor getSequenceEditor() { return mEditor; }

  public SequenceableNode getSequenceableNode() { return mNode; }

  void showClosed() {
    removeAll();
    mClosed = createClosedView();
    if (mClosed != null) {
      mClosed.setSelected(mSelected);
      add((Component) mClosed, BorderLayout.CENTER);
    }
    revalidate();
    repaint();
  }

  public void startEditingDetails() {
    if (mOpened != null) return;
    mOpened = createOpenedView();
    if (mOpened == null) return;
    removeAll();
    add((Component) mOpened, BorderLayout.CENTER);
    revalidate();
    repaint();
    ((Component) mOpened).requestFocusInWindow();
    mEditor.updateActionStatus();
  }

  public void stopEditingDetails(boolean pCommit) {
    if (mOpened == null) return;
    if (pCommit) mOpened.ok(); else mOpened.cancel();
    closePanel();
  }

  public boolean isEditingDetails() { return mOpened != null; }

  public void closePanel() {
    if (mOpened == null) return;
    mOpened = null;
    showClosed();
    mEditor.updateActionStatus();
  }

  public void graphNodeChanged() {
    if (mOpened != null) { mOpened = null; showClosed(); return; }
    if (mClosed instanceof SequenceableNodeView) ((SequenceableNodeView) mClosed).graphNodeChanged();
    else showClosed();
  }

  public int getLeftPortHeight() {
    SequenceableView v = (mOpened != null) ? mOpened : mClosed;
    return (v == null) ? getPreferredSize().height / 2 : ((Component) v).getY() + v.getLeftPortHeight();
  }

  public int getRightPortHeight() { return getLeftPortHeight(); }

  public void setSelected(int pSelected) {
    mSelected = pSelected;
    if (mClosed != null) mClosed.setSelected(pSelected);
    if (mOpened != null) mOpened.setSelected(pSelected);
  }

  public int getSelected() { return mSelected; }
}
