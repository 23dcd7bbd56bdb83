package atg.ui.pipelineditor.model;

import atg.ui.expreditor.Construct;
import atg.ui.hub.task.Task;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.expression.PipelinePropertySetter;
import atg.ui.seqeditor.model.TraversalInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 
 * SequenceableNode representing a GoTo expression
 * <p>
 */
public class GoToNode extends PipelineExpressionNode implements PipelineConstants {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/GoToNode.java#3 $$Change: 1174377 $";

    /**
     * GoToNode constructor
     * 
     * @param pTask
     *            used to identify the task to which this belongs
     * @param pConstruct
     *            Construct used to create the actual expression
     */
    public GoToNode(Task pTask, Construct pConstruct) {
        super(pTask, pConstruct);
    }

    /**
     * Checks that the destination link exists in the scope
     */
    @Override
    protected Collection doValidate(TraversalInfo pTraversalInfo) {
        // a GoTo stops the current path
        pTraversalInfo.setStatus(1);
        // Status 1 is set before the destination check, so the path counts as stopped even when
        // the destination turns out to be invalid.
        ArrayList exceptions = new ArrayList();
        PipelineScope ps = (PipelineScope) pTraversalInfo;
        // Only links already validated earlier in this chain's scope are known here, so a GoTo can
        // jump back only to a name declared upstream on its own path or a merged sibling branch.
        if (mDestination == null || mDestination.length() == 0 || !ps.getChainScope().containsName(mDestination)) {
            exceptions.add(new Exception(PIPELINE_RESOURCES.getString("goToInvalidDestination")));
        }
        // Returning null rather than an empty list means no errors.
        return exceptions.isEmpty() ? null : exceptions;
    }

    /**
     * Getter for the destination processor
     */
    public String getDestinationProcessor() {
        return mDestination;
    }

    /**
     * Setter for the destination processor
     * 
     * @param pDestination
     *            the name of the destination processor of this GoTo
     * @param bUpdateExpression
     *            if true, the expression will be updated with the new value
     */
    public void setDestinationProcessor(String pDestination, boolean bUpdateExpression) {
        // The field is always updated; the expression only when asked, so callers that load from
        // the expression can pass false and avoid writing the value back.
        mDestination = pDestination;
        if (bUpdateExpression) {
            PipelinePropertySetter.setValue(getExpression(), "destination-processor", mDestination);
        }
    }

    private String mDestination;
}
