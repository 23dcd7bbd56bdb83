package atg.ui.pipelineditor.model;

import atg.ui.expreditor.Construct;
import atg.ui.hub.task.Task;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.expression.PipelinePropertySetter;
import atg.ui.seqeditor.model.TraversalInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * one time display node in the sequence editor
 * <p>
 * 
 */
public class PipelineChainPropertyNode extends PipelineExpressionNode implements PipelineableNode, PipelineConstants {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineChainPropertyNode.java#3 $$Change: 1174377 $";

    public PipelineChainPropertyNode(Task pTask, Construct pConstruct) {
        super(pTask, pConstruct);
    }

    /**
     * Validates that the pipeline chain is named
     */
    protected Collection doValidate(TraversalInfo pTraversalInfo) {

        /** Validate pipeline chain name */
        ArrayList exceptions = new ArrayList();
        // An empty name skips the duplicate check, so only one error is reported for it.
        if (mChainName == null || mChainName.length() == 0) {
            exceptions.add(new Exception(PIPELINE_RESOURCES.getString("pipelineNoNameSpecified")));
        } else {

            PipelineScope ps = (PipelineScope) pTraversalInfo;

            // Chain names share the manager scope with link names, so a chain and a link cannot
            // have the same name.
            if (!ps.getManagerScope().addName(mChainName)) {
                exceptions.add(new Exception(MessageFormat.format(PIPELINE_RESOURCES.getString("pipelineDuplicateIdSpecified"), mChainName)));
            }
        }
        // The headlink is set by PipelineChainNode.doValidate from the first link or GoTo in the
        // chain, so it is empty when the chain has no such first child.
        if (mHeadlink == null || mHeadlink.length() == 0) {
            exceptions.add(new Exception(PIPELINE_RESOURCES.getString("pipelineChainNoHeadlink")));
        }

        return exceptions.isEmpty() ? null : exceptions;
    }

    /**
     * Setter for the mChainName property
     * 
     * @param pChainName
     *            the name to set for this pipeline chain
     * @param bUpdateExpression
     *            if true, the expression will be updated with the new chain name
     */
    public void setChainName(String pChainName, boolean bUpdateExpression) {
        mChainName = pChainName;
        if (bUpdateExpression) {
            PipelinePropertySetter.setValue(getExpression(), "pipeline-chain-name", mChainName);
        }
    }
    
    /**
     * Getter for the mChainName property
     */
    public String getChainName() {
        return mChainName;
    }

    /**
     * Sets the destination to be the given String
     * 
     * @param pDestination
     *            the name of the destination link
     */
    public void setDestination(String pDestination) {
        mHeadlink = pDestination;
    }

    /**
     * Returns the destination as a String
     */
    public String getDestination() {
        return mHeadlink;
    }

    String mHeadlink;
    String mChainName;
}
