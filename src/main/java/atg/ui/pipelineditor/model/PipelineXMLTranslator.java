package atg.ui.pipelineditor.model;

import atg.service.pipeline.PipelineChain;
import atg.service.pipeline.PipelineChainContext;
import atg.service.pipeline.PipelineLink;
import atg.ui.common.DevApp;
import atg.ui.component.model.ComponentClient;
import atg.ui.expreditor.dom.DocumentBuilder;
import atg.ui.pipelineditor.common.PipelineConstants;
import atg.ui.pipelineditor.editor.PipelineEditor;
import atg.ui.pipelineditor.expression.PipelinePropertySetter;
import atg.ui.seqeditor.model.SequenceNode;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.StopNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PipelineXMLTranslator implements PipelineConstants
{
    //-----------------------------------
    // static members and constants
    //-----------------------------------
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/pipelineditor/model/PipelineXMLTranslator.java#3 $$Change: 1174377 $";


    //-----------------------------------
    // member variables
    //-----------------------------------
    private Element mChainElement;

    private HashSet mLinkTable;

    
    //-----------------------------------
    // methods
    //-----------------------------------
    /**
     * This helper method is used to navigate the node tree and to construct
     * the pipeline XML.
     *
     * @param pDocument the XML document in which the elements are created
     * @param pNode Base PipelineNode
     * @param pMarkAsReplace whether chain elements are marked with xml-combine="replace"
     * @return the created element, or null if the node produces no element of its own
     */
    public Node createXmlNode(Document pDocument, SequenceableNode pNode, boolean pMarkAsReplace)
    {
        Element xmlNode = null;
        Element xmlChildNode;
        SequenceableNode childNode;
        Node replacementNode;

        if (pNode instanceof PipelineRootNode) {
            xmlNode = pDocument.createElement("pipelinemanager");
        } else if (pNode instanceof PipelineChainNode) {
            // Remembered so that links placed in branch sequences can be appended straight to the
            // enclosing chain. Each chain node resets it before its own children are visited.
            xmlNode = mChainElement = pDocument.createElement("pipelinechain");
            if (pMarkAsReplace) {
                xmlNode.setAttribute("xml-combine","replace");
            }
            // The first child is expected to be the chain's property node. It supplies the
            // headlink attribute and the chain's expression attributes, and yields no element of
            // its own.
            childNode = (SequenceableNode) pNode.getChildAt(0);

            if (childNode instanceof PipelineChainPropertyNode) {
                PipelineChainPropertyNode propNode = ((PipelineChainPropertyNode)childNode);
                xmlNode.setAttribute("headlink",((PipelineableNode)propNode).getDestination());

                DocumentBuilder.buildElements(propNode.getExpression(),xmlNode);
            }

        } else if (pNode instanceof PipelineLinkNode) {
            xmlNode = pDocument.createElement("pipelinelink");

            PipelineLinkNode link = (PipelineLinkNode)pNode;

            DocumentBuilder.buildElements(link.getExpression(),xmlNode);

            int numChildren = link.getChildCount();

            if (numChildren == 1) {   // If 1 may be transition node
                // With a single child, the transition hangs directly off the link, and the
                // destination is read from the link node itself, not from the transition.
                TransitionNode transition = (TransitionNode)link.getChildAt(0);
                String destination = ((PipelineableNode) link).getDestination();

                // A transition with no destination yields no transition element.
                if (destination != null) {
                    xmlChildNode = pDocument.createElement("transition");
                    xmlChildNode.setAttribute("link",destination);
                    xmlChildNode.setAttribute("returnvalue",transition.getTransitionAsString());

                    xmlNode.appendChild(xmlChildNode);
                }
            } else if (numChildren > 1) {   // If many, assume sequence nodes
                for (int i=0; i < numChildren; i++) {
                    PipelineSequenceNode seq =
                            (PipelineSequenceNode)link.getChildAt(i);
                    // Each branch is a sequence whose first child is its transition, and here the
                    // destination is read from the transition.
                    TransitionNode transition = (TransitionNode)seq.getChildAt(0);
                    String destination = ((PipelineableNode) transition).getDestination();

                    if (destination != null) {
                        xmlChildNode = pDocument.createElement("transition");
                        xmlChildNode.setAttribute("link",destination);
                        xmlChildNode.setAttribute("returnvalue",transition.getTransitionAsString());

                        xmlNode.appendChild(xmlChildNode);
                    }
                }
            }

            // links inside branches are written directly into the chain element
            if (link.getParent() instanceof PipelineSequenceNode && mChainElement != null) {
                mChainElement.appendChild(xmlNode);
                // Returning null keeps the caller from appending the same element a second time
                // under its parent.
                xmlNode = null;
            }

        } else if (pNode instanceof PipelineChainPropertyNode ||
                   pNode instanceof TransitionNode            ||
                   pNode instanceof PipelineSequenceNode      ||
                   pNode instanceof StopNode                  ||
                   pNode instanceof GoToNode
        ) {
            // Known process nodes (they're not in the pipeline.xml)

        } else {
            // Any node type not handled above makes the whole write fail instead of being dropped.
            throw new RuntimeException(MessageFormat.format(
                    PIPELINE_RESOURCES.getString("writeXmlUnknownNodeType"), pNode.toString()));
        }

        //════════════════════════════════════
        //  Iterate over current node's children
        //════════════════════════════════════
        // Branch sequences, and links already placed in the chain element, make no element of
        // their own, but the links in their branches are still visited and written.
        if (xmlNode != null || pNode instanceof PipelineSequenceNode || pNode instanceof PipelineLinkNode)  {
            // Children that return null, whether known process nodes or links already placed in
            // the chain element, are skipped.
            for (int i=0; i < pNode.getChildCount(); i++) {
                childNode = (SequenceableNode) pNode.getChildAt(i);
                replacementNode = createXmlNode(pDocument, childNode, pMarkAsReplace);

                if (replacementNode != null && xmlNode != null)
                    xmlNode.appendChild(replacementNode);
            }
        }

        return xmlNode;
    }
    
    
    /**
     * Builds a pipeline model from the chain contexts of a running
     * pipeline manager component.
     * 
     * @param pPipelineManager the pipeline manager component
     * @param pEditor the editor used to create the nodes
     * @return a PipelineModel representing this pipeline, or null on failure.
     */
    public PipelineModel getDefinitionFromPipelineManager(String 
    		pPipelineManager, PipelineEditor pEditor) {
    	try {
    		ComponentClient client =
                DevApp.getGlobalApp().getProjectModel().getComponentClient();
            Object propValue;
            Object[] args = new Object[0];
            Class[] paramTypes = new Class[0];
            // The method is called reflectively with no arguments. The result is cast to a
            // Hashtable of chain contexts, so any other type ends in the catch below and null is
            // returned.
            propValue = client.invokeComponentMethod(pPipelineManager,
            		"getChainContexts", paramTypes, args, false);
            
            Hashtable pipelineContexts = (Hashtable)propValue;
            // Hashtable iteration order is unspecified, so chains may appear in the model in any
            // order.
            Iterator iter = pipelineContexts.values().iterator();
            PipelineRootNode root = new PipelineRootNode();
            while (iter.hasNext()) {
            	PipelineChainContext pcc = (PipelineChainContext)iter.next();
            	PipelineChain pc = pcc.getPipelineChain();
            	// The visited-link table is reset for every chain, so GoTo nodes only point at
            	// links of the same chain.
            	PipelineChainNode chain = new PipelineChainNode();
            	// create property node with chain name and transaction mode
            	PipelineChainPropertyNode chainProperties =
                    pEditor.createPipelineChainPropertyNode();
            	chain.add(chainProperties);
            	chainProperties.setChainName(pc.getId(),true);
            	// set transaction mode choice
            	PipelinePropertySetter.setValue(chainProperties.getExpression(),
            			"pipeline-txmode-choice",
            			PipelineChain.transactionModeToString(
            					pc.getTransactionMode()));
            	
            	// initialize link table for use in conjunction with
            	// addLinkToChain
            	mLinkTable = new HashSet();
            	// add links by travelling from the head link
            	addLinkToChain(chain,pc.getHeadLink(),pEditor,null);
            	// add chain to root
            	root.add(chain);
            }
            
            return new PipelineModel(root);
        } catch (Exception e) {
        }
        // Any exception thrown while reading the chains is discarded, and the caller gets null.
        return null;
    }

    /**
     * Method for adding a pipeline link and its children to a chain or branch
     * structure.
     * 
     * @param pParent   SequenceNode to which the new pipeline link and its
     * children are to be added.
     * @param pLink     Pipeline link from which to build the nodes that you are
     * adding.
     * @param pEditor   Editor from which to build the nodes.
     * @param pConvergeId   Identifier of the pipeline link at which the links
     * in pParent are expected to converge. This allows/adds processors that are
     * based after converging branches. 
     */
    private void addLinkToChain(SequenceNode pParent,PipelineLink pLink,
    		PipelineEditor pEditor,String pConvergeId) {
    	
    	if (pLink == null) {	//for the case where end of pipeline occurs
    							// before it is convergent
    		if (pConvergeId != null) {
    			// Only a branch that ends before reaching its convergence point gets an explicit
    			// stop. The end of the chain itself needs none.
    			pParent.add(pEditor.createStopNode());
    		}
			return;
		}
    	//check to see if we have hit the intended convergence
    	if (pLink.getId().equals(pConvergeId)) {
    		// Stopping at the convergence link lets the caller add it once, after all the
    		// branches, in the parent sequence.
    		return;
    	}
    	//check to see if this link is already on the table
    	if (mLinkTable.contains(pLink.getId())) {
    		// we've already processed this link, we need a jump node
    		GoToNode jump = pEditor.createGoToNode();
    		// A revisited link becomes a jump instead of a copy, which also keeps the recursion
    		// from looping on cyclic chains.
    		jump.setDestinationProcessor(pLink.getId(),true);
    		pParent.add(jump);
    		return;
    	}
    	// else, add current link to tree, get the list of return codes
    	PipelineLinkNode link = createNodeFromLink(pLink, pEditor);
    	pParent.add(link);
    	// The id is recorded only after the node is added, so findConvergencePoint below already
    	// treats this link as processed.
    	mLinkTable.add(pLink.getId());
    	
    	int[] retCodes = pLink.getProcessorRetCodes();
    	int numRetCodes = (retCodes == null ? 0 : retCodes.length);

    	if (numRetCodes == 1) {
    		// only 1 legal rc
    		link.add(pEditor.createTransitionNode(retCodes[0]));
    		// The sole transition hangs directly on the link, and the next link follows in the
    		// same parent sequence.
    		addLinkToChain(pParent,pLink.getNextLink(retCodes[0]),pEditor,
    				pConvergeId);
    	} else if (numRetCodes > 1) {
    		// need to deal with multiple branching transitions
    		ArrayList transitions = new ArrayList();
    		for (int i = 0; i < numRetCodes; i++) {
    			// Return codes 0 and -1 are stop-and-commit and stop-and-rollback. Each gets its
    			// own branch that ends in a stop node.
    			if (retCodes[i] == 0 || retCodes[i] == -1) {
    				PipelineSequenceNode transitionSeq = 
    					new PipelineSequenceNode();
    				transitionSeq.add(pEditor.createTransitionNode(retCodes[i]));
    				transitionSeq.add(pEditor.createStopNode());
    				link.add(transitionSeq);
    			} else {
    				transitions.add(new Integer(retCodes[i]));
    			}
    		}
    		// exactly one numerical return code
    		if (transitions.size() == 1) {
    			// only one link to continue at down this same chain
    			int transitionVal = ((Integer)transitions.get(0)).intValue();
    			// The remaining links go inside this branch sequence rather than after the link in
    			// pParent.
    			PipelineSequenceNode transitionSeq =
    				new PipelineSequenceNode();
    			transitionSeq.add(
    					pEditor.createTransitionNode(transitionVal));
    			link.add(transitionSeq);
    			// recurse (don't need any new agreed-on convergence point, so
    			// we keep the same one we were searching for). 
    			addLinkToChain(transitionSeq,
    					pLink.getNextLink(transitionVal), pEditor,pConvergeId);
    			return;	//nothing more to do for this link
    		} else {
    			//otherwise branch off: sort transitions, see if they
    			//converge anywhere, and if so, continue from that point.
    			Collections.sort(transitions);
    			// Numeric branches are sorted ascending and come after any stop branches. For
    			// example, codes {2, 0, 1} give the 0 stop branch first, then 1 and 2.
    			PipelineLink meetingPoint = findConvergencePoint(pLink);
    			String id = (meetingPoint == null ? 
    					null : meetingPoint.getId());
    			// Each branch stops at the meeting point, if there is one, so the shared tail is
    			// built once after the loop rather than in every branch.
    			for (int i = 0; i < transitions.size(); i++) {
    				int transitionVal = 
    					((Integer)transitions.get(i)).intValue();
    				PipelineSequenceNode transitionSeq = 
    					new PipelineSequenceNode();
    				transitionSeq.add(
    						pEditor.createTransitionNode(transitionVal));
    				link.add(transitionSeq);
    				// recurse
    				addLinkToChain(transitionSeq,
    						pLink.getNextLink(transitionVal), pEditor,id);
    			}
    			if (meetingPoint != null) { //the convergence may not have
    										// been anywhere in sight.
    				addLinkToChain(pParent, meetingPoint, pEditor,
    						pConvergeId);
    			}
    		}
    	}
    }
    
    /**
     * Provides a helper method for <code>addLinkToChain</code> in formation of
     * <code>PipelineLinkNode</code>s.
     * 
     * @param pLink a pipeline link from which to form the new PipelineLinkNode.
     * @param pEditor a PipelineEditor that builds the PipelineLinkNode.
     * @return the new <code>PipelineLinkNode</code>.
     */
    private PipelineLinkNode createNodeFromLink(PipelineLink pLink, 
    		PipelineEditor pEditor) {
    	if (pLink == null) {
    		return null;
    	}
    	PipelineLinkNode link = pEditor.createPipelineLinkNode();
    	link.setLinkName(pLink.getId(),true);
    	PipelinePropertySetter.setValue(link.getExpression(),
    			"pipeline-txmode-choice",
    			PipelineChain.transactionModeToString(
    					pLink.getTransactionMode()));
    	String processorMode = pLink.getProcessorMode();
    	// Without a processor mode, neither the mode choice nor the processor is set on the node.
    	if (processorMode != null) {
    		PipelinePropertySetter.setValue(link.getExpression(), 
    				"processor-mode-choice",processorMode);
    		link.setProcessor(pLink.getProcessorClass(), true, 
    				processorMode.equals("jndi"));
    	}
    	// All processor return codes are stored, including 0 and -1.
    	link.setTransitions(pLink.getProcessorRetCodes());
    	return link;
    }
    
    /**
     * Method to find a convergence point in a branch. 
     * 
     * @param pLink the pipeline link from which we will build sub-branches
     * 				seeking a convergence pipeline link.
     * @return a pipeline link that may be the convergence point. null if no 
     * 			such point is found.
     */
    private PipelineLink findConvergencePoint(PipelineLink pLink) {
    	// First, get all possible transitions that spawn branches, and remember
    	// them.
    	int[] transitions = pLink.getRetCodes();
    	int numTransitions = transitions == null ? 0 : transitions.length;
    	// fewer than two transitions cannot converge
    	if (numTransitions < 2) {
    		return null;
    	}
    	// otherwise, we build up convergence data
    	// the following Set array holds the Identifiers of links visited on
    	// a branch. 
    	Set[] linksInPath = new Set[numTransitions];
    	for (int i = 0; i < numTransitions; i++) {
    		linksInPath[i] = new HashSet();
    		// Each set holds every unprocessed link id reachable from branch i.
    		PipelineLink reachableLink = pLink.getNextLink(transitions[i]);
    		// don't include links which have already been traversed.
    		if (!mLinkTable.contains(reachableLink.getId())) {
    			findLinksInPath(reachableLink, linksInPath[i]);
    		}
    	}
	    // Walk down each branch along its first transition and check whether
	    // a link on it is also reachable from one of the later branches. The
	    // first such link is the convergence point.
    	for (int i = 0; i < numTransitions; i++) {
    		// Only the first-transition path of branch i is walked, and only later branches j > i
    		// are checked. For example, branches A→C→D and B→C give sets {A, C, D} and {B, C}.
    		// Walking A and then C finds C in the second set, so C is returned.
    		PipelineLink next = pLink.getNextLink(transitions[i]);
    		// The walk stops at links already processed, which includes pLink itself.
    		while (next != null && !mLinkTable.contains(next.getId())) {
    			for (int j = i + 1; j < numTransitions; j++) {
    				if (linksInPath[j].contains(next.getId())) {
    					return next;
    				}
    			}
    			// traverse down the first transition of this link
    			int[] retCodes = next.getRetCodes();
    			// A link with no return codes ends the walk.
    			next = (retCodes == null || retCodes.length == 0) ? 
    					null : next.getNextLink(retCodes[0]);
    		}
    	}
    	return null;    // went through everything and found no convergence
    }

    /**
     * Auxiliary method to do a deep search through all branches of a Pipeline
     * Link to see where branches join.
     * @param pLink the Pipeline Link to search through
     * @param pNodeList a set to which to add the Identifiers of all reachable
     * 					links.
     */
    private void findLinksInPath(PipelineLink pLink, Set pNodeList) {
    	// Set.add returns false for an id already present, which ends the recursion on cycles and
    	// shared links.
    	if (!pNodeList.add(pLink.getId())) {
    		return;	//we've dealt with this link already
    	}
    	//pLink is now in list, recurse
    	int[] transitions = pLink.getRetCodes();
    	int numTransitions = transitions == null ? 0 : transitions.length;
    	for (int i = 0; i < numTransitions; i++) {
    		PipelineLink reachableLink = pLink.getNextLink(transitions[i]);
    		// Links already in the chain are neither recorded nor followed.
    		if (!mLinkTable.contains(reachableLink.getId())) {
    			findLinksInPath(reachableLink,pNodeList);
    		}
    	}
    }
}
