package atg.ui.pipelineditor.model;

import atg.ui.seqeditor.model.TraversalInfo;

/**
 * 
 * Represents a traversal object with usable data relating to the pipeline being created.
 * <p>
 * 
 */
public class PipelineScope extends TraversalInfo {
    public static String
        CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineScope.java#3 $$Change: 1174377 $";

    /**
     * Getter for the chain scope
     */
    public NameScope getChainScope() {
        return mChainScope;
    }

    /**
     * Setter for the chain scope
     * 
     * @param pScope
     *            the chain scope
     */
    public void setChainScope(NameScope pScope) {
        mChainScope = pScope;
    }

    /**
     * Getter for the manager scope
     */
    public NameScope getManagerScope() {
        return mManagerScope;
    }

    /**
     * Setter for the manager scope
     * 
     * @param pScope
     *            the manager scope
     */
    public void setManagerScope(NameScope pScope) {
        mManagerScope = pScope;
    }

    /**
     * Merges the other scope's manager scope into this one
     * 
     * @param pScope
     *            the scope to merge data from
     */
    public void mergeScope(PipelineScope pScope) {
        if (pScope == null) return;
        // Only manager names are merged; chain names stay local to each chain.
        mManagerScope.mergeScope(pScope.getManagerScope());
    }

    /**
     * A scope to store all names encountered in the current processor chain
     */
    private NameScope mChainScope = new NameScope();

    /**
     * A scope to store all names encountered in the entire pipeline
     */
    private NameScope mManagerScope = new NameScope();

}
