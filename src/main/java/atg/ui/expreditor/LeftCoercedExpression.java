package atg.ui.expreditor;

/**
 * An expression where all operands share a common type. The first element of
 * the expression defines the type of the entire expression.
 *
 */
public class LeftCoercedExpression extends SequenceExpression
{
    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/LeftCoercedExpression.java#3 $$Change: 1174377 $";

  public LeftCoercedExpression()
  {
  }
  
  public ExpressionType getType()
  {
    // Requires at least one element; element 0 alone determines the type.
    return getElement(0).getType();
  }
  
  public void initialize()
  {
    updateRightOperands();
  }

  /**
   * Make the types of all the operands on the right-hand side coerce
   * to the type of the first element.
   */
  private void updateRightOperands()
  {
    // Starts at 1 because element 0 defines the type that the others are coerced to.
    for (int i = 1; i < getNumElements(); i++)
      getElement(i).coerceType(getType());
  }

  // implementation of ExpressionChangeListener
  
  /**
   * When the first operand changes, make the type of
   * all operands to the right coerce to the type of the first element.
   */
  public void expressionChanged(ExpressionChangeEvent ev)
  {
    // Identity check: only a change to the first operand re-coerces the others.
    if (ev.getExpression() == getElement(0))
    {
      updateRightOperands();
    }
    // Forwarded after re-coercion so listeners see operands that already have the new type.
    super.expressionChanged(ev);
  }
}
