package atg.ui.expreditor;

/**
 * Interface defining methods for types used by expressions.
 * 
 */
public interface ExpressionType
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionType.java#3 $$Change: 1174377 $";

  /**
   * Shared singleton instances. Whether ANY or NONE satisfy isA is decided by their classes.
   */
  public static final ExpressionType ANY = new AnyType();
  public static final ExpressionType NONE = new NoType();

  /**
   * Returns true if this type is or derives from other.
   */

  public boolean isA (ExpressionType pOther);

  // Obtain the description of this type.

  public String getDescription ();
}
