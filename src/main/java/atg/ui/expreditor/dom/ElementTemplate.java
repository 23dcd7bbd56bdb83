package atg.ui.expreditor.dom;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Template to map a node to an element with a given tag name, and
 * provide a parameter node with the given tagnamed element for the given 
 * template node.  The template has no relationship to any node attributes.  
 * Node templates are typically part of a distinct "annotation" document
 * which parallels the subject document being processed.
 * 
 * An ElementTemplate directs the construction of an empty subject by
 * appending a child element to the subject tree with the same name as the
 * template element.
 * 
 * An ElementTemplate searches the children of a subject node for an
 * unprocessed child with the same name as the template.
 * It returns that child when successful, or null if unsuccessful.
 */
public class ElementTemplate implements NodeTemplate {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/ElementTemplate.java#3 $$Change: 1174377 $";

//----------------------------------------------------------------------
  private String mElementName;

//----------------------------------------------------------------------
// BEAN PROPERTYS
//----------------------------------------------------------------------

  public ElementTemplate() {
    this(null);
  }
  public ElementTemplate(String pElementName) {
    mElementName = pElementName;
  }

  public void setElementName(String pElementName) {
    mElementName = pElementName;
  }
  public String getElementName() {
    return mElementName;
  }

//----------------------------------------------------------------------
// NODETEMPLATE INTERFACE METHODS
//----------------------------------------------------------------------

  /**
   * Create a node of the given builder type, and the given name.
   */
  public Node buildNode(Node pNode, DocumentBuilder pBuilder) {
    // The new element is always appended after any existing children of pNode.
    Element element = pNode.getOwnerDocument().createElement(mElementName);
    pNode.appendChild(element);
    return element;
  }

  /**
   * Find an unprocessed child of the passed node with the same name
   * as the template.
   */
  public Node parseNode(Node pNode, DocumentParser pParser) {
    NodeList children = pNode.getChildNodes();
    // The first unprocessed child with the name is taken, in document order; any node type with
    // that name qualifies.
    for (int i = 0; i < children.getLength(); i++) {
      // Children already claimed by an earlier match are skipped, so repeated elements are
      // consumed one by one.
      Node childNode = children.item(i);
      if (childNode.getNodeName().equals(mElementName)
          && !pParser.isProcessed(childNode))
        return childNode;
    }
    return null;
  }

}
