package atg.ui.expreditor.dynamo;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.ExpressionType;
import atg.ui.expreditor.TerminalSet;

/**
 *
 * This class may be used to implement mutually exclusive choices.
 * That is, given a set of subexpressions, exactly one of them will
 * be selected at a time: the first (from left to right) that
 * successfully coerces.
 *
 */
public class ExclusiveChoiceExpression extends ChoiceExpression
{
    //-------------------------------------
    // class members
    //-------------------------------------
  
    /**
     * Class version identifier
     */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/dynamo/ExclusiveChoiceExpression.java#3 $$Change: 1174377 $";

    //-------------------------------------
    // interface members
    //-------------------------------------

    /**
     ** Coerces the type of this expression to the specified type.  Coercion
     ** has been successful if this method returns the type (it may be adjusted
     ** as necessary).  If the coercion was unsuccessful, then this method
     ** should return null, and the expression must remain unchanged.
     **/
    public ExpressionType coerceType(ExpressionType pType) {
        // An unchanged target whose choice is still selected is reported as success at once,
        // without coercing the elements again.
        if(getCurrentChoice() != null && getCoercionTargetType().equals(pType)) {
            return pType;
        }
        // NONE never matches any choice. The choice index and the target are left as they were.
        if(pType == ExpressionType.NONE) {
            return null;
        }
        // Order matters: the first element that accepts the type wins, even if a later one would
        // also accept it.
        for(int i = 0; i < getNumElements(); i++) {
            if(getElement(i).coerceType(pType) != null) {
                // Only a successful coercion records the target, which getLeadingTerminals reads.
                setCoercionTargetType(pType);
                setChoiceIndex(i);
                return pType;
            }
        }
        // No match leaves no choice selected, and the index is set to -1.
        setChoiceIndex(-1);
        return null;
    }

    /**
     * Returns the leading terminals of the first element that can be
     * coerced to the current target type, or the empty set if there is none.
     */
    public TerminalSet getLeadingTerminals() {
        // This repeats the first-match search using the recorded target, so the terminals belong
        // to the choice coerceType would pick. The search coerces the elements as a side effect.
        TerminalSet ts = new TerminalSet();
        for(int i = 0; i < getNumElements(); i++) {
            //
            // first expression that we can coerce becomes the
            // exclusive choice
            //
            if(getElement(i).coerceType(getCoercionTargetType()) != null) {
                ts.add(getElement(i).getLeadingTerminals());
                break;
            }
        }
        return ts;
    }
}
