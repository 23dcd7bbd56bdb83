package atg.web.expreditor;

import atg.ui.expreditor.Expression;
import atg.ui.expreditor.TerminalExpression;

/**
 * <p>
 * This class is a specialized button expression that looks up the tree and
 * finds a specifically named target terminal expression. When you click the
 * button, the target terminal expression is toggled. The name of the target
 * terminal expression to toggle comes from the targetTerminalName attribute
 * in the expression's construct.
 */
public class ToggleTerminalButtonExpression extends ButtonExpression {

    //---------------------------------------
    /** Class version string. */
    public static String CLASS_VERSION =
        "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ToggleTerminalButtonExpression.java#3 $$Change: 1174377 $";

    /**
     * <p>
     * This implementation uses the Utils.toggleTerminalExpression utility
     * method to change the targeted terminal expression. The target is
     * specified in the construct using the targetTerminalName attribute.
     */
    public void buttonClicked() {
        // Without the targetTerminalName attribute a click does nothing.
        Object attr = getConstruct().getAttribute("targetTerminalName");
        if (attr != null) {
            // Find the root expression:
            Expression root = this;
            Expression currentParent;
            // Climbs to the topmost expression so that the target can be found anywhere in the
            // tree, not only below this button.
            while ((currentParent = root.getParent()) != null)
                root = currentParent;
            Expression target = ExpressionFinder.findExpression(root, 0, attr.toString());

            // A missing target, or one that is not a TerminalExpression, is ignored silently.
            if (target instanceof TerminalExpression) {
                Utils.toggleTerminalExpression((TerminalExpression) target);
            }
        }
    }
}
