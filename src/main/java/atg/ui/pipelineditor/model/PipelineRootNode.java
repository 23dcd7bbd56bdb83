package atg.ui.pipelineditor.model;

import atg.ui.pipelineditor.editor.PipelineEditor;
import atg.ui.seqeditor.editor.SequenceEditor;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.SequenceableNodeImpl;
import atg.ui.seqeditor.model.TraversalInfo;

import java.util.Collection;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Root node of the pipeline sequence.
 * <p>
 */
public class PipelineRootNode extends SequenceableNodeImpl {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineRootNode.java#3 $$Change: 1174377 $";

    /**
     * The tree structure is as follows:
     * 
     * PipelineRootNode - PipelineChainNode - ... more pipeline chain properties ... - ...nested... - PipelineLinkNode -
     * ... - ... more pipeline chains ...
     * 
     * Anything added here that is not a pipeline chain is wrapped in a newly created pipeline chain.
     */
    public UndoableEdit add(SequenceableNode[] pNodes, int pIndex, SequenceEditor pEditor, String pCommandName,
            boolean pSelect) {
        // Only the first node is checked; a mixed array starting with a chain goes straight to the
        // root.
        if (pNodes[0] instanceof PipelineChainNode) return super.add(pNodes, pIndex, pEditor, pCommandName, pSelect);
        CompoundEdit edit = new CompoundEdit();
        PipelineChainNode chain = ((PipelineEditor) pEditor).createPipelineChainNode();
        // The new chain is added without selection so only the wrapped nodes end up selected.
        edit.addEdit(super.add(new SequenceableNode[] { chain }, pIndex, pEditor, pCommandName, false));
        // Index 1 puts the nodes after the chain's property node, which must stay at index 0.
        edit.addEdit(chain.add(pNodes, 1, pEditor, pCommandName, pSelect));
        edit.end();
        return edit;
    }

    /**
     * Root node always needs at least one pipeline chain node. Adds a pipeline chain node if there are none now
     * so that a start point is available.
     */
    public UndoableEdit repair(SequenceEditor pEditor, String pCommandName) {
        // An empty root gets one new chain; otherwise the inherited repair runs.
        if (getChildCount() == 0) return add(new SequenceableNode[] { ((PipelineEditor) pEditor).createPipelineChainNode() }, 0,
            pEditor, pCommandName, false);
        return super.repair(pEditor, pCommandName);
    }

    /**
     * True if any of the children of this node are invalid
     */
    public boolean isInvalid() {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is assumed to be a PipelineChainNode, which add guarantees by wrapping
            // other nodes.
            if (((PipelineChainNode) getChildAt(i)).isInvalid()) return true;
        }
        return false;
    }

    /**
     * Returns true if the name is unique in the editor
     */
    public boolean isUniqueName(String pName) {
        int count = getChildCount();
        if (count > 0) {
            // Only the last chain is checked because doValidate carries manager names forward, so
            // its scope holds names from all earlier chains.
            PipelineChainNode chain = (PipelineChainNode) getChildAt(count - 1);
            PipelineScope ps = chain.getPipelineScope();
            // Before the first validation there is no scope, and every name is reported as unique.
            if (ps == null) return true;
            NameScope names = ps.getManagerScope();
            return names == null ? true : !names.containsName(pName);
        }
        return true;
    }
    
    /**
     * Ignores the incoming information and validates each chain with a fresh scope that carries over the names of
     * the previous chain.
     */
    protected Collection doValidate(TraversalInfo pTraversalInfo) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each chain gets a fresh chain scope, so GoTo targets never cross chains, while the
            // manager names keep accumulating.
            PipelineScope scope = new PipelineScope();
            if (i > 0) {
                PipelineScope prevScope = ((PipelineChainNode) getChildAt(i - 1)).getPipelineScope();
                // Merging only the previous chain is enough because that chain's scope already
                // held everything before it.
                scope.mergeScope(prevScope);
            }
            ((PipelineChainNode) getChildAt(i)).validate(scope);
        }
        // Errors are stored on the chains themselves; the root reports none of its own.
        return null;
    }

}
