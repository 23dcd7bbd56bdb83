package atg.ui.expreditor;

/**
 * Leaf of an expression tree, with a description, an optional value and an assistant.
 */
public interface TerminalExpression
  extends Expression
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalExpression.java#3 $$Change: 1174377 $";

  /**
   * Gets a short description for this terminal expression.
   */
  public String getDescription();

  /**
   * Returns the value of the terminal expression, if any.
   * Choice terminal expressions will return null.
   */
  public Object getValue();

  /**
   * Creates and returns an assistant.
   */
  public TerminalAssistant createTerminalAssistant();
}
