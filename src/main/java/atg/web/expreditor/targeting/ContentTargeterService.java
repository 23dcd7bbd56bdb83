package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.targeting.overrides.RulesetGroupType;
import atg.ui.expreditor.Expression;

/**
 * This Expression Editor Service expects that runtime implementations of
 * Content targeters provide a mechanism of grouping several
 * overrides. By 'override' we mean
 * a targeting expression that binds a condition or a number of conditions
 * to a specific JSP parameter value, for example:
 * <tt>(isLoggedIn)=isLoggedInAnchor</tt>, 
 * <tt>(isLoggedInAnchor,keyword1)=keyword1Anchor</tt>.
 * Rules also carry people, time and environment sub-expressions.
 */
public class ContentTargeterService extends ContentGroupService {

    //---------------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------------
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ContentTargeterService.java#3 $$Change: 1174377 $"; //$NON-NLS-1$

    /** Separator between rulesets in the exported text. */
    private static final char RULESET_SEPARATOR_CHAR = ',';
    /** Escaped form of a separator occurring within one ruleset. */
    private static final String ESCAPE_SEPARATOR_STRING = ",,";
    
    //---------------------------------------------------------------------------
    // property: peopleSubExpression
    //---------------------------------------------------------------------------
 
    /** Stores the way to resolve the "people" top-level targeting rule
     * sub-expression. 
     */
    private String mPeopleSubExpression;

    /**
     * Get the sub-expression that selects the people targeting parameters for an 
     * accept or reject rule.
     * @return the name of the people sub-expression
     */
    public String getPeopleSubExpression() {
        return mPeopleSubExpression;
    }

    public void setPeopleSubExpression(String pPeopleSubExpression) {
        mPeopleSubExpression = pPeopleSubExpression;
    }

    //---------------------------------------------------------------------------
    // property: timeSubExpression
    //---------------------------------------------------------------------------

    /** Stores the way to resolve the "time" top-level targeting rule
     * sub-expression. 
     */
    private String mTimeSubExpression;

    /**
     * Get the sub-expression that selects the time targeting parameters for an 
     * accept or reject rule.
     * @return the name of the time sub-expression
     */
    public String getTimeSubExpression() {
        return mTimeSubExpression;
    }

    public void setTimeSubExpression(String pTimeSubExpression) {
        mTimeSubExpression = pTimeSubExpression;
    }
    
    //---------------------------------------------------------------------------
    // property: environmentSubExpression
    //---------------------------------------------------------------------------

    /** Stores the way to resolve the environment top-level targeting rule
     * sub-expression.
     */
    private String mEnvironmentSubExpression;

    /**
     * Get the sub-expression that selects the environment targeting parameters for an 
     * accept or reject rule.
     * @return the name of the environment sub-expression
     */
    public String getEnvironmentSubExpression() {
        return mEnvironmentSubExpression;
    }

    public void setEnvironmentSubExpression(String pEnvironmentSubExpression) {
        mEnvironmentSubExpression = pEnvironmentSubExpression;
    }
    
    //---------------------------------------------------------------------------
    // method: createNewAcceptOrRejectRule
    //---------------------------------------------------------------------------
    /**
     * Create a new ContentTargeterRuleObject for the desired action type.
     * @param pAccept boolean indicating whether to create an accept rule or a reject rule
     * @return the new rule
     */
    @Override
    protected ContentGroupRuleObject createNewAcceptOrRejectRule(boolean pAccept) {
        Expression rootExpr = createNewAcceptOrRejectExpression(pAccept);
        Expression contentExpr = rootExpr.getElement(getContentSubExpression());
        // Each of these names must be set and match an element of the root expression; a name that
        // is not found gives whatever getElement returns for it.
        Expression peopleExpr = rootExpr.getElement(getPeopleSubExpression());
        Expression timeExpr = rootExpr.getElement(getTimeSubExpression());
        Expression envExpr = rootExpr.getElement(getEnvironmentSubExpression());                
        ContentTargeterRuleObject rule = new ContentTargeterRuleObject(
            rootExpr, contentExpr, peopleExpr,
            timeExpr, envExpr, pAccept);
        return rule;
    }


    /**
     * Export this expression as a String. All rulesets of the default group
     * are exported, it is up to client code to wrap the text with
     * the delimiters (e.g '<tt>%&#0123;.....&#0125;</tt>' or '<tt>$&#0123;.....&#0125;</tt>').
     *
     * @return the expression as text, or null if there are no rulesets,
     * or if there is only one empty ruleset.
     */
    @Override
    public String getExpressionText() {
        // Unlike the base class, every ruleset of the default group is exported, not just the
        // first.
        int numRulesets = getRulesetGroup(RulesetGroupType.DEFAULT).getRulesets().size();
        if (numRulesets == 0 || (numRulesets == 1 && (getRulesetAt(RulesetGroupType.DEFAULT, 0).isEmpty()))) {
            return null;
        }
        // The text is one default ruleset group: rulesets are joined by a doubled comma and commas
        // inside a ruleset are doubled twice (ruleset list, then group list); "a,b" then "c" gives
        // "a,,,,b,,c".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < numRulesets; i++) {
            if (i > 0)
                sb.append(ESCAPE_SEPARATOR_STRING);
            String expressionText = getRulesetAt(RulesetGroupType.DEFAULT, i).getExpressionText();
            String escapedExpressionText =   
                StringUtils.replace(expressionText , ','
                , ",,,,");   
            sb.append(escapedExpressionText);
        }

        return sb.toString();
    }
}
