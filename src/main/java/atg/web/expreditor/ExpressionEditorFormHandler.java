package atg.web.expreditor;

import atg.core.util.NumberTable;
import atg.droplet.DropletException;
import atg.droplet.GenericFormHandler;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.LiteralExpression;
import atg.ui.expreditor.MutableTokenExpression;
import atg.ui.expreditor.TerminalChoice;
import atg.ui.expreditor.TerminalExpression;
import atg.ui.expreditor.TerminalMatcher;
import atg.ui.expreditor.TerminalSet;

import java.text.MessageFormat;

/**
 * This is the form handler class for the expression editor.  It provides the go-between logic for all of the JSPs
 * involved in the editing of expressions.  It delegates the actual modification of the expressions to the
 * individual Expression types.
 */
public class ExpressionEditorFormHandler extends GenericFormHandler {
    //----------------------------------------
    /**
     * The CLASS_VERSION identifier is a Dynamo
     * platform idiom for tracking majors changes to the
     * code of classes.
     *
     * @beary
     */
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/ExpressionEditorFormHandler.java#3 $$Change: 1174377 $";

    //----------------------------------------

    /**
     * This is the ExpressionModel associated with the current request.
     */
    protected ExpressionModel mExpressionModel = null;

    /**
     * Returns the underlying expression model.
     *
     * @return the underlying expression model
     * @vbean
     */
    public ExpressionModel getExpressionModel() {
        return mExpressionModel;
    }

    /**
     * Sets the underlying expression model.
     *
     * @param pExpressionModel the underlying expression model
     * @vbean
     */
    public void setExpressionModel(ExpressionModel pExpressionModel) {
        mExpressionModel = pExpressionModel;
    }

    /**
     * This is a String identifier that uniquely identifies the terminal expression that is being updated
     * by the current request.
     */
    protected String mTerminalIdentifier = null;

    /**
     * Returns the String identifier that uniquely identifies the terminal expression that is being updated by the current
     * request.
     *
     * @return the String identifier that uniquely identifies the terminal expression that is being updated by the
     *         current request
     * @vbean
     */
    public String getTerminalIdentifier() {
        return mTerminalIdentifier;
    }

    /**
     * Sets the String identifier that uniquely identifies the terminal expression that is being updated by the current
     * request.
     *
     * @param pTerminalIdentifier the String identifier that uniquely identifies the terminal
     *                            expression that is being updated by the current request
     * @vbean
     */
    public void setTerminalIdentifier(String pTerminalIdentifier) {
        mTerminalIdentifier = pTerminalIdentifier;
    }

    /**
     * This is the index of the TerminalExpression that was selected as the replacement for the current TerminalExpression.
     */
    protected Integer mTerminalChoiceIndex = null;

    /**
     * Returns the index of the TerminalExpression that was selected as the replacement for the current TerminalExpression.
     *
     * @return the index of the TerminalExpression that was selected as the replacement for the current TerminalExpression
     * @vbean
     */
    public Integer getTerminalChoiceIndex() {
        return mTerminalChoiceIndex;
    }

    /**
     * Sets the index of the TerminalExpression that was selected as the replacement for the current TerminalExpression.
     *
     * @param pTerminalChoiceIndex the index of the TerminalExpression that was selected as the replacement for the
     *                             current TerminalExpression
     * @vbean
     */
    public void setTerminalChoiceIndex(Integer pTerminalChoiceIndex) {
        mTerminalChoiceIndex = pTerminalChoiceIndex;
    }

    /**
     * This is String containing text to assign to a LiteralExpression.
     */
    protected String mLiteralTextValue = null;

    /**
     * Returns String containing text to assign to a LiteralExpression.
     *
     * @return String containing text to assign to a LiteralExpression
     * @vbean
     */
    public String getLiteralTextValue() {
        return mLiteralTextValue;
    }

    /**
     * Sets the String containing text to assign to a LiteralExpression.
     *
     * @param pLiteralTextValue the String containing text to assign to a LiteralExpression
     * @vbean
     */
    public void setLiteralTextValue(String pLiteralTextValue) {
        mLiteralTextValue = pLiteralTextValue;
    }

    /**
     * This is String containing text to assign to a MutableTokenExpression.
     */
    protected String mMutableTokenValue = null;

    /**
     * Returns String containing text to assign to a MutableTokenExpression.
     *
     * @return String containing text to assign to a MutableTokenExpression
     * @vbean
     */
    public String getMutableTokenValue() {
        return mMutableTokenValue;
    }

    /**
     * Sets the String containing text to assign to a MutableTokenExpression.
     *
     * @param pMutableTokenValue the String containing text to assign to a MutableTokenExpression
     * @vbean
     */
    public void setMutableTokenValue(String pMutableTokenValue) {
        mMutableTokenValue = pMutableTokenValue;
    }

    /**
     * Updates the TerminalChoice identified by <code>terminalIdentifier</code> with the
     * TerminalExpression of the choice that was selected to replace the current TerminalExpression.
     * <p>
     * This handler operates as follows:
     * <ul>
     * <li>Locates the Expression object identified by <code>terminalIdentifier</code> and casts it to a
     * TerminalExpression.</li>
     * <li>Creates a TerminalChoice from the TerminalExpression that was located.</li>
     * <li>Replaces the located Expression object by the terminal selected from <code>terminalChoiceIndex</code>
     * of the TerminalChoice.</li>
     * </ul>
     *
     * @param pRequest  A Dynamo HTPP servlet request.
     * @param pResponse A Dynamo HTTP servlet response.  This argument is not used.
     * @return <code>true</code> to process the tags contained by this handler and <code>false</code> to bypass them.
     */
    public boolean handleUpdateChoice(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
        if (isLoggingDebug()) {
            logDebug("handleUpdateChoice: [terminalIdentifier=" + getTerminalIdentifier() + ", terminalChoiceIndex=" + getTerminalChoiceIndex() + "].");
        }

        // Retrieve the model that is the target of the edit.
        ExpressionModel model = getExpressionModel();

        // Find the expression identified by the terminal identifier.
        Expression currentTerminal = model.findExpression(getTerminalIdentifier());

        // A null result from findExpression also ends up in this else branch, because instanceof
        // is false for null.
        if (currentTerminal instanceof TerminalExpression) {
            // Retrieve the TerminalSet that corresponds to the current TerminalExpression.
            TerminalChoice choice = new TerminalChoice((TerminalExpression) currentTerminal);
            // This set of alternatives is the range checked against the submitted index.
            TerminalSet terminalSet = choice.getTerminals();

            // If the user selected the choice index is out of bounds in comparison to
            // number of terminals available, then report a form error.
            if (getTerminalChoiceIndex() == null || getTerminalChoiceIndex() < 0 || getTerminalChoiceIndex() >= terminalSet.size()) {
                if (isLoggingError()) {
                    // The logged upper bound is size minus 1, which is -1 when the set is empty.
                    logError(MessageFormat.format(ResourceConstants.CHOICE_OUT_OF_BOUNDS, getTerminalChoiceIndex(), NumberTable.getInteger(terminalSet.size() - 1)));
                }

                addFormException(new DropletException(Utils.getUserResource("INTERNAL_ERROR")));
                // Only the out-of-range case returns false, which skips the handler's contained
                // tags; the other failures add a form error and still return true.
                return false;
            }

            // Find the TerminalExpression to use to match the selected choice.
            TerminalExpression chosenTerminalExpression = choice.getTerminals().terminalAt(getTerminalChoiceIndex());

            // Perform the match so that the appropriate expression replaces the current expression.
            if (isLoggingDebug()) {
                logDebug("Updating choice from \"" + currentTerminal + "\" to \"" + chosenTerminalExpression + "\".");
            }

            // Matching the chosen terminal makes it take the place of the current one in the tree.
            TerminalMatcher.match(chosenTerminalExpression);
        } else {
            if (isLoggingError()) {
                // The message gets the choice index and the found expression, which may be null.
                logError(MessageFormat.format(ResourceConstants.INVALID_TERMINAL_EXPRESSION, getTerminalChoiceIndex(), currentTerminal));
            }

            addFormException(new DropletException(Utils.getUserResource("INTERNAL_ERROR")));
        }

        return true;
    }

    /**
     * Updates the LiteralExpression identified by <code>terminalIdentifier</code> with the given
     * <code>value</code>.
     * <p>
     * This handler operates as follows:
     * <ul>
     * <li>Locates the Expression object identified by <code>terminalIdentifier</code> and casts it to a
     * LiteralExpression.</li>
     * <li>Updates the LiteralExpression's value.
     * </ul>
     *
     * @param pRequest  A Dynamo HTPP servlet request.
     * @param pResponse A Dynamo HTTP servlet response.  This argument is not used.
     * @return <code>true</code> to process the tags contained by this handler and <code>false</code> to bypass them.
     */
    public boolean handleUpdateLiteral(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
        if (isLoggingDebug()) {
            logDebug("handleUpdateLiteral: [terminalIdentifier=" + getTerminalIdentifier() + ", literalTextValue=" + getLiteralTextValue() + "].");
        }

        // Retrieve the model that is the target of the edit.
        ExpressionModel model = getExpressionModel();

        // Find the expression identified by the terminal identifier.
        Expression terminalExpression = model.findExpression(getTerminalIdentifier());

        // The text is passed as submitted, and a null field sets null; parsing it is left to the
        // LiteralExpression.
        if (terminalExpression instanceof LiteralExpression) {
            LiteralExpression literalExpression = (LiteralExpression) terminalExpression;
            literalExpression.setValueAsText(getLiteralTextValue());
        } else {
            if (isLoggingError()) {
                logError(MessageFormat.format(ResourceConstants.INVALID_LITERAL_EXPRESSION, getLiteralTextValue(), terminalExpression));
            }

            addFormException(new DropletException(Utils.getUserResource("INTERNAL_ERROR")));
        }

        return true;
    }

    /**
     * Updates the MutableTokenExpression identified by <code>terminalIdentifier</code> with the given
     * <code>value</code>.
     * <p>
     * This handler operates as follows:
     * <ul>
     * <li>Locates the Expression object identified by <code>terminalIdentifier</code> and casts it to a
     * MutableTokenExpression.</li>
     * <li>Updates the MutableTokenExpression's value.
     * </ul>
     *
     * @param pRequest  A Dynamo HTPP servlet request.
     * @param pResponse A Dynamo HTTP servlet response.  This argument is not used.
     * @return <code>true</code> to process the tags contained by this handler and <code>false</code> to bypass them.
     */
    public boolean handleUpdateMutableToken(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
        if (isLoggingDebug()) {
            logDebug("handleUpdateMutableToken: [terminalIdentifier=" + getTerminalIdentifier() + ", mutableTokenValue=" + getMutableTokenValue() + "].");
        }

        // Retrieve the model that is the target of the edit.
        ExpressionModel model = getExpressionModel();

        // Find the expression identified by the terminal identifier.
        Expression terminalExpression = model.findExpression(getTerminalIdentifier());

        // The submitted text, which may be null, is stored as given.
        if (terminalExpression instanceof MutableTokenExpression) {
            MutableTokenExpression mutableTokenExpression = (MutableTokenExpression) terminalExpression;
            mutableTokenExpression.setValue(getMutableTokenValue());
        } else {
            if (isLoggingError()) {
                logError(MessageFormat.format(ResourceConstants.INVALID_MUTABLE_TOKEN_EXPRESSION, getMutableTokenValue(), terminalExpression));
            }

            addFormException(new DropletException(Utils.getUserResource("INTERNAL_ERROR")));
        }

        return true;
    }

    /**
     * Assumes the button expression that is associated with the given <code>terminalIdentifier</code> should perform
     * its unique action.  This button expression requires nothing else to be set.
     *
     * @param pRequest  A Dynamo HTPP servlet request.
     * @param pResponse A Dynamo HTTP servlet response.  This argument is not used.
     * @return <code>true</code> to process the tags contained by this handler and <code>false</code> to bypass them.
     */
    public boolean handleButtonClicked(DynamoHttpServletRequest pRequest, DynamoHttpServletResponse pResponse) {
        if (isLoggingDebug()) {
            logDebug("handleButtonClicked: [terminalIdentifier=" + getTerminalIdentifier() + "].");
        }

        // Retrieve the model that is the target of the edit.
        ExpressionModel model = getExpressionModel();

        // Find the expression identified by the terminal identifier.
        Expression terminalExpression = model.findExpression(getTerminalIdentifier());

        // All button behavior comes from the concrete subclass; a non-button or missing expression
        // only adds a form error.
        if (terminalExpression instanceof ButtonExpression) {
            ((ButtonExpression) terminalExpression).buttonClicked();
        } else {
            if (isLoggingError()) {
                logError(MessageFormat.format(ResourceConstants.INVALID_BUTTON_EXPRESSION, terminalExpression));
            }

            addFormException(new DropletException(Utils.getUserResource("INTERNAL_ERROR")));
        }

        return true;
    }
}
