package atg.ui.expreditor;

import atg.beans.DynamicPropertyDescriptor;
import atg.web.expreditor.JspExpressionContextImpl;

//--------------------------------------------------------------------------
//--------------------------------------------------------------------------
/**
 * A token expression representing a property or bean name
 */
public class PropertyTokenExpression extends TokenExpression
  implements ExpressionConstants 
{
  //--------------------------------------------------------------------------
  // constants
  //--------------------------------------------------------------------------

  /**
   * The revision string for this class
   **/
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/PropertyTokenExpression.java#3 $$Change: 1174377 $";
  
  //--------------------------------------------------------------------------
  // member variables
  //--------------------------------------------------------------------------

  /**
   * The type of this expression
   */
  private PropertyType mType;
  
  /**
   * The descriptor of this property
   */
  private DynamicPropertyDescriptor mDescriptor;

  //--------------------------------------------------------------------------
  // constructors
  //--------------------------------------------------------------------------

  /**
   * Constructs an uninitialized PropertyTokenExpression
   */
  public PropertyTokenExpression()
  {
  }

  /**
   * Constructs a PropertyTokenExpression having a particular value and type
   */
  public PropertyTokenExpression(DynamicPropertyDescriptor pDescriptor,
                                 boolean pTerminalElement)
  {
    // The type and the token are both built from the descriptor, so a null descriptor fails here
    // with NullPointerException.
    mDescriptor = pDescriptor;
    mType = new PropertyType(mDescriptor);
    TokenConstruct construct = new TokenConstruct(pDescriptor.getName());
    construct.setDescription(pDescriptor.getDisplayName());
    // A terminal token is written with the terminal XML template, meaning nothing follows it; a
    // non-terminal one has a sub-property after it.
    construct.setAttribute("xmlTemplate",
                           pTerminalElement ? PropertyExpression.sTerminalPropertyNameTemplate :
                             PropertyExpression.sNonTerminalPropertyNameTemplate);
    setConstruct(construct);
  }

  /**
   * Constructs a PropertyTokenExpression having a particular value and type
   */
  public PropertyTokenExpression(DynamicPropertyDescriptor pDescriptor,
                                 boolean pTerminalElement,
                                 ExpressionContext pContext)
  {
    mDescriptor = pDescriptor;
    mType = new PropertyType(mDescriptor);
    TokenConstruct construct = new TokenConstruct(pDescriptor.getName());
    // Same display-name rule as PropertyExpression.setDefaults: a JSP context may supply a
    // localized name.
    if (pContext instanceof JspExpressionContextImpl) {
      construct.setDescription(((JspExpressionContextImpl)pContext).getDisplayName(pDescriptor));
    } else {
      construct.setDescription(pDescriptor.getDisplayName());
    }
    construct.setAttribute("xmlTemplate",
                           pTerminalElement ? PropertyExpression.sTerminalPropertyNameTemplate :
                             PropertyExpression.sNonTerminalPropertyNameTemplate);
    setConstruct(construct);
    // The context is set after the construct, so the construct is complete before the expression
    // is tied to its context.
    setContext(pContext);
  }

  //--------------------------------------------------------------------------
  // Expression interface 
  //--------------------------------------------------------------------------

  /**
   * To get the type of this expression, return the property type.
   */
  public ExpressionType getType()
  {
    return mType;
  }

  /**
   * To get the descriptor of this property
   * @return A DynamicPropertyDescriptor of this property
   */
  public DynamicPropertyDescriptor getPropertyDescriptor()
  {
    return mDescriptor;
  }
  
}
