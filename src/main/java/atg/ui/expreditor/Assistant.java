/*
 * Contract for a terminal-choosing helper placed in an AssistantContainer: it receives its
 * container and editor, selects terminals, moves its selection, and matches typed search prefixes.
 */
package atg.ui.expreditor;

public interface Assistant {
  public static String CLASS_VERSION = "$Id" + ": //product/DPS/version/11.2/Java/atg/ui/expreditor/Assistant.java#3 $$Change: 1174377 $";
  
  public void setAssistantContainer (AssistantContainer pContainer);
  public boolean selectTerminal (TerminalExpression pExpression);
  public void setEditor (TerminalExpressionEditor pEditor);
  public boolean selectNext();
  public boolean selectPrevious();
  public void selectFirst();
  public void selectLast();
  public boolean matchSearchPrefix(String pPrefix);
}
