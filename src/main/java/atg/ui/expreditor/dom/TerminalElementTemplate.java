package atg.ui.expreditor.dom;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Template image of a terminal element with a given tag name.  The template
 * has no relation to any other nodes or node attributes.  Node templates are
 * typically part of a distinct "annotation" document which parallels the
 * subject document being processed.
 * <p>
 * A TerminalElementTemplate directs the building of an empty subject by
 * appending a child element to the subject tree with the same name as the
 * template element.
 * <p>
 * A TerminalElementTemplate searches a subject tree for a child with the same
 * name as the template, starting with its top element.  If it finds only one,
 * then it returns that node.  If none are found or more than one are found, a
 * null return is given.
 * 
 * @see NonTerminalElementTemplate
 * @see ElementTemplate
 */
public class TerminalElementTemplate
  extends ElementTemplate
{

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/TerminalElementTemplate.java#3 $$Change: 1174377 $";

//----------------------------------------------------------------------
//----------------------------------------------------------------------

  /** Construct a terminal template with the given element name. */
  public TerminalElementTemplate(String pElementName) {
    super(pElementName);
  }


  /**
   * Find the single unprocessed child element with the same element name
   * as the template.
   */
  public Node parseNode(Node pNode, DocumentParser pParser) {
    Node nodeMatch = null;

    String name = getElementName();
    NodeList children = pNode.getChildNodes();
    int numChildren = children.getLength();
    for (int i=0; i<numChildren; i++) {
      Node childNode = children.item(i);
      // Only element nodes count; text or comment siblings with the name are ignored.
      if (childNode.getNodeType() == Node.ELEMENT_NODE
          && childNode.getNodeName().equals(name)
          && !pParser.isProcessed(childNode)) {
        // Fail from a second match
        if (nodeMatch != null)
          return null;
        nodeMatch = childNode;
      }
    }
    return nodeMatch;
  }

}
