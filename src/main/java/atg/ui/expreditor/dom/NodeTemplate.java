package atg.ui.expreditor.dom;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * This interface defines the methods used to manage the mapping between a
 * single node in the build or parse tree, and a corresponding expression
 * construct.  Such node templates are typically part of a distinct
 * "annotation" document which parallels the subject document being processed.
 */
public interface NodeTemplate
  extends Serializable
{

  public static String CLASS_VERSION =
		  "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/NodeTemplate.java#3 $$Change: 1174377 $";


  /**
   * Create a node of the given builder type.
   */
  public Node buildNode (Node pNode, DocumentBuilder pBuilder);

  /**
   * Find a parser node.
   */
  public Node parseNode (Node pNode, DocumentParser pParser);

}
