/*
 * Contract for the holder of assistants: assistants report their picks through terminalSelected,
 * and the holder routes terminal selection and the editor to them and supplies a font.
 */
package atg.ui.expreditor;

import java.awt.Font;

public interface AssistantContainer 
{
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/expreditor/AssistantContainer.java#3 $$Change: 1174377 $";
  
  public void terminalSelected (Assistant pAssistant, TerminalExpression pTerminal);
  public boolean selectTerminal (TerminalExpression pExpression);
  public void setEditor (TerminalExpressionEditor pEditor);
  public Font getFont ();
}
