/*
 * Tree node for one pipeline return code, kept as an Integer user object, plus the name of the
 * link it leads to. The codes 0 and -1 display as localized stop-and-commit and stop-and-rollback
 * labels, while the string form stays the raw number for the XML returnvalue attribute. Validation
 * accepts the node only directly under a link node or one level below it.
 */
package atg.ui.pipelineditor.model;

import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.SequenceableNodeImpl;
import atg.ui.seqeditor.model.TraversalInfo;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.Icon;

public class TransitionNode
    extends		SequenceableNodeImpl
    implements 	PipelineableNode, PipelineConstants
{
    //-----------------------------------
    // static members and constants
    //-----------------------------------
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/TransitionNode.java#3 $$Change: 1174377 $";

    public static final String STOP_AND_COMMIT =
        PIPELINE_RESOURCES.getString("pipelineStopAndCommit");
    public static final String STOP_AND_ROLLBACK =
        PIPELINE_RESOURCES.getString("pipelineStopAndRollback");

    //-----------------------------------
    // member variables
    //-----------------------------------
    private String mDestinationLink;


    //-----------------------------------
    // constructors
    //-----------------------------------
    public TransitionNode(Integer pTransitionValue)
    {
        // The code is the user object, and the getters cast it back to Integer.
        setUserObject(pTransitionValue);
    }


    //-----------------------------------
    // methods
    //-----------------------------------
    public Icon getIcon()
    {
        return null;
    }

    public String getDisplayName()
    {
        int value = ((Integer)getUserObject()).intValue();

        // For example, 0 gives STOP_AND_COMMIT, -1 gives STOP_AND_ROLLBACK, and 5 gives "5".
        return
            (value  == 0 ? STOP_AND_COMMIT   :
            (value  == -1 ? STOP_AND_ROLLBACK :
             getUserObject().toString()));
    }

    public boolean isSpecialTransition()
    {
        int value = ((Integer)getUserObject()).intValue();

        return (value == 0 || value == -1);
    }


    public String getTransitionAsString()
    {
        // Gives the raw number even for 0 and -1, so the XML gets "0" rather than the display
        // label.
        return getUserObject().toString();
    }

    @SuppressWarnings("rawtypes")
	protected Collection doValidate(TraversalInfo pTraversalInfo)
    {
        super.doValidate(pTraversalInfo);

        //════════════════════════════════════
        // A transition must belong to a pipeline link node
        //════════════════════════════════════
        SequenceableNode parent = (SequenceableNode)getParent();
        // The grandparent check admits transitions that sit inside a branch sequence under a link,
        // as the translator builds them.
        SequenceableNode grandparent = (SequenceableNode) parent.getParent();
        
        if ((parent instanceof PipelineLinkNode) ||
        		(grandparent instanceof PipelineLinkNode)) {
            return null;
        }

        // Null means valid; otherwise one exception is returned, and the superclass result is
        // dropped.
        ArrayList exceptions = new ArrayList();
        exceptions.add(new Exception(PipelineConstants.PIPELINE_RESOURCES.getString("transitionNoMatchingLink")));

        return exceptions;
    }

    public void setDestination(String pDestination)
    {
        // When this stays null, the translator writes no transition element for this code.
        mDestinationLink = pDestination;
    }

    public String getDestination()
    {
        return mDestinationLink;
    }
}
