package atg.ui.expreditor.dom;

import java.io.Serializable;
import java.util.Enumeration;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * PatternTemplate builds or matches a subject tree against an
 * {@link ElementPattern}.
 * See the {@link Pattern#match(Node, PatternMatcher)}
 * method for more details.
 */
public class PatternTemplate
  implements NodeTemplate
{

	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/PatternTemplate.java#3 $$Change: 1174377 $";


	//----------------------------------------------------------------------
	//----------------------------------------------------------------------
	private ElementPattern mPattern;

	// ----------------------------------------------------------------------
	// BEAN PROPERTYS
	// ----------------------------------------------------------------------

	public PatternTemplate()
	{
	}

	public PatternTemplate(ElementPattern pPattern)
	{
		mPattern = pPattern;
	}

	public void setPattern(ElementPattern pPattern)
	{
		mPattern = pPattern;
	}

	public ElementPattern getPattern()
	{
		return mPattern;
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	/**
	 * This interface describes the required interface to members of a pattern tree
	 * suitable for building on an empty output XML tree and matching a
	 * non-empty subject XML tree.
	 * <p>
	 * Pattern implementors should keep all per-use state in the builder or
	 * matcher, so that the identical pattern tree can be reused to match
	 * different subject trees. 
	 */
	public interface Pattern
			extends Serializable
	{
		/**
		 * Build the node pattern on the subject node.
		 */
		public void build (Node pSubjectNode, PatternTemplate.PatternBuilder pBuilder);
		/**
		 * Must return true only on a match; matched subject children are marked by the matcher.
		 */
		public boolean match (Node pSubjectNode, PatternTemplate.PatternMatcher pMatcher);
		/**
		 * True marks the position where nested constructs are built or parsed.
		 */
		public boolean applyTemplates ();
	}

	// ----------------------------------------------------------------------

	static class PatternBuilder {
		/**
		 * Starts as the top element, so with no apply-templates pattern the caller's node is
		 * returned.
		 */
		Element applyParent;
		DocumentBuilder builder;

		PatternBuilder(Element pTopElement, DocumentBuilder pBuilder) {
			applyParent = pTopElement;
			builder = pBuilder;
		}

		/** Build the children of the pattern on the subject element, recording
		 * the element that holds an "apply templates" child. */
		void buildPattern (Element pSubjectElement, ElementPattern pParentPattern) {

			// Build all child patterns in order
			Enumeration kids = pParentPattern.children();
			while (kids.hasMoreElements()) {
				Pattern pattern = (Pattern) kids.nextElement();
				// Remember the last apply templates parent node
				if (pattern.applyTemplates())
					applyParent = pSubjectElement;
				pattern.build(pSubjectElement, this);
			}
		}
	}


	// ----------------------------------------------------------------------
	//----------------------------------------------------------------------

	/**
	 * PatternMatcher object that saves match state, can pass the state to
	 * the sub-patterns, and records where templates should be applied.
	 */
	static class PatternMatcher {
		Element applyParent;
		DocumentParser parser;

		PatternMatcher(Element pTopElement, DocumentParser pParser) {
			applyParent = pTopElement;
			parser = pParser;
		}

		/** Match the children of the pattern against the subject element,
		 * recording the element that holds an "apply templates" child. */
		boolean matchPattern (Element pSubjectElement, ElementPattern pParentPattern) {
			// Match each child pattern against the next subject child
			NodeList subjectKids = pSubjectElement.getChildNodes();
			// j is shared across child patterns, so each pattern consumes subject children
			// strictly after the previous match.
			int j=0;
			Enumeration kids = pParentPattern.children();
			while (kids.hasMoreElements()) {
				boolean nodeMatched = false;
				Pattern pattern = (Pattern) kids.nextElement();
				// Remember the last apply templates parent node
				if (pattern.applyTemplates())
					applyParent = pSubjectElement;
				else {
					while (j < subjectKids.getLength()) {
						// Skip whitespace text and already processed nodes
						Node subjectChild = subjectKids.item(j++);
						if (isWhitespaceText(subjectChild))
							continue;
						if (parser.isProcessed(subjectChild))
							continue;
						if (pattern.match(subjectChild, this)) {
							// Matched (permanently)
							parser.markProcessed(subjectChild);
							nodeMatched = true;
							break;
						}
						// Fail if the next candidate node does not match the pattern
						break;
					}
					// Running out of subject children also counts as a failure.
					if (!nodeMatched)
						return false;
				}
			}
			// Matched
			return true;
		}
	}

	/** Return whether node is a whitespace-only text node. */
	private static boolean isWhitespaceText (Node pNode) {
		// trim() treats spaces, tabs and newlines as whitespace, so indented documents still
		// match.
		return pNode instanceof Text && ((Text)pNode).getData().trim().length() == 0;
	}

	// ----------------------------------------------------------------------
	//----------------------------------------------------------------------

	/**
	 * Builds the pattern of the template on the given node, and returns
	 * the element holding the last "apply templates" pattern, or the
	 * given node if there is none.
	 */
	public Node buildNode(Node pNode, DocumentBuilder pBuilder) {
		// The node must be an Element; any other type throws ClassCastException.
		Element element = (Element) pNode;
		PatternBuilder builder = new PatternBuilder(element, pBuilder);
		builder.buildPattern(element, mPattern);
		return builder.applyParent;
	}

	/**
	 * Parse the parameter node against the pattern of the template.
	 * Returns the element holding the last "apply templates" pattern
	 * (or the given node if there is none), or null if the pattern does
	 * not match.  Matched nodes are marked as processed.
	 * Each child pattern is matched against the next subject child that
	 * is neither whitespace text nor already processed; if that child
	 * does not match, the whole match fails.
	 */
	public Node parseNode(Node pNode, DocumentParser pParser) {
		Element element = (Element) pNode;
		PatternMatcher matcher = new PatternMatcher(element, pParser);
		// Marks from a failed match are not undone here; a SequenceExpression caller restores its
		// snapshot on failure.
		if (matcher.matchPattern(element, mPattern))
			return matcher.applyParent;
		return null;
	}

}
