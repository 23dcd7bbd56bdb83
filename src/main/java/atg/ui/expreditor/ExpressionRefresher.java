package atg.ui.expreditor;

/**
 * A visitor that is used to update an expression that can be refreshed.
 * 
 */

public class ExpressionRefresher
  implements ExpressionVisitor
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionRefresher.java#3 $$Change: 1174377 $";
  
  // Implementation of the ExpressionVisitor interface
  
  public boolean visit (TerminalExpression pExpression, Object pParam) {
    refresh(pExpression);
    return true;
  }
  
  public boolean visit (ChoiceExpression pExpression, Object pParam) {
    // Only realized elements are visited. Each element is refreshed before its own children, so
    // parents update first.
    for (int i = 0; i < pExpression.getNumElements(); i++) {
      if (pExpression.isRealized(i)) {
        refresh(pExpression.getElement(i));
        pExpression.getElement(i).accept(this, pParam);
      }
    }

    return true;
  }

  public boolean visit (SequenceExpression pExpression, Object pParam) {
    for (int i = 0; i < pExpression.getNumElements(); i++) {
      if (pExpression.isRealized(i)) {
        refresh(pExpression.getElement(i));
        pExpression.getElement(i).accept(this, pParam);
      }
    }

    return true;
  }

  /**
   * Interrogates the expression element to see if it implements the RefreshableExpression
   * interface, and if so, calls refresh on it.
   */

  private void refresh (Expression pExpression)
  {
    // Nonrefreshable expressions are skipped without error.
    if (pExpression instanceof RefreshableExpression) {
      ((RefreshableExpression) pExpression).refresh();
    }
  }
}
