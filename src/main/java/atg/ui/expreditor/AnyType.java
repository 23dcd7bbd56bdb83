/*
 * Expression type that matches everything: isA answers true for any argument, even null. Its
 * description comes from the expression resource bundle under the key anyTypeDescription. The
 * package-private constructor limits creation to this package.
 */
package atg.ui.expreditor;

public class AnyType implements ExpressionType, ExpressionConstants
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/expreditor/AnyType.java#3 $$Change: 1174377 $";

  AnyType ()
  {
  }

  //-----------------------------------------------------------------------------
  public boolean isA (ExpressionType pType)
  {
    return true;
  }
  
  //-----------------------------------------------------------------------------
  public String toString() 
  {
    return "AnyType"; 
  }

  //-----------------------------------------------------------------------------
  public String getDescription() 
  {
    return ExpressionUtils.getExpressionResourceBundle().getString("anyTypeDescription"); 
  }

}
