package atg.ui.expreditor.dom;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used to parse a construct with no associated node.  The
 * parameter node for the construct is passed down unmodified.  The
 * construct is matched only if the parameter node has no unprocessed
 * child elements.
 */
public class EmptyTemplate implements NodeTemplate {

  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/EmptyTemplate.java#3 $$Change: 1174377 $";

  //----------------------------------------------------------------------
  //----------------------------------------------------------------------
  public EmptyTemplate() {
  }

  /**
   * Pass the passed build node to the built child.
   */
  public Node buildNode(Node pNode, DocumentBuilder pBuilder) {
    // No node is created; the child builds directly on the parameter node.
    return pNode;
  }

  /**
   * Pass the passed parse node to the parsed child if it has no
   * unprocessed child elements.
   */
  public Node parseNode(Node pNode, DocumentParser pParser) {
    NodeList children = pNode.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      // Text children are ignored; only an unprocessed element child makes the match fail.
      Node childNode = children.item(i);
      if (childNode.getNodeType() == Node.ELEMENT_NODE
          && !pParser.isProcessed(childNode))
        return null;
    }
    return pNode;
  }
}
