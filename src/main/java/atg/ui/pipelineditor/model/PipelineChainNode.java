/*
 * Models one processor chain as a sequence node whose first child holds the chain's properties and
 * whose later children are links and GoTos. Validation walks the children backwards so that each
 * pipelineable child is given the name of the node after it as its destination, then hands off to
 * the superclass. Adding a single chain here moves that chain's children into this one instead of
 * nesting the chain.
 */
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
 * SequenceNode which represents a processor chain
 * <p>
 */
public class PipelineChainNode extends SequenceNode {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineChainNode.java#3 $$Change: 1174377 $";

    /**
     * Looks up the pipeline chain name
     */
    public String getChainName() {
        // Assumes child 0 is a PipelineChainPropertyNode; any other first child makes this cast
        // fail.
        return ((PipelineChainPropertyNode) getChildAt(0)).getChainName();
    }

    /**
     * Returns the TraversalInfo as a PipelineScope
     */
    public PipelineScope getPipelineScope() {
        TraversalInfo info = getTraversalInfo();
        // Returns null when the traversal info is absent or is not a PipelineScope.
        return (info instanceof PipelineScope) ? (PipelineScope) info : null;
    }

    /**
     * Walks the children backwards so each one gets the name of the node that follows it as its destination
     */
    @Override
    protected Collection doValidate(TraversalInfo pTraversalInfo) {
        // Example: with children [props, A, B], B gets null, A gets "B" and props gets "A" as its
        // headlink, which its own validation requires to be non-empty.
        String destination = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            TreeNode node = getChildAt(i);
            if (node instanceof PipelineableNode) {
                ((PipelineableNode) node).setDestination(destination);
            }
            if (node instanceof PipelineLinkNode) {
                destination = ((PipelineLinkNode) node).getLinkName();
            } else if (node instanceof GoToNode) {
                destination = ((GoToNode) node).getDestinationProcessor();
            } else {
                // Any other node type breaks the chain of names, so the node before it gets a null
                // destination.
                destination = null;
            }
        }
        return super.doValidate(pTraversalInfo);
    }

    @Override
    public UndoableEdit add(SequenceableNode[] pNodes, int pIndex, SequenceEditor pEditor, String pCommandName,
            boolean pSelect) {
        if (pNodes[0] instanceof PipelineChainNode && pNodes.length == 1) {
            CompoundEdit edit = new CompoundEdit();
            PipelineChainNode chain = (PipelineChainNode) pNodes[0];
            // Leaves out child 0, the source chain's property node.
            SequenceableNode[] nodes = new SequenceableNode[chain.getChildCount() - 1];
            for (int i = 0; i < nodes.length; i++) {
                nodes[i] = (SequenceableNode) chain.getChildAt(i + 1);
            }
            Runnable redo = new Runnable() {
                public void run() {
                }
            };
            // Undo puts the moved nodes back into the source chain in their order; redo does
            // nothing because the move itself is the super.add edit.
            Runnable undo = new Runnable() {
                public void run() {
                    for (int i = 0; i < nodes.length; i++) {
                        chain.add(nodes[i]);
                    }
                }
            };
            edit.addEdit(new DevUndoableCommand(pCommandName, redo, undo));
            edit.addEdit(super.add(nodes, pIndex, pEditor, pCommandName, pSelect));
            // Closing the compound edit makes the whole move undo as one step.
            edit.end();
            return edit;
        }
        return super.add(pNodes, pIndex, pEditor, pCommandName, pSelect);
    }
}
