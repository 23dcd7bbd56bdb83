package atg.web.expreditor.targeting;

import atg.core.util.StringUtils;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItemDescriptor;
import atg.targeting.overrides.RulesetGroupType;
import atg.targeting.rules.RuleException;
import atg.targeting.rules.RulesFileParseException;
import atg.ui.expreditor.Construct;
import atg.ui.expreditor.Expression;
import atg.ui.expreditor.ExpressionValidationException;
import atg.web.expreditor.ExpressionModelException;
import atg.web.expreditor.Utils;
import atg.web.expreditor.targeting.overrides.RulesetGroupsStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Targeting expression service that adds ruleset groups keyed by group type, site filters on
 * rulesets, and site-aware validation.
 */
public class SiteTargetingExpressionService extends TargetingExpressionService {
    /**
     * Class version string
     */
    public static String CLASS_VERSION =
            "$Id: //product/DPS/version/11.2/Java/atg/web/expreditor/targeting/SiteTargetingExpressionService.java#3 $$Change: 1174377 $";

    /**
     * Data storage for rulesets grouped by individual group, keyed by group type
     */
    protected RulesetGroupsStorage mRulesetGroupsStorage = new RulesetGroupsStorage();
    private SiteTargetingValidator mSiteTargetingValidator;
    private SiteListRefiner mSiteListRefiner;
    private boolean mSiteFilterUnavailable;
    private boolean mEnabledMultisiteContent;

    public SiteTargetingValidator getSiteTargetingValidator() {
        return mSiteTargetingValidator;
    }

    public void setSiteTargetingValidator(SiteTargetingValidator pValidator) {
        mSiteTargetingValidator = pValidator;
    }

    public SiteListRefiner getSiteListRefiner() {
        return mSiteListRefiner;
    }

    public void setSiteListRefiner(SiteListRefiner pSiteListRefiner) {
        mSiteListRefiner = pSiteListRefiner;
    }

    /**
     * Property - to indicate if site filter override is unavailable
     */
    public boolean isSiteFilterUnavailable() {
        return mSiteFilterUnavailable;
    }

    public void setSiteFilterUnavailable(boolean pValue) {
        mSiteFilterUnavailable = pValue;
    }

    /**
     * Property - to indicate if multisite content is always enabled. This setting overrides
     * descriptor "contextMembershipEnabled" attribute
     */
    public boolean getEnabledMultisiteContent() {
        return mEnabledMultisiteContent;
    }

    public void setEnabledMultisiteContent(boolean pValue) {
        mEnabledMultisiteContent = pValue;
    }

    // --------------------------------------------------------

    /**
     * Get the multisite enabled content value.
     * If the descriptor is enabled in multisite settings or content is already multisite-enabled, then return true.
     * Otherwise returns false.
     */
    public boolean isMultisiteEnabledContent() {
        // Defaults to false, so a repository failure reads as not multisite-enabled.
        boolean success = false;

        try {
            // The forced setting wins without consulting the item descriptor.
            if (getEnabledMultisiteContent()) {
                success = true;
            } else {
                RepositoryItemDescriptor rpd = getItemDescriptor();
                if (rpd != null) {
                    success = rpd.isContextMembershipEnabled();
                }
            }
        } catch (RepositoryException ex) {
            ex.printStackTrace();
        }

        return success;
    }


    /**
     * Get the override text of the overridden ruleset groups, ordered by priority
     */
    public String getOverrideText() {
        if (mRulesetGroupsStorage.getOverriddenGroups() == null)
            return null;

        // Sorting first makes the joined text follow group priority.
        mRulesetGroupsStorage.orderGroupsByPriority(false);

        StringBuilder buf = new StringBuilder();
        for (RulesetGroup group : mRulesetGroupsStorage.getOverriddenGroups()) {
            String expressionText = group.toString();

            // Escape all "," ==> ",,", whether in text portion or operation/object value portion
            String escapedText = StringUtils.replace(expressionText, ',', ",,");

            if (buf.length() > 0)
                buf.append(',');

            buf.append(escapedText);
        }

        return buf.toString();
    }

    /**
     * Clears the rulesets of all overridden groups. The given text is not parsed.
     */
    public void setOverrideText(String pOverrideRulesets)
            throws RuleException, RulesFileParseException {

//    Clear override rulesets first.
        for (RulesetGroup group : mRulesetGroupsStorage.getOverriddenGroups())
            group.setRulesets(new ArrayList<RulesetObject>());
    }

    /**
     * Get the overridden ruleset groups
     */
    public List<RulesetGroup> getOverrideRulesetGroups() {
        return mRulesetGroupsStorage.getOverriddenGroups();
    }

    public RulesetGroup getRulesetGroup(RulesetGroupType pGroupType) {
        // Index 0 is the first group of the type.
        return mRulesetGroupsStorage.getItemAt(pGroupType, 0);
    }

    public RulesetGroup getRulesetGroupAt(RulesetGroupType pGroupType, int pIndex) {
        return mRulesetGroupsStorage.getItemAt(pGroupType, pIndex);
    }

    public void deleteRulesetGroupAt(RulesetGroupType pGroupType, int pIndex) {
        mRulesetGroupsStorage.remove(pGroupType, pIndex);
    }

    public RulesetObject getRulesetAt(RulesetGroupType pGroupType, int pRulesetIndex) {
        return getRulesetAt(pGroupType, 0, pRulesetIndex);
    }

    public RulesetObject getRulesetAt(RulesetGroupType pGroupType, int pGroupIndex, int pRulesetIndex) {
        RulesetGroup rg = getRulesetGroupAt(pGroupType, pGroupIndex);
        // Returns null when the group is missing; the ruleset lookup itself is left to the group.
        return (rg == null) ? null : rg.getRulesetAt(pRulesetIndex);
    }

    /**
     * Delete a rule from the accept or deny rules of a ruleset.
     *
     * @param pRuleset      the ruleset to delete the rule from
     * @param pRuleIndex    index of rule in list to delete
     * @param pIsAcceptRule True if the caller wants to delete an accept rule
     */
    public void deleteRule(RulesetObject pRuleset, int pRuleIndex, boolean pIsAcceptRule) {
        if (null == pRuleset)
            return;

        pRuleset.deleteRule(pRuleIndex, pIsAcceptRule);
    }

    // --------------------------------------------------------------------------------------------------------------
    // rulesetGroup API
    // --------------------------------------------------------------------------------------------------------------
    public List<RulesetGroup> obtainGroupsByType(RulesetGroupType pGroupType) {
        return mRulesetGroupsStorage.getGroupsByType(pGroupType);
    }

    // --------------------------------------------------------
    // Rulesets API
    // --------------------------------------------------------
    public RulesetGroup addRulesetGroup(RulesetGroupType pGroupType) {
        // Built detached from storage; it joins storage only below.
        RulesetGroup newGroup = createRulesetGroup(pGroupType);

        // need to reorder the rest of groups first
        mRulesetGroupsStorage.orderGroupsByPriority(pGroupType, true);

        // now insert the new group
        mRulesetGroupsStorage.add(newGroup);

        // after the group is inserted into the appropriate collection,
        // let it restore its definition expression inside of the actual targeting expression model
        newGroup.pushTypeDefinitionToExpression();
        return newGroup;
    }

    //--------------------------------------------------
    /**
     * Create a new RulesetGroup with the expression, but don't add it into internal storage collections
     * <p>Internal storage of groups is not modified</p>
     *
     * @param pGroupType - group type
     * @return the newly created RulesetGroup
     */
    public RulesetGroup createRulesetGroup(RulesetGroupType pGroupType) {
        // Each group gets a fresh "rulesetTypeChoice" element from the "applicability-def"
        // grammar.
        RulesetGroup createdRulesetGroup = new RulesetGroup(retrieveTypeExpression());
        createdRulesetGroup.getGroupTypeDefinition().setGroupType(pGroupType);
        return createdRulesetGroup;
    }

    /**
     * Retrieves a ruleset-type expression
     */
    public Expression retrieveTypeExpression() {
        Expression expr = null;

        try {
            // Returns null if the grammar construct cannot be expanded; callers get a group or
            // filter built on null.
            Construct construct = getConstructService().getGrammarConstruct("applicability-def", getGrammarLocale());
            Expression root = construct.createExpression(getJspExpressionContext());
            expr = root.getElement("rulesetTypeChoice");
        } catch (ExpressionModelException ex) {
            ex.printStackTrace();
        }

        return expr;
    }

    /**
     * Retrieves a site-filter expression
     */
    public Expression getSiteFilterExpression() {
        Expression expr = null;

        try {
            Construct construct = getConstructService().getGrammarConstruct("siteFilter-def", getGrammarLocale());
            Expression root = construct.createExpression(getJspExpressionContext());
            // The "typeChoice" element is the root that SiteFilterParser later visits.
            expr = root.getElement("typeChoice");
        } catch (ExpressionModelException ex) {
            ex.printStackTrace();
        }

        return expr;
    }

    /**
     * Add a site filter to the ruleset at the given position.
     *
     * @param pGroupType          the ruleset group type
     * @param pRulesetGroupIndex  index of the ruleset group
     * @param pRulesetIndex       index of the ruleset within the group
     */
    public void addSiteFilterAt(RulesetGroupType pGroupType, int pRulesetGroupIndex, int pRulesetIndex) {
        RulesetObject ruleset = getRulesetAt(pGroupType, pRulesetGroupIndex, pRulesetIndex);
        // Missing ruleset is logged with both indexes and ignored.
        if (ruleset == null) {
            if (isLoggingError()) {
                String[] args = {String.valueOf(pRulesetGroupIndex), String.valueOf(pRulesetIndex)};
                logError(Utils.getUserResource("SiteTargetingExpressionService.error.rulesetNull", null, args));
            }

            return;
        }

        addSiteFilterToRuleset(ruleset);
    }

    /**
     * Delete the site filter from the ruleset at the given position.
     *
     * @param pGroupType          the ruleset group type
     * @param pRulesetGroupIndex  index of the ruleset group
     * @param pRulesetIndex       index of the ruleset within the group
     */
    public void deleteSiteFilterAt(RulesetGroupType pGroupType, int pRulesetGroupIndex, int pRulesetIndex) {
        RulesetObject ruleset = getRulesetAt(pGroupType, pRulesetGroupIndex, pRulesetIndex);
        if (ruleset == null) {
            if (isLoggingError()) {
                String[] args = {String.valueOf(pRulesetGroupIndex), String.valueOf(pRulesetIndex)};
                logError(Utils.getUserResource("SiteTargetingExpressionService.error.rulesetNull", null, args));
            }

            return;
        }

        deleteSiteFilterFromRuleset(ruleset);
    }

    /**
     * Generate a new site filter object from the site filter template expansion
     */
    private SiteFilterObject createSiteFilterObject() {
        Expression expr = getSiteFilterExpression();
        return new SiteFilterObject(expr);
    }

    /**
     * Add site filter to the RulesetObject rules.
     *
     * @param pRuleset the ruleset object to add the site filter to
     */
    protected void addSiteFilterToRuleset(RulesetObject pRuleset) {
        if (null == pRuleset)
            return;

        SiteFilterObject expr = createSiteFilterObject();
        // Replaces any existing site filter with a fresh template one.
        pRuleset.setSiteFilter(expr);
    }

    /**
     * Delete site filter from RulesetObject rules
     *
     * @param pRuleset the ruleset object to delete the site filter from
     */
    protected void deleteSiteFilterFromRuleset(RulesetObject pRuleset) {
        if (null == pRuleset)
            return;

        // A null filter means the ruleset has no site filter.
        pRuleset.setSiteFilter(null);
    }

    /**
     * Validate the ruleset groups of every group type with the validator referenced via the
     * getSiteTargetingValidator() property.
     *
     * @return an array of exceptions, or null if all OK
     */
    @Override
    public ExpressionValidationException[] validate() {

        // The validator must be set; a null validator throws here.
        SiteTargetingValidator v = getSiteTargetingValidator();
        // One list per group type, in enum order, is handed to the validator.
        List<List<RulesetGroup>> rulesetGroupsForValidation = new ArrayList<List<RulesetGroup>>(RulesetGroupType.values().length);

        for (RulesetGroupType groupType : RulesetGroupType.values()) {
            rulesetGroupsForValidation.add(mRulesetGroupsStorage.getGroupsByType(groupType));
        }

        boolean bOk = v.validate(rulesetGroupsForValidation);
        return bOk ? null : v.getExceptions();
    }

}
