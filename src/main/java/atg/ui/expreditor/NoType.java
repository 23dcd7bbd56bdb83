package atg.ui.expreditor;

/**
 * An expression type used to represent the inability to determine the type of 
 * an expression.
 */
public class NoType implements ExpressionType, ExpressionConstants {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/NoType.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /**
   * Constructor.
   */
  NoType() {
  }

  //-------------------------------------
  public boolean isA(ExpressionType pType) {
    // Matches no type, not even another NoType, so any type check on an undetermined expression
    // fails.
    return false;
  }

  //-------------------------------------
  public String toString() {
    return "NoType";
  }

  //-------------------------------------
  public String getDescription() {
    return ExpressionUtils.getExpressionResourceBundle().getString("noTypeDescription");
    
  }

}
