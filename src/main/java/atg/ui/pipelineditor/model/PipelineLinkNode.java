package atg.ui.pipelineditor.model;

import atg.ui.common.UIUtilities;
import atg.ui.component.model.ComponentClient;
import atg.ui.component.model.ComponentTreeObject;
import atg.ui.expreditor.Construct;
import atg.ui.hub.task.Task;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.expression.PipelinePropertySetter;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.StopNode;
import atg.ui.seqeditor.model.TraversalInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

/**
 * A one-directional link in a pipeline.
 * 
 */

public class PipelineLinkNode extends PipelineExpressionNode implements PipelineableNode, PipelineConstants {

    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineLinkNode.java#3 $$Change: 1174377 $";

    public PipelineLinkNode(Task pTask, Construct pConstruct) {
        super(pTask, pConstruct);
    }

    /**
     * Getter for the link name
     */
    public String getLinkName() {

        return mLinkName;
    }

    /**
     * Setter for the link name
     * 
     * @param pLinkName
     *            the name to set for the link
     * @param pUpdateExpression
     *            if true, the expression will be updated with the new link name
     */
    public void setLinkName(String pLinkName, boolean pUpdateExpression) {

        mLinkName = pLinkName;
        if (pUpdateExpression) {

            PipelinePropertySetter.setValue(getExpression(), "pipeline-link-name", mLinkName);
        }
    }

    /**
     * Getter for the processor property
     */
    public String getProcessor() {

        return mProcessor;
    }
    
    /**
     * Sets the processor and, when it changes, checks to see if this node's processor executes a sub-chain
     * 
     * @param pProcessor
     *            the class name or JNDI path of the processor
     * @param pUpdateExpression
     *            if true, the expression will be updated with the new processor
     * @param isJndi
     *            if true, the processor is stored as a JNDI path instead of a class name
     */
    public void setProcessor(String pProcessor, boolean pUpdateExpression, boolean isJndi) {

        // The icon lookup runs only when the processor actually changes; setting the same value
        // again, or null/empty over null, keeps the current icon.
        if ((mProcessor == null && pProcessor != null && pProcessor.length() > 0) || (mProcessor != null && !mProcessor.equals(pProcessor))) {
            try {
                ComponentClient client = getTask().getProjectModel().getComponentClient();
                // Any failure in the lookup, including a null component or class, is caught below
                // and just clears the icon.
                ComponentTreeObject cto = client.getComponent(pProcessor);
                String classname = cto.getComponentClass().toString();
                // A substring match, so subclasses whose name contains this class name also get
                // the sub-chain icon.
                if(classname.indexOf("atg.commerce.order.processor.ProcExecuteChain") != -1) {
                    mIcon = PROCESSOR_EXECUTE_SUBCHAIN_ICON;
                } else {
                    mIcon = null;
                }
                
            } catch (Exception exc) {
                mIcon = null;
            }

        }
        mProcessor = pProcessor;

        if (pUpdateExpression) {

            // The isJndi flag chooses which expression property receives the value; the other
            // property is left as it was.
            PipelinePropertySetter.setValue(getExpression(), isJndi?"processor-jndi-path":"processor-class-name", mProcessor);
        }
    }

    /**
     * Getter for the transitions
     */
    public int[] getTransitions() {

        return mTransitions;
    }

    /**
     * Setter for the transitions
     * 
     * @param pTransitions
     *            the transitions that should be added to this link
     */
    public void setTransitions(int[] pTransitions) {

        mTransitions = pTransitions;
    }
    
    /**
     * Path indexes are child positions recorded by the last doValidate; before any validation, or
     * when no path stopped, this returns false.
     */
    public boolean isPathStopped(int pPathIndex) {
        if (mStoppedPaths != null && mStoppedPaths.contains(new Integer(pPathIndex))) return true;
        return false;
    }

    /**
     * Validates this node's children. Also keeps track of the paths that are stopped, ie. whose traversal ended
     * with status 1 or 2
     *
     * @param pTraversalInfo The TraversalInfo which contains information about the <code>SequenceableNode</code>s that have appeared upstream from this node in the sequence
     * @return a Collection of <code>Exceptions</code> if this <code>SequenceableNode</code> finds anything wrong on its own behalf
     */
    protected Collection doValidate(TraversalInfo pTraversalInfo) {
        
        // Stopped paths are recomputed on every validation so stale indexes from a previous tree
        // shape never remain.
        mStoppedPaths = null;

        /** Validates link name */
        ArrayList exceptions = new ArrayList();
        if (mLinkName == null || mLinkName.length() == 0) {
            exceptions.add(new Exception(PIPELINE_RESOURCES.getString("pipelineNoNameSpecified")));
        } else {
            PipelineScope ps = (PipelineScope) pTraversalInfo;
            // Names must be unique across the whole pipeline, checked in the manager scope.
            if (!ps.getManagerScope().addName(mLinkName)) {
                exceptions.add(new Exception(MessageFormat.format(PIPELINE_RESOURCES.getString("pipelineDuplicateIdSpecified"),
                                                                  mLinkName)));
            }
            // The chain scope is also filled so later GoTo nodes in the same chain can target this
            // link.
            ps.getChainScope().addName(mLinkName);
        }

        /** Validates the processor */
        if (mProcessor == null || mProcessor.length() == 0 || mTransitions == null || mTransitions.length == 0) {
            exceptions.add(new Exception(PIPELINE_RESOURCES.getString("pipelineInvalidProcessor")));
        }
        
        // The early returns skip the fan-out bookkeeping: with one child the shared TraversalInfo
        // is passed through unchanged, so its status and scopes flow on directly.
        if (getChildCount() == 0) return exceptions.isEmpty() ? null : exceptions;
        if (getChildCount() == 1) {
            ((SequenceableNode) getChildAt(0)).validate(pTraversalInfo);
            return exceptions.isEmpty() ? null : exceptions;
        }
        

        /**
         * Validate children if this is a fan out. We clone the Traversal Info, and pass that to the children. If one
         * child is invalid, we make sure that the parent is also invalid. If all the children stopped, the whole
         * traversal is marked as stopped.
         */
        PipelineScope parentCtx = (PipelineScope) pTraversalInfo.createClone();
        // Starts true so that the AND below yields true only if every branch stopped.
        boolean stopped = true;
        // A snapshot of the names known before the fan-out; every branch starts from this, not
        // from names added by sibling branches.
        NameScope parentChainScope = ((PipelineScope) pTraversalInfo).getChainScope().cloneScope();
        for (int i = 0; i < getChildCount(); i++) {
            SequenceableNode seq = (SequenceableNode) getChildAt(i);
            // Each fan-out child is expected to start with its TransitionNode at index 0.
            TransitionNode transition = (TransitionNode) seq.getChildAt(0);
            if (transition.isSpecialTransition()) {
                // A special transition must be followed directly by a StopNode; nothing after it,
                // or anything else, is an error.
                if (seq.getChildCount() == 1 || (seq.getChildCount() > 1 && !(seq.getChildAt(1) instanceof StopNode))) {
                    exceptions.add(new Exception(PIPELINE_RESOURCES.getString("pipelineLinkInvalidDestAfterStop")));
                }
            }
            PipelineScope childCtx = (PipelineScope) parentCtx.createClone();
            NameScope childChainScope = parentChainScope.cloneScope();
            childCtx.setChainScope(childChainScope);
            seq.validate(childCtx);
            ((PipelineScope) pTraversalInfo).getChainScope().mergeScope(childChainScope);
            // Status 1 comes from a GoTo and 2 from a fully stopped fan-out; either ends the
            // branch.
            boolean isPathStopped = childCtx.getStatus() == 2
                || childCtx.getStatus() == 1;
            stopped &= isPathStopped;
            if (isPathStopped) {
                if (mStoppedPaths == null) mStoppedPaths = new ArrayList();
                mStoppedPaths.add(new Integer(i));
            }
            // Invalidity has to be copied by hand because each branch validated against its own
            // clone.
            if (childCtx.isInvalid()) pTraversalInfo.setInvalid(true);
        }

        if (stopped) {
            // When every branch stopped, the parent path counts as stopped too, so an enclosing
            // fan-out sees it as stopped.
            pTraversalInfo.setStatus(2);
        }

        return exceptions.isEmpty() ? null : exceptions;
    }
    
    public Icon getIcon() {
        // Falls back to the inherited icon unless setProcessor marked this link as executing a
        // sub-chain.
        return mIcon == null ? super.getIcon() : mIcon;
    }

    /**
     * Sets the destination to be the given String
     * 
     * @param pDestination
     *            the name of the destination link
     */
    public void setDestination(String pDestination) {
        mDestinationLink = pDestination;
    }

    /**
     * Returns the String value of the destination link of this node
     */
    public String getDestination() {
        return mDestinationLink;
    }

    static final Icon PROCESSOR_EXECUTE_SUBCHAIN_ICON
        = UIUtilities.loadImageIcon(PIPELINE_RESOURCES.getString("processorExecuteSubchainIcon"));

    private String mLinkName;
    private String mProcessor;
    private int[] mTransitions;
    private String mDestinationLink;
    private ArrayList mStoppedPaths;
    private Icon mIcon;
}
