/*
 * Holds one accept or reject rule of a content targeter: the superclass keeps the root expression,
 * its content sub-expression and the accept flag, and this class adds the people, time and
 * environment sub-expressions. ContentTargeterService builds each rule from a freshly reset root
 * expression, looks up all four sub-expressions by their configured names, and passes them here.
 * There are no setters, so the sub-expressions stay fixed once the rule is built.
 */
package atg.web.expreditor.targeting;

import atg.ui.expreditor.Expression;

/**
 *  Represents an accept or reject rule, with combination of the content sub-expression
 *  and the people targeting expressions (<i>people</i>,<i>time</i> and <i>environment</i>).
 *
 * @see ContentTargeterService 
 */
public class ContentTargeterRuleObject extends ContentGroupRuleObject {

    //---------------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------------
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ContentTargeterRuleObject.java#3 $$Change: 1174377 $"; //$NON-NLS-1$
    
    //---------------------------------------------------------------------------
    // property: peopleSubExpression
    //---------------------------------------------------------------------------
    private Expression mPeopleSubExpression;
    public Expression getPeopleSubExpression() {
        return mPeopleSubExpression;
    }

    //---------------------------------------------------------------------------
    // property: timeSubExpression
    //---------------------------------------------------------------------------
    private Expression mTimeSubExpression;
    public Expression getTimeSubExpression() {
        return mTimeSubExpression;
    }

    //---------------------------------------------------------------------------
    // property: environmentSubExpression
    //---------------------------------------------------------------------------
    private Expression mEnvironmentSubExpression;
    public Expression getEnvironmentSubExpression() {
        return mEnvironmentSubExpression;
    }
    
    /**
     * Arguments come in the order ContentTargeterService passes them: root, content, people, time,
     * environment, then the accept flag.
     */
    public ContentTargeterRuleObject(Expression pRootExpression,
                                     Expression pContentSubExpression,
                                     Expression pPeopleSubExpression,
                                     Expression pTimeSubExpression,
                                     Expression pEnvironmentSubExpression,
                                     boolean pIsAcceptRule) {
        // The root, content and accept values go to the superclass, and only the three extra
        // sub-expressions are kept here.
        super(pRootExpression, pContentSubExpression, pIsAcceptRule);
        mPeopleSubExpression = pPeopleSubExpression;
        mTimeSubExpression = pTimeSubExpression;
        mEnvironmentSubExpression = pEnvironmentSubExpression;
    }
}
