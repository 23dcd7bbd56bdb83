/*
 * Draws the rows of a Swing tree by unwrapping each DefaultMutableTreeNode's user object: strings
 * are drawn as branches, so they get folder icons, and processor descriptors get their display
 * name, a processor icon and their full name as tool tip.
 */
package atg.ui.pipelineditor.expression;

import atg.service.pipeline.configuration.ProcessorDescriptor;
import atg.ui.common.FontUtilities;
import atg.ui.common.UIUtilities;
import atg.ui.pipelineditor.common.PipelineConstants;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the processor picker's tree: category names (strings) as folders, processors by their
 * display name with a processor icon and their full name as tool tip.
 */
public class ProcessorTreeCellRenderer
  extends DefaultTreeCellRenderer
  implements PipelineConstants
{
  /**
   * Loaded once when the class loads and shared by every renderer instance.
   */
  static final Icon PROCESSOR_ICON =
    UIUtilities.loadImageIcon(PIPELINE_RESOURCES.getString("processorIcon"));

  /** Creates the renderer. */
  public ProcessorTreeCellRenderer()
  {
    setFont(FontUtilities.getDefaultFont());
  }

  public Component getTreeCellRendererComponent(JTree pTree, Object pValue,
      boolean pSelected, boolean pExpanded, boolean pLeaf, int pRow, boolean pHasFocus)
  {
    Object obj = (pValue instanceof DefaultMutableTreeNode) ?
      ((DefaultMutableTreeNode)pValue).getUserObject() : pValue;
    // The leaf flag is forced to "not a String", so strings always get folder icons whatever the
    // tree says. The super call sets the default text and icons before the processor overrides
    // below.
    super.getTreeCellRendererComponent(pTree, obj, pSelected, pExpanded,
                                       !(obj instanceof String), pRow, pHasFocus);
    if (obj instanceof ProcessorDescriptor) {
      ProcessorDescriptor pd = (ProcessorDescriptor)obj;
      setText(pd.getDisplayName());
      setIcon(PROCESSOR_ICON);
      setToolTipText(pd.getName());
    }
    else {
      // One renderer component is reused for every row, so without this reset a processor's tool
      // tip would stay on later category rows.
      setToolTipText(null);
    }
    return this;
  }
}
