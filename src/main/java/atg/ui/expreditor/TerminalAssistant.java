package atg.ui.expreditor;

/**
 * Assistant bound to one terminal expression, set up through setExpression and then initialize.
 */
public interface TerminalAssistant
  extends Assistant
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalAssistant.java#3 $$Change: 1174377 $";

  /**
   * Sets the TerminalExpression for this assistant.
   * @param pExpression the terminal expression
   */
  public void setExpression(TerminalExpression pExpression);

  /**
   * Initializes the assistant after it has been created.
   */
  public void initialize();
}
