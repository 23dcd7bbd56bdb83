package atg.ui.expreditor.dom;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Template image of a non-terminal element with a given tag name.  The
 * template has no relation to any other nodes or node attributes.  Node
 * templates are typically part of a distinct "annotation" document that is
 * parallel in parsing structure to the document being processed.
 * 
 * A NonTerminalElementTemplate directs the building of an empty subject by
 * appending a child element to the subject tree with the same name as the 
 * template element.
 * <p>
 * A NonTerminalElementTemplate searches a subject tree for unprocessed
 * children with the same name as the template.
 * If it finds two or more then it returns the first.
 * If fewer than two are found it returns null.
 * 
 * @see TerminalElementTemplate
 * @see ElementTemplate
 */
public class NonTerminalElementTemplate
    extends ElementTemplate {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/NonTerminalElementTemplate.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------
  //----------------------------------------------------------------------

  /** Construct a non terminal template with the given element name. */
  public NonTerminalElementTemplate(String pElementName) {
    super(pElementName);
  }


  /**
   * Find the first of at least two unprocessed child elements with the
   * same element name as the template.
   */
  public Node parseNode(Node pNode, DocumentParser pParser) {
    Node nodeMatch = null;

    String name = getElementName();
    
    NodeList children = pNode.getChildNodes();
    int numChildren = children.getLength();
    // With one match the loop ends and null is returned; with two it returns the first, leaving
    // the rest for later matches.
    for (int i=0; i<numChildren; i++) {
      Node childNode = children.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE
          && childNode.getNodeName().equals(name)
          && !pParser.isProcessed(childNode)) {
        // Return the first match once a second one is found
        if (nodeMatch != null)
          return nodeMatch;
        nodeMatch = childNode;
      }
    }
    return null;
  }

}
