/*
 * A pattern-tree leaf that, when built, appends a text node holding a fixed string and, when
 * matched, accepts only a Text node whose data equals that string exactly, with no trimming.
 */
package atg.ui.expreditor.dom;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Simple text include element of a pattern tree. This is used to insert,
 * or match, any single string within the pattern tree.
 */
public class TextPattern implements PatternTemplate.Pattern {

	public static String CLASS_VERSION =
			"$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/TextPattern.java#3 $$Change: 1174377 $";


	//----------------------------------------------------------------------

	String mText;

	//----------------------------------------------------------------------

	public TextPattern() {
	}

	public TextPattern(java.lang.String pText)
	{
		setText(pText);
	}

	//----------------------------------------------------------------------
	//----------------------------------------------------------------------

	public void build (Node pSubjectNode, PatternTemplate.PatternBuilder pBuilder) {
		// Appending after earlier siblings keeps the built children in the same order as the
		// parent pattern's children.
		pSubjectNode.appendChild(pSubjectNode.getOwnerDocument()
				.createTextNode(mText));
	}

	public boolean match (Node pSubjectNode, PatternTemplate.PatternMatcher pMatcher) {
		// mText must be non-null, since equals is called on it; comparison is case-sensitive.
		return pSubjectNode instanceof Text && mText.equals(((Text)pSubjectNode).getData());
	}

	/**
	 * Returning false makes the matcher consume one subject child for this pattern instead of
	 * recording an apply-templates parent.
	 */
	public boolean applyTemplates() {
		return false;
	}

	public void setText(java.lang.String pText)
	{
		mText = pText;
	}

	public java.lang.String getText()
	{
		return mText;
	}

}
