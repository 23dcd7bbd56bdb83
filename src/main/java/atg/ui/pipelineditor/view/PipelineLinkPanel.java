/*
 * Displays one pipeline link (a processor element) as a row, with a name label on the left and, on
 * the right, a column holding one row per return code the processor reports. The link's expression
 * supplies the link name and the processor. graphNodeChanged re-reads both, and when the processor
 * differs from the last one applied, updateTransitions rebuilds the model children and their views
 * together, so child i of the link node matches component i of mSequencePanel. startEditingDetails
 * swaps the body panel for an expression detail editor, and closePanel swaps it back; while the
 * editor is open, port heights and painting follow the editor. paintChildren draws the lines that
 * join the return-code rows to the panel's right port.
 */
package atg.ui.pipelineditor.view;

import atg.nucleus.ComponentState;
import atg.nucleus.ConfigurationConstant;
import atg.nucleus.ConfigurationProperty;
import atg.service.pipeline.PipelineProcessor;
import atg.ui.common.DevApp;
import atg.ui.common.TransparentPanel;
import atg.ui.common.UIUtilities;
import atg.ui.common.VerticalBarLayout;
import atg.ui.component.model.ComponentClient;
import atg.ui.expreditor.Expression;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.editor.PipelineEditor;
import atg.ui.pipelineditor.event.PipelineViewMouseAdapter;
import atg.ui.pipelineditor.expression.PipelinePropertyFinder;
import atg.ui.pipelineditor.model.PipelineLinkNode;
import atg.ui.pipelineditor.model.PipelineSequenceNode;
import atg.ui.pipelineditor.model.PipelineableNode;
import atg.ui.pipelineditor.model.TransitionNode;
import atg.ui.seqeditor.common.SequenceConstants;
import atg.ui.seqeditor.common.SequenceUtilities;
import atg.ui.seqeditor.event.DropTarget;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.expression.ExpressionNode;
import atg.ui.seqeditor.view.ClosableDetailedView;
import atg.ui.seqeditor.view.DetailEditor;
import atg.ui.seqeditor.view.SequencePanel;
import atg.ui.seqeditor.view.SequenceableNodeView;
import atg.ui.seqeditor.view.SequenceableNodeViewContainer;
import atg.ui.seqeditor.view.SequenceableView;
import atg.ui.seqeditor.view.expression.ExpressionDetailEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

public class PipelineLinkPanel extends JComponent
  implements SequenceableNodeViewContainer, ClosableDetailedView, PipelineConstants
{
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/view/PipelineLinkPanel.java#3 $$Change: 1174377 $";

  private PipelineEditor mEditor;

  private PipelineLinkNode mElementNode;

  /**
   * Selection state set by setSelected. 0 means unselected; any other value paints the body as
   * selected and marks each row view with 2.
   */
  private int mSelected;

  private JPanel mBodyPanel;

  private JPanel mPropertyPanel;

  private PipelineLabel mPipelineLabel;

  private JPanel mTransitionPanel;

  private JPanel mSequencePanel;

  /**
   * Fixed-width spacers on either side of the return-code column.
   */
  private Endpoint lEndpoint;

  private Endpoint rEndpoint;

  /**
   * Trimmed processor class name or JNDI path last applied by updateProcessor or graphNodeChanged.
   * The expression is compared against it to decide whether the rows must be rebuilt.
   */
  private String mProcessor;

  /**
   * True when mProcessor came from the processor-jndi-path property, so updateTransitions reads
   * return codes from the live component instead of loading a class.
   */
  private boolean mJNDI;

  /**
   * Non-null while the detail editor replaces the body panel; painting, port heights and
   * isEditingDetails all depend on it.
   */
  private DetailEditor mOpenedView;

  public PipelineLinkPanel(PipelineEditor pEditor, PipelineLinkNode pNode)
  {
    mEditor = pEditor;
    mElementNode = pNode;

    // OverlayLayout can stack children, but the shown code keeps only one child at a time: either
    // the body panel or the opened detail editor.
    setLayout(new OverlayLayout(this));
    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    // Body Panel
    mBodyPanel = new JPanel(new BorderLayout(0,0));
    mBodyPanel.setOpaque(true);
    mBodyPanel.setBackground(SequenceConstants.BACKGROUND_COLOR);

    // Property Panel
    mPropertyPanel = new TransparentPanel(new BorderLayout(0,0));
    mPipelineLabel = new PipelineLabel(mElementNode);
    mPropertyPanel.add(mPipelineLabel);

    // Transition Panel
    mTransitionPanel = new TransparentPanel(new BorderLayout(0,0));
    // The endpoints keep the rows 5 pixels in from both edges of the column; paintChildren draws
    // the dotted line at the rows' left edge, beside the left endpoint.
    lEndpoint = new Endpoint();
    mTransitionPanel.add(lEndpoint, BorderLayout.WEST);
    rEndpoint = new Endpoint();
    mTransitionPanel.add(rEndpoint, BorderLayout.EAST);

    // Sequence Panel
    mSequencePanel = new TransparentPanel();
    mSequencePanel.setLayout(new VerticalBarLayout(0, 5));
    mTransitionPanel.add(mSequencePanel, BorderLayout.CENTER);
  
    mBodyPanel.add(mPropertyPanel, BorderLayout.WEST);
    mBodyPanel.add(mTransitionPanel, BorderLayout.EAST);
    add(mBodyPanel);

    // The listener registers itself with this panel through its superclass
    new PipelineLinkMouseListener();
  }
 
  /**
   * Fixed 5-pixel-wide spacer. BorderLayout takes its preferred width for the WEST and EAST slots
   * and stretches its height with the column.
   */
  class Endpoint extends JComponent
  {
    Dimension mPreferredSize = new Dimension(5, 1);

    public Endpoint()
    {
    }

    public Dimension getPreferredSize()
    {
      return mPreferredSize;
    }

    public Dimension getMinimumSize()
    {
      return mPreferredSize;
    }

    public Dimension getMaximumSize()
    {
      return new Dimension(mPreferredSize.width, 9999);
    }
  }

  /**
   * This method draws the dotted line that runs paralled to the Endpoints.
   */
  protected void paintChildren(Graphics g)
  {
    super.paintChildren(g);

    // While the detail editor is shown the rows are not displayed, so no lines are drawn.
    if (mOpenedView != null)
      return;

    // With no return-code rows there are no ports to connect.
    if (getNumSequenceableNodeViews() == 0)
      return;
    
    int lStatus = mElementNode.getPreTraversalStatus();
    g.setColor(lStatus == 2 ? SequenceConstants.ERROR_COLOR : BLUE_COLOR);

    // Port Ys are measured in mSequencePanel coordinates and converted to mBodyPanel coordinates.
    // The dotted line runs from 5 pixels above the first row's left port to 5 pixels below the
    // last row's.
    Point p1 = SwingUtilities.convertPoint(mSequencePanel, 0, getSequenceLeftPortY(0), mBodyPanel);
    Point p2 = SwingUtilities.convertPoint(mSequencePanel, 0, getSequenceLeftPortY(getNumSequenceableNodeViews() - 1), mBodyPanel);

    SequenceUtilities.drawVerticalDottedLine(g, p1.x, p1.y - 5, p2.y + 5);

    // The rest of the method is for drawing the arrow pointing from the processor
    // to the chain when the processor element is the last one to run.
    int start = -1;
    // Finds the first row the link node does not report as stopped. If every row is stopped, start
    // stays -1 and no right-side line is drawn.
    for (int i = 0; i < getNumSequenceableNodeViews(); i++)
    {
      if (!getLinkNode().isPathStopped(i))
      {
        start = i;
        break;
      }
    }

    if (start == -1)
      return;


    // Both right-side points sit on the column's right edge, one at the first running row and one
    // at the last row.
    p1 = SwingUtilities.convertPoint(mSequencePanel, 
                                     mSequencePanel.getWidth(), getSequenceRightPortY(start), mBodyPanel);
    p2 = SwingUtilities.convertPoint(mSequencePanel,
                                     mSequencePanel.getWidth(), getSequenceRightPortY(getNumSequenceableNodeViews() - 1), mBodyPanel);

    //
    // This is to handle an edge case that can occur when the processor is the last item in the pipeline
    // Whenever the processor is the last item in the pipeline we need to draw a line from the first transition
    // to the end of the pipeline.
    // When the processor is not the last item in the pipeline then the last transition should draw the line to the end
    if (start == getNumSequenceableNodeViews() - 1)
      g.drawLine(p1.x, getSequenceRightPortY(start), p2.x, getRightPortHeight());
    else
      g.drawLine(p1.x, p1.y, p2.x, p2.y);
    
    // Draw the line from the last item to the right edge of this panel
    g.drawLine(p1.x, getRightPortHeight(), getWidth(), getRightPortHeight());
  }

  /**
   * Copies the trimmed pipeline-link-name value from the expression into the link node; a missing
   * value is passed on as null.
   */
  void updateLinkProperties()
  {
    // Link Name
    String name = (String)PipelinePropertyFinder.findValue(getExpression(), "pipeline-link-name");
    if (name != null)	name = name.trim();
    getLinkNode().setLinkName(name, false);
  }

  void updateProcessor()
  {
    mJNDI = false;
    String processor = (String)PipelinePropertyFinder.findValue(getExpression(), "processor-class-name");
    // A class name that is null or blank falls back to the JNDI path. mJNDI is set to true even
    // when that path is also absent.
    if (processor == null || processor.trim().length() == 0) {
      processor = (String)PipelinePropertyFinder.findValue(getExpression(), "processor-jndi-path");
      mJNDI = true;
    }
    if (processor != null)	processor = processor.trim();
    // The node is updated on every call, but the rows are rebuilt only when the processor actually
    // changes.
    getLinkNode().setProcessor(processor, false, false);

    // Going from empty to empty leaves the rows untouched. Going from non-empty to empty records
    // the empty value and clears the rows; for example, a change from "a.B" to null makes
    // updateTransitions remove every row.
    if (processor == null || processor.length() == 0) {
      if (mProcessor == null || mProcessor.length() == 0) return;
      mProcessor = processor;
      updateTransitions();
      return;
    }
    // When the name matches the previous one the existing rows stay, so repeated graphNodeChanged
    // calls do not rebuild them.
    if (!processor.equals(mProcessor)) {
      mProcessor = processor;
      updateTransitions();
    }
  }

  void updateTransitions()
  {
    // Model children and views are cleared together so their indices stay aligned once
    // nodeInserted refills both.
    mElementNode.removeAllChildren();
    mSequencePanel.removeAll();

    if (mProcessor == null || mProcessor.length() == 0) {
      getLinkNode().setTransitions(null);
      return;
    }

    int[] transitions = null;
    try {
      // Return codes come either from the live component's retCodes property, when that property
      // is a constant, or from a new instance of the processor class. The class must implement
      // PipelineProcessor and have an accessible no-arg constructor; otherwise transitions stays
      // null.
      if (mJNDI) {
        ComponentClient cc = DevApp.getGlobalApp().getProjectModel().getComponentClient();
        ComponentState cs = cc.getLiveState(mProcessor);
        ConfigurationProperty prop = cs.getProperty("retCodes");
        if (prop instanceof ConfigurationConstant)
          transitions = (int[])((ConfigurationConstant)prop).getConstantValue();
      } else {
        Class c = Class.forName(mProcessor);
        if (PipelineProcessor.class.isAssignableFrom(c)) {
          PipelineProcessor pp = (PipelineProcessor)c.newInstance();
          transitions = pp.getRetCodes();
        }
      }
    } catch (Exception e) {}
    // Any exception during the lookup leaves transitions null; the node receives null and the
    // panel is left with no rows.
    getLinkNode().setTransitions(transitions);

    if (transitions == null) return;
    // A single code is shown as a bare transition node, with no wrapping sequence and no stop
    // node, and the selection loop below is skipped for it.
    if (transitions.length == 1) {
      nodeInserted(mEditor.createTransitionNode(transitions[0]), 0);
    }
    else {
      // Multiple codes are sorted ascending, and each becomes a sequence holding its transition;
      // codes 0 and -1 also get a stop node. For example, {2, 0, 1} gives rows for 0 (with a stop
      // node), 1 and 2 at indices 0, 1 and 2.
      ArrayList sorted = new ArrayList();
      for (int i = 0; i < transitions.length; i++)
        sorted.add(new Integer(transitions[i]));
      Collections.sort(sorted);
      for (int i = 0; i < sorted.size(); i++) {
        int transition = ((Integer)sorted.get(i)).intValue();
        PipelineSequenceNode seq = new PipelineSequenceNode();
        seq.add(mEditor.createTransitionNode(transition));
        if (transition == 0 || transition == -1)
          seq.add(mEditor.createStopNode());
        nodeInserted(seq, i);
      }
      // The new row views take the panel's current selection, in the same way setSelected updates
      // them.
      for (int i = 0; i < getNumSequenceableNodeViews(); i++)
        getSequenceableNodeView(i).setSelected(mSelected == 0 ? 0 : 2);
    }
  }

  /**
   * Get the expression of this link
   */
  Expression getExpression()
  {
    // Assumes the link node is also an ExpressionNode; otherwise the cast throws
    // ClassCastException.
    return ((ExpressionNode)mElementNode).getExpression();
  }

  PipelineLinkNode getLinkNode()
  {
    return mElementNode;
  }

  /**
   * Returns a row's left port in mSequencePanel coordinates: the row's top within that panel plus
   * the row's own port offset.
   */
  public int getSequenceLeftPortY(int i)
  {
    SequenceableView seqView = getSequenceableNodeView(i);
    return ((Component)seqView).getY() + seqView.getLeftPortHeight();
  }
  
  public int getSequenceRightPortY(int i)
  {
    SequenceableView seqView = getSequenceableNodeView(i);
    return ((Component)seqView).getY() + seqView.getRightPortHeight();
  }

  //
  // DetailedView implementation
  //

  public void startEditingDetails()
  {
    // Builds the editor only when none is open. If creation yields null, nothing changes.
    if (mOpenedView == null) {
      mOpenedView = createOpenedView();
      if (mOpenedView != null) {
        removeAll();
        Component c = (Component)mOpenedView;
        add(c);
        revalidate();
        c.requestFocus();

        UIUtilities.ensureVisible(PipelineLinkPanel.this);
      }
    }
  }

  /**
   * Only forwards commit or cancel to the editor; mOpenedView stays set until closePanel runs.
   */
  public void stopEditingDetails(boolean pCommit)
  {
    if (mOpenedView != null) {
      if (pCommit)
        mOpenedView.ok();
      else
        mOpenedView.cancel();
    }
  }

  public boolean isEditingDetails()
  {
    return mOpenedView != null;
  }
  
  //
  // ClosableDetailedView implementation
  //

  public void closePanel()
  {
    // Puts the body panel back and has the editor refresh its action states now that editing has
    // ended.
    if (mOpenedView != null) {
      mOpenedView = null;
      removeAll();
      Component c = mBodyPanel;
      add(c);
      revalidate();
      c.requestFocus();
      mEditor.updateActionStatus();
    }
  }

  //
  // DetailedViewCreator implementation
  //

  public DetailEditor createOpenedView()
  {
    // Connects the new editor to this panel and to the pipeline editor before returning it.
    ExpressionDetailEditor e = createDetailEditor();
    e.setSequenceableNodeView(this);
    e.setSequenceEditor(mEditor);
    return e;
  }

  public ExpressionDetailEditor createDetailEditor()
  {
    // The "Editor" element of the template's new context must be an ExpressionDetailEditor, or the
    // cast fails.
    return (ExpressionDetailEditor)EXPRESSION_EDITOR_TEMPLATE.createContext().getElement("Editor");
  }

  //
  // SquenceableNodeView implementation
  //

  public SequenceableNode getSequenceableNode()
  {
    return mElementNode;
  }
  
  public void graphNodeChanged()
  {
    // Any open detail editor is discarded before the model is re-read.
    closePanel();
    mPipelineLabel.graphNodeChanged();

    // Views are built from existing model children only when the column is empty, for example when
    // a model already has its transitions on load.
    if (getLinkNode().getChildCount() > 0 && getNumSequenceableNodeViews() == 0) {
      for (int i = 0; i < getLinkNode().getChildCount(); i++) {
        SequenceableNode child = (SequenceableNode)getLinkNode().getChildAt(i);
        SequenceableView view;
        if (child instanceof TransitionNode)
          view = new TransitionLabel((TransitionNode)child);
        else
          view = new SequencePanel((PipelineSequenceNode)child, mEditor.getViewFactory());
        mSequencePanel.add((Component)view);
      }
    // Recording the node's processor here stops updateProcessor from rebuilding the rows just
    // created, unless the expression names a different processor.
    mProcessor = getLinkNode().getProcessor();
    }

    for (int i = 0; i < getNumSequenceableNodeViews(); i++)
      getSequenceableNodeView(i).graphNodeChanged();

    // These run last, so a changed processor in the expression replaces the rows built above.
    updateLinkProperties();
    updateProcessor();
  }

  public void graphModelChanged()
  {
    graphNodeChanged();
  }

  public SequenceableNodeView getSequenceableNodeView(int pIndex)
  {
    // Every component of mSequencePanel is a row view added by nodeInserted or graphNodeChanged,
    // so the cast holds.
    return (SequenceableNodeView)mSequencePanel.getComponent(pIndex);
  }

  public int getNumSequenceableNodeViews()
  {
    return mSequencePanel.getComponentCount();
  }

  //
  // ViewContainer implementation
  //

  public DropTarget getViewDropTarget()
  {
    // No drop target, so nothing can be dropped on this panel itself.
    return null;
  }

  //
  // View implementation
  //

  public void paintAdornments(Graphics g)
  {
  }

  public void setHighlighted(int pHighlighted)
  {
  }

  public void paintOutline(Graphics g)
  {
    // Paint selection
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }

  public void setSelected(int pSelected)
  {
    // Repeated calls with the same value do no work.
    if (mSelected == pSelected)
      return;

    mSelected = pSelected;

    // Paint selection
    if (mSelected != 0)
      mBodyPanel.setBackground(SequenceConstants.SELECTED_COLOR);
    else
      mBodyPanel.setBackground(SequenceConstants.BACKGROUND_COLOR);

    int childSelected = mSelected == 0 ? 0 : 2;
    for (int i = 0; i < getNumSequenceableNodeViews(); i++)
      getSequenceableNodeView(i).setSelected(childSelected);
  }

  public int getSelected()
  {
    return mSelected;
  }

  public int getLeftPortHeight()
  {
    if (mOpenedView != null)
      return mOpenedView.getLeftPortHeight();

    // With no editor open, both ports sit at the vertical middle of the body panel's preferred
    // height, converted to this panel's coordinates. For example, a preferred height of 40 gives
    // 20 when the body is at the top.
    return SwingUtilities.convertPoint(mBodyPanel,
                                     new Point(0, mBodyPanel.getPreferredSize().height / 2),
                                     PipelineLinkPanel.this).y;
  }

  public int getRightPortHeight()
  {
    // The right port is at the same height as the left port.
    return getLeftPortHeight();
  }

  //
  // Node listener methods
  //

  public void nodeInserted(SequenceableNode pNode, int pIndex)
  {
    // Model and view are inserted at the same index to keep child i and row view i aligned.
    mElementNode.insert(pNode, pIndex);
    SequenceableView view;
    if (pNode instanceof TransitionNode)
      view = new TransitionLabel((TransitionNode)pNode);
    else
      view = new SequencePanel((PipelineSequenceNode)pNode, mEditor.getViewFactory());
    mSequencePanel.add((Component)view, pIndex);
  }

  public void nodeRemoved(int pIndex)
  {
    // Removes only the row view; the link node's children are not changed here.
    mSequencePanel.remove(pIndex);
  }

  class PipelineLinkMouseListener extends PipelineViewMouseAdapter
  {
    PipelineLinkMouseListener()
    {
      super(PipelineLinkPanel.this.mEditor, PipelineLinkPanel.this, "ElementPopup");
    }

    /**
     * Builds the tooltip's destination list. Destinations that are null or empty are skipped, the
     * rest are joined with ", ", and the result is placed into VERBOSE_MODE_DESTINATIONS.
     */
    protected String getExtraToolTipText()
    {
      StringBuffer destinations = new StringBuffer();
      PipelineLinkNode link = PipelineLinkPanel.this.getLinkNode();
      int numChildren = link.getChildCount();
      if (numChildren == 1) {
        // With one child, updateTransitions stored a bare transition node, so child 0 is the
        // transition itself, and the destination is read from the link node.
        TransitionNode tn = (TransitionNode)link.getChildAt(0);
        String dest = ((PipelineableNode)link).getDestination();
        destinations.append(dest != null && dest.length() != 0 ?
                            MessageFormat.format(TRANSITION_FORMAT_STRING,
                                                 new Object[] {dest, 
                                                      tn.getTransitionAsString()
                                  }) : "");
      } else if (numChildren > 1) {
        for (int i = 0; i < numChildren; i++) {
          // With several children, each child is a sequence whose first child is its transition,
          // and the destination is read from that transition.
          TransitionNode tn = (TransitionNode)link.getChildAt(i).getChildAt(0);
          String dest = ((PipelineableNode)tn).getDestination();
          if (dest != null && dest.length() > 0) {
            if (destinations.length() > 0)
              destinations.append(", ");
            destinations.append(MessageFormat.format(TRANSITION_FORMAT_STRING,
                                                     new Object[] {dest, 
                                                          tn.getTransitionAsString()
                                    }));
          }
        }
      }
      
      return MessageFormat.format(VERBOSE_MODE_DESTINATIONS, new Object[] {destinations.toString()});
    }
    
  }

}
