package atg.ui.pipelineditor.model;

import atg.ui.common.DevUndoableCommand;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.model.SequenceNode;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.TraversalInfo;

import java.util.Collection;

import javax.swing.tree.TreeNode;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * SequenceNode which represents a sequence of nodes inside a pipeline
 * <p>
 */
public class PipelineSequenceNode extends SequenceNode {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineSequenceNode.java#3 $$Change: 1174377 $";

    public UndoableEdit add(SequenceableNode[] pNodes, int pIndex, SequenceEditor pEditor, String pCommandName,
            boolean pSelect) {
        // Dropping a whole chain here inlines its children after the property node, and undo
        // returns them to the source chain.
        if (pNodes[0] instanceof PipelineChainNode && pNodes.length == 1) {
            CompoundEdit edit = new CompoundEdit();
            PipelineChainNode chain = (PipelineChainNode) pNodes[0];
            SequenceableNode[] nodes = new SequenceableNode[chain.getChildCount() - 1];
            for (int i = 0; i < nodes.length; i++) {
                nodes[i] = (SequenceableNode) chain.getChildAt(i + 1);
            }
            Runnable redo = new Runnable() {
                public void run() {
                }
            };
            Runnable undo = new Runnable() {
                public void run() {
                    for (int i = 0; i < nodes.length; i++) {
                        chain.add(nodes[i]);
                    }
                }
            };
            // Added before super.add's edit so that on undo the children are restored to the
            // source chain after being removed here.
            edit.addEdit(new DevUndoableCommand(pCommandName, redo, undo));
            edit.addEdit(super.add(nodes, pIndex, pEditor, pCommandName, pSelect));
            edit.end();
            return edit;
        }
        return super.add(pNodes, pIndex, pEditor, pCommandName, pSelect);
    }

    /**
     * If this node's parent is a pipelineable node, its destination becomes the destination of the last child; each
     * earlier child gets the name of the node that follows it as its destination.
     * 
     * @param pTraversalInfo
     *            Contains information about the sibling and parent <code>SequenceableNode</code>s
     */
    protected Collection doValidate(TraversalInfo pTraversalInfo) {
        String destination = null;
        TreeNode parent = getParent();
        if (parent instanceof PipelineableNode) {
            // The last child inherits the parent's own destination, so a branch that falls off its
            // end continues where the fan-out link goes.
            destination = ((PipelineableNode) parent).getDestination();
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            TreeNode node = getChildAt(i);
            if (node instanceof PipelineableNode) {
                ((PipelineableNode) node).setDestination(destination);
            }
            /* Keep track of the last node so that we can use it as the potential destination */
            if (node instanceof PipelineLinkNode) {
                destination = ((PipelineLinkNode) node).getLinkName();
            } else if (node instanceof GoToNode) {
                destination = ((GoToNode) node).getDestinationProcessor();
            } else {
                // Any other node type breaks the chain, so the node before it gets no destination.
                destination = null;
            }
        }
        return super.doValidate(pTraversalInfo);
    }
}
