// Stand-in for the desktop client framework's sequence editor: the children of a node one under
// the other (e.g. the chains of a pipeline).
package atg.ui.seqeditor.view;

import atg.ui.common.VerticalBarLayout;
import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/** The children's views stacked top to bottom. */
public class VerticalSequenceContainer extends JPanel implements SequenceableNodeViewContainer {
  private final SequenceableNode mNode;
  private final ViewFactory mFactory;
  private final List<SequenceableNodeView> mViews = new ArrayList<>();
  private int mSelected;

  /** The view of a node's children. */
  public VerticalSequenceContainer(SequenceableNode pNode, ViewFactory pFactory) {
    mNode = pNode;
    mFactory = pFactory;
    setLayout(new VerticalBarLayout(8, 12));
    setOpaque(false);
    buildViews();
  }

  void buildViews() {
    removeAll();
    mViews.clear();
    for (int i = 0; i < mNode.getChildCount(); i++) {
      SequenceableNodeView v = mFactory.createNodeView((SequenceableNode) mNode.getChildAt(i));
      mViews.add(v);
      add((Component) v);
    }
  }

  /** Lets the user pan the enclosing viewport by dragging the background. */
  public void enableViewportDragging() {
    MouseAdapter m = new MouseAdapter() {
      Point mStart;
      public void mousePressed(MouseEvent e) { mStart = e.getLocationOnScreen(); }
      public void mouseDragged(MouseEvent e) {
        JViewport vp = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, VerticalSequenceContainer.this);
        if (vp == null || mStart == null) return;
        Point now = e.getLocationOnScreen();
        Point pos = vp.getViewPosition();
        pos.translate(mStart.x - now.x, mStart.y - now.y);
        pos.x = Math.max(0, Math.min(pos.x, vp.getView().getWidth() - vp.getWidth()));
        pos.y = Math.max(0, Math.min(pos.y, vp.getView().getHeight() - vp.getHeight()));
        vp.setViewPosition(pos);
        mStart = now;
      }
    };
    addMouseListener(m);
    addMouseMotionListener(m);
  }

  public SequenceableNode getSequenceableNode() { return mNode; }
  public SequenceableNodeView getSequenceableNodeView(int pIndex) { return mViews.get(pIndex); }
  public int getNumSequenceableNodeViews() { return mViews.size(); }

  public void graphNodeChanged() {
    for (SequenceableNodeView v : mViews) v.graphNodeChanged();
    revalidate();
    repaint();
  }

  public void graphModelChanged() { buildViews(); graphNodeChanged(); }

  public int getLeftPortHeight() { return 0; }
  public int getRightPortHeight() { return 0; }
  public void setSelected(int pSelected) { mSelected = pSelected; }
  public int getSelected() { return mSelected; }
}
