package atg.ui.expreditor.dom;

import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class is used to build or match a pattern of nodes in an XML 
 * document.  The pattern is specified as a hierarchical combination of
 * AttributePatterns, ElementPatterns, and TextPatterns combined into a
 * pattern tree using the add() method.
 * <p>
 * When built, an ElementPattern appends an element with its tag name to
 * the subject node, builds its attribute patterns on that element, and
 * then builds its child patterns inside it.
 * <p>
 * When matched, the subject node must be an element with the same tag
 * name, its attributes must match the attribute patterns, and its
 * children must match the child patterns in order.
 */
public class ElementPattern implements PatternTemplate.Pattern {

  public static String CLASS_VERSION =
		  "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/ElementPattern.java#3 $$Change: 1174377 $";


  //----------------------------------------------------------------------
  Vector mChildPatterns = new Vector();
  Vector mAttributePatterns = new Vector();
  String mTagName; // Tag name of a matchable element


  //----------------------------------------------------------------------
  // BEAN PROPERTYS
  //----------------------------------------------------------------------

  public ElementPattern() {
  }

  public ElementPattern(String pTagName) {
    setTagName(pTagName);
  }

  // only add a new child for this wrapping parent
  public ElementPattern(ElementPattern pPattern) {
    add(pPattern);
  }

  /**
   * Attributes are set and children built before the element is attached to its parent.
   */
  public void build (Node pSubjectNode, PatternTemplate.PatternBuilder pBuilder) {
    Element subjectElement = pSubjectNode.getOwnerDocument().createElement(mTagName);
    for (int i=0; i<mAttributePatterns.size(); i++) {
      AttributePattern apt = (AttributePattern)mAttributePatterns.elementAt(i);
      apt.build(subjectElement, pBuilder);
    }
    pBuilder.buildPattern(subjectElement, this);
    pSubjectNode.appendChild(subjectElement);
  }

  public boolean match (Node pSubjectNode, PatternTemplate.PatternMatcher pMatcher) {
    // Text or other node kinds never match an element pattern.
    if (!(pSubjectNode instanceof Element))
      return false;
    Element subjectElement = (Element) pSubjectNode;

    // Check for appropriate tag name
    if (!subjectElement.getTagName().equals(mTagName))
      return false;

    // Match attributes
    for (int i=0; i<mAttributePatterns.size(); i++) {
      AttributePattern apt = (AttributePattern)mAttributePatterns.elementAt(i);
      if (!apt.match(subjectElement, pMatcher))
        return false;
    }

    // Match all elements of this pattern with the subject
    return pMatcher.matchPattern(subjectElement, this);
  }

  // Element patterns never request application of templates
  public boolean applyTemplates() {
    return false;
  }

  public Enumeration children() {
    return mChildPatterns.elements();
  }

  /**
   * Attribute patterns are kept apart from children so they are built and matched on the element
   * itself, not in child order.
   */
  public void add(PatternTemplate.Pattern pPattern) {
    if (pPattern instanceof AttributePattern)
      mAttributePatterns.addElement(pPattern);
    else
      mChildPatterns.addElement(pPattern);
  }

  public void setTagName(String pTagName) {
    mTagName = pTagName;
  }

  public String getTagName() {
    return mTagName;
  }

}
