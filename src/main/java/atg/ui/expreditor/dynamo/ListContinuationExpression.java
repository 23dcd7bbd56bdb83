package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ExpressionType;

/**
 *
 * This class  is like a ChoiceExpression. However, in the event
 * of a change in the target list type, it will set its choice
 * index to the empty case even if it can coerce to the new type.
 *
 */
public class ListContinuationExpression extends ChoiceExpression
{
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/ListContinuationExpression.java#3 $$Change: 1174377 $";

    /**
     * A type that is not a kind of the previous target resets to the empty choice, index 0, before
     * the normal coercion runs.
     */
    public ExpressionType coerceType(ExpressionType pType)
    {
      if (!pType.isA(getCoercionTargetType())) {
        setChoiceIndex(0);
      }

      // The superclass may still pick another choice, so the reset only sets where its search
      // starts.
      return super.coerceType(pType);
    }
}
