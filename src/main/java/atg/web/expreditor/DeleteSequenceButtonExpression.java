package atg.web.expreditor;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.NodeExpressionImpl;
import atg.ui.expreditor.TerminalExpression;

/**
 * This expression is a button that deletes the sequence that it resides in.
 */
public class DeleteSequenceButtonExpression extends ButtonExpression {
    //----------------------------------------
    /**
     * The CLASS_VERSION identifier is a Dynamo
     * platform idiom for tracking majors changes to the
     * code of classes.
     *
     * @beary
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/DeleteSequenceButtonExpression.java#3 $$Change: 1174377 $";

    //----------------------------------------

    /**
     * Create a new instance of the DeleteSequenceButtonExpression class.
     */
    public DeleteSequenceButtonExpression() {
    }

    /**
     * Called when the user clicks on the button.
     */
    public void buttonClicked() {
        // Retrieve the sequence name that has been selected to be removed.
        Object name = getConstruct().getAttribute("targetSequenceName");

        // If the Construct contains the targetSequenceName attribute, then...
        if (name != null) {
            // Find the desired sequence expression.
            Expression expression = this;

            // Walks up the ancestors to the first one whose construct is named targetSequenceName.
            // If none matches, expression ends as null.
            while ((expression = expression.getParent()) != null) {
                // If the name of the construct equals the intended object, break out of the loop.
                if (name.equals(expression.getConstruct().getName())) break;
            }

            // Find a replacement value for the parent of the sequence expression.
            Expression replacement = ExpressionFinder.findExpression(expression, ExpressionFinder.MODE_BY_CONSTRUCT_NAME,
                    name.toString(), true);

            // If a replacement was found, then replace the parent of the sequence expression with the one found.
            if (replacement != null) {
                // The match is swapped for the replacement in the slot where it sits in its
                // parent. The parent is compared with equals, and only the first equal slot is
                // replaced.
                Expression parent = expression.getParent();
                if (parent instanceof NodeExpressionImpl) {
                    for (int i = 0; i < parent.getNumElements(); ++i) {
                        if (expression.equals(parent.getElement(i))) {
                            ((NodeExpressionImpl) parent).setElement(i, replacement);
                            break;
                        }
                    }
                } else {
                    // Only a NodeExpressionImpl parent lets an element be set, so any other parent
                    // kind makes the click fail with this exception.
                    String msg = ResourceConstants.INVALID_PARENT_EXPRESSION;
                    throw new UnsupportedOperationException(msg);
                }
            }
            // If a replacement was not found, then toggle the expression back to a choice of expressions.
            else {
                // Find the closest parent ChoiceExpression to the desired sequence expression.
                while ((expression = expression.getParent()) != null) {
                    // The walk starts above the sequence and stops at the nearest
                    // ChoiceExpression. If none is found, expression is null when passed on.
                    if (expression instanceof ChoiceExpression) break;
                }

                // Search for the leading TerminalExpression of the ChoiceExpression and toggle it.
                TerminalExpression leadingTerminal = Utils.findLeadingTerminal(expression);
                Utils.toggleTerminalExpression(leadingTerminal);
            }
        }
    }
}
