package atg.ui.expreditor;

import java.util.Vector;

/**
 * Traverses an expression, checking each sub-expression using the 
 * ValidateableExpression interface and saving any ExpressionValidationExceptions which occur.
 * 
 */
public class ExpressionValidator extends DefaultExpressionVisitor
{
    
    public static String CLASS_VERSION = 
        "$Id: //product/DPS/version/11.2/Java/atg/ui/expreditor/ExpressionValidator.java#3 $$Change: 1174377 $";

    /**
     * Collects failures in the order nodes are visited; each validator instance is used for one
     * expression.
     */
    Vector mExceptions = new Vector();

    /**
     * Validates an expression, returning an array of ExpressionValidationExceptions if
     * errors are found, or null otherwise.
     */
    public static ExpressionValidationException[] validationExceptions(Expression pExpression)
    {
        ExpressionValidator validator = new ExpressionValidator();
        // The visit parameter is unused by this visitor, so null is passed.
        pExpression.accept(validator, null);
        return validator.getExceptions();
    }

    /**
     * Returns all validation exceptions, or null if no exceptions were caught.
     */
    public ExpressionValidationException[] getExceptions()
    {
        // Returns null rather than an empty array when nothing failed, so callers must check for
        // null.
        if (mExceptions.size() > 0) {
            ExpressionValidationException[] e = new ExpressionValidationException[mExceptions.size()];
            mExceptions.copyInto(e);
            return e;
        }
        return null;
    }


    /**
     * Terminal nodes have no children, so this does not delegate to the default traversal.
     */
    public boolean visit(TerminalExpression pExpression, Object pParam)
    {
        validate(pExpression);
        return true;
    }
    
    public boolean visit(ChoiceExpression pExpression, Object pParam)
    {
        validate(pExpression);
        // This node is validated before the default traversal continues, so parent errors come
        // before child errors.
        return super.visit(pExpression, pParam);
    }

    public boolean visit(SequenceExpression pExpression, Object pParam)
    {
        validate(pExpression);
        return super.visit(pExpression, pParam);
    }

    private void validate(Expression pExpression)
    {
        if(pExpression instanceof ValidateableExpression) {
            try {
                ((ValidateableExpression)pExpression).validate();
            }
            catch(ExpressionValidationException exc) {
                // A failure does not stop the traversal, so every failing node gets reported in
                // one pass.
                mExceptions.addElement(exc);
            }
        }
    }
}
