package atg.ui.expreditor.targeting;

import atg.ui.expreditor.Construct;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.MutableTerminalExpression;
import atg.ui.expreditor.RepositoryItemType;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

/**
 *
 * The RepositoryItemTypedSequenceExpression is a SequenceExpression 
 * that provides a RepositoryItemType as the ExpressionType of its result. 
 * This type is determined from the "repositoryName" and
 * "repositoryItemType" attributes in the construct.
 */
public class RepositoryItemTypedSequenceExpression extends SequenceExpression
  implements TargetingExpressionConstants {
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/targeting/RepositoryItemTypedSequenceExpression.java#3 $$Change: 1174377 $";

  private ExpressionType mType;

  /**
   *
   * Initializes the RepositoryItemTypedSequence expression by
   * performing generic SequenceExpression initialization, building
   * the result type from the construct's repositoryName and
   * repositoryItemType attributes, and coercing the first element
   * that is not a fixed terminal expression to that type.
   */
  public void initialize () {
    super.initialize();

    Construct construct = getConstruct();

    // Null attributes are passed on as they are.
    mType = new RepositoryItemType 
      ((String) construct.getAttribute("repositoryName"),
       (String) construct.getAttribute("repositoryItemType"));

    for (int i = 0; i < getNumElements(); i++) {
      Expression expr = getElement (i);

      // Only the first element that is not a fixed terminal is coerced, meaning the first
      // non-terminal or mutable terminal; the rest keep their types.
      if ((!(expr instanceof TerminalExpression)) ||
          (expr instanceof MutableTerminalExpression)) {
        expr.coerceType (mType);
        break;
      }
    } // for each expression element
  } // initialize

  /**
   *
   * @return The type of the repository item currently in the
   * RepositoryItemTypedSequenceExpression.
   */
  public ExpressionType getType() { 
    return mType;
  } // getType

  /**
   *
   * Coerces the ResultType of the 
   * RepositoryItemTypedSequenceExpression to the given type, when
   * requested, and returns that type if possible (i.e. if it can
   * coerce the existing type to the given type).
   *
   * @param pType The expression type to coerced to.
   * @return the expression type if it can be coerced to the given
   *         type, or null if it cannot be.
   */
  public ExpressionType coerceType (ExpressionType pType) {
    // The type never changes here; a request the current type does not satisfy returns null.
    if (mType.isA (pType))
      return mType;

    return null;
  } // coerceType

} // RepositoryItemTypedSequenceExpression
