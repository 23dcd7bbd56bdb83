package atg.ui.expreditor;

/**
 * A node expression representing a sequence of sub-expressions.
 *
 */
public class SequenceExpression extends NodeExpressionImpl
{
  //------------------------------------------------------------------------
  // constants
  //------------------------------------------------------------------------

  /**
   * The revision string for this class
   */
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/SequenceExpression.java#3 $$Change: 1174377 $";


  /**
   * Gets a string describing the expression.
   * Used in debugging.
   *
   * @return A string describing this expression.
   **/
  public String toString()
  {
    StringBuffer strbuf = new StringBuffer("sequence(");
    // Element 0 is always appended, so this needs at least one element; later elements that are
    // not yet realized print as "...".
    strbuf.append(getElement(0));
    for (int i=1; i<getNumElements(); i++) {
      strbuf.append(", ");
      if (isRealized(i)) {
        strbuf.append(getElement(i));
      } else {
        strbuf.append("...");
      }
    }
    strbuf.append(')');
    return strbuf.toString();
  }

  
  /**
   * Obtains the set of leading terminals for this expression.
   * The leading terminals of an expression are the terminals that
   * can start this sequence of terminals.
   */
  public TerminalSet getLeadingTerminals()
  {
    if (getNumElements() > 0)
      return getElement(0).getLeadingTerminals();
    // An empty sequence has no leading terminals and returns null, not an empty set.
    return null;
  }

  /**
   * To determine if this expression starts with the given
   * expression, that is, if its first element equals it.
   * @param pExp The expression to match up against
   * @return true if this expression starts with the given expression
   */
  public boolean startsWith(Expression pExp)
  {
    // Only the first element is compared; an empty sequence never matches.
    if (getNumElements() > 0)
      return getElement(0).equals(pExp);
    return false;
  }

  //--------------------------------------------------------------------------
  // Expression interface
  //--------------------------------------------------------------------------

  /**
   * Returns the expression type of the sequence expression.
   * @return ExpressionType.ANY
   */
  public ExpressionType getType()
  {
    return ExpressionType.ANY;
  }

  /**
   * Double dispatch: the visitor's overload for SequenceExpression is chosen, and its result is
   * returned.
   */
  public boolean accept(ExpressionVisitor pVisitor, Object pParam)
  {
    return pVisitor.visit(this, pParam);
  }

}
