package atg.ui.pipelineditor.model;

import atg.ui.expreditor.Construct;
import atg.ui.hub.task.Task;
import atg.ui.pipelineditor.expression.PipelineExpressionRenderer;
import atg.ui.seqeditor.model.expression.ExpressionNode;

/**
 * Superclass for Nodes that are meant to represent expressions added to pipeline definitions
 * <p>
 * 
 */
public class PipelineExpressionNode extends ExpressionNode {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineExpressionNode.java#3 $$Change: 1174377 $";

    /**
     * Pipeline Expression node constructor.
     * 
     * @param pTask
     *            used to identify the Task that the Node represents.
     * @param pConstruct
     *            Construct used to create the Expression
     */
    public PipelineExpressionNode(Task pTask,
                                  Construct pConstruct) {

        mTask = pTask;
        // The expression is created with a null argument at construction, so every node starts
        // with a fresh expression of its construct.
        setExpression(pConstruct.createExpression(null));
    }

    /**
     * Returns the displayed String of this node
     */
    public String getDisplayName() {

        // The display text is rendered from the expression, not from the cached fields, so it
        // reflects whatever the property setters last wrote.
        return PipelineExpressionRenderer.toString(getExpression());
    }

    /**
     * Returns the Task for this expression
     */
    public Task getTask() {

        return mTask;
    }

    private Task mTask;
}
