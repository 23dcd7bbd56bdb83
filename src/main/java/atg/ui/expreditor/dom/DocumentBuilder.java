/*
 * Writes an Expression tree into a DOM document as a visitor; the parameter passed down the tree
 * is the DOM Node that the current expression writes into. For each expression, buildNode applies
 * the construct's "xmlTemplate" NodeTemplate and then the expression itself if it is a
 * NodeTemplate, and the returned node becomes the parent for its children. Terminal values become
 * text through JavaBeans PropertyEditors, arrays become one "constant" element per item, and
 * placeholder names are added to the last child element built. buildElements is the entry point,
 * starting from a given element.
 */
package atg.ui.expreditor.dom;

import atg.core.util.ClassAlias;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionConstants;
import atg.ui.expreditor.Placeholder;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Array;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

//-----------------------------------------------------------------------------
// class DocumentBuilder
//-----------------------------------------------------------------------------

public class DocumentBuilder
  extends DefaultExpressionVisitor
  implements ExpressionConstants
  {
  //-----------------------------------
  // static fields
  //-----------------------------------

  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dom/DocumentBuilder.java#3 $$Change: 1174377 $";


  //-----------------------------------
  // static methods
  //-----------------------------------

  public static void buildElements (Expression pExpression, Element pElement)
    { pExpression.accept(new DocumentBuilder(), pElement); }


  //-----------------------------------
  // ExpressionVisitor methods
  //-----------------------------------

  public boolean visit (TerminalExpression pExpression, Object pParam)
    {
    // A terminal with neither a value nor an xmlTemplate writes nothing, and a terminal never
    // stops the walk because it always returns true.
    Object value = pExpression.getValue();
    if ((value != null) ||
        (pExpression.getConstruct().getAttribute("xmlTemplate") != null))
      {
      Node node = buildNode(pExpression, pParam);
      if (value != null)
        {
        Class cl = value.getClass();
        // Array values are expanded only into an Element. For example, an Integer[] {1, 2} becomes
        // two <constant> children with a type attribute and the texts "1" and "2".
        if (cl.isArray() && (node instanceof Element))
          {
          int len = Array.getLength(value);
          for (int i = 0; i < len; i++)
            {
            Object elementValue = Array.get(value, i);
            Element constantElement = node.getOwnerDocument().createElement("constant"); 
            // A null item still appends an empty <constant>, so item positions are kept.
            if (elementValue != null)
              {
              Class elementClass = elementValue.getClass();
              // set type attribute for non-strings only
              if (!(elementValue instanceof String))
                constantElement.setAttribute("type", ClassAlias.encodeClassName(elementClass));
              PropertyEditor editor = PropertyEditorManager.findEditor(elementClass);
              editor.setValue(elementValue);
              constantElement.appendChild(node.getOwnerDocument().createTextNode(editor.getAsText()));
              }
            node.appendChild(constantElement);
            }
          }
        else
          {
          // A single value is written as the Attr's value or as a text child of the Element. Only
          // a "constant" element holding a non-String value also gets a type attribute.
          PropertyEditor editor = PropertyEditorManager.findEditor(cl);
          editor.setValue(value); 
          if (node instanceof Attr)
            ((Attr)node).setValue(editor.getAsText());
          else if (node instanceof Element)
            {
            // Set type attribute if a constant, but only for non-strings
            if ("constant".equals(node.getNodeName()) && (cl != String.class))
              ((Element)node).setAttribute("type", ClassAlias.encodeClassName(cl));
            node.appendChild(node.getOwnerDocument().createTextNode(editor.getAsText()));
            }
          }
        }
      }
    return true;
    }
  
  public boolean visit (ChoiceExpression pExpression, Object pParam)
    {
    // When the templates give no node, the children are not visited and the expression reports no
    // match.
    Node node = buildNode(pExpression, pParam);
    if (node == null) return false;

    // Passes the new node down, so the children are built inside it rather than in the outer node.
    boolean matched = super.visit(pExpression, node);

    // Marking comes after the children are built because it tags the last child element they
    // added.
    if (matched) markPlaceholder(pExpression, node);

    return matched;
    }

  public boolean visit (SequenceExpression pExpression, Object pParam)
    {
    Node node = buildNode(pExpression, pParam);
    if (node == null) return false;

    boolean matched = super.visit(pExpression, node);

    if (matched) markPlaceholder(pExpression, node);

    return matched;
    }


  //---------------------------------
  // Helper Methods
  //---------------------------------

   public Node buildNode (Expression pExpression, Object pParam)
	  {
	  Node node = (Node)pParam;
	
	  // The construct template runs first, and the expression's own template then works on the
	  // node it returned, so the order decides how nodes nest.
	  NodeTemplate template = (NodeTemplate)pExpression.getConstruct().getAttribute("xmlTemplate");
	  if (template != null)
		 node = template.buildNode(node, this);
	
	  if (pExpression instanceof NodeTemplate)
		 node = ((NodeTemplate)pExpression).buildNode(node, this);
	
	  return node;
	  }
	
	/**
	 * Marks a XML placeholder
	 * 
	 * @param pExpression The marked expression
	 * @param pNode The associated node
	 * 
	 * @beaninfo
	 *       description: Marks a XML placeholder
	 */
	protected void markPlaceholder(Expression pExpression, Node pNode)
	  {
	  // Only an Element built for a Placeholder expression with a non-null name is marked. The
	  // name goes on the element's last child, and only if that child is itself an Element.
	  if ((pNode instanceof Element) &&
	  (pExpression instanceof Placeholder))
	    {
	    String placeholderName = 
	             ((Placeholder)pExpression).getPlaceholderName();
	
	    if (placeholderName != null)
	      {
	      Element elem = (Element)pNode;
	      Node child = elem.getLastChild();
	      if (child instanceof Element)
		       ((Element)child).setAttribute("placeholder-name", placeholderName);
	      }
	    }
	  }
	}


// EOF
