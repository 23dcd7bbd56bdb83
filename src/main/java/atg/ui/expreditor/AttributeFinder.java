/*
 * Searches an expression tree for the first non-null value of a named attribute on the
 * expressions' constructs. findAttribute passes the name as the visitor parameter and returns what
 * checkExpression last stored in mValue. Each node's own construct is checked before its children,
 * and a true result stops the walk, so an attribute on an outer expression hides the same
 * attribute lower down. Sequence elements are checked in index order.
 */
package atg.ui.expreditor;

public class AttributeFinder extends DefaultExpressionVisitor
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/expreditor/AttributeFinder.java#3 $$Change: 1174377 $";

  Object mValue;

  //-----------------------------------------------------------------------------
  public static Object findAttribute (Expression pExpression, String pAttributeName)
  {
    AttributeFinder finder = new AttributeFinder();
    pExpression.accept (finder, pAttributeName);
    return finder.mValue;
  }

  //-----------------------------------------------------------------------------
  public boolean visit (TerminalExpression pExpression, Object pParam)
  {
    return checkExpression (pExpression, pParam);
  }

  //-----------------------------------------------------------------------------
  public boolean visit (ChoiceExpression pExpression, Object pParam)
  {
    if (checkExpression (pExpression, pParam)) return true;
    return super.visit (pExpression, pParam);
  }

  //-----------------------------------------------------------------------------
  public boolean visit (SequenceExpression pExpression, Object pParam)
  {
    if (checkExpression (pExpression, pParam)) return true;

    for (int i = 0; i < pExpression.getNumElements(); i++) {
      if (pExpression.getElement (i).accept (this, pParam)) return true;
    }

    return false;
  }

  //-----------------------------------------------------------------------------
  // If the attribute is found in the given expression, then don't visit the children.
  // Return true if visiting should stop.
  //-----------------------------------------------------------------------------
  private boolean checkExpression (Expression pExpression, Object pParam)
  {
    // Each check overwrites mValue, so a walk that finds nothing leaves it null.
    mValue = pExpression.getConstruct().getAttribute (pParam.toString());
    return (mValue != null);
  }

}
