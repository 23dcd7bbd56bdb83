package atg.ui.seqeditor.model.expression;

import atg.ui.expreditor.AttributeFinder;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionContext;
import atg.ui.expreditor.ExpressionValidator;
import atg.ui.expreditor.dom.DocumentParser;
import atg.ui.expreditor.dynamo.ExpressionRenderer;
import atg.ui.seqeditor.model.SequenceableNode;
import atg.ui.seqeditor.model.SequenceableNodeImpl;
import atg.ui.seqeditor.model.TraversalInfo;

import java.util.Collection;
import java.util.Vector;

import javax.swing.Icon;

import org.w3c.dom.Element;

/**
 * The ExpressionNode represents Expressions which are
 * atomic sequenceable objects, ie the unit of atomic action
 * within a sequence.
 */
public class ExpressionNode extends SequenceableNodeImpl
{

  //-------------------------------------
  /**
   * Class version string
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/seqeditor/model/expression/ExpressionNode.java#3 $$Change: 1174377 $";


  //---- Public Methods ------------------------------------

  /**
   * Answer the Expression to render as this node's content.
   * Just cast method from Object.
   */
  public Expression getExpression ()
  {
    // Fails with a ClassCastException if the user object was set to something other than an
    // Expression.
    return (Expression) getUserObject();
  }

  /**
   * Set the Expression to render as this node's content.
   * Just wrapper for method from Object. 
   */
  public void setExpression (Expression pExpression)
  {
    setUserObject(pExpression);
  }


  /**
   * Indicate that the node has a parse tree that must
   * be parsed before the Expression has any children.
   * Used for delayed validation, where the Expression's
   * field children aren't available until the
   * Expression has been parsed.
   * @param pXMLElement     element from which to parse
   * Expression content 
   */
  public void parseWhenValidated (Element pXMLElement)
  {
    // Kept until the next validation, which parses this element into the Expression and then drops
    // it, so a later validation does not parse it a second time.
    mXMLElement = pXMLElement;
  }
  
  
  public Icon getIcon ()
  {
    return (Icon) AttributeFinder.findAttribute(getExpression(), "icon");
  }
  
  
  public String getDisplayName ()
  {
    // Until doValidate has run, the Expression may still be unparsed, so an empty name is shown
    // instead of rendering partial content.
    if (mExpressionValidated)
    {
      return ExpressionRenderer.toString(getExpression());
    }
    else
    {
      return "";
    }
  }
  
  
  //---- Internal Methods (you can make these as public all you want) -----------

  protected Collection doValidate (TraversalInfo pTraversalInfo)
  {
    super.doValidate(pTraversalInfo);
    
    // Parsing has to come before validationExceptions, because the Expression's field children
    // only exist once the element has been parsed.
    if (mXMLElement != null)
    {
      // then before we can validate, we have to parse the defined XML for this expression
      DocumentParser.parseElements(getExpression(), mXMLElement);
      mXMLElement = null; // discard this now that we're done with it
    }
    
    Exception[] exceptions =
      ExpressionValidator.validationExceptions(getExpression());
    
    // Set even when validation finds errors, so the display name renders after any validation
    // attempt.
    mExpressionValidated = true;
    
    if (exceptions!=null && exceptions.length>0)
    {
      Vector v = new Vector();
      
      for (int i=0; i<exceptions.length; i++)
      {
        v.addElement(exceptions[i]);
      }
      
      return v;
    }
    
    // Callers read null as success; a failed validation always returns a non-empty collection.
    return null; // this means success
  }

  
  public SequenceableNode deepCopy ()
  {
    ExpressionNode clone = (ExpressionNode)super.deepCopy();
    
    // The node copy from super would otherwise share this Expression, so edits to one node would
    // show up in the other.
    Expression exprClone = getExpression().cloneExpression();
    
    // the copy gets its own clone of the context
    ExpressionContext context = exprClone.getContext();
    if (context != null)
    {
      exprClone.setContext(context.cloneContext());
    }
    
    // need to deep copy the Expression
    clone.setExpression(exprClone);
    
    return clone;
  }

  /** For controlling whether this thing should have a name rather than an expression */
  public boolean shouldLabel ()
  {
    // Only the exact string "true" turns labelling on; a missing attribute or any other value
    // means no label.
    return "true".equals(getExpression().getConstruct().getAttribute("showLabel"));
  }


  //---- Member Variables ----------------------------------

  private boolean mExpressionValidated;
  private Element mXMLElement;
}
