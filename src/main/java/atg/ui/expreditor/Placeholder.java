package atg.ui.expreditor;

/**
 * An expression that can be treated as a placeholder.
 */
public interface Placeholder {

  //-------------------------------------
  /**
   * Standard version property.
   */
  public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/Placeholder.java#3 $$Change: 1174377 $";


  //-------------------------------------
  /**
   * Returns the name of the placeholder.
   */
  public String getPlaceholderName();

  //-------------------------------------
  /**
   * Sets the name of the placeholder.
   */
  public void setPlaceholderName(String name);

  //-------------------------------------
  /**
   * Gets the construct that this placeholder is backed by.
   */
  public Construct getPlaceholderConstruct();

  //-------------------------------------
  /**
   * Returns the expression that the placeholder implements.
   */
  public Expression getPlaceholderValue();

  //-------------------------------------
  /**
   * Sets the expression that the placeholder implements.
   */
  public void setPlaceholderValue(Expression expression);
}
