package atg.web.expreditor.targeting;

import atg.targeting.TargetingSourceMap;
import atg.targeting.configuration.BeanPropertyConfiguration;
import atg.targeting.configuration.TargetingPropertyConfiguration;
import atg.ui.common.model.PropertyFilter;
import atg.ui.common.model.StandardPropertyFilter;
import atg.ui.expreditor.ChoiceRule;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionChangeEvent;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.PropertyExpression;
import atg.ui.expreditor.SequenceRule;
import atg.ui.expreditor.TerminalSet;

import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
* This Expression extends the JspContextContentPropertyChoiceExpression to provide a
* ChoiceExpression of JSP EL based properties that are part of the
* TargetingSourceMap service associated with the ContentTargeterExpressionContext
* of the Expression.
* <p>
**/
public class TargetingSourceMapPropertyChoiceExpression extends JspContextContentPropertyChoiceExpression
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/TargetingSourceMapPropertyChoiceExpression.java#3 $$Change: 1174377 $";
  
  private static PropertyFilter SUB_PROPERTY_FILTER = null;
  
  /**
   * Initializes this Expression and refreshes its property choices.
   */
  public void initialize ()
  {
    super.initialize ();
    
    refreshPropertyChoices ();
  }
 
  /**
   * refreshPropertyChoices
   * <p>
   * This method will refresh the property choices associated with this Expression.
   */
  protected void refreshPropertyChoices ()
  {
    // The context must be a ContentTargeterExpressionContext; any other context type makes this
    // cast throw ClassCastException.
    ContentTargeterExpressionContext ctx =
      (ContentTargeterExpressionContext)getContext ();
    
    TargetingSourceMap tsm = ctx.getTargetingSourceMap ();
    Properties sourceMap = tsm.getSourceMap ();
    
    Set keys = sourceMap.keySet ();
    
    // Try to get matching targeting property configuration
    //
    TargetingPropertyConfiguration tpc =
      ctx.getTargetingPropertyConfiguration ();
    
    // Get the keys that are used in the source map in sorted order.  
    TreeSet sortedKeys = new TreeSet (keys);
    
    Iterator iter = sortedKeys.iterator ();
    // Sized to the key count because every source map entry becomes exactly one choice.
    Vector v = new Vector (keys.size ());
    while (iter.hasNext())
    {
      String smName = (String)iter.next ();
      String smPath = (String)sourceMap.get (smName);

      // See if can find configuration for the source map entry
      //
      BeanPropertyConfiguration bpc = null;
      // Without a targeting property configuration, every entry falls back to the shared sub
      // property filter.
      if (tpc != null)
      {
        bpc = tpc.findBeanPropertyConfiguration (smPath);
      }
    
      PropertyFilter filter;
      if (bpc != null)
      {
        filter = new BeanPropertyConfigurationFilter (bpc);
      }
      else
      {
        filter = getSubPropertyChoiceFilter ();
      }
      
      PropertyExpression expr = new PropertyExpression (smName, filter, this);
      
      // Make sure resource bundle is set
      if (ctx.getResourceBundleName () == null)
      {
        ctx.setResourceBundleName (
          "atg.web.targeting.TargetingResources");
      }
      
      expr.setContext (ctx);
      expr.initialize ();
      v.add (expr);
      
      // If the 'Profile' source map key was added, restrict its choice
      // expression to the 'user' type.
      if ("Profile".equals (smName))
      {
        SequenceRule sequence = (SequenceRule)expr.getConstruct ();
        ChoiceRule choice = (ChoiceRule)sequence.getElement (1);
        choice.setAttribute ("typeKey", "user");
      }
    }

    Expression[] choices = new Expression[v.size ()];
    v.copyInto (choices);
    setElements (choices);
    // An empty source map still leaves zero elements with choice index 0.
    setChoiceIndex (0);

    // Marked initialized only after the elements are in place, then listeners are told the choices
    // changed.
    setInitialized (true);
    fireExpressionChanged (new ExpressionChangeEvent (this, this, 0));
  }
  
  /**********************************************************************
   Overriden methods
  **********************************************************************/
  /**
   * getLeadingTerminals
   * <p>
   * This method will return a TerminalSet, which are the possible
   * Terminals that could begin this Expression.
   * @return the leading Terminals of this Expression.
   */
  public TerminalSet getLeadingTerminals ()
  {
    ExpressionType type = getCoercionTargetType ();
    TerminalSet ts = new TerminalSet ();
    // Only choices that can be coerced to the target type contribute terminals, so incompatible
    // properties are not offered.
    for (int i = 0; i < getNumElements (); i++)
    {
      Expression exp = getElement (i);
      if (exp.coerceType (type) != null)
      {
        ts.add (exp.getLeadingTerminals ());
      }
    }

    return ts;
  }

  /**********************************************************************
   Utility Methods
  **********************************************************************/

  /**
   * Returns the class used for sub property choices.
   */
  public Class getSubPropertyChoiceClass ()
  {
    return JspTargetingConfigurationPropertyChoiceExpression.class;
  }
  
  /**
   * Returns the shared filter used for sub property choices, creating it on first use.
   */
  protected PropertyFilter getSubPropertyChoiceFilter ()
  {
    // Lazily created and shared across all instances; the unsynchronized check can build more than
    // one filter under concurrent first use, each equivalent.
    if (SUB_PROPERTY_FILTER == null)
    {
      SUB_PROPERTY_FILTER = new StandardPropertyFilter (true);
    }
    
    return SUB_PROPERTY_FILTER;
  }
}
