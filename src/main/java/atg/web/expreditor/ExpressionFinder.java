package atg.web.expreditor;

import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.DefaultExpressionVisitor;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.SequenceExpression;
import atg.ui.expreditor.TerminalExpression;

/**
 * <p>This visitor implementation locates an Expression instance in a tree of expressions by
 * testing the name of the construct, the expression identifier, or the terminal expression's
 * value, text, or description.</p>
 */
public class ExpressionFinder extends DefaultExpressionVisitor {
    //----------------------------------------
    /**
     * The CLASS_VERSION identifier is a Dynamo platform idiom for tracking majors changes to the
     * code of classes.
     *
     * @beary
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ExpressionFinder.java#3 $$Change: 1174377 $";

    //----------------------------------------

    /**
     * Indicates that the finder locates an Expression by comparing a specified construct name
     * to the name the expression's construct.
     */
    public static final int MODE_BY_CONSTRUCT_NAME = 0;

    /**
     * Indicates that the finder locates an Expression by comparing a specified identifier
     * to the expression's identifier.
     */
    public static final int MODE_BY_IDENTIFIER = 1;

    /**
     * Indicates that the finder locates an Expression by comparing a specified object
     * to the value of a terminal expression.
     */
    public static final int MODE_TERMINAL_BY_VALUE = 2;

    /**
     * Indicates that the finder locates an Expression by comparing a specified text
     * to the text of a terminal expression.
     */
    public static final int MODE_TERMINAL_BY_TEXT = 3;

    /**
     * Indicates that the finder locates an Expression by comparing a specified description
     * to the description of a terminal expression.
     */
    public static final int MODE_TERMINAL_BY_DESCRIPTION = 4;

    /**
     * This constant represents a <code>null</code> pointer.  This is used when the expression's attribute pivot
     * value used for the comparison is <code>null</code> so that the value comparison method (Object.equals())
     * automatically fails.
     */
    private static final Object NULL = new Object();

    /**
     * The mode used for testing the Expression.
     */
    public int mMode;

    /**
     * The Expression found to match the specified parameters.
     */
    public Expression mExpression;

    /**
     * Indicates that the finder should NOT compare the current expression being visited.
     */
    public boolean mIgnoreRoot;

    //----------------------------------------

    /**
     * Creates an instance of this visitor with the given mode and the ignoring root flag
     * setting.
     *
     * @param pMode       The mode to use in testing the expressions of an expression tree.
     * @param pIgnoreRoot Indicates that the root of the expression tree should be ignored.
     */
    private ExpressionFinder(int pMode, boolean pIgnoreRoot) {
        // The finder holds per-search state (mIgnoreRoot, mExpression), so each search builds a
        // new instance.
        mMode = pMode;
        mIgnoreRoot = pIgnoreRoot;
    }

    /**
     * Locates the Expression that matches the given parameter.
     *
     * @param pExpression A root expression for traversing a tree of expressions.
     * @param pMode       An integer representing the type of test to perform for matching an Expression.
     * @param pParam      An object representing the value to test.
     * @return Expression if found or <code>null</code> if not.
     */
    public static Expression findExpression(Expression pExpression, int pMode, Object pParam) {
        return findExpression(pExpression, pMode, pParam, false);
    }

    /**
     * Locates the Expression that matches the given parameter.
     *
     * @param pExpression A root expression for traversing a tree of expressions.
     * @param pMode       An integer representing the type of test to perform for matching an Expression.
     * @param pParam      An object representing the value to test.
     * @param pIgnoreRoot Indicates that the root of the expression tree is ignored.
     * @return Expression if found or <code>null</code> if not.
     */
    public static Expression findExpression(Expression pExpression, int pMode, Object pParam, boolean pIgnoreRoot) {
        ExpressionFinder finder = new ExpressionFinder(pMode, pIgnoreRoot);
        // Traversal stops at the first match, because a visit returns false once mExpression is
        // set.
        pExpression.accept(finder, pParam);
        // Null when nothing matched.
        return finder.mExpression;
    }

    /**
     * Called when a TerminalExpression is encountered by this visitor.
     *
     * @param pExpression The TerminalExpression instance to test with the given parameter.
     * @param pParam      An object representing a test value to be used in conjunction with the
     *                    expression by this visitor's mode.
     * @return <code>true</code> to continue searching for a matching expression; <code>false</code> to stop searching.
     */
    public boolean visit(TerminalExpression pExpression, Object pParam) {
        return checkTerminalExpression(pExpression, pParam);
    }

    /**
     * Called when a ChoiceExpression is encountered by this visitor.
     *
     * @param pExpression The ChoiceExpression instance to test with the given parameter.
     * @param pParam      An object representing a test value to be used in conjunction with the
     *                    expression by this visitor's mode.
     * @return <code>true</code> to continue searching for a matching expression; <code>false</code> to stop searching.
     */
    public boolean visit(ChoiceExpression pExpression, Object pParam) {
        // A match, or a stop, on the choice itself skips visiting its children.
        if (!checkExpression(pExpression, pParam)) return false;

        return super.visit(pExpression, pParam);
    }

    /**
     * Called when a SequenceExpression is encountered by this visitor.
     *
     * @param pExpression The SequenceExpression instance to test with the given parameter.
     * @param pParam      An object representing a test value to be used in conjunction with the
     *                    expression by this visitor's mode.
     * @return <code>true</code> to continue searching for a matching expression; <code>false</code> to stop searching.
     */
    public boolean visit(SequenceExpression pExpression, Object pParam) {
        if (!checkExpression(pExpression, pParam)) return false;

        return super.visit(pExpression, pParam);
    }

    /**
     * Compares the given expression to the value contained in the second argument to determine
     * whether the expression's attribute pivot (for example, construct name or an expression identifier)
     * matches the given pivot.
     *
     * @param pExpression The Expression instance to test with the given parameter.
     * @param pParam      An object representing a test value to be used in conjunction with the
     *                    expression by this visitor's mode.
     * @return <code>true</code> to continue searching for a matching expression; <code>false</code> to stop searching.
     */
    private boolean checkExpression(Expression pExpression, Object pParam) {
        // If the root expression is ignored and should be ignored, then stop ignoring the root and proceed.
        if (mIgnoreRoot) {
            // Only the first expression visited is skipped, and its children are still searched.
            // The flag is cleared so later expressions are tested.
            mIgnoreRoot = false;
            return true;
        }

        // Assume the object is NULL.
        Object value = NULL;

        // Determine if the mode is a supported type that can return an object to compare.
        switch (mMode) {
            case MODE_BY_CONSTRUCT_NAME:
                // In the terminal modes, value stays NULL here, so equals against pParam fails and
                // the structural check never matches.
                value = pExpression.getConstruct().getName();
                break;
            case MODE_BY_IDENTIFIER:
                value = pExpression.getIdentifier();
                break;
        }

        // If the comparison works, then update the expression and return false to stop searching.
        if ((value == null && pParam == null) || (value != null && value.equals(pParam))) {
            mExpression = pExpression;
            return false;
        }

        // None of the cases for searching succeeded; continue searching for a match.
        return true;
    }

    /**
     * Compares the given expression to the value contained in the second argument to determine
     * whether the expression's attribute pivot (for example, construct name or an expression identifier)
     * matches the given pivot.
     *
     * @param pExpression The TerminalExpression instance to test with the given parameter.
     * @param pParam      An object representing a test value to be used in conjunction with the
     *                    expression by this visitor's mode.
     * @return <code>true</code> to continue searching for a matching expression; <code>false</code> to stop searching.
     */
    private boolean checkTerminalExpression(TerminalExpression pExpression, Object pParam) {
        // If the root expression is ignored and should be ignored, then stop ignoring the root and proceed.
        if (mIgnoreRoot) {
            // This must be cleared here and not left to checkExpression, or a terminal root would
            // be skipped and then also tested.
            mIgnoreRoot = false;
            return true;
        }

        // If the general expression check is able to determine a match, then stop.
        if (!checkExpression(pExpression, pParam)) return false;

        // Assume the object is NULL.
        Object value = NULL;

        // Determine if the mode is a supported type that can return an object to compare.
        switch (mMode) {
            // The terminal modes compare with equals on the given object, so the type matters: for
            // example, the Integer 5 does not equal the String "5".
            case MODE_TERMINAL_BY_VALUE:
                value = pExpression.getValue();
                break;
            case MODE_TERMINAL_BY_TEXT:
                value = pExpression.getText();
                break;
            case MODE_TERMINAL_BY_DESCRIPTION:
                value = pExpression.getDescription();
                break;
        }

        // If the comparison works, then update the expression and return false to stop searching.
        if ((value == null && pParam == null) || (value != null && value.equals(pParam))) {
            mExpression = pExpression;
            return false;
        }

        // None of the cases for searching succeeded; continue searching for a match.
        return true;
    }

}
