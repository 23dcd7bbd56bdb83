package atg.ui.expreditor;

/**
 * Visitor that walks an expression tree: the elements of a sequence in order and the current
 * choice of a choice expression. A visit returning false stops the walk, and the false is handed
 * back up to the caller.
 */
public class DefaultExpressionVisitor implements ExpressionVisitor
{
  /** Terminals have no children: goes on. */
  public boolean visit(TerminalExpression pExpression, Object pParam)
  {
    return true;
  }

  /** Visits the current choice, if any. */
  public boolean visit(ChoiceExpression pExpression, Object pParam)
  {
    Expression choice = pExpression.getCurrentChoice();
    // No choice made yet counts as success, so the walk continues past it.
    return (choice == null) || choice.accept(this, pParam);
  }

  /** Visits the elements in order, stopping at the first that returns false. */
  public boolean visit(SequenceExpression pExpression, Object pParam)
  {
    // An empty sequence returns true; the first false returns at once and the remaining elements
    // are not visited.
    for (int i = 0; i < pExpression.getNumElements(); i++) {
      if (!pExpression.getElement(i).accept(this, pParam))
        return false;
    }
    return true;
  }
}
