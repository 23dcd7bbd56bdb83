package atg.ui.expreditor;

import atg.core.util.ClassAlias;

//-----------------------------------------------------------------------------
// class TypedSequenceExpression
//-----------------------------------------------------------------------------

public class TypedSequenceExpression
  extends SequenceExpression
  implements ExpressionConstants
  {
  //-----------------------------------
  // class members
  //-----------------------------------  
  
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TypedSequenceExpression.java#3 $$Change: 1174377 $";

  //-----------------------------------  
  // member variables
  //-----------------------------------  
  
  private ExpressionType mType;
  
  //-----------------------------------  
  // member functions
  //-----------------------------------  
  
  public void initialize()
    {
    super.initialize();
    try
      {  
      // The construct's "typeClassName" attribute names the class used as this expression's type.
      mType = new ClassType(ClassAlias.decodeClassName
                (
                (String)getConstruct().getAttribute("typeClassName")
                ));
      }
    catch(ClassNotFoundException exc)
      {
      exc.printStackTrace();
      // An unknown class falls back to ANY rather than failing initialization.
      mType = ExpressionType.ANY;
      }
    
    // Coerce the first non-terminal (or mutable terminal) element to the
    // type associated with this expression.
    
    for(int i = 0; i < getNumElements(); i++)
      {
      Expression expr = getElement(i);
      // Only the first element that can take a type is coerced; fixed terminals are skipped and
      // later elements keep their own types.
      if ((!(expr instanceof TerminalExpression)) || 
          (expr instanceof MutableTerminalExpression))
        {
        expr.coerceType(mType);
        break;
        }
      }
    }
  
  public ExpressionType getType()
    {
    // If initialize() didn't fail return the type we were configured for.
    // Otherwise return ANY.
    return mType;
    }

  /**
   * Accepts the request only when this expression's type is a pType; the type itself never changes
   * here.
   */
  public ExpressionType coerceType(ExpressionType pType)
    {
    // If the passed in type isn't what we accept, return null to indicate
    // this.
    
    if (mType.isA(pType))
      return mType;
    else
      return null;
    }
  }

// EOF
