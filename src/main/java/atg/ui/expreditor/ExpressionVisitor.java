package atg.ui.expreditor;

/**
 * ExpressionVisitors visit each node in an expression as the tree is traversed.
 * This interface provides a visit method for each type of node in the
 * tree.
 * 
 */
public interface ExpressionVisitor
{
    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionVisitor.java#3 $$Change: 1174377 $";

  /**
   * pParam is handed unchanged to every node; ExpressionValueBuilder uses it as the result map.
   */
  public boolean visit(TerminalExpression pExpression, Object pParam);
  public boolean visit(ChoiceExpression pExpression, Object pParam);
  public boolean visit(SequenceExpression pExpression, Object pParam);
}
