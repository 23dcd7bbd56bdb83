package atg.ui.pipelineditor.model;

import atg.ui.seqeditor.model.SequenceModel;

/**
 * This class extends SequenceModel in order to provide any necessary utility methods not contained in SequenceModel
 * <p>
 */
public class PipelineModel extends SequenceModel {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineModel.java#3 $$Change: 1174377 $";

    /**
     * Default Constructor
     * 
     * @param pRootNode
     *            the root node of the <code>PipelineModel</code>
     */
    public PipelineModel(PipelineRootNode pRootNode) {
        // Only a PipelineRootNode is accepted as root, which gives the pipeline editor its
        // chain-based add and validation rules.
        super(pRootNode);
    }
}
