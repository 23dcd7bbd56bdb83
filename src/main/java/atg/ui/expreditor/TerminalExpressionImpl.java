package atg.ui.expreditor;

/**
 * This class provides a default implementation for a TerminalExpression.
 */
public abstract class TerminalExpressionImpl
  extends ExpressionImpl
  implements TerminalExpression
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalExpressionImpl.java#3 $$Change: 1174377 $";
  
  /**
   * Gets a short description for this terminal expression.
   */
  public String getDescription()
  {
    // Falls back to an empty string when there is no construct, never null.
    return getConstruct() != null ? getConstruct().getDescription() : "";
  }

  /**
   * Returns the set of leading terminal expressions in this expression
   * and its children.
   */
  public TerminalSet getLeadingTerminals()
  {
    // A terminal is its own only leading terminal.
    TerminalSet ts = new TerminalSet();
    ts.add(this);
    return ts;
  }

  /**
   * Creates and returns an assistant for this expression, if an assistant
   * can be created.
   */
  public TerminalAssistant createTerminalAssistant()
  {
    // Requires the construct to implement TerminalAssistantFactory; otherwise a ClassCastException
    // is thrown.
    return ((TerminalAssistantFactory)getConstruct()).
      createTerminalAssistant(this);
  }

  /**
   * Invokes the visitor operation.
   */
  public boolean accept(ExpressionVisitor pVisitor, Object pParam)
  {
    return pVisitor.visit(this, pParam);
  }

  /**
   * Clones the expression and its children.
   */
  public Expression cloneExpression()
  {
    TerminalExpressionImpl expr = (TerminalExpressionImpl)super.cloneExpression();
    return expr;
  }
}
