// Stand-in for the desktop client framework's sequence editor: the view of a sequence (its nodes in
// a row, joined by connectors).
package atg.ui.seqeditor.view;

import atg.ui.seqeditor.model.SequenceableNode;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;

/**
 * The children of a node in a row: a connector before each child, then the ending connector
 * and the ending component (subclasses choose them). Left ports line up.
 */
public class SequencePanel extends JPanel implements SequenceableNodeViewContainer {
  private final SequenceableNode mNode;
  private final ViewFactory mFactory;
  private final List<SequenceableNodeView> mViews = new ArrayList<>();
  private final PortRowLayout mLayout = new PortRowLayout();
  private int mSelected;

  /** The view of a node's children. */
  public SequencePanel(SequenceableNode pNode, ViewFactory pFactory) {
    mNode = pNode;
    mFactory = pFactory;
    setLayout(mLayout);
    setOpaque(false);
    buildViews();
  }

  /** The view factory. */
  public ViewFactory getViewFactory() { return mFactory; }

  /** Builds the child views and connectors. */
  protected void buildViews() {
    removeAll();
    mViews.clear();
    SequenceableNode prev = null;
    for (int i = 0; i < mNode.getChildCount(); i++) {
      SequenceableNode child = (SequenceableNode) mNode.getChildAt(i);
      Connector c = mFactory.createConnector(mNode, prev, child);
      if (c != null) add(c);
      SequenceableNodeView v = mFactory.createNodeView(child);
      mViews.add(v);
      add((Component) v);
      prev = child;
    }
    if (prev == null || !(prev instanceof atg.ui.seqeditor.model.StopNode)) {
      Connector end = createEndingConnector();
      if (end != null) add(end);
      SequenceableView ending = createEndingComponent();
      if (ending != null) add((Component) ending);
    }
  }

  /** The connector after the last child (null: none). */
  protected Connector createEndingConnector() {
    SequenceableNode last = mNode.getChildCount() == 0 ? null : (SequenceableNode) mNode.getChildAt(mNode.getChildCount() - 1);
    return mFactory.createConnector(mNode, last, null);
  }

  /** The component after the ending connector (null: none). */
  protected SequenceableView createEndingComponent() { return null; }

  public SequenceableNode getSequenceableNode() { return mNode; }

  public SequenceableNodeView getSequenceableNodeView(int pIndex) { return mViews.get(pIndex); }

  public int getNumSequenceableNodeViews() { return mViews.size(); }

  public void graphNodeChanged() {
    for (SequenceableNodeView v : mViews) v.graphNodeChanged();
    revalidate();
    repaint();
  }

  public void graphModelChanged() {
    buildViews();
    graphNodeChanged();
  }

  public int getLeftPortHeight() { return mLayout.portLine(this); }
  public int getRightPortHeight() { return getLeftPortHeight(); }

  public void setSelected(int pSelected) {
    mSelected = pSelected;
    for (SequenceableNodeView v : mViews) v.setSelected(pSelected == 0 ? 0 : 2);
  }

  public int getSelected() { return mSelected; }
}
