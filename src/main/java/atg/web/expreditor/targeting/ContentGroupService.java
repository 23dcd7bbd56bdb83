package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.targeting.overrides.RulesetGroupType;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RulesFileParseException;
import atg.ui.expreditor.ChoiceExpression;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionValidationException;
import atg.web.expreditor.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * This Expression Editor Service expects that runtime implementations of
 * Content targeting groups provide a mechanism of grouping several
 * overrides. By 'override' we mean
 * a targeting expression that binds a condition or a number of conditions
 * to a specific JSP parameter value, for example:
 * <tt>(isLoggedIn)=isLoggedInAnchor</tt>,
 * <tt>(isLoggedInAnchor,keyword1)=keyword1Anchor</tt>.
 * Rulesets are kept in ruleset groups, one or more per <code>RulesetGroupType</code>.
 */
public class ContentGroupService extends SiteTargetingExpressionService {

    //---------------------------------------------------------------------------
    // constants
    //---------------------------------------------------------------------------
    public static String CLASS_VERSION = "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/ContentGroupService.java#4 $$Change: 1179550 $"; //$NON-NLS-1$
    
    /** The identifier of the accept matching items action. */
    private static final String ACCEPT_CHOICE_ID = "accept-matching-items"; //$NON-NLS-1$
    
    /** The identifier of the reject matching items action. */
    private static final String REJECT_CHOICE_ID = "reject-matching-items"; //$NON-NLS-1$
    
    //---------------------------------------------------------------------------
    // property: contentSubExpression
    //---------------------------------------------------------------------------
    private String mContentSubExpression;

    /**
     * Get the sub-expression that selects the content items for an accept or reject rule.
     * @return the name of the content sub-expression
     */
    public String getContentSubExpression() {
        return mContentSubExpression;
    }

    /**
     * Set the sub-expression that selects the content items for an accept or reject rule.
     */
    public void setContentSubExpression(String pContentSubExpression) {
        mContentSubExpression = pContentSubExpression;
    }

    //---------------------------------------------------------------------------
    // property: acceptSubExpression
    //---------------------------------------------------------------------------
    private String mAcceptSubExpression;

    /**
     * Get the sub-expression that selects the action: accept or reject.
     * @return the name of the <code>ChoiceExpression</code> sub-expression
     */
    public String getAcceptSubExpression() {
        return mAcceptSubExpression;
    }

    /**
     * Set the sub-expression that selects the action: accept or reject.
     */
    public void setAcceptSubExpression(String pAcceptSubExpression) {
        mAcceptSubExpression = pAcceptSubExpression;
    }

    //------------- Overrides for the existing Rulesets Management methods ----------

    /**
     * Adds a ruleset group of the given type and a ruleset to it.
     */
    public void addRuleset(RulesetGroupType pGroupType) {
        // A null group means no ruleset is added, so the caller gets no new ruleset and no error.
        RulesetGroup group = addRulesetGroup(pGroupType);
        if (group != null) {
            group.addRuleset(new RulesetObject(this));
        }
    }

    /**
     * Adds a rule to the specified ruleset.    
     * @param pRuleset the ruleset to which to add the rule
     * @param pIsAcceptRule boolean indicating whether to create an accept rule or a reject rule
     */
    protected void addRule(RulesetObject pRuleset, boolean pIsAcceptRule) {
        // A null ruleset is ignored, so an out-of-range lookup in addRuleAt adds nothing.
        if (null == pRuleset) return;
        // Building the rule resets the service's root expression; see
        // createNewAcceptOrRejectExpression.
        ContentGroupRuleObject rule = createNewAcceptOrRejectRule(pIsAcceptRule);
        pRuleset.addRule(rule, pIsAcceptRule);
    }

    /**
     * Adds a new ruleset to the ruleset group at the given index.
     * @param pRulesetGroupIndex index of the ruleset group to which we add a ruleset
     */
    public void addRulesetAtGroup(RulesetGroupType pGroupType, int pRulesetGroupIndex) {
        RulesetGroup group = getRulesetGroupAt(pGroupType, pRulesetGroupIndex);
        // The group is not null-checked here, unlike addRuleset, so an unknown group index fails
        // on this call.
        group.addRuleset(new RulesetObject(this));
    }
    
    /**
     * Removes ruleset at the specified index from the given group.
     */
    public void deleteRulesetAt(RulesetGroupType pGroupType, int pRulesetGroupIndex, int pRulesetIndex) {
        RulesetGroup group = getRulesetGroupAt(pGroupType, pRulesetGroupIndex);
        group.removeRulesetAt(pRulesetIndex);
    }
    
    /**
     * Adds a rule to a ruleset with the specified index
     * that belongs to the given group.
     */
    public void addRuleAt(RulesetGroupType pGroupType, int pRulesetGroupIndex, int pRulesetIndex, boolean pIsAcceptRule) {
        RulesetGroup groups = getRulesetGroupAt(pGroupType, pRulesetGroupIndex);
        RulesetObject ruleset = groups.getRulesetAt(pRulesetIndex);
        addRule(ruleset, pIsAcceptRule);
    }
    
    /**
     * Deletes a rule from the specified ruleset.
     */
    public void deleteRuleAt(RulesetGroupType pGroupType, int pRulesetGroupIndex, int pRulesetIndex, int pRuleIndex, boolean pIsAcceptRule) {
        RulesetGroup group = getRulesetGroupAt(pGroupType, pRulesetGroupIndex);
        RulesetObject ruleset = group.getRulesetAt(pRulesetIndex);
        deleteRule(ruleset, pRuleIndex, pIsAcceptRule);
    }

    public void moveRuleset(RulesetGroupType pGroupType, int pRulesetGroupIndex, int pRulesetIndex, boolean pIsMoveUp) {
        RulesetGroup group = getRulesetGroupAt(pGroupType, pRulesetGroupIndex);
        // Moving up targets the previous index and moving down the next; at either end the new
        // index is -1 or the ruleset count, and moveRulesetTo decides what happens.
        int newIndex = pIsMoveUp ? pRulesetIndex - 1 : pRulesetIndex + 1;
        group.moveRulesetTo(pRulesetIndex, newIndex);
    }
   
    /**
     * Searches the expression tree starting from the current expression
     * (the expression we pass as a parameter) for an expression identified by <tt>pIdentifier</tt>.
     * @param pRootExpression the expression from which the search starts 
     * @param pIdentifier the identifier of the expression to find
     * @return the expression identified by the passed identifier,
     * or null, if the expression could not be found
     */
    public Expression findExpression(Expression pRootExpression, String pIdentifier) {
        // A null identifier returns null without searching the tree.
        if (pIdentifier == null) return null;
        return DEFAULT_EXPRESSION_FINDER.findExpression(pRootExpression, pIdentifier);
    }

    //---------------------------------------------------------------------------
    // method: createNewAcceptOrRejectRule
    //---------------------------------------------------------------------------
    /**
     * Create a new ContentGroupRuleObject for the desired action type.
     * @param pAccept boolean indicating whether to create an accept rule or a reject rule
     * @return the new rule
     */
    protected ContentGroupRuleObject createNewAcceptOrRejectRule(boolean pAccept) {
        Expression rootExpr = createNewAcceptOrRejectExpression(pAccept);
        // The content sub-expression is looked up by name, so contentSubExpression must name an
        // element of the root expression.
        Expression contentExpr = rootExpr.getElement(getContentSubExpression());
        ContentGroupRuleObject rule = new ContentGroupRuleObject(rootExpr, contentExpr, pAccept);
        return rule;
    }
    
    //---------------------------------------------------------------------------
    // method: createNewAcceptOrRejectExpression
    //---------------------------------------------------------------------------
    /**
     * Create a new expression for the desired action type.
     * @param pAccept boolean indicating whether to create an accept expression or a reject expression
     * @return the new Expression
     */
    protected Expression createNewAcceptOrRejectExpression(boolean pAccept) {
        // The service is reset before creating the new expression
        super.reset();
        // Because of the reset, every new rule gets a fresh root expression rather than sharing
        // the previous rule's tree.
        Expression rootExpr = getRootExpression();
        // The cast requires acceptSubExpression to name a ChoiceExpression; any other element type
        // throws ClassCastException.
        ChoiceExpression acceptRejectExpr =
            (ChoiceExpression) rootExpr.getElement(getAcceptSubExpression());
        acceptRejectExpr.setChoice(pAccept ?
            ACCEPT_CHOICE_ID : REJECT_CHOICE_ID);
        return rootExpr;
    }

    //---------------------------------------------------------------------------
    // property: isEmpty
    //---------------------------------------------------------------------------
    /**
     *  Returns <code>true</code>, if the first default ruleset is missing or empty.
     * @beaninfo
     *    description: Whether the expression contains any rules
     */
    public boolean getIsEmpty() {
        RulesetObject ruleset = getRulesetAt(RulesetGroupType.DEFAULT, 0);
        // A missing first ruleset counts as empty, so an expression with no default ruleset
        // reports true.
        return (ruleset == null) ? true : ruleset.isEmpty();
    }

    //---------------------------------------------------------------------------
    // property: isValid
    //---------------------------------------------------------------------------
    /**
     *  Returns <code>true</code>, if validation detects no errors.
     * @beaninfo
     *    description: Whether any validation errors have been detected
     */
    public boolean getIsValid() {
        ExpressionValidationException[] exc = validate();
        // Validation returns null only when no errors were found, so any returned array, even an
        // empty one, counts as invalid.
        return exc == null;
    }

    //---------------------------------------------------------------------------
    // method: getExpressionText
    //---------------------------------------------------------------------------
    /**
     * Export this expression as a String. Only the first ruleset of the
     * default group is exported, it is up to client code to wrap the text with
     * the delimiters (e.g '<tt>&#0037;&#0123;.....&#0125;</tt>' or '<tt>$&#0123;.....&#0125;</tt>').
     *
     * @return the expression as text, or null if there are no rulesets,
     * or if there is only one empty ruleset.
     */
    @Override
    public String getExpressionText() {
        // Only the count decides the null result; with two or more rulesets the text is still
        // taken from the first ruleset alone.
        int numRulesets = getRulesetGroup(RulesetGroupType.DEFAULT).getRulesetCount();
        if (numRulesets == 0 || (numRulesets == 1 && (getRulesetAt(RulesetGroupType.DEFAULT, 0).isEmpty()))) {
            return null;
        }
        String expressionText = getRulesetAt(RulesetGroupType.DEFAULT,0).getExpressionText();
        // Commas inside the ruleset text are doubled twice, once for the ruleset list and once for
        // the group list that setExpressionText splits first.
        String escapedExpressionText = StringUtils.replace(expressionText, ',', ",,,,");
        return escapedExpressionText;
    }

    //---------------------------------------------------------------------------
    // method: setExpressionText
    //---------------------------------------------------------------------------
    /**
     * Sets the text of the expression.
     * @param pText The text to set the expression to.
     * @exception RuleException This exception is thrown by the
     * ruleset group creation if it fails.
     * @exception RulesFileParseException thrown if a ruleset could not
     * be parsed.
     */
    @Override
    public void setExpressionText(String pText)
        throws RuleException, RulesFileParseException {
        // The groups are built in a local list and installed only at the end, so a parse failure
        // part-way leaves the stored groups unchanged.
        List<RulesetGroup> groups = new ArrayList<RulesetGroup>();
        // if the text is empty, then create a new empty ruleset
        if (StringUtils.isEmpty(pText)) {
        	// Create new group
        	RulesetGroup defultGroup = createRulesetGroup(RulesetGroupType.DEFAULT);
            // Empty or null text still yields one default group with one empty ruleset, so later
            // lookups at index 0 find a ruleset.
            defultGroup.addRuleset(new RulesetObject(this));
            groups.add(defultGroup);
            this.mRulesetGroupsStorage.init(groups);
            return;
        }
        // Break the text into comma separated parts.
        String[] entries = StringUtils.splitStringAtCharacterWithQuoting(pText, ',');
        
        // Each comma-separated part becomes its own ruleset group; doubled commas are not split
        // here, matching the escaping in getExpressionText.
        for (String entry : entries) {
        	// Create a ruleset group for each part of the text.
        	// An exception will be thrown if there is any problem creating it.
        	RulesetGroup group = RulesetGroup.valueOf(entry,  new RulesetObject(this), this.retrieveTypeExpression());
        	groups.add(group);
        }
        
        // reset rulesets and expression
        this.mRulesetGroupsStorage.init(groups);
    }


    //---------------------------------------------------------------------------
    // method: validate
    //---------------------------------------------------------------------------
    /**
     * Validates the ruleset groups first, then the expression itself.
     *
     * @return array of ExpressionValidationException, indicating the errors found,
     * or null, if no errors were detected.
     */
    @Override
    public ExpressionValidationException[] validate() {
        // Expression-level validation runs only when the ruleset groups report no errors, so only
        // one kind of error is returned at a time.
        ExpressionValidationException[] exceptions = validateRulesetGroups();
        return exceptions != null ? exceptions : super.validate();
    }



    /**
     * Validates all rulesets of all available groups (managed by the ruleset groups storage).
     * Runs the validation mechanism for the individual default rulesets. 
     * Reports an error for an empty default group and for empty rulesets.
     *
     * @return an Exception array for a validation error,
     * if such error occurs, otherwise null if everything is valid.
     */
    private ExpressionValidationException[] validateRulesetGroups() {
        ExpressionValidationException[] exs = null;
        // loop through groups of all types
        for (RulesetGroupType groupType : RulesetGroupType.values()) {
            // loop groups of the current type
            for(RulesetGroup group : mRulesetGroupsStorage.getGroupsByType(groupType)) {
            	// An empty default group is an error, but an empty override group is allowed.
            	if (RulesetGroupType.isDefault(groupType) && group.getRulesetCount() == 0) {
                    String resourceKey = "ContentGroupService.error.rulesetEmpty"; //$NON-NLS-1$
                    // Each error found replaces the array, so only the most recent single error is
                    // kept.
                    exs = new ExpressionValidationException[1];
                    exs[0] = new ExpressionValidationException(
                    Utils.getUserResource(resourceKey));
                }
                
                // Empty rulesets are reported with a message key that depends on whether the group
                // is default or override.
                for (RulesetObject ruleset : group.getRulesets()) {
                    if (ruleset.isEmpty()) {
                        String resourceKey = (RulesetGroupType.isDefault(groupType))
                            ? "ContentGroupService.error.rulesetEmpty" //$NON-NLS-1$
                            : "ContentGroupService.error.overrideRulesetEmpty"; //$NON-NLS-1$
                        exs = new ExpressionValidationException[1];
                        exs[0] = new ExpressionValidationException(
                            Utils.getUserResource(resourceKey));
                    }
                    // Default rulesets are validated rule by rule, so that
                    // an invalid rule is reported.
                    if (RulesetGroupType.isDefault(groupType)) { 
                        // An error already found for a default group is returned before the
                        // ruleset's own validation can overwrite it.
                        if (exs != null) return exs;               
                        exs = ruleset.validate();
                        if (exs != null) return exs;
                    } else if (exs != null) break; 
             }
        }
       }
      // For override groups an error only stops the current group; later groups are still scanned
      // and may replace it.
      return exs;   
    }
 }
