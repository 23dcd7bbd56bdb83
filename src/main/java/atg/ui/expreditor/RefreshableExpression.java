package atg.ui.expreditor;

/**
 * An interface implemented by an expression that needs to be refreshed to
 * reflect state that exists elsewhere.  After the external state changes,
 * <CODE>refresh</CODE> is called.  Classes implementing this interface
 * only need to implement the <CODE>refresh</CODE> method to make themselves
 * update.
 */
public interface RefreshableExpression extends Expression
{
  /**
   * The revision string for this class
   */
  public static String CLASS_VERSION = 
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/RefreshableExpression.java#3 $$Change: 1174377 $";

  /**
   * Update as necessary to reflect changes in other parts of the model.
   */
  void refresh();
}
