package atg.web.expreditor.targeting.overrides;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.TerminalSet;

/**
 * This class is an extension of the ChoiceExpression that hides its choice
 * selection by reporting no leading terminals.
 * 
 */
public class HidingOptionsChoiceExpression extends ChoiceExpression
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/overrides/HidingOptionsChoiceExpression.java#4 $$Change: 1179550 $";

  /**
   * getLeadingTerminals
   * <p>
   * This overriden version of the super class method returns an empty set of leading terminals.
   * @return an empty TerminalSet.
   */
  public TerminalSet getLeadingTerminals ()
  {
    return new TerminalSet ();
  }
}
