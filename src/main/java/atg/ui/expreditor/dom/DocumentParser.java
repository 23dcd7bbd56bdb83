package atg.ui.expreditor.dom;

import atg.core.util.ClassAlias;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.ExpressionUtils;
import atg.ui.expreditor.ExpressionVisitor;
import atg.ui.expreditor.MutableTerminalExpression;
import atg.ui.expreditor.Placeholder;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class is used to parse the values represented by an Expression from an
 * XML DOM tree.
 */

public class DocumentParser implements ExpressionVisitor, ExpressionConstants {

	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/DocumentParser.java#3 $$Change: 1174377 $";

	//----------------------------------------------------------------------

	private Set mProcessedNodes = new HashSet();

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	/**
	 * Initializes the values in the given Expression from the DOM tree
	 * rooted at pElement.
	 */
	public static void parseElements(Expression pExpression, Element pElement) {
		// Each call gets a fresh parser, so processed-node marks never carry over between
		// documents.
		pExpression.accept(new DocumentParser(), pElement);
	}

	/**
	 * Calls visitTerminalExpression() on the given Expression, then calls
	 * TerminalMatcher.match() on the expression if it was accepted.
	 */
	public boolean visit(TerminalExpression pExpression, Object pParam) {
		// TerminalMatcher runs only after a successful accept, so a failed terminal leaves no
		// matcher state behind.
		boolean accepted = visitTerminalExpression(pExpression, pParam);
		if (accepted)
			TerminalMatcher.match(pExpression);
		return accepted;
	}

	/**
	 * Attempts to "accept" the given Expression, which must be a
	 * TerminalExpression. If the expression is a MutableTerminalExpression,
	 * then its value is initialized using the values in the given DOM tree.
	 * Otherwise, the DOM tree is verified to match the value represented by the
	 * expression. If there is a match, the matching node in the DOM tree
	 * is marked (for later traversal) and true is returned.
	 */
	private boolean visitTerminalExpression(TerminalExpression pExpression,
			Object pParam) {
		Node node = parseNode(pExpression, pParam);
		if (node == null)
			return false;
		// An immutable terminal with a null value only needs its node to exist; no content is
		// compared.
		if (!(pExpression instanceof MutableTerminalExpression)
				&& pExpression.getValue() == null)
			return true;

		Object value = null;
		if (node instanceof Attr) {
			value = ((Attr) node).getValue();
		} else if (node instanceof Element) {
			try {
				// An "array" element without a type attribute leaves value null, so a mutable
				// literal is set to null.
				if ("array".equals(node.getNodeName())) {
					Class cl = String.class;
					String typeName = ((Element) node).getAttribute("type");
					if (typeName != null && typeName.length() > 0) {
					    cl = ClassAlias.decodeClassName(typeName);
					    // A type that names a scalar class is an error; the RuntimeException below
					    // turns it into a failed match.
					    if (!cl.isArray())
					    	throw new RuntimeException(ExpressionUtils.getExpressionResourceBundle().getString("arrayHasScalarType"));
					    PropertyEditorManager
						    .findEditor(cl.getComponentType());
					    NodeList constants = ((Element)node).
					    	getElementsByTagName("constant");
					    List values = new ArrayList(constants.getLength());
					    // Every "constant" descendant is collected, not only direct children, in
					    // document order.
					    for (int i = 0; i < constants.getLength(); i++) 
						values.add(parseValueNode(constants.item(i)));
					    // The typed array has the component type of the declared class, so each
					    // parsed constant must be assignable to it or toArray throws.
					    value = values.toArray((Object[])Array.newInstance(cl.getComponentType(), 
						    values.size()));
					}
				} else 
					value = parseValueNode(node);
			} catch (ClassNotFoundException exc) {
				exc.printStackTrace();
				return false;
			} catch (IllegalArgumentException exc) {
				return false;
			} catch (RuntimeException exc) {
				exc.printStackTrace();
				return false;
			}
		} else 
			return false;
		if (pExpression instanceof MutableTerminalExpression) {
			MutableTerminalExpression literal = (MutableTerminalExpression) pExpression;
			// Text is converted through the editor for the literal's current value class, so an
			// existing Integer literal stays an Integer. With a null current value the raw string
			// is stored.
			if (value instanceof String) {
				Object literalValue = literal.getValue();
				if (literalValue != null) {
				    try {
					PropertyEditor pe = PropertyEditorManager
					    .findEditor(literalValue.getClass());
					pe.setAsText((String) value);
					value = pe.getValue();
				    } catch (IllegalArgumentException exc) {
				    	exc.printStackTrace();
				    }
				}
			}
			literal.setValue(value);
			markProcessed(node);
			return true;
		}
		// Two nulls count as a match; otherwise equals() on the parsed value decides.
		boolean matched = value == null && pExpression.getValue() == null
				|| value != null && value.equals(pExpression.getValue());
		if (matched)
			markProcessed(node);
		return matched;
	}

	/*
	 * ChoiceExpression is matched by trying to parse each element of the choice.
	 * If one of the alternatives matches, then the choice index is set to match
	 * the successful choice, and true is returned.
	 */
	public boolean visit(ChoiceExpression pExpression, Object pParam) {
		Node node = parseNode(pExpression, pParam);
		if (node == null)
			return false;
		for (int i = 0; i < pExpression.getNumElements(); i++) {
			// The first alternative that accepts wins, so order of alternatives sets precedence.
			if (pExpression.getElement(i).accept(this, node)) {
				markProcessed(node);
				// The index is written only when it changes, avoiding a needless update when the
				// same choice is re-parsed.
				if (i != pExpression.getChoiceIndex()) {
					pExpression.setChoiceIndex(i);
				}
				return true;
			}
		}
		return false;
	}

	/*
	 * A SequenceExpression is matched by matching all of its elements, in
	 * order, returning false if any of them do not match. If all elements in
	 * the sequence match, then the matching nodes are marked (for later
	 * traversal) and true is returned.
	 */
	public boolean visit(SequenceExpression pExpression, Object pParam) {
		Node node = parseNode(pExpression, pParam);
		if (node == null)
			return false;
		// Snapshot so a partly matched sequence can undo the marks of the elements that did match
		// before the failure.
		Set oldProcessedNodes = new HashSet(mProcessedNodes);
		for (int i = 0; i < pExpression.getNumElements(); i++) {
			if (!pExpression.getElement(i).accept(this, node)) {
				// Restoring the snapshot lets a later alternative reuse nodes claimed by this
				// failed attempt.
				mProcessedNodes = oldProcessedNodes;
				return false;
			}
		}
		markProcessed(node);

		return true;
	}

	/**
	 * This is called before each Expression begins parsing. It applies the
	 * existing parameter node to the optional NodeTemplate for the Expression
	 * (stored in the xmlTemplate attribute of the Expression's Construct), and
	 * returns the result. If the Expression also implements the NodeTemplate
	 * interface, then the result of the first NodeTemplate is applied to this
	 * template, and the result of that is returned. If any of the templates
	 * cannot be applied, this routine returns null.
	 * <P>
	 * If the value returned is an Element, and it or an ancestor up to the
	 * parameter node has an attribute named "placeholder-name", then that name
	 * is set on the nearest enclosing Placeholder expression.
	 * <P>
	 *
	 * @param pExpression the Expression about to be parsed
	 * @param pParam Object which should be a Node
	 * @return Node to use to parse the given Expression
	 */
	public Node parseNode(Expression pExpression, Object pParam) {
		Node node = (Node) pParam;
		NodeTemplate template = (NodeTemplate) pExpression.getConstruct()
				.getAttribute("xmlTemplate");
		if (template != null)
			node = template.parseNode(node, this);
		// The construct's template runs first; the expression's own template then works on that
		// result.
		if (node != null && pExpression instanceof NodeTemplate)
			node = ((NodeTemplate) pExpression).parseNode(node, this);
		String placeholderName = "";
		// The walk stops at the first non-empty name or at the original parameter node, so names
		// above the parameter are never seen.
		for (Node subjectNode = node; subjectNode instanceof Element; subjectNode = subjectNode
				.getParentNode()) {
			placeholderName = ((Element) subjectNode)
					.getAttribute("placeholder-name");
			if (placeholderName.length() > 0 || subjectNode == pParam)
				break;
		}
		if (placeholderName.length() > 0) {
			// Only the nearest enclosing Placeholder gets the name; outer ones are left untouched.
			for (Expression expr = pExpression; expr != null; expr = expr
					.getParent()) {
				if (expr instanceof Placeholder) {
					((Placeholder) expr).setPlaceholderName(placeholderName);
					return node;
				}
			}
		}
		return node;
	}

	/**
	 * Marks the given node as processed.
	 * @param pNode node to mark as processed
	 */
	public void markProcessed(Node pNode) {
		mProcessedNodes.add(pNode);
	}

	/**
	 * Returns true if the given node has been marked as processed.
	 */
	public boolean isProcessed(Node pNode) {
		return mProcessedNodes.contains(pNode);
	}
	
	/**
	 * Parses the given XML node.
	 */
	private Object parseValueNode (Node node) 
	throws ClassNotFoundException, IllegalArgumentException, RuntimeException {
		
		Object value = null;
	    Node textNode = node.getFirstChild();
	    // A value node may hold only text; an element child makes the value unparsable. An empty
	    // node yields "".
	    if (textNode != null && textNode.getNodeType() != Node.TEXT_NODE) 
			throw new RuntimeException(
			    ExpressionUtils.getExpressionResourceBundle()
			    .getString("unexpectedNodeType") + node.getNodeName());
	    String text = (textNode != null) ? ((Text)textNode).getData() : "";
	    value = text;
	    
		if ("constant".equals(node.getNodeName())) {
		    Class cl = String.class;
		    String typeName = ((Element)node).getAttribute("type");
		    // Without a type attribute a constant stays a String.
		    if (typeName != null && typeName.length()>0) {
			cl = ClassAlias.decodeClassName(typeName);
			PropertyEditor pe = 
			    PropertyEditorManager.findEditor(cl);
			pe.setAsText(text);
			value = pe.getValue();
		    }
		    		    
		} 
	    return value;
	}
}
