package atg.ui.expreditor;

/**
 * Selects the choices leading to a terminal expression within its
 * expression tree.
 *
 */
public class TerminalMatcher
{
  public static String CLASS_VERSION =
    "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/TerminalMatcher.java#3 $$Change: 1174377 $";

  /**
   * Matches the given terminal expression by climbing up the expression
   * tree and selects all possible choices along the way.
   */
  public static void match(TerminalExpression pExpression)
  {
    Expression child = pExpression;
    Expression parent = child.getParent();

    while (parent != null) {
      if (parent instanceof SequenceExpression &&
          !child.equals(((SequenceExpression)parent).getElement(0)))
        break;

      // Only switches when the choice is not already on this branch, so no needless change is
      // made.
      if (parent instanceof ChoiceExpression &&
          !child.equals(((ChoiceExpression)parent).getCurrentChoice())) {

        ChoiceExpression choice = (ChoiceExpression)parent;
        for (int i = 0; i < choice.getNumElements(); i++) {
          if (child.equals(choice.getElement(i))) {
            choice.setChoiceIndex(i);
            break;
          }
        }
      }

      child = parent;
      parent = child.getParent();
    }
  }
}
