/*
 * Builds the assistant for a terminal expression; TerminalExpressionImpl casts its construct to
 * this interface.
 */
package atg.ui.expreditor;

public interface TerminalAssistantFactory
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalAssistantFactory.java#3 $$Change: 1174377 $";

  public TerminalAssistant createTerminalAssistant(TerminalExpression pExpression);
}
